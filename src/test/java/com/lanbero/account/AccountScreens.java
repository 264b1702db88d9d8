package com.lanbero.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.github.nkzawa.socketio.client.Socket;
import com.lanbero.Activity.HomeActivity;
import com.lanbero.Activity.SettingActivity;
import com.lanbero.R;
import com.lanbero.TestBackend;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps through the app's account screens the way a person does, for the account tests. */
final class AccountScreens {
    private AccountScreens() {}

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Tuwy", Context.MODE_PRIVATE);
    }

    static boolean loggedIn() {
        return prefs().getBoolean("isLoggedIn", false);
    }

    /** The app started from the launcher, then logged in as the app does after sign-up; Home from the launcher again. */
    static HomeActivity loggedInHome(TestBackend.Account a) {
        launchHome();
        TestBackend.logIn(a);
        return launchHome();
    }

    static HomeActivity launchHome() {
        Context ctx = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(HomeActivity.class,
                ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())).setup().get();
    }

    /** The Me tab: the profile, or the login sheet when logged out. */
    static void meTab(HomeActivity home) {
        ((MeowBottomNavigation) home.findViewById(R.id.homeBottomNavigation)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logged out, the Me tab opens the login sheet; this taps one of its entries. */
    static void loginSheet(HomeActivity home, int entry) {
        meTab(home);
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    /** Me tab, settings icon: the right-hand sidebar dialog. */
    static Dialog sidebar(HomeActivity home) {
        meTab(home);
        home.findViewById(R.id.ivSetting).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static SettingActivity settings(HomeActivity home) {
        sidebar(home).findViewById(R.id.btnSettings).performClick();
        return next(home, SettingActivity.class);
    }

    /** Opens the activity that the given one started, with the intent it built. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        TestBackend.waitUntil("start of " + cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    static void toast(String text) {
        try {
            TestBackend.waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", latest toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Waits for a shown dialog that holds this view. */
    static Dialog dialogWith(int id) {
        TestBackend.waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static void typeOtp(Activity enterOtp, String otp) {
        int[] ids = {R.id.etOPT1, R.id.etOPT2, R.id.etOPT3, R.id.etOPT4};
        for (int i = 0; i < 4; i++) type(enterOtp, ids[i], otp.substring(i, i + 1));
    }

    /** Taps the date field and picks this date (month 0-based) in the date picker. */
    static void pickDate(Activity a, int id, int year, int month, int day) {
        click(a, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server answers a socket's "recentConversation" without a token only once the socket is identified. */
    static void waitIdentified(Socket socket) {
        AtomicBoolean answered = new AtomicBoolean();
        socket.on("recentConversationList", args -> answered.set(true));
        long[] asked = {0};
        TestBackend.waitUntil("socket identified", () -> {
            if (System.currentTimeMillis() - asked[0] > 300) {
                asked[0] = System.currentTimeMillis();
                socket.emit("recentConversation", "{\"data\":{\"limit\":1,\"page\":1}}");
            }
            return answered.get();
        });
        socket.off("recentConversationList");
    }
}
