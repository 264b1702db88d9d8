/*
 * Holds the steps the video tests share: launching Home as a logged-in user, moving to the
 * Following feed or the profile grid, finding pages, rows and dialogs, reading texts and
 * drawables, and waiting for toasts, started activities and server state. Server setup goes
 * straight to the backend's HTTP API through TestBackend.call, or, for uploads, through an OkHttp
 * multipart request. launch and relaunch reset static fields in Constants before each Home is
 * built, so a test calls launch first and then uses the feed and page helpers on the Home it
 * returns. Each lookup that depends on asynchronous loading polls with waitUntil before reading.
 */
package com.lanbero.video;

import static com.lanbero.TestBackend.call;
import static com.lanbero.TestBackend.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lanbero.Activity.HomeActivity;
import com.lanbero.R;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;
import com.lanbero.Utils.Constants;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the video tests: the app's screens as a person reaches them, and server setup. */
final class Screens {
    /**
     * These bytes are uploaded as every test post's video, and the share test compares the
     * downloaded file against them, so both sides change together.
     */
    static final byte[] CLIP = {0, 0, 0, 24, 'f', 't', 'y', 'p'};

    private Screens() {}

    /** Home from the launcher with languages chosen; with an account, the app starts, logs in, and Home opens again. */
    static ActivityController<HomeActivity> launch(Account a) {
        Constants.longPress = new MutableLiveData<>(); // earlier tests' screens still observe the old one
        // The languages entry in the app's preferences file is set so that Home starts with a
        // language already chosen.
        RuntimeEnvironment.getApplication().getSharedPreferences("Tuwy", 0).edit().putString("languages", "english").commit();
        return relaunch(a);
    }

    static ActivityController<HomeActivity> relaunch(Account a) {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The static feed list is cleared before each Home is built, so a list left by an earlier
        // Home in the same process is not carried into this one.
        Constants.alForYou = null;
        // The first Home is built logged out. When an account is given, it is logged in, that Home
        // is torn down in lifecycle order, and a second Home is built so that it starts as that
        // user.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        if (a == null) return home;
        TestBackend.logIn(a);
        home.pause().stop().destroy();
        Constants.alForYou = null;
        return Robolectric.buildActivity(HomeActivity.class, launcher).setup();
    }

    /** For-You → "Following"; waits for the feed's n posts. */
    static ViewPager2 following(HomeActivity home, int n) {
        // The Following tab exists only once the For-You feed has drawn. After the click, the wait
        // needs tvForYou present and exactly n items, so a wrong count times out rather than
        // reading a half-loaded feed.
        waitUntil("the For-You feed", () -> home.findViewById(R.id.tvFollwing) != null);
        home.findViewById(R.id.tvFollwing).performClick();
        waitUntil("the Following feed", () -> home.findViewById(R.id.tvForYou) != null && pager(home).getAdapter().getItemCount() == n);
        return pager(home);
    }

    /** The Me tab's grid of own posts, once it holds n. */
    static RecyclerView profileGrid(HomeActivity home, int n) {
        ((ViewGroup) home.findViewById(R.id.homeBottomNavigation)).getChildAt(4).performClick();
        // The fifth child of the bottom navigation is the Me tab. The grid is returned only once
        // its adapter holds n items.
        waitUntil("the profile grid", () -> home.findViewById(R.id.rvProfileVideo) != null
                && ((RecyclerView) home.findViewById(R.id.rvProfileVideo)).getAdapter().getItemCount() == n);
        return home.findViewById(R.id.rvProfileVideo);
    }

    static ViewPager2 pager(Activity a) {
        return a.findViewById(R.id.viewPager2);
    }

