/*
 * Runs each account job end to end under Robolectric, starting from Home built with the launcher
 * intent. AccountScreens drives the screens by typing and clicks, and results are checked in the
 * app's shared preferences and by asking TestBackend's server directly. TestBackend is started
 * once in the static block. Each test makes its own accounts, and where a test builds an email
 * itself, System.nanoTime() keeps it unique. Between screens, next() builds the activity from the
 * intent the previous one started, so the steps follow the app's own navigation. Static state, the
 * splash flag and the broadcast manager singleton, is reset around every test.
 */
package com.lanbero.account;

import static com.lanbero.account.AccountScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.*;

import com.facebook.*;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.lanbero.Activity.*;
import com.lanbero.R;
import com.lanbero.SocketClass;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;
import com.lanbero.Utils.Constants;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.*;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, each from the launcher through the app's own screens against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    static { TestBackend.start(); }

    /**
     * Constants.showSplash is static and so outlives a test; every test starts with it false.
     */
    @Before
    public void reset() {
        Constants.showSplash = false;
    }

    @After
    public void tidy() throws Exception {
        dropBroadcastManager();
    }

    /**
     * Email login from the login sheet: the stored login type, user details and token are checked,
     * then the socket and a live follow notification.
     */
    @Test
    public void logInWithEmailAndPassword() throws Exception {
        Account a = TestBackend.newAccount("login");
        SocketClass.disconnectSocket();
        SocketClass.iSocket = null; // as in a new process: started logged out, there is no socket
        LoginActivity login = logInAs(launchHome(), a.email, a.password);
        // The login answer comes back asynchronously, so the test polls the isLoggedIn preference
        // instead of asserting at once.
        TestBackend.waitUntil("login", AccountScreens::loggedIn);

        assertEquals("email", prefs().getString("LoginType", ""));
        // UserDetails is stored as a JSON string, and the stored token must be one the server
        // accepts for this user's record.
        assertEquals(a.username, new JSONObject(prefs().getString("UserDetails", "")).getString("userName"));
        assertEquals(a.username, user(a, prefs().getString("token", "")).getString("username"));
        // The socket was nulled above, so the instance checked here is the one the login made;
        // waitIdentified polls until the server answers on it.
        waitIdentified(SocketClass.getSocketInstance());
        // back on Home (CLEAR_TOP), logged in: its own socket is identified, so a follow pops up live
        assertTrue((shadowOf(login).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Home is rebuilt from the intent the login started, and its socket must be identified
        // again before the follow is sent.
        next(login, HomeActivity.class);
        waitIdentified(SocketClass.getSocketInstance());
        Account fan = TestBackend.newAccount("fan");
        // A second account follows this one through the API, as another user would, and the
        // notification dialog must show the follower's username.
        TestBackend.call("POST", "api/v1/follow", fan.token, "action", "follow", "userId", a.id);
        assertEquals(fan.username + " started following you", text(dialogWith(R.id.tvNotificationMssage), R.id.tvNotificationMssage));
    }

    /**
     * Sign-up by email: OTP request, one resend, code entry, password, profile, then the app's own
     * login with what it stored.
     */
    @Test
    public void signUpByEmailWithOtp() throws Exception {
        // System.nanoTime() makes the address new on each run, so the server has never seen it.
        String email = "new" + System.nanoTime() + "@test.example";
        HomeActivity home = launchHome();
        loginSheet(home, R.id.tvSignIn);
        SignUpEmailActivity signUp = next(home, SignUpEmailActivity.class);
        type(signUp, R.id.etEmail, email);
        click(signUp, R.id.btnGetOTP);
        Dialog otp = dialogWith(R.id.btnEnterOTP);
        assertEquals(email, text(otp, R.id.tvShowEmail));
        Button resend = otp.findViewById(R.id.btnResendOTP);
        // Resend stays disabled while its countdown runs, so the test waits it out instead of
        // clicking a disabled button.
        TestBackend.waitUntil("resend countdown", resend::isEnabled);
        resend.performClick();
        toast("OTP Resend Success");
        dialogWith(R.id.btnEnterOTP).findViewById(R.id.btnEnterOTP).performClick();
        EnterOTPActivity enter = next(signUp, EnterOTPActivity.class);
        // The code comes from the test server and is typed one digit per field.
        typeOtp(enter, TestBackend.otpFor(email));
        click(enter, R.id.btnVerifyOTP);
        toast("Email Verified Successfully");
        SetPasswordActivity password = next(enter, SetPasswordActivity.class);
        type(password, R.id.etPassword, "abcd1234");
        type(password, R.id.etConfirmPassword, "abcd1234");
        // The click is first made with no server, which must show the no-response toast, then made
        // again against the server; unanswered() restores the server URL before the second click.
        unanswered(() -> click(password, R.id.btnConfirmPassword));
        click(password, R.id.btnConfirmPassword);
        toast("Password Updated Successfully");

        SetupProfilePage setup = next(password, SetupProfilePage.class);
        type(setup, R.id.etName, "Asha Rao");
        // Suggestions arrive from the server after a name is typed, so the test waits for the
        // first sample to fill before tapping it.
        TestBackend.waitUntil("username suggestions", () -> !text(setup, R.id.etUserNameSample1).isEmpty());
        click(setup, R.id.etUserNameSample1);
        String username = text(setup, R.id.etUserName);
        // The tapped suggestion is copied into the username field and is built from the typed
        // name.
        assertTrue(username, username.contains("asharao"));
        // Gender 2, state 3 and month 5 (0-based, so June) come back from the server as Female,
        // Arunachal Pradesh and 03-06-1995 in the check below.
        completeProfile(setup, 2, 3, 1995, 5, 3);
        next(setup, LoginActivity.class); // logs in by itself with the stored email and password
        TestBackend.waitUntil("login", AccountScreens::loggedIn);

        // With a null account, user() reads the id from preferences, so this is the record of
        // whoever the app logged in as.
        JSONObject u = user(null, prefs().getString("token", "")), d = u.getJSONObject("details");
        // One joined string compares every field at once, so a failure shows all of them side by
        // side.
        assertEquals(username + "|Asha Rao|Female|Arunachal Pradesh|03-06-1995|India|[\"hindi\",\"english\"]",
                u.getString("username") + "|" + d.getString("name") + "|" + d.getString("gender") + "|" + d.getString("state")
                        + "|" + d.getString("dob") + "|" + d.getString("country") + "|" + d.getJSONArray("languages"));
    }

    /**
     * A login by an account with no profile lands on profile setup; a camera photo is set as the
     * picture and uploaded, then the profile is finished.
     */
    @Test
    public void profileSetupAfterLoginWithPictureThenLogsInAgain() throws Exception {
        Account a = accountWithoutProfile();
        SetupProfilePage setup = next(logInAs(launchHome(), a.email, a.password), SetupProfilePage.class);
        // The permissions are granted, and a camera activity is registered for
        // ACTION_IMAGE_CAPTURE in the default category, so the capture intent can resolve in
        // Robolectric's package manager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture"); // a camera app
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(setup.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(setup.getPackageManager()).addIntentFilterForActivity(camera, capture);

        click(setup, R.id.ivProfilePicture);
        // The picture dialog offers a camera entry, and tapping it starts the capture for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.LLCamera).performClick();
        IntentForResult shot = shadowOf(setup).getNextStartedActivityForResult();
        // Request code 101 is also the number in the saved file name checked below.
        assertEquals(101, shot.requestCode);
        Bitmap photo = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        // The capture result carries the photo as a Bitmap in the data extra; here it is a plain
        // 48 by 48 magenta bitmap.
        shadowOf(setup).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        toast("Profile Picture Updated Successfully");

        // The profile picture view must show that very Bitmap object.
        assertEquals(photo, ((BitmapDrawable) ((ImageView) setup.findViewById(R.id.ivProfilePicture)).getDrawable()).getBitmap());
        // The server records the uploaded file's name, and the app keeps the same name in
        // preferences.
        String name = user(a, a.token).getJSONObject("details").getString("profileImageName");
        assertEquals(name, prefs().getString("ProfilePicture", ""));
        // The JPEG written under the app's data directory must be non-empty and byte for byte the
        // file the server serves at profilePictureURL plus that name.
        byte[] sent = Files.readAllBytes(new File(setup.getApplicationInfo().dataDir, "VerificationImages/image101.jpeg").toPath());
        assertTrue(sent.length > 0);
        assertArrayEquals(sent, new OkHttpClient().newCall(new Request.Builder().url(Constants.profilePictureURL + name).build())
                .execute().body().bytes());

        // the profile finished, the app logs in again by itself with the password typed at login
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the camera's
        type(setup, R.id.etName, "Mira Das");
        TestBackend.waitUntil("username suggestions", () -> !text(setup, R.id.etUserNameSample1).isEmpty());
        click(setup, R.id.etUserNameSample1);
        // Month 0 with day 15 is January 15.
        completeProfile(setup, 2, 1, 1990, 0, 15);
        // next() only looks at the head of the started-activity queue, which is why the camera
        // intent was cleared first; the login that setup starts in turn starts Home.
        next(next(setup, LoginActivity.class), HomeActivity.class);
        TestBackend.waitUntil("login", AccountScreens::loggedIn);
        // The name saved with the profile must be on the server, read with the token from the new
        // login.
        assertEquals("Mira Das", user(a, prefs().getString("token", "")).getJSONObject("details").getString("name"));
    }

    /**
     * Forgotten password: OTP by email, a new password, then a login with it, after which the old
     * password must be refused.
     */
    @Test
    public void resetForgottenPassword() throws Exception {
        Account a = TestBackend.newAccount("forgot");
        HomeActivity home = launchHome();
        // btnSignUpEmail is the sheet's email login entry, which leads to LoginActivity.
        loginSheet(home, R.id.btnSignUpEmail);
        LoginActivity login = next(home, LoginActivity.class);
        click(login, R.id.tvForgotPassword);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        type(forgot, R.id.etEmail, a.email);
        click(forgot, R.id.btnGetOTP);
        // The OTP dialog's Enter button opens the code entry screen.
        dialogWith(R.id.btnEnterOTP).findViewById(R.id.btnEnterOTP).performClick();
        EnterOTPActivity enter = next(forgot, EnterOTPActivity.class);
        typeOtp(enter, TestBackend.otpFor(a.email));
        click(enter, R.id.btnVerifyOTP);
        toast("Email Verified Successfully");
        SetPasswordActivity password = next(enter, SetPasswordActivity.class);
        type(password, R.id.etPassword, "fresh2024pw");
        type(password, R.id.etConfirmPassword, "fresh2024pw");
        click(password, R.id.btnConfirmPassword);
        toast("Password Updated Successfully");

        // After the reset, the app goes back to the login screen instead of logging in by itself.
        LoginActivity again = next(password, LoginActivity.class);
        type(again, R.id.etEmailID, a.email);
        type(again, R.id.etPassword, "fresh2024pw");
        click(again, R.id.btnLogin);
        TestBackend.waitUntil("login", AccountScreens::loggedIn);
        // serverLogin posts straight to the API, without the screens.
        assertEquals("Invalid email or password", serverLogin(a.email, a.password).getString("message"));
    }

    /**
     * Logged in, Settings, Change Password: current and new passwords are typed, and afterwards
     * the server must accept only the new one.
     */
    @Test
    public void changePasswordInSettings() throws Exception {
        Account a = TestBackend.newAccount("change");
        SettingActivity settings = settings(loggedInHome(a));
        click(settings, R.id.btnChangePassword);
        SetPasswordActivity password = next(settings, SetPasswordActivity.class);
        type(password, R.id.etOldPassword, a.password);
        type(password, R.id.etPassword, "changed2024");
        type(password, R.id.etConfirmPassword, "changed2024");
        click(password, R.id.btnConfirmPassword);
        toast("Password changed successfully");

        // Success closes the password screen.
        assertTrue(password.isFinishing());
        assertEquals("Invalid email or password", serverLogin(a.email, a.password).getString("message"));
        assertTrue(serverLogin(a.email, "changed2024").getBoolean("success"));
    }

    /**
     * Google sign-in: the sign-in screen's result is handed to Home, then the new user sets up a
     * profile and is logged in.
     */
    @Test
    public void signInWithGoogle() throws Exception {
        String email = "g" + System.nanoTime() + "@test.example";
        HomeActivity home = launchHome();
        loginSheet(home, R.id.ivGoogleLogin);
        IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
        // 2020 is the request code Home uses for the Google sign-in intent.
        assertEquals(2020, signIn.requestCode);
        // the account Google's sign-in screen hands back, with an ID token for this address
        String claims = Base64.encodeToString(("{\"email\":\"" + email + "\"}").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // zaa builds the account from its JSON form; tokenId is a three-part token whose middle
        // part holds the email claims built above.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", "1071")
                .put("tokenId", "eyJhbGciOiJSUzI1NiJ9." + claims + ".c2ln").put("email", email).put("displayName", "Gita Sen")
                .put("expirationTime", "4102444800").put("obfuscatedIdentifier", "g1071").put("grantedScopes", new JSONArray().put("email")).toString());
        // The account and a success status go back in the extras the sign-in result is read from.
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        assertTrue(ShadowToast.showedToast("Sign In Success"));

        // The name and email from the Google account are filled in on profile setup.
        SetupProfilePage setup = next(home, SetupProfilePage.class);
        assertEquals("Gita Sen|" + email, text(setup, R.id.etName) + "|" + text(setup, R.id.etEmail));
        // nanoTime() % 100000 keeps up to five digits, so 1234567890 gives gita67890, a short
        // username that is unlikely to repeat.
        String username = "gita" + System.nanoTime() % 100000;
        type(setup, R.id.etUserName, username);
        completeProfile(setup, 2, 5, 1990, 0, 15);
        // After Google sign-in, profile setup goes straight to Home, already logged in, with no
        // login screen in between.
        next(setup, HomeActivity.class);

        assertTrue(loggedIn());
        assertEquals("google", prefs().getString("LoginType", ""));
        JSONObject u = user(null, prefs().getString("token", ""));
        assertEquals(username + "|Gita Sen|" + email, u.getString("username") + "|" + u.getJSONObject("details").getString("name") + "|" + u.getString("email"));
    }

    /**
     * Facebook login: the login screen's answer is built and handed back; the SDK stores the
     * token, but the app does not log in.
     */
    @Test
    public void signInWithFacebook() throws Exception {
        HomeActivity home = launchHome();
        loginSheet(home, R.id.ivFacebookLogin);
        IntentForResult start = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), start.intent.getComponent().getClassName());
        // what Facebook's login screen hands back: its request with a token result
        Parcelable request = start.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // A token tied to the app's Facebook application id, with the public_profile permission.
        AccessToken token = new AccessToken("fb-token-1", FacebookSdk.getApplicationId(), "5150", Collections.singleton("public_profile"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // LoginClient.Result.createTokenResult is not public, so it is looked up and made callable
        // by reflection.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult",
                Class.forName("com.facebook.login.LoginClient$Request"), AccessToken.class);
        tokenResult.setAccessible(true);
        Bundle answer = new Bundle();
        // The result goes under the key the SDK's login fragment reads, built for the very request
        // it answers.
        answer.putParcelable("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        shadowOf(home).receiveResult(start.intent, Activity.RESULT_OK, new Intent().putExtras(answer));

        toast("Success ");
        // The SDK made the handed-back token the current one.
        assertEquals("fb-token-1", AccessToken.getCurrentAccessToken().getToken());
        assertFalse(loggedIn()); // the app only logs Facebook's answer: it does not log in this way
    }

    /**
     * Logout from the sidebar: preferences are cleared, the socket closes, the old token is
     * refused, and Me shows the login sheet again.
     */
    @Test
    public void logOutFromSidebar() throws Exception {
        Account a = TestBackend.newAccount("logout");
        HomeActivity home = loggedInHome(a);
        // The token is kept so the test can check after logout that the server no longer accepts
        // it.
        String token = prefs().getString("token", "");
        waitIdentified(SocketClass.getSocketInstance());
        sidebar(home).findViewById(R.id.Logout).performClick();
        toast("Logged out successfully");

        assertFalse(loggedIn());
        // Each login key must be removed, not just emptied.
        for (String key : new String[] {"token", "id", "email", "password", "LoginType", "UserDetails", "ProfileDetails"})
            assertFalse(key, prefs().contains(key));
        // the socket client closes on its own event thread
        TestBackend.waitUntil("the socket closed", () -> !SocketClass.getSocketInstance().connected());
        // The server ends the session on logout.
        assertEquals("Session expired, please login again", TestBackend.call("GET", "api/v1/users/" + a.id, token).getString("message"));
        // Home is rebuilt from the intent that logout started, and its Me tab now opens the login
        // sheet.
        meTab(next(home, HomeActivity.class));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnSignUpEmail)); // the login sheet again
    }

    /**
     * Deleting from Settings needs a confirm dialog and logs out; the account can then neither log
     * in nor be looked up.
     */
    @Test
    public void deleteAccountInSettings() throws Exception {
        Account a = TestBackend.newAccount("delete");
        SettingActivity settings = settings(loggedInHome(a));
        click(settings, R.id.btnDeleteAccount);
        Dialog confirm = dialogWith(R.id.btnConfirm);
        assertEquals("Delete Account", text(confirm, R.id.tvTittle));
        confirm.findViewById(R.id.btnConfirm).performClick();
        toast("Account deleted successfully");
        assertFalse(loggedIn());

        // Deleting started Home, and the old email and password are tried from there.
        logInAs(next(settings, HomeActivity.class), a.email, a.password);
        toast("Invalid email or password");
        assertEquals("user not found!", TestBackend.call("GET", "api/v1/getUserByUsername/" + a.username, null).getString("message"));
    }

    /**
     * Temporary disable: confirm, logout, and the profile is hidden from lookups until a later
     * login brings it back.
     */
    @Test
    public void disableAccountInSettings() throws Exception {
        Account a = TestBackend.newAccount("disable");
        SettingActivity settings = settings(loggedInHome(a));
        Switch disable = settings.findViewById(R.id.switchDisableAccount);
        disable.setChecked(true);
        Dialog confirm = dialogWith(R.id.btnConfirm);
        assertEquals("Temporary Disable Account", text(confirm, R.id.tvTittle));
        confirm.findViewById(R.id.btnConfirm).performClick();
        toast("Account disabled, login again to enable it");
        assertFalse(loggedIn());
        // The switch is off again once the account is disabled and logged out.
        assertFalse(disable.isChecked());
        String profile = "api/v1/getUserByUsername/" + a.username;
        assertEquals("user not found!", TestBackend.call("GET", profile, null).getString("message"));

        // "You need to login again to Enable You Account"
        logInAs(next(settings, HomeActivity.class), a.email, a.password);
        // Logging in again enables the account, so the public profile lookup succeeds again.
        TestBackend.waitUntil("login", AccountScreens::loggedIn);
        assertTrue(TestBackend.call("GET", profile, null).getBoolean("success"));
    }

    /** Gender, state, birth date, terms, Continue: the profile is saved. */
    static void completeProfile(SetupProfilePage setup, int gender, int state, int year, int month, int day) {
        select(setup, R.id.spGender, gender);
        select(setup, R.id.spState, state);
        // Month is 0-based, as in DatePickerDialog.updateDate.
        pickDate(setup, year, month, day);
        check(setup, R.id.cbTerms);
        click(setup, R.id.btnContinue);
        // toast() waits for the saved message, so callers go on only once the server has answered.
        toast("Profile Updated Successfully");
    }
}
