/*
 * Robolectric tests that start the app from its launcher intent, walk its profile, sidebar,
 * settings, language, verification and help screens, and check both what is shown and what the
 * test backend then holds, read back with direct API calls. Most tests go through meTab, which
 * calls launchHome and then waits for the profile. sidebar and verifyScreen return the intent a
 * tap started, and open checks that intent's target before building that screen. State shared
 * between calls is the homeController field, the static Constants fields cleared in reset, and the
 * app's preferences file read by prefs and stored. Some tests point Constants.baseServerURL at a
 * closed port to force a network failure, then restore it.
 */
package com.lanbero.profile;

import static com.lanbero.TestBackend.call;
import static com.lanbero.TestBackend.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanbero.Activity.ChooseLanguageActivity;
import com.lanbero.Activity.CopyrightPolicyActivity;
import com.lanbero.Activity.EditProifleActivity;
import com.lanbero.Activity.HelpCenterActivity;
import com.lanbero.Activity.HomeActivity;
import com.lanbero.Activity.PrivacyPolicyActivity;
import com.lanbero.Activity.SafetyActivity;
import com.lanbero.Activity.SettingActivity;
import com.lanbero.Activity.VerifyMyAccountActivity;
import com.lanbero.Activity.WebViewActivity;
import com.lanbero.Fragment.HomeFragment;
import com.lanbero.Model.UserDetails;
import com.lanbero.Model.VideoPlayingDao;
import com.lanbero.R;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Profile and settings jobs (J38–J42, J56–J62), each from the launcher through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    static { TestBackend.start(); }

    /**
     * The Robolectric application; its cache folder, package manager and preferences are the ones
     * the screens under test use.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Replaced on every launchHome call, so it always drives the most recent Home. Tests call
     * pause().resume() on it to stand for coming back to the profile, which makes the profile load
     * again.
     */
    private ActivityController<HomeActivity> homeController;

    /**
     * Constants fields are static, so a feed list or declarations flag left by an earlier test
     * could satisfy a later test's wait before that test loaded anything.
     */
    @Before
    public void reset() {
        Constants.declarations = false;
        Constants.alForYou = null;
    }

    /**
     * Builds two posts, one follower and one like on the server, then checks that the Me tab shows
     * those numbers and stores them.
     */
    @Test
    public void meTabShowsOwnProfileFromServer() throws Exception {
        Account a = TestBackend.newAccount("asha");
        // The bio holds a newline; the assertion on tvBio below expects it shown as a single
        // space.
        call("PUT", "api/v1/profile", a.token, "bio", "Dance\nand travel");
        call("PUT", "api/v1/updateLanguage", a.token, "languages", "tamil,english");
        String post = TestBackend.postVideo(a, "first");
        TestBackend.postVideo(a, "second");
        Account fan = TestBackend.newAccount("fan");
        call("POST", "api/v1/follow", fan.token, "action", "follow", "userId", a.id);
        call("POST", "api/v1/likeUnlike", fan.token, "action", "like", "postId", post);

        HomeActivity home = meTab(a);
        RecyclerView grid = home.findViewById(R.id.rvProfileVideo);
        // The grid fills only after the server answers, so the test waits for both posts before
        // reading the header.
        waitUntil("the posts grid", () -> grid.getAdapter().getItemCount() == 2);
        assertEquals("asha", text(home, R.id.tvFullName));
        assertEquals("Dance and travel", text(home, R.id.tvBio));
        assertEquals("2 Posts", text(home, R.id.tvPosts));
        // One follow and one like by the fan give "1 1 0" across the three counters.
        assertEquals("1 1 0", text(home, R.id.tvFans) + " " + text(home, R.id.tvLikes) + " " + text(home, R.id.tvFollower));
        assertEquals(View.GONE, home.findViewById(R.id.tvNoVideos).getVisibility());
        // kept from the server's answer: UserDetails and the login keys
        assertEquals(2, stored().getPosts());
        assertEquals(1, stored().getFollowers());
        // The languages are kept in the form in which they were sent, as one comma-separated
        // string.
        assertEquals("tamil,english", prefs().getString("languages", ""));
    }

    /**
     * With no account logged in, the Me tab opens a sign-up sheet instead of the profile.
     * Dismissing that sheet puts the home feed fragment back in the container.
     */
    @Test
    public void meTabLoggedOutShowsLoginSheetAndClosingItGoesBackToForYou() {
        HomeActivity home = launchHome(null);
        ((ViewGroup) home.findViewById(R.id.homeBottomNavigation)).getChildAt(4).performClick();
        // Runs the work the click posted to the main thread, so the sheet exists before it is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        assertTrue(sheet.findViewById(R.id.btnSignUpEmail).isShown());
        sheet.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.llContainer) instanceof HomeFragment);
    }

    /**
     * Saves the edit form once with no server reachable and once normally, then checks the server
     * record and the refreshed profile.
     */
    @Test
    public void editProfileSavesTheFormAndTheProfileShowsIt() throws Exception {
        Account a = TestBackend.newAccount("ravi");
        HomeActivity home = meTab(a);
        EditProifleActivity edit = open(EditProifleActivity.class, sidebar(home, R.id.btnEditProfile));
        assertEquals("ravi", text(edit, R.id.etName));
        // The state spinner opens with "Goa" selected for a new account.
        assertEquals("Goa", ((android.widget.Spinner) edit.findViewById(R.id.spState)).getSelectedItem());
        type(edit, R.id.etName, "Ravi Kumar");
        type(edit, R.id.etBio, "Drummer");
        type(edit, R.id.etMobile, "9876543210");
        // The old URL is restored straight after the click, so the test relies on the request
        // address being read during the click.
        String server = Constants.baseServerURL;
        Constants.baseServerURL = "http://127.0.0.1:1/"; // nothing listens there, as with no network
        edit.findViewById(R.id.btnSave).performClick();
        Constants.baseServerURL = server;
        toast("No Response Found\nPlease Contact App Developer");
        // A failed save leaves the form open, so the same screen can be saved again.
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.btnSave).performClick();
        waitUntil("the edit screen to close", edit::isFinishing);
        assertEquals("Profile Updated Successfully", ShadowToast.getTextOfLatestToast());
        // Name and bio are stored under details on the server, while the phone sits at the top
        // level of the user record.
        JSONObject user = user(a);
        assertEquals("Ravi Kumar|Drummer|9876543210", user.getJSONObject("details").getString("name") + "|"
                + user.getJSONObject("details").getString("bio") + "|" + user.getString("phone"));
        homeController.pause().resume(); // back on the profile
        waitUntil("the new name", () -> text(home, R.id.tvFullName).equals("Ravi Kumar"));
        assertEquals("Drummer", text(home, R.id.tvBio));
    }

    /**
     * Each check below blocks the save in a different way: bio while typing, mobile and Instagram
     * on save, and email only after the server answers.
     */
    @Test
    public void editFormChecksBioMobileInstagramAndEmail() throws Exception {
        Account a = TestBackend.newAccount("mina");
        EditProifleActivity edit = open(EditProifleActivity.class, sidebar(meTab(a), R.id.btnEditProfile));
        assertEquals(View.GONE, edit.findViewById(R.id.rlInstagram).getVisibility()); // Pro only
        View save = edit.findViewById(R.id.btnSave);
        // Typing alone triggers the bio check, because setText runs the field's text watchers; no
        // click is needed to disable Save.
        type(edit, R.id.etBio, "see my.site.com");
        assertFalse(save.isEnabled());
        assertEquals("URL cannot be included in Bio !!", ((EditText) edit.findViewById(R.id.etBio)).getError());
        type(edit, R.id.etBio, "just dancing");
        assertTrue(save.isEnabled());
        // Five digits fail the mobile check when Save is tapped.
        type(edit, R.id.etMobile, "12345");
        save.performClick();
        assertEquals("Please enter valid Mobile No.", ((EditText) edit.findViewById(R.id.etMobile)).getError());
        // An empty mobile passes, so the Instagram check is the next one to stop the save.
        type(edit, R.id.etMobile, "");
        type(edit, R.id.etInstagram, "instagram.com/mina");
        save.performClick();
        assertEquals("Please Provide only Username.!!", ((EditText) edit.findViewById(R.id.etInstagram)).getError());
        type(edit, R.id.etInstagram, "mina");
        type(edit, R.id.etEmail, "mina-at-home"); // the harmless mistake: the server checks the address
        save.performClick();
        toast("Please enter a valid email");
        assertFalse(edit.isFinishing());
        // The rejected address never reached the stored record; the account keeps the email it
        // signed up with.
        JSONObject user = user(a);
        assertEquals(a.email, user.getString("email"));
    }

    /**
     * A first photo upload fails while offline and a second succeeds. The new image name must then
     * appear on the server, in preferences and in the stored user details.
     */
    @Test
    public void newProfilePictureGoesToServerAndTheProfileKeepsIt() throws Exception {
        Account a = TestBackend.newAccount("lila");
        HomeActivity home = meTab(a);
        EditProifleActivity edit = open(EditProifleActivity.class, sidebar(home, R.id.btnEditProfile));
        String server = Constants.baseServerURL;
        Constants.baseServerURL = "http://127.0.0.1:1/"; // the phone is offline for the first try
        // The finally block restores the server address even when an assertion fails, so later
        // tests never inherit the closed port.
        try {
            // Tapping the avatar opens the image source dialog that takePhoto then uses.
            edit.findViewById(R.id.civEditProfile).performClick();
            takePhoto(edit, Color.BLUE);
            Dialog uploading = ShadowDialog.getLatestDialog();
            assertTrue(uploading instanceof android.app.ProgressDialog);
            // The failure toast begins with "Error " followed by a varying message, so only the
            // prefix is matched, and the progress dialog must be closed as well.
            waitUntil("the failure shown", () -> toastStarting("Error ") && !uploading.isShowing());
        } finally {
            Constants.baseServerURL = server;
        }
        edit.findViewById(R.id.civEditProfile).performClick();
        takePhoto(edit, Color.MAGENTA);
        toast("Profile Picture Updated Successfully");
        String name = user(a)
                .getJSONObject("details").getString("profileImageName");
        assertNotEquals("default_avatar.png", name);
        // The preferences key holds the same image name the server stored.
        assertEquals(name, prefs().getString("ProfilePicture", ""));
        edit.finish();
        homeController.pause().resume(); // back on the profile: it loads the new picture's name
        waitUntil("the profile's new picture", () -> name.equals(stored().getProfileImageName()));
    }

    /**
     * The sidebar's share entry starts a chooser wrapping a plain text send intent.
     */
    @Test
    public void shareProfileSendsTheTextToTheShareSheet() throws Exception {
        Intent chooser = sidebar(meTab(TestBackend.newAccount("omar")), R.id.btnShareProfile);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share To", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Share Profile", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * One Tamil post and one Hindi post from separate creators check that the feed is filtered by
     * the languages chosen here.
     */
    @Test
    public void chosenLanguagesGoToServerAndTheFeedAsksWithThem() throws Exception {
        Account a = TestBackend.newAccount("tara");
        String tamilPost = postIn("tamil"), hindiPost = postIn("hindi");
        HomeActivity home = meTab(a);
        ChooseLanguageActivity choose = open(ChooseLanguageActivity.class, sidebar(home, R.id.btnLanguage));
        RecyclerView list = languages(choose.findViewById(android.R.id.content));
        tapLanguage(list, "Tamil");
        tapLanguage(list, "English");
        // a row bound afresh, as when scrolling, ticks only the chosen languages
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // One holder is bound at every position in turn, as a recycled row is while scrolling.
        // Each bind must set or clear the right-hand drawable, index 2 in left, top, right, bottom
        // order, so a tick cannot carry over from an earlier row.
        RecyclerView.ViewHolder reused = ad.onCreateViewHolder(list, 0);
        for (int i = 0; i < ad.getItemCount(); i++) {
            ad.onBindViewHolder(reused, i);
            TextView row = reused.itemView.findViewById(R.id.tvList);
            String title = row.getText().toString();
            // The row title is the assertion message, so a failure names the language whose tick
            // was wrong.
            assertEquals(title, title.equals("Tamil") || title.equals("English"), row.getCompoundDrawables()[2] != null);
        }
        choose.findViewById(R.id.btnNextLanguage).performClick();
        assertTrue(choose.isFinishing());
        toast("Languages updated successfully");
        // Titles are sent in lower case, in the order they were tapped.
        assertEquals("[\"tamil\",\"english\"]", user(a).getJSONObject("details").get("languages").toString());
        // the next For-You feed asks with the chosen languages
        launchHome(null);
        waitUntil("the For-You feed", () -> Constants.alForYou != null);
        assertTrue(ids(Constants.alForYou).contains(tamilPost));
        assertFalse(ids(Constants.alForYou).contains(hindiPost));
    }

    /**
     * The Choose Language screen needs two to four languages. The feed's own sheet, shown when no
     * languages are kept, sends a single choice.
     */
    @Test
    public void languageRulesAndTheFeedsLanguageSheet() throws Exception {
        Account a = TestBackend.newAccount("neel");
        TestBackend.postVideo(a, "for the feed");
        HomeActivity home = meTab(a);
        ChooseLanguageActivity choose = open(ChooseLanguageActivity.class, sidebar(home, R.id.btnLanguage));
        RecyclerView list = languages(choose.findViewById(android.R.id.content));
        // Next with nothing ticked shows the minimum toast and stays open.
        choose.findViewById(R.id.btnNextLanguage).performClick();
        assertEquals("Please Select Aleast 2 language ..", ShadowToast.getTextOfLatestToast());
        // The fifth tap goes over the maximum of four and brings the toast checked below.
        for (String l : new String[] {"Hindi", "Tamil", "Telugu", "Bengali", "Marathi"}) tapLanguage(list, l);
        assertEquals("Max 4 languages aloud !!", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());
        // the feed's language sheet (no languages kept yet) also sends the choice when logged in
        prefs().edit().remove("languages").commit();
        home = launchHome(null);
        // The latest dialog may be some other one, so the wait holds until it contains the
        // language list.
        waitUntil("the language sheet", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rvLanguageList) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        tapLanguage(languages(sheet.getWindow().getDecorView()), "Kannada");
        sheet.findViewById(R.id.btnNextLanguage).performClick();
        // Confirming on the sheet starts Home again.
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        toast("Languages updated successfully");
        assertEquals("[\"kannada\"]", user(a).getJSONObject("details").get("languages").toString());
    }

    /**
     * An account at the thresholds sends the form with an ID photo, sees the pending panel, and
     * after approval sees the badge and the already-verified panel.
     */
    @Test
    public void verifyAccountSendsTheIdAndIsPendingUntilApproved() throws Exception {
        Account a = eligible();
        HomeActivity home = meTab(a);
        // The same intent is reused below to reopen the screen and check the pending state.
        Intent verifyIntent = verifyScreen(home);
        VerifyMyAccountActivity verify = open(VerifyMyAccountActivity.class, verifyIntent);
        // For an eligible account the form is filled from the account, so the name appears only
        // after the server answers.
        waitUntil("the form", () -> text(verify, R.id.etName).equals("vera"));
        type(verify, R.id.etMobile, "9123456780");
        verify.findViewById(R.id.btnSave).performClick();
        // Saving without an ID photo is refused before anything is sent.
        assertEquals("Aadhar is Mandatory", ShadowToast.getTextOfLatestToast());
        verify.findViewById(R.id.tvUploadAadhar).performClick();
        takePhoto(verify, Color.BLUE);
        verify.findViewById(R.id.btnSave).performClick();
        toast("SuccessFully Submitted for Verification");
        assertEquals(View.VISIBLE, verify.findViewById(R.id.rlPendingVerification).getVisibility());
        assertEquals("pending", call("GET", "api/v1/settings", a.token).getJSONObject("data").getString("verificationStatus"));
        VerifyMyAccountActivity again = open(VerifyMyAccountActivity.class, verifyIntent);
        waitUntil("the pending panel", () -> again.findViewById(R.id.rlPendingVerification).getVisibility() == View.VISIBLE);
        // The operator call stands for an approval on the server side; the app only learns of it
        // on its next load.
        TestBackend.operator("verification", "userId", a.id, "approve", "true");
        homeController.pause().resume(); // back on the profile: the badge, then the verified panel
        waitUntil("the verified badge", () -> home.findViewById(R.id.llVerified).getVisibility() == View.VISIBLE);
        VerifyMyAccountActivity verified = open(VerifyMyAccountActivity.class, verifyScreen(home));
        assertEquals(View.VISIBLE, verified.findViewById(R.id.rlAlreadyVerified).getVisibility());
    }

    /**
     * An account below the thresholds sees the three required figures in place of the form.
     */
    @Test
    public void verificationShowsTheThresholdsToAnAccountBelowThem() throws Exception {
        Account a = TestBackend.newAccount("ivan");
        VerifyMyAccountActivity verify = open(VerifyMyAccountActivity.class, verifyScreen(meTab(a)));
        waitUntil("the not-eligible panel", () -> verify.findViewById(R.id.rlNotEligible).getVisibility() == View.VISIBLE);
        // fans, likes and (in tvFollower) views needed
        assertEquals("100 500 1000", text(verify, R.id.tvFans) + " " + text(verify, R.id.tvLikes) + " " + text(verify, R.id.tvFollower));
        assertEquals("", text(verify, R.id.etName)); // the form stays unfilled
    }

    /**
     * Settings save as soon as they change. Reopening the screen shows the saved choices again.
     */
    @Test
    public void settingsAreSavedAndShownAgainOnReturn() throws Exception {
        Account a = TestBackend.newAccount("sara");
        HomeActivity home = meTab(a);
        Intent settingsIntent = sidebar(home, R.id.btnSettings);
        SettingActivity settings = open(SettingActivity.class, settingsIntent);
        CompoundButton notifications = settings.findViewById(R.id.switchMessageNotification);
        // Message notifications start switched on for a new account.
        assertTrue(notifications.isChecked());
        chooseInSheet(settings, R.id.btnCommentOnProfile, R.id.btnFollowers);
        chooseInSheet(settings, R.id.btnSendMessage, R.id.btnNoOne);
        // The switch saves on its own change, with its own toast and no save button.
        notifications.setChecked(false);
        toast("Setting Updated Successfully");
        JSONObject saved = call("GET", "api/v1/settings", a.token).getJSONObject("data");
        assertEquals("followers", saved.getJSONObject("settings").getString("allowCommentsFrom"));
        assertEquals("noOne", saved.getJSONObject("settings").getString("allowMessagesFrom"));
        assertFalse(saved.getBoolean("messageNotification"));
        settings.finish();
        // The same intent opens a new instance, so what is shown comes from a new load, not from
        // the closed screen.
        SettingActivity again = open(SettingActivity.class, settingsIntent);
        assertFalse(((CompoundButton) again.findViewById(R.id.switchMessageNotification)).isChecked());
        again.findViewById(R.id.btnCommentOnProfile).performClick();
        assertTrue(((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.btnFollowers)).isChecked());
        again.findViewById(R.id.btnSendMessage).performClick();
        assertTrue(((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.btnNoOne)).isChecked());
    }

    @Test
    public void helpAndPolicyPagesShowTheDeclarationsAndLinks() throws Exception {
        HomeActivity home = meTab(TestBackend.newAccount("hana"));
        HelpCenterActivity help = open(HelpCenterActivity.class, sidebar(home, R.id.btnHelpCenter));
        RecyclerView faq = help.findViewById(R.id.rvHelp);
        // Three FAQ entries come from the server.
        waitUntil("the FAQ", () -> faq.getAdapter().getItemCount() == 3);
        // reset cleared this flag, so true here means this test's load set it.
        assertTrue(Constants.declarations);
        assertEquals("support@app.example", text(help, R.id.tvEmail));
        assertEquals("You can delete your account in Settings.", text(help, R.id.tvContact));
        help.findViewById(R.id.tvEmail).performClick();
        Intent mail = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Tuwy App Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[] {"support@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        SafetyActivity safety = open(SafetyActivity.class, sidebar(home, R.id.btnSafety));
        assertEquals("Report videos or users from the long-press menu.", text(safety, R.id.tvMainText));
        CopyrightPolicyActivity copyright = open(CopyrightPolicyActivity.class, sidebar(home, R.id.btnCopyrightContent));
        assertEquals("Post only original or licensed content.", text(copyright, R.id.tvMainText));
        // Built directly rather than from the sidebar, only to reach its support mail link.
        Activity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        for (Activity page : new Activity[] {safety, copyright, privacy}) { // their support mail goes to support too
            page.findViewById(R.id.tvEmail).performClick();
            String[] to = shadowOf(page).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL);
            assertArrayEquals(page.getLocalClassName(), new String[] {"support@app.example"}, to);
        }
        // Two parallel arrays: the entry at index i must load the URL at the same index.
        int[] links = {R.id.btnPrivacyPolicy, R.id.btnCommunityGuidelines, R.id.btnTermsOfUse};
        String[] urls = {Constants.privacyPolicyURL, Constants.comunityGuidlinesURL, Constants.termsURL};
        for (int i = 0; i < 3; i++) {
            WebViewActivity page = open(WebViewActivity.class, sidebar(home, links[i]));
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    /**
     * Clear Cache empties the cache folder, including nested files, and leaves the sidebar open.
     */
    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        HomeActivity home = meTab(TestBackend.newAccount("cleo"));
        File temp = new File(ctx.getCacheDir(), "temp/clip.mp4");
        temp.getParentFile().mkdirs();
        // True here proves the file did not exist before and was created by this test.
        assertTrue(temp.createNewFile());
        home.findViewById(R.id.ivSetting).performClick();
        Dialog sidebar = ShadowDialog.getLatestDialog();
        sidebar.findViewById(R.id.btnClearCache).performClick();
        assertEquals("Temp Files Cleared Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(temp.exists());
        assertTrue(sidebar.isShowing());
    }

    /**
     * A server that announces a newer, optional version makes the profile show the update prompt,
     * whose button opens the app's store page.
     */
    @Test
    public void newerVersionOnTheServerShowsTheUpdatePrompt() throws Exception {
        Account a = TestBackend.newAccount("umar");
        // The finally block puts the server back to no update, so later tests do not open this
        // dialog.
        TestBackend.operator("appVersion", "isUpdateAvailable", "true", "updatedVersion", "12", "isMandatory", "false");
        try {
            HomeActivity home = meTab(a);
            waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tvClick) != null);
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, update.findViewById(R.id.tvOK).getVisibility()); // "Later": optional
            update.findViewById(R.id.tvClick).performClick();
            assertEquals("market://details?id=com.lanbero", shadowOf(home).getNextStartedActivity().getDataString());
        } finally {
            TestBackend.operator("appVersion", "isUpdateAvailable", "false", "updatedVersion", "11", "isMandatory", "false");
        }
    }

    /**
     * Calls checkUpdate directly with three answers. Only the last one, announced, newer and
     * mandatory, shows a prompt, and that prompt has no Later button and cannot be cancelled.
     */
    @Test
    public void updatePromptRulesVersionAndMandatory() throws Exception {
        HomeActivity home = launchHome(null);
        // Counting the shown dialogs first lets the test prove that the next two calls add none.
        int shown = ShadowDialog.getShownDialogs().size();
        Constants.checkUpdate(new JSONObject().put("isUpdateAvailable", true).put("updatedVersion", 11).put("isMandatory", true), home);
        Constants.checkUpdate(new JSONObject().put("updatedVersion", 12).put("isMandatory", true), home);
        assertEquals(shown, ShadowDialog.getShownDialogs().size()); // same version, or none announced: no prompt
        Constants.checkUpdate(new JSONObject().put("isUpdateAvailable", true).put("updatedVersion", 12).put("isMandatory", true), home);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, update.findViewById(R.id.tvOK).getVisibility());
        assertFalse(shadowOf(update).isCancelable());
    }

    @Test
    public void reviewFlowShowsItsFailureWithoutThePlayStore() {
        // no Play Store here: its review service cannot be bound
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        // With a language kept, Home skips the language sheet seen in the previous language test
        // and goes on to the review flow.
        prefs().edit().putString("languages", "english").commit();
        launchHome(null);
        // The toast starts with a fixed prefix, then the failing class name and message.
        waitUntil("the review flow's failure", () -> toastStarting("Falied com.google.android.play.core.tasks."));
    }

    /**
     * Deletes a post after the feed has listed it, so sharing it fails. The test then waits until
     * Crashlytics has written the custom key and a recorded event for the current session.
     */
    @Test
    public void failedShareIsRecordedInCrashlytics() throws Exception {
        Account a = TestBackend.newAccount("kiran");
        String post = TestBackend.postVideo(a, "gone soon");
        prefs().edit().putString("languages", "english").commit();
        HomeActivity home = launchHome(null);
        waitUntil("the For-You feed", () -> Constants.alForYou != null && !Constants.alForYou.isEmpty());
        // Found before the delete, while the feed still lists the post.
        int at = ids(Constants.alForYou).indexOf(post);
        call("DELETE", "api/v1/post/" + post, a.token);
        ViewPager2 pager = home.findViewById(R.id.viewPager2);
        // Jumps straight to the page, without animation, so it is bound at once.
        pager.setCurrentItem(at, false); // swiped to it
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child, where the page
        // holder can be found.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        waitUntil("its page", () -> pages.findViewHolderForAdapterPosition(at) != null);
        pages.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.ivShare).performClick();
        waitUntil("the failed download", () -> toastStarting("Error "));
        // Crashlytics lives as long as the FirebaseApp, which Home started once in this process
        File sessions = new File(com.google.firebase.FirebaseApp.getInstance().getApplicationContext().getFilesDir(),
                ".com.google.firebase.crashlytics.files.v2:com.lanbero/open-sessions");
        waitUntil("the custom key and the recorded exception", () -> recorded(sessions, "Share Video Error"));
    }

    /** Home from the launcher; with an account, first logged in by the app's auto-login after a first start. */
    private HomeActivity launchHome(Account a) {
        // The same intent the launcher sends, so Home starts as it would from the home screen.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The first Home is set up only for its first start and then dropped. TestBackend.logIn
        // runs after it, and homeController keeps only the second instance.
        if (a != null) {
            Robolectric.buildActivity(HomeActivity.class, launch).setup();
            TestBackend.logIn(a);
        }
        homeController = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        // Drops any intents Home started while starting, so a later getNextStartedActivity returns
        // only what a tap started.
        shadowOf(homeController.get()).clearNextStartedActivities();
        return homeController.get();
    }

    /** The Me tab, once it shows the server's answer for this account. */
    private HomeActivity meTab(Account a) {
        // a must not be null: the wait below reads a.username.
        HomeActivity home = launchHome(a);
        ((ViewGroup) home.findViewById(R.id.homeBottomNavigation)).getChildAt(4).performClick();
        // Waits for user details with a comments setting, which only the server's answer supplies.
        // This wait and the next both check the profile on the phone and its display, not just one
        // of them.
        waitUntil("own profile", () -> stored() != null && stored().getAllowCommentsFrom() != null);
        waitUntil("own profile shown", () -> text(home, R.id.tvUsername).equals("@" + a.username));
        return home;
    }

    /** Opens the sidebar and taps one entry; returns the intent it started. */
    private Intent sidebar(HomeActivity home, int entry) {
        // The gear opens the sidebar dialog, which becomes the latest dialog, where the entry is
        // looked up.
        home.findViewById(R.id.ivSetting).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        // Null when the entry starts nothing, which open() then fails on.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Sidebar → Settings → Verify account: the intent Settings starts. */
    private Intent verifyScreen(HomeActivity home) {
        // The settings screen is only a step on the way here and is not kept.
        SettingActivity settings = open(SettingActivity.class, sidebar(home, R.id.btnSettings));
        settings.findViewById(R.id.btnVerifyAccount).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks the target first, so going to the wrong screen fails with both class names
        // instead of a later cast or lookup error.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so views and the first server calls are under way
        // on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void chooseInSheet(Activity screen, int button, int choice) {
        // Each button opens a sheet of choices; tapping one saves it.
        screen.findViewById(button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(choice).performClick();
        sheet.dismiss();
        // Lowercase "updated", unlike the switch's toast, is this sheet's message.
        toast("Setting updated successfully");
        // showedToast checks every toast shown so far, so clearing them stops this toast from
        // satisfying the next call's wait.
        ShadowToast.reset();
    }

    /** The language list in this screen or sheet, once the server's languages are in. */
    private static RecyclerView languages(View screen) {
        RecyclerView list = screen.findViewById(R.id.rvLanguageList);
        // Eight languages come from the server, so the list is empty until that answer arrives.
        waitUntil("the languages", () -> list.getAdapter().getItemCount() == 8);
        return list;
    }

    private static void tapLanguage(RecyclerView list, String title) {
        // Measure and layout with a 1000 by 3000 area make the RecyclerView create row views. Only
        // rows laid out inside that area can be found and tapped.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tvList);
            // Only the first row with that exact title is tapped.
            if (row.getText().toString().equals(title)) { row.performClick(); return; }
        }
        throw new AssertionError("no language " + title);
    }

    /** A post by a new creator whose content language is this one. */
    private static String postIn(String language) throws Exception {
        // Each call makes a new creator, so the post's language comes from that creator's setting
        // alone.
        Account creator = TestBackend.newAccount("creator");
        call("PUT", "api/v1/updateLanguage", creator.token, "languages", language);
        return TestBackend.postVideo(creator, "in " + language);
    }

    /** An account exactly at the verification thresholds: 100 fans, 500 likes, 1000 views. */
    private static Account eligible() throws Exception {
        Account a = TestBackend.newAccount("vera");
        // Five posts, each liked by all 100 fans, give 100 × 5 = 500 likes. One follow per fan
        // gives 100 followers.
        String[] posts = new String[5];
        for (int i = 0; i < 5; i++) posts[i] = TestBackend.postVideo(a, "clip " + i);
        for (int f = 0; f < 100; f++) {
            // Index and username make every address distinct, so each sign-up creates a new
            // account.
            String email = "fan" + f + "." + a.username + "@test.example";
            call("POST", "api/v1/signup", null, "email", email);
            String token = call("POST", "api/v1/verify", null, "email", email, "otp", TestBackend.otpFor(email))
                    .getJSONObject("data").getString("token");
            call("POST", "api/v1/follow", token, "action", "follow", "userId", a.id);
            for (String p : posts) call("POST", "api/v1/likeUnlike", token, "action", "like", "postId", p);
        }
        // v % 5 spreads the 1000 views evenly, 200 on each post. No token is sent with these
        // calls.
        for (int v = 0; v < 1000; v++) call("POST", "api/v1/incView", null, "postId", posts[v % 5]);
        return a;
    }

    /** In the open image dialog: Camera, with a camera app on the device that answers with a photo. */
    private void takePhoto(Activity screen, int colour) throws Exception {
        // Both permissions are granted so the app goes straight to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A camera activity that answers the capture action with the default category, so the
        // app's capture intent resolves.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(camera, filter);
        // Taps Camera in the image dialog the caller has just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.LLCamera).performClick();
        Intent shot = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        // A capture with no output file returns its picture as the "data" extra, here a 40 × 40
        // square filled with the given colour.
        shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    /** Crashlytics keeps the open session's custom keys and recorded (non-fatal) events in files. */
    private static boolean recorded(File sessions, String key) {
        // listFiles gives null while the folder is absent; that counts as not recorded, so
        // waitUntil keeps polling.
        File[] open = sessions.listFiles();
        for (File session : open == null ? new File[0] : open) {
            try {
                File keys = new File(session, "keys");
                // A session counts only if its keys file holds the key and at least one file named
                // with the "event" prefix exists.
                if (keys.exists() && Files.readString(keys.toPath()).contains(key)
                        && session.list((dir, name) -> name.startsWith("event")).length > 0) return true;
            } catch (java.io.IOException e) {
                // Read errors fail the test at once, instead of being treated as not yet recorded.
                throw new AssertionError(e);
            }
        }
        return false;
    }

    private static JSONObject user(Account a) throws Exception {
        // The user record sits under data.users in the answer.
        return call("GET", "api/v1/users/" + a.id, a.token).getJSONObject("data").getJSONObject("users");
    }

    private static void toast(String text) {
        // Waits for a toast with exactly this text, shown at any point since the last
        // ShadowToast.reset.
        waitUntil("the toast " + text, () -> ShadowToast.showedToast(text));
    }

    /**
     * Checks every toast shown so far for the prefix. The text is read from the shadow's field,
     * and a null field becomes "null" through String.valueOf, so it can never match.
     */
    private static boolean toastStarting(String prefix) {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(t ->
                String.valueOf((Object) ReflectionHelpers.getField(Shadow.extract(t), "text")).startsWith(prefix));
    }

    private static List<String> ids(List<VideoPlayingDao> feed) {
        // Feed order is kept, so indexOf on this list gives the pager position.
        return feed.stream().map(VideoPlayingDao::getVideoID).collect(Collectors.toList());
    }

    private UserDetails stored() {
        // A new reader on each call, so the latest saved details are returned. It can be null
        // before any profile is saved, which meTab checks.
        return new SharedPreferencesClass(ctx).getUserDetailsObject();
    }

    private android.content.SharedPreferences prefs() {
        // The preferences file the app itself writes, where language and profile picture keys are
        // read and changed.
        return ctx.getSharedPreferences("Tuwy", Context.MODE_PRIVATE);
    }

    private static String text(Activity screen, int id) {
        // Only for views that are TextViews or subclasses, such as EditText.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * setText runs the field's text watchers, as typing does.
     */
    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }
}
