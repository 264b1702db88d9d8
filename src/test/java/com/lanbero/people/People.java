package com.lanbero.people;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.lanbero.Activity.HomeActivity;
import com.lanbero.Model.VideoPlayingDao;
import com.lanbero.R;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;
import com.lanbero.Utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the people and Explore tests: the app from its launcher, its tabs and lists. */
final class People {
    private People() {}

    /** HomeActivity from the launcher intent, then the account logged in the way the app does after sign-up. */
    static HomeActivity homeAs(Account account) {
        Constants.showSplash = false;
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        TestBackend.logIn(account);
        return home;
    }

    /** Taps a tab (1 to 5) of Home's bottom bar and returns the fragment's view. */
    static View tab(HomeActivity home, int number) {
        ((MeowBottomNavigation) home.findViewById(R.id.homeBottomNavigation)).getChildAt(number - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.llContainer).getView();
    }

    static View explore(HomeActivity home) {
        return tab(home, 2);
    }

    /** Opens Explore's search field and types the text (the search runs once typing has stopped for 1.5 s). */
    static RecyclerView search(View explore, String text) {
        explore.findViewById(R.id.ivSearchButton).performClick();
        ((EditText) explore.findViewById(R.id.etSearchOpened)).setText(text);
        return explore.findViewById(R.id.rvSerach);
    }

    /** How many requests the app has sent so far (the networking stand-in numbers each one as it is sent). */
    static long requestsSent() throws Exception {
        java.lang.reflect.Field f = com.androidnetworking.common.ANRequest.class.getDeclaredField("SEQUENCE");
        f.setAccessible(true);
        return ((java.util.concurrent.atomic.AtomicLong) f.get(null)).get();
    }

    /** Starts the activity that the given one asked for, with the intent it built. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays a list out at a phone's size so that its rows exist as views. */
    static void layOut(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The row view at this adapter position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layOut(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The position of the post with this id in a list of VideoPosts from the server. */
    static int indexOf(org.json.JSONArray posts, String id) throws org.json.JSONException {
        for (int i = 0; i < posts.length(); i++) if (posts.getJSONObject(i).getString("_id").equals(id)) return i;
        throw new AssertionError(id + " is not in " + posts);
    }

    /** The texts of the view with this id in every row of the list. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(in(row(list, i), id).getText().toString());
        return out;
    }

    /** The view with this id in the row where it shows this text. */
    static TextView child(RecyclerView list, int id, String text) {
        return in(row(list, texts(list, id).indexOf(text)), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The ids of the posts handed to the player ("al"). */
    static List<String> ids(Intent player) {
        List<String> out = new ArrayList<>();
        for (Object post : (List<?>) player.getSerializableExtra("al")) out.add(((VideoPlayingDao) post).getVideoID());
        return out;
    }

    private static TextView in(View row, int id) {
        return row.getId() == id ? (TextView) row : row.findViewById(id);
    }
}