    static View page(ViewPager2 pager, int i) {
        // The jump happens without animation. ViewPager2's first child is its internal
        // RecyclerView, whose layout manager returns the page once position i has been laid out.
        pager.setCurrentItem(i, false);
        RecyclerView rv = (RecyclerView) pager.getChildAt(0);
        waitUntil("page " + i, () -> rv.getLayoutManager().findViewByPosition(i) != null);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    /** Swipes through the feed to the page with this description. */
    static View pageWith(ViewPager2 pager, String description) {
        // Waits for at least one item, then checks the pages in order by their description text.
        // If none matches, the AssertionError names the description.
        waitUntil("a feed", () -> pager.getAdapter().getItemCount() > 0);
        for (int i = 0; i < pager.getAdapter().getItemCount(); i++) {
            View p = page(pager, i);
            if (text(p, R.id.tvAboutVideo).equals(description)) return p;
        }
        throw new AssertionError("no page shows " + description);
    }

    static Dialog longPress(View page) {
        // Long-presses the video area and returns whatever dialog is latest afterwards.
        page.findViewById(R.id.rl).performLongClick();
        return dialog();
    }

    static RecyclerView.ViewHolder item(RecyclerView rv, int i) {
        // Polls until a holder is bound at position i, since rows appear only after layout.
        waitUntil("row " + i, () -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int drawable(View root, int id) {
        // Returns the resource id that the ImageView's current drawable was created from, read
        // through its Robolectric shadow, so tests can compare it with R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static Dialog dialog() {
        // Robolectric keeps the latest dialog even after it is dismissed.
        return ShadowDialog.getLatestDialog();
    }

    static void waitToast(String text) {
        // ShadowToast.showedToast matches any toast shown since the last reset, not only the
        // latest one.
        waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
    }

    static void waitServer(String what, Callable<Boolean> check) {
        // Lets a server check throw checked exceptions; any exception is rethrown wrapped in an
        // AssertionError.
        waitUntil(what, () -> {
            try {
                return check.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    static Intent started(Activity from, Class<?> what) {
        // Matches on the started component's full class name; intents without a component never
        // match.
        return started(from, what.getSimpleName(), i -> i.getComponent() != null && i.getComponent().getClassName().equals(what.getName()));
    }

    /** Waits for a start that matches (earlier starts are passed over) and returns its intent. */
    static Intent started(Activity from, String what, Predicate<Intent> match) {
        // A one-element array lets the lambda store the match it finds.
        Intent[] found = {null};
        waitUntil(what + " started", () -> {
            // Each poll drains the activity's queue of started intents until one matches.
            // Non-matching intents are consumed, so a later call cannot find them.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (match.test(i)) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Posts a clip with the app's upload fields; returns the server's post. */
    static JSONObject post(Account a, String description, String... fields) throws Exception {
        // Builds a multipart form with the upload fields, sending CLIP as clip.mp4 with type
        // video/mp4.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "clip.mp4", RequestBody.create(MediaType.parse("video/mp4"), CLIP))
                .addFormDataPart("description", description);
        // "type" is added as "original" unless "type" appears anywhere among the extra fields.
        // Those fields are read as name/value pairs two at a time, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        if (!Arrays.asList(fields).contains("type")) body.addFormDataPart("type", "original");
        for (int i = 0; i < fields.length; i += 2) body.addFormDataPart(fields[i], fields[i + 1]);
        // TestBackend.start() supplies the backend's base URL here, and the token is sent as a
        // bearer header.
        Request r = new Request.Builder().url(TestBackend.start() + "/api/v1/post")
                .header("authorization", "bearer " + a.token).post(body.build()).build();
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            // Returns the response's "data" object; try-with-resources closes the response after
            // its body is read.
            return new JSONObject(res.body().string()).getJSONObject("data");
        }
    }

    /** The post as the server now shows it to the viewer (null when it is gone). */
    static JSONObject serverPost(Account owner, String postId, Account viewer) throws Exception {
        // Lists all of the owner's posts as the viewer sees them, with no token when viewer is
        // null, then scans them for the id.
        JSONArray list = call("GET", "api/v1/post/" + owner.id, viewer == null ? null : viewer.token).getJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("_id").equals(postId)) return list.getJSONObject(i);
        }
        return null;
    }

    static void follow(Account who, Account whom) throws Exception {
        call("POST", "api/v1/follow", who.token, "action", "follow", "userId", whom.id);
    }

    /** A coin pack bought through the server's payment order; the test makes the payment succeed. */
    static void buyCoins(Account a, int coins, int amount) throws Exception {
        // amount + "00" appends two zeros as text, so a price of 99 becomes "9900", the order
        // amount in hundredths. The order id that generateHash returns is then named in the
        // addCoins report.
        String order = call("POST", "api/v1/generateHash", a.token, "paymentProvider", "razor",
                "amount", amount + "00", "currency", "INR").getJSONObject("data").getString("id");
        // Reports the payment as a success under the transaction id "pay_" + order, crediting the
        // given number of coins.
        call("POST", "api/v1/addCoins", a.token, "order_id", order, "transactionId", "pay_" + order,
                "amount", "" + amount, "coins", "" + coins, "status", "success", "paymentGateway", "razor");
    }

    /** Pro membership costs 499 of 500 bought coins: one is left. */
    static void makePro(Account a) throws Exception {
        // Buys 500 gold coins, then activates Pro for 499, leaving 1 gold coin; tests that count
        // coins start from that 1.
        buyCoins(a, 500, 449);
        call("POST", "api/v1/activateProAccount", a.token, "amount", "499");
    }

    static int coins(Account a, String kind) throws Exception {
        // kind names a field of the wallet details, such as "goldCoins" or "silverCoins".
        return call("GET", "api/v1/walletDetails", a.token).getJSONObject("data").getInt(kind);
    }
}
