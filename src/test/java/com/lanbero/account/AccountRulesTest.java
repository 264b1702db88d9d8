/*
 * Covers the checks and refusals behind the account jobs: field errors shown on EditTexts before
 * anything is sent, OTP and password branches, and the server's answers for wrong, taken or
 * unknown data. The tests drive the screens through AccountScreens against TestBackend and read
 * errors with getError() and toasts with ShadowToast. unanswered() runs a step with the server URL
 * pointed where nothing listens, so a request's no-response branch is checked before the same step
 * runs against the server. Static state is reset around every test.
 */
package com.lanbero.account;

import static com.lanbero.account.AccountScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.android.gms.common.api.Status;
import com.lanbero.Activity.*;
import com.lanbero.R;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;
import com.lanbero.Utils.Constants;

import java.util.Calendar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The checks and branches the account jobs rest on: field checks, OTP and password branches, the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    static { TestBackend.start(); }

    /**
     * Constants.showSplash is static, so each test starts with it false.
     */
    @Before
    public void reset() {
        Constants.showSplash = false;
    }

    /**
     * Runs even after a failure, so the next test gets a fresh LocalBroadcastManager.
     */
    @After
    public void tidy() throws Exception {
        dropBroadcastManager();
    }

    /**
     * Login field checks first, then a wrong password: the server's refusal is shown and no screen
     * opens.
     */
    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        Account a = TestBackend.newAccount("rules");
        // Replacing @ with a dot makes the email invalid, and the password is empty.
        LoginActivity login = logInAs(launchHome(), a.email.replace("@", "."), "");
        assertEquals("Please Enter Valid Email ID !!", error(login, R.id.etEmailID));
        type(login, R.id.etEmailID, a.email);
        click(login, R.id.btnLogin);
        assertEquals("Password is Required !!", error(login, R.id.etPassword));
        // No toast means no request was made: the field errors stop the click on the screen.
        assertEquals(0, ShadowToast.shownToastCount()); // nothing was sent

        type(login, R.id.etPassword, "not-" + a.password);
        click(login, R.id.btnLogin);
        toast("Invalid email or password");
        assertFalse(loggedIn());
        // Nothing was started, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Sign-up OTP requests for a malformed, a registered and a new address, a wrong code, the
     * delete key across the OTP fields, and a reset for an unknown address.
     */
    @Test
    public void otpRequestsAndCodesAreChecked() throws Exception {
        Account a = TestBackend.newAccount("otp");
        HomeActivity home = launchHome();
        Dialog sheet = loginSheet(home, R.id.tvSignIn);
        assertEquals("New here? Sign up", text(sheet, R.id.tvSignIn));
        SignUpEmailActivity signUp = next(home, SignUpEmailActivity.class);
        type(signUp, R.id.etEmail, "nobody.test.example");
        click(signUp, R.id.btnGetOTP);
        // An address without @ gets this toast.
        toast("Please enter correct email...");
        type(signUp, R.id.etEmail, a.email);
        click(signUp, R.id.btnGetOTP);
        // The server refuses sign-up for an address it already has.
        toast("Email already registered, please login");

        String email = "otp" + System.nanoTime() + "@test.example";
        type(signUp, R.id.etEmail, email);
        click(signUp, R.id.btnGetOTP);
        dialogWith(R.id.btnEnterOTP).findViewById(R.id.btnEnterOTP).performClick();
        EnterOTPActivity enter = next(signUp, EnterOTPActivity.class);
        // Adding one modulo 10000 and padding to four digits always gives a different four-digit
        // code: 0419 becomes 0420, and 9999 becomes 0000.
        typeOtp(enter, String.format("%04d", (Integer.parseInt(TestBackend.otpFor(email)) + 1) % 10000));
        click(enter, R.id.btnVerifyOTP);
        toast("Invalid or expired OTP");
        // A wrong code starts nothing.
        assertNull(shadowOf(enter).getNextStartedActivity());
        // one delete in the last field (down, then up) clears that field alone and moves back one
        enter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // The up event completes the key press begun by the down event.
        enter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        // etOPT4 is emptied, etOPT3 keeps its digit, and focus moves back to it.
        assertEquals("", text(enter, R.id.etOPT4));
        assertEquals(1, text(enter, R.id.etOPT3).length());
        assertTrue(enter.findViewById(R.id.etOPT3).isFocused());

        // a password reset is only for registered addresses (the sheet stays open under sign-up)
        assertEquals("Log in with Email", text(sheet, R.id.btnSignUpEmail));
        // The sheet is still there from before, so its email login entry opens LoginActivity.
        sheet.findViewById(R.id.btnSignUpEmail).performClick();
        click(next(home, LoginActivity.class), R.id.tvForgotPassword);
        ForgotPasswordActivity forgot = next(home, ForgotPasswordActivity.class);
        type(forgot, R.id.etEmail, "nobody" + System.nanoTime() + "@test.example");
        click(forgot, R.id.btnGetOTP);
        // The server refuses a reset for an address it does not know.
        toast("Email not registered");
    }

    /**
     * Every OTP request and resend, for sign-up and for reset, is tried once with no server, then
     * for real where the flow must go on.
     */
    @Test
    public void otpRequestsThatGetNoAnswerSaySo() throws Exception {
        Account a = TestBackend.newAccount("noanswer");
        HomeActivity home = launchHome();
        Dialog sheet = loginSheet(home, R.id.tvSignIn);
        SignUpEmailActivity signUp = next(home, SignUpEmailActivity.class);
        type(signUp, R.id.etEmail, "noanswer" + System.nanoTime() + "@test.example");
        // Each unanswered() call must show the no-response toast; the plain click after it reaches
        // the server and opens the OTP dialog.
        unanswered(() -> click(signUp, R.id.btnGetOTP));
        click(signUp, R.id.btnGetOTP);
        Button resend = dialogWith(R.id.btnResendOTP).findViewById(R.id.btnResendOTP);
        TestBackend.waitUntil("resend countdown", resend::isEnabled);
        // The sign-up resend is checked only without a server.
        unanswered(resend::performClick);

        sheet.findViewById(R.id.btnSignUpEmail).performClick();
        click(next(home, LoginActivity.class), R.id.tvForgotPassword);
        ForgotPasswordActivity forgot = next(home, ForgotPasswordActivity.class);
        // A reset needs a registered address, so the account made at the start is used.
        type(forgot, R.id.etEmail, a.email);
        unanswered(() -> click(forgot, R.id.btnGetOTP));
        click(forgot, R.id.btnGetOTP);
        Button resendReset = dialogWith(R.id.btnResendOTP).findViewById(R.id.btnResendOTP);
        TestBackend.waitUntil("resend countdown", resendReset::isEnabled);
        unanswered(resendReset::performClick);
    }

    /**
     * Password rules on the change screen, shown while typing and held at Confirm, then a wrong
     * current password that the server refuses.
     */
    @Test
    public void newPasswordRulesAndTheCurrentPasswordCheck() throws Exception {
        Account a = TestBackend.newAccount("pwrules");
        SettingActivity settings = settings(loggedInHome(a));
        click(settings, R.id.btnChangePassword);
        SetPasswordActivity password = next(settings, SetPasswordActivity.class);
        // With every field empty, the new password field shows the empty error.
        click(password, R.id.btnConfirmPassword);
        assertEquals("Password Cannot be empty...!!", error(password, R.id.etPassword));
        // short1 has six characters, too few.
        type(password, R.id.etPassword, "short1");
        assertEquals("Password should be Greater than 8 Character", error(password, R.id.etPassword));
        // Letters alone are refused.
        type(password, R.id.etPassword, "lettersonly");
        assertEquals("Password should be Alphanumeric", error(password, R.id.etPassword));
        type(password, R.id.etPassword, "letters123");
        // letters123 has ten characters, with both letters and digits, so no error is shown.
        assertNull(error(password, R.id.etPassword));
        type(password, R.id.etConfirmPassword, "letters124");
        click(password, R.id.btnConfirmPassword);
        assertEquals("Password Does Not Match ..!!", error(password, R.id.etConfirmPassword));
        type(password, R.id.etConfirmPassword, "letters123");
        // abc is refused on the screen as the current password, before any request.
        type(password, R.id.etOldPassword, "abc");
        click(password, R.id.btnConfirmPassword);
        assertEquals("Please enter correct Current Password", error(password, R.id.etOldPassword));
        // the rules and an exact match hold at Confirm too, not only as hints while typing
        type(password, R.id.etOldPassword, a.password);
        // Each row holds the new password, its confirmation and the error expected on the new
        // password; the last row passes the rules but differs only in case, so the match is
        // case-sensitive.
        String[][] refused = {{"short1", "short1", "Password should be Greater than 8 Character"},
                {"lettersonly", "lettersonly", "Password should be Alphanumeric"}, {"letters123", "LETTERS123", null}};
        for (String[] r : refused) {
            type(password, R.id.etPassword, r[0]);
            type(password, R.id.etConfirmPassword, r[1]);
            click(password, R.id.btnConfirmPassword);
            assertEquals(r[2], error(password, R.id.etPassword));
        }
        // That last row leaves the mismatch error on the confirmation field.
        assertEquals("Password Does Not Match ..!!", error(password, R.id.etConfirmPassword));
        type(password, R.id.etConfirmPassword, "letters123");

        // This current password passes the screen check but is wrong, so the server refuses it.
        type(password, R.id.etOldPassword, "wrong-" + a.password);
        click(password, R.id.btnConfirmPassword);
        toast("Current password is incorrect");
        // On refusal the screen stays open, and the original password still logs in.
        assertFalse(password.isFinishing());
        assertTrue(serverLogin(a.email, a.password).getBoolean("success"));
    }

    /**
     * Profile setup checks its fields in order, then the server's taken-username check, and shows
     * the under-18 consent dialog before the profile is sent.
     */
    @Test
    public void profileSetupChecksItsFieldsTheUsernameAndTheAge() throws Exception {
        // other supplies a username that is already taken.
        Account other = TestBackend.newAccount("taken"), a = accountWithoutProfile();
        SetupProfilePage setup = next(logInAs(launchHome(), a.email, a.password), SetupProfilePage.class);
        assertFalse(loggedIn()); // a new account logs in only after its profile
        // Continue starts disabled; the terms box is ticked first so the later clicks reach the
        // field checks.
        assertFalse(setup.findViewById(R.id.btnContinue).isEnabled());
        check(setup, R.id.cbTerms);
        // A two-letter name is refused.
        type(setup, R.id.etName, "Al");
        click(setup, R.id.btnContinue);
        assertEquals("Please enter a valid name !!", error(setup, R.id.etName));
        type(setup, R.id.etName, "Alia Khan");
        // A two-letter username is refused.
        type(setup, R.id.etUserName, "ab");
        click(setup, R.id.btnContinue);
        assertEquals("Please enter a Valid UserName !!", error(setup, R.id.etUserName));
        // A taken username passes the screen check; missing gender, state and date are each
        // reported first, one toast per click.
        type(setup, R.id.etUserName, other.username);
        click(setup, R.id.btnContinue);
        toast("Please select Gender");
        select(setup, R.id.spGender, 2);
        click(setup, R.id.btnContinue);
        toast("Please select State");
        select(setup, R.id.spState, 4);
        click(setup, R.id.btnContinue);
        toast("Please select DOB");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Thirty years back is well over 18, so no consent dialog appears.
        pickDate(setup, year - 30, 0, 1);
        // The taken-username answer comes from the server later, so the test waits for the error
        // to appear.
        TestBackend.waitUntil("username check", () -> error(setup, R.id.etUserName) != null);
        assertEquals("Username Already Exist ..!!", error(setup, R.id.etUserName));
        click(setup, R.id.btnContinue);
        // Continue is refused with a toast as well.
        toast("Username Already Exist .!!");

        // under 18: the consent dialog; cancelled, Continue only brings it back; confirmed, Continue sends the profile
        String username = "alia" + System.nanoTime() % 100000;
        // With a free username, the error clears once the server has checked it.
        type(setup, R.id.etUserName, username);
        TestBackend.waitUntil("username check", () -> error(setup, R.id.etUserName) == null);
        // Twelve years back is under 18.
        pickDate(setup, year - 12, 0, 1);
        Dialog consent = dialogWith(R.id.cbUnderAge);
        // Confirm is disabled until the under-age box is ticked.
        assertFalse(consent.findViewById(R.id.btnConfirm).isEnabled());
        consent.findViewById(R.id.btnCancel).performClick();
        click(setup, R.id.btnContinue);
        Dialog again = dialogWith(R.id.cbUnderAge);
        // Continue builds a new consent dialog instead of showing the cancelled one again.
        assertNotSame(consent, again);
        assertEquals("", user(a, a.token).getString("username")); // nothing was sent
        ((CheckBox) again.findViewById(R.id.cbUnderAge)).setChecked(true);
        again.findViewById(R.id.btnConfirm).performClick();
        // Confirming closes the dialog, and the next Continue sends the profile.
        assertFalse(again.isShowing());
        // The send is tried once with no server before the real one.
        unanswered(() -> click(setup, R.id.btnContinue));
        click(setup, R.id.btnContinue);
        toast("Profile Updated Successfully");
        assertEquals(username, user(a, a.token).getString("username"));
    }

    /**
     * Cancelled Google and Facebook sign-ins each show their own toast and leave the user logged
     * out.
     */
    @Test
    public void providerSignInsThatAreCancelled() throws Exception {
        HomeActivity home = launchHome();
        loginSheet(home, R.id.ivGoogleLogin);
        IntentForResult google = shadowOf(home).getNextStartedActivityForResult();
        // A cancelled result whose extras carry a failed status.
        shadowOf(home).receiveResult(google.intent, Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(12501)));
        toast("SignIn Failed");
        loginSheet(home, R.id.ivFacebookLogin);
        IntentForResult facebook = shadowOf(home).getNextStartedActivityForResult();
        // Facebook's cancel carries no data intent.
        shadowOf(home).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        toast("Login Canceled");
        assertFalse(loggedIn());
    }

    /**
     * With the account deleted on the server while the app is logged in, opening Me logs the app
     * out.
     */
    @Test
    public void userNotFoundOnTheProfileLogsOut() throws Exception {
        Account a = TestBackend.newAccount("gone");
        HomeActivity home = loggedInHome(a);
        TestBackend.call("DELETE", "api/v1/user", a.token); // the account is removed elsewhere
        meTab(home);
        TestBackend.waitUntil("logout", () -> !loggedIn());
        // The toast shows the server's message after a fixed prefix.
        assertTrue(ShadowToast.showedToast("hello user not found!"));
        // The logout starts Home.
        next(home, HomeActivity.class);
    }
}
