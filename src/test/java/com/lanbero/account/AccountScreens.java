package com.lanbero.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.github.nkzawa.socketio.client.Socket;
import com.lanbero.Activity.HomeActivity;
import com.lanbero.Activity.LoginActivity;
import com.lanbero.Activity.SettingActivity;
import com.lanbero.R;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;
import com.lanbero.Utils.Constants;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps through the account screens as a person does, and reads what the server holds. */
final class AccountScreens {
    private AccountScreens() {}

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Tuwy", Context.MODE_PRIVATE);
    }

    static boolean loggedIn() {
        return prefs().getBoolean("isLoggedIn", false);
    }

    static HomeActivity launchHome() {
        Context ctx = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(HomeActivity.class,
                ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())).setup().get();
    }

    /** Started from the launcher, logged in as the app does after sign-up, then Home from the launcher again. */
    static HomeActivity loggedInHome(Account a) {
        launchHome();
        TestBackend.logIn(a);
        return launchHome();
    }

    /** The Me tab: the profile, or the login sheet when logged out. */
    static void meTab(HomeActivity home) {
        ((MeowBottomNavigation) home.findViewById(R.id.homeBottomNavigation)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logged out, the Me tab opens the login sheet; this taps one of its entries. */
    static Dialog loginSheet(HomeActivity home, int entry) {
        meTab(home);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(entry).performClick();
        return sheet;
    }

    /** Login sheet, email login, typed email and password, Login. */
    static LoginActivity logInAs(HomeActivity home, String email, String password) {
        loginSheet(home, R.id.btnSignUpEmail);
        LoginActivity login = next(home, LoginActivity.class);
        type(login, R.id.etEmailID, email);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnLogin);
        return login;
    }

    /** Me tab, settings icon: the right-hand sidebar. */
    static Dialog sidebar(HomeActivity home) {
        meTab(home);
        home.findViewById(R.id.ivSetting).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static SettingActivity settings(HomeActivity home) {
        sidebar(home).findViewById(R.id.btnSettings).performClick();
        return next(home, SettingActivity.class);
    }

    /** Opens the activity last started (as cls), with the intent the app built. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        TestBackend.waitUntil("start of " + cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null
                && cls.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
        Intent i = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    static void toast(String text) {
        try {
            TestBackend.waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", latest toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The step's request goes where nothing listens, as with no network: the screen says so. */
    static void unanswered(Runnable step) {
        String server = Constants.baseServerURL;
        ShadowToast.reset();
        Constants.baseServerURL = "http://127.0.0.1:1/";
        try {
            step.run();
        } finally {
            Constants.baseServerURL = server;
        }
        toast("No Response Found\nPlease Contact App Developer");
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

    static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
    }

    static void check(Activity a, int box) {
        ((CheckBox) a.findViewById(box)).setChecked(true);
    }

    /** Taps the date field and picks this date (month 0-based) in the date picker. */
    static void pickDate(Activity a, int year, int month, int day) {
        click(a, R.id.etDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server answers a "recentConversation" without a token only on an identified socket. */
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

    /** Facebook's SDK makes LocalBroadcastManager's singleton; kept across tests it delivers nothing in later ones
     *  (the chat's gifts): dropped after each test. */
    static void dropBroadcastManager() throws Exception {
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The user as the server holds it (the logged-in one when a is null). */
    static JSONObject user(Account a, String token) throws Exception {
        String id = a != null ? a.id : prefs().getString("id", "");
        return TestBackend.call("GET", "api/v1/users/" + id, token).getJSONObject("data").getJSONObject("users");
    }

    static JSONObject serverLogin(String email, String password) throws Exception {
        return TestBackend.call("POST", "api/v1/login", null, "email", email, "password", password);
    }

    /** Signed up with email, OTP and password, but no profile yet. */
    static Account accountWithoutProfile() throws Exception {
        Account a = new Account();
        a.email = "fresh" + System.nanoTime() + "@test.example";
        a.id = TestBackend.call("POST", "api/v1/signup", null, "email", a.email).getJSONObject("data").getString("_id");
        a.token = TestBackend.call("POST", "api/v1/verify", null, "email", a.email, "otp", TestBackend.otpFor(a.email))
                .getJSONObject("data").getString("token");
        TestBackend.call("PUT", "api/v1/profile", a.token, "password", a.password);
        return a;
    }
}
