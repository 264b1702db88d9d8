/*
 * Robolectric tests that drive the app's recorder, sound list and post screens against the test
 * backend, which the static initializer starts once before any test, and then check what the
 * server stored. Each test builds the next activity from the intent the previous screen started,
 * so the flow follows the app's own navigation: launchHome, openRecorder, record, postScreen,
 * postAndReturnHome, then onlyPostOf or postedBytes. The static Constants and Variables fields are
 * shared with the app, so setUp and tearDown reset them. The static MediaStoreStandIn.PATHS map is
 * filled by mediaStoreClip and read back by the provider's query when the app resolves a content
 * URI to a file path.
 */
package com.lanbero.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.lanbero.Activity.HomeActivity;
import com.lanbero.Activity.PostVideoActivity;
import com.lanbero.Model.UserDetails;
import com.lanbero.R;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;
import com.lanbero.tiktik.SimpleClasses.Variables;
import com.lanbero.tiktik.SoundLists.SoundList_Main_A;
import com.lanbero.tiktik.Video_Recording.Video_Recoder_A;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J35–J37: record a clip, pick a sound, post a video (from the recorder, the gallery or another app's share). */
@RunWith(RobolectricTestRunner.class)
public class CreateJobsTest {
    static { TestBackend.start(); }

    /**
     * The three permissions the recorder needs. openRecorder grants them in advance, so the camera
     * tab starts the recorder instead of asking for permissions.
     */
    static final String[] DEVICE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};
    /**
     * The Robolectric application context, used for the package manager, the content resolver and
     * building metadata data sources.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // These fields are static and stay set across tests in the same JVM, so every test starts
        // them from fixed values.
        Constants.showSplash = false;
        Constants.isReturnFromPost = false;
        Constants.isCameraCreatedWithOriginalSound = "camera";
        // The string "null", not a null reference; the sound test checks that choosing a sound
        // replaces it with the audio's server id.
        Variables.Selected_sound_id = "null";
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // the device's players: every sound is a 2-second clip that prepares at once
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        // Restores showSplash after each test, because setUp turned it off.
        Constants.showSplash = true;
        Constants.isReturnFromPost = false;
    }

    @Test
    public void recordAClipFromTheCameraTab() throws Exception {
        HomeActivity home = launchHome(TestBackend.newAccount("rec"));
        tab(home, 3);
        // Storage was not granted here, so the camera tab asks for permissions with request code
        // 111 instead of starting the recorder.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(111, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Each 0 in the results array is PackageManager.PERMISSION_GRANTED, one per requested
        // permission.
        home.onRequestPermissionsResult(111, asked.requestedPermissions, new int[] {0, 0, 0});
        // Home restarts itself once storage is granted; the camera tab then opens the recorder
        Intent restart = shadowOf(home).getNextStartedActivity();
        // The old Home is finishing, so the test builds a new one from the restart intent and
        // continues there.
        assertTrue(home.isFinishing());
        home = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        Video_Recoder_A recorder = openRecorder(home);
        // The recorder has created its hidden folder and its draft folder.
        assertTrue(new File(Variables.app_hided_folder).isDirectory());
        assertTrue(new File(Variables.draft_app_folder).isDirectory());

        Intent post = record(recorder, 3000);
        assertEquals(PostVideoActivity.class.getName(), post.getComponent().getClassName());
        // The extra named "song" carries the recorded video's path to the post screen.
        assertEquals(Variables.app_showing_folder + "recorded_video.mp4", post.getStringExtra("song"));
        // record wrote 3000 bytes to this path, so the length shows the post screen receives that
        // same file.
        assertEquals(3000, new File(post.getStringExtra("song")).length());
    }

    @Test
    public void postARecordedClipWithCaptionMentionAndSwitches() throws Exception {
        Account me = TestBackend.newAccount("poster"), friend = TestBackend.newAccount("friend");
        // The follow makes the friend appear in the caption's mention suggestions.
        TestBackend.call("POST", "api/v1/follow", me.token, "action", "follow", "userId", friend.id);
        PostVideoActivity screen = postScreen(record(openRecorder(launchHome(me)), 4000));
        MultiAutoCompleteTextView caption = screen.findViewById(R.id.tvTag);
        ListAdapter names = caption.getAdapter();
        // Suggestions load in the background, so the test polls until exactly one name is present.
        TestBackend.waitUntil("mention suggestions", () -> names.getCount() == 1);
        assertEquals(friend.username, names.getItem(0));

        String text = "Sunset walk #beach @" + friend.username;
        caption.setText(text);
        ((Switch) screen.findViewById(R.id.switchComentable)).setChecked(false);
        ((Switch) screen.findViewById(R.id.switchdownloadable)).setChecked(false);
        HomeActivity home = postAndReturnHome(screen);

        RecyclerView grid = home.findViewById(R.id.rvProfileVideo);
        // The profile grid fills after the upload, so the test waits until it shows the single new
        // post.
        TestBackend.waitUntil("own post on the profile tab", () -> grid.getAdapter().getItemCount() == 1);
        JSONObject p = onlyPostOf(me);
        assertEquals(text, p.getString("description"));
        // The server stores the whole caption as the mention field, not only the @name.
        assertEquals(text, p.getString("mention"));
        assertFalse(p.getBoolean("isCommentAllowed"));
        assertFalse(p.getBoolean("isDownloadAllowed"));
        assertFalse(p.getBoolean("isBuyLinkActive"));
        assertFalse(p.getBoolean("isMonetize"));
        // A camera clip with no chosen sound is posted with type original and isPostsOriginal
        // true.
        assertEquals("original", p.getString("type"));
        assertTrue(p.getBoolean("isPostsOriginal"));
        assertFalse(p.getBoolean("isUploadedFromGallery"));
        // The new post's id appears in the public feed, which is read without a token.
        assertTrue(TestBackend.call("GET", "api/v1/forYouFeed?page=1&nPerPage=100", null).getJSONArray("data")
                .toString().contains(p.getString("_id")));
        // The friend gets a notification naming the poster.
        assertTrue(TestBackend.call("GET", "api/v1/notifications/" + friend.id, friend.token).getJSONArray("data")
                .toString().contains(me.username + " mentioned you"));
    }

    @Test
    public void pickASoundInTheRecorderAndPostWithIt() throws Exception {
        Account me = TestBackend.newAccount("sound");
        Video_Recoder_A recorder = openRecorder(launchHome(me));
        TextView addSound = recorder.findViewById(R.id.tvAddSound);
        addSound.performClick();
        // Tapping Add Sound starts the sound list for a result; the recorder gets that result back
        // at the receiveResult step below.
        ShadowActivity.IntentForResult pick = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(SoundList_Main_A.class.getName(), pick.intent.getComponent().getClassName());
        SoundList_Main_A list = Robolectric.buildActivity(SoundList_Main_A.class, pick.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvSounds);
        // At least two rows are needed before the search, so the narrowing to one row can be seen.
        TestBackend.waitUntil("the sound list", () -> rows.getAdapter().getItemCount() >= 2);

        list.findViewById(R.id.ivSearchButton).performClick();
        EditText search = list.findViewById(R.id.etSearchOpened);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Two texts in a row; only the final "Bright" should decide the list shown.
        search.setText("Bri");
        search.setText("Bright");
        // Waits for both the adapter count and the laid-out child count to be 1, so getChildAt(0)
        // is the matching row.
        TestBackend.waitUntil("the search result", () -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("Bright Tone", ((TextView) row.findViewById(R.id.title)).getText().toString());

        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on; the media info from setUp makes each one
        // a 2-second clip that prepares at once.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        row.findViewById(R.id.ivPlayPause).performClick();
        TestBackend.waitUntil("the preview playing", () -> players.size() == 1 && players.get(0).isPlaying());
        // A second tap on the same button pauses the same player instead of creating another one.
        row.findViewById(R.id.ivPlayPause).performClick();
        assertFalse(players.get(0).isPlaying());

        // Use Audio downloads the sound, sets the result to RESULT_OK and finishes the list, so
        // finishing marks the end of the download.
        row.findViewById(R.id.ivUseAudio).performClick();
        TestBackend.waitUntil("the sound downloaded", list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The server's own search gives the expected id to compare with the one the app stored.
        String bright = TestBackend.call("GET", "api/v1/audio?search=Bright", null).getJSONArray("data")
                .getJSONObject(0).getString("_id");
        assertEquals(bright, Variables.Selected_sound_id);
        assertTrue(new File(Variables.app_hided_folder, "SelectedAudio.aac").length() > 0);
        // Robolectric does not pass results between built activities, so the list's result intent
        // is delivered to the recorder by hand.
        shadowOf(recorder).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Sound Added", addSound.getText().toString());

        postAndReturnHome(postScreen(record(recorder, 2500)));
        JSONObject p = onlyPostOf(me);
        // With a chosen sound the post becomes referred, links to that audio, and is no longer
        // original.
        assertEquals("referred", p.getString("type"));
        assertEquals(bright, p.getString("audioId"));
        assertFalse(p.getBoolean("isPostsOriginal"));
    }

    @Test
    public void postAClipPickedFromTheGallery() throws Exception {
        Account me = TestBackend.newAccount("gallery");
        HomeActivity home = launchHome(me);
        Video_Recoder_A recorder = openRecorder(home);
        recorder.findViewById(R.id.tvGallery).performClick();
        // Tapping Gallery finishes the recorder; Home then starts the picker for a result with
        // request code 141.
        assertTrue(recorder.isFinishing());
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(141, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The clip is 5555 bytes and 12000 ms long, above the 8-second minimum the refusal test
        // checks.
        Uri clip = mediaStoreClip("beach.mp4", 5555, 12000);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(clip));
        // After the pick result, Home starts the post screen, and the test takes that intent to
        // build it.
        postAndReturnHome(postScreen(shadowOf(home).getNextStartedActivity()));
        JSONObject p = onlyPostOf(me);
        assertTrue(p.getBoolean("isUploadedFromGallery"));
        assertFalse(p.getBoolean("isPostsOriginal"));
        assertEquals("original", p.getString("type"));
        // The file the server serves has the same 5555 bytes, so the gallery file was uploaded
        // unchanged.
        assertEquals(5555, postedBytes(p));
    }

    @Test
    public void postAClipSharedFromAnotherApp() throws Exception {
        Account me = TestBackend.newAccount("share");
        launchHome(me);
        // A null text means the share intent carries no EXTRA_TEXT.
        PostVideoActivity screen = postScreen(share(mediaStoreClip("shared.mp4", 4321, 8000), null));
        ((TextView) screen.findViewById(R.id.tvTag)).setText("From my phone");
        postAndReturnHome(screen);
        JSONObject p = onlyPostOf(me);
        assertEquals("From my phone", p.getString("description"));
        assertEquals(4321, postedBytes(p));
    }

    @Test
    public void postAClipSharedThroughTheOtherAppsOwnProvider() throws Exception {
        Account me = TestBackend.newAccount("provider");
        launchHome(me);
        // This provider answers only with a display name, so the app cannot resolve a file path
        // through the media store.
        Robolectric.setupContentProvider(OtherAppFiles.class, "com.example.files");
        File file = new File(Environment.getExternalStorageDirectory(), "Download/clip.mp4"); // the other app's file
        writeClip(file, 2345);
        Uri clip = Uri.parse("content://com.example.files/shared/clip.mp4");
        // The shadow resolver's openInputStream for this URI returns the file's bytes.
        shadowOf(ctx.getContentResolver()).registerInputStream(clip, new FileInputStream(file)); // what its provider serves
        // The duration is set for this URI's data source, so the duration check passes (9000 ms).
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(ctx, clip), MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
        postAndReturnHome(postScreen(share(clip, null)));
        // The bytes reached the server through the stream, because no path was available.
        assertEquals(2345, postedBytes(onlyPostOf(me)));
    }

    @Test
    public void sharesUnderEightSecondsOrWithTheMarkerAreRefused() throws Exception {
        Account me = TestBackend.newAccount("short");
        launchHome(me);
        // 7999 ms is one millisecond below 8 seconds, so the share is refused with an alert.
        PostVideoActivity shortClip = postScreen(share(mediaStoreClip("short.mp4", 1000, 7999), null));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Video cannot be less than 8 sec!!", ((TextView) alert.findViewById(R.id.tvInfo)).getText().toString());
        assertFalse(shortClip.isFinishing());
        alert.findViewById(R.id.tvOK).performClick();
        // Runs the work the OK button posted to the main looper, after which the screen is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shortClip.isFinishing());

        // The clip is long enough (9000 ms), but the shared text contains the marker phrase, so
        // the screen closes at once with a toast.
        PostVideoActivity marked = postScreen(share(mediaStoreClip("own.mp4", 1000, 9000), "Watch this on Tuwy India"));
        assertTrue(marked.isFinishing());
        assertTrue(ShadowToast.showedToast("Cannot Share Video Directly to Tuwy !!"));
        // Neither refused share created a post on the server.
        assertEquals(0, TestBackend.call("GET", "api/v1/post/" + me.id, me.token).getJSONArray("data").length());
    }

    @Test
    public void loggedOutThePostScreenAsksToLogInFirst() throws Exception {
        // No account is logged in by this test, so the post screen opens without a logged-in user.
        PostVideoActivity screen = postScreen(share(mediaStoreClip("guest.mp4", 1000, 9000), null));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("You need to login before Post a Video!!", ((TextView) alert.findViewById(R.id.tvInfo)).getText().toString());
        alert.findViewById(R.id.tvOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After OK, the newest dialog is the sign-up sheet, shown over the screen, which stays
        // open.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertNotNull(sheet.findViewById(R.id.btnSignUpEmail));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void buyLinkAndMonetisationAreForProOnlyAndCaptionCounts() throws Exception {
        PostVideoActivity screen = postScreen(record(openRecorder(launchHome(TestBackend.newAccount("free"))), 1000));
        TextView caption = screen.findViewById(R.id.tvTag), counter = screen.findViewById(R.id.tvError);
        caption.setText("twelve chars");
        // The counter shows the caption length against the 150 limit: "twelve chars" is 12
        // characters.
        assertEquals("12/150", counter.getText().toString());

        Switch buyLink = screen.findViewById(R.id.switchBuyLink), money = screen.findViewById(R.id.switchMonetisation);
        buyLink.performClick();
        // For a non-Pro account the switch click is undone and a toast explains why.
        assertFalse(buyLink.isChecked());
        assertEquals("Only For Pro Members ..!!", ShadowToast.getTextOfLatestToast());
        // The buy link field stays hidden because the switch was not turned on.
        assertEquals(View.GONE, screen.findViewById(R.id.etBuyLink).getVisibility());
        money.performClick();
        assertFalse(money.isChecked());
        // Monetisation for a non-Pro account opens the Upgrade Pro dialog instead of turning on.
        assertEquals("Upgrade Pro", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTittle)).getText().toString());
    }

    @Test
    public void proBuyLinkIsCheckedAndMonetisationNeedsTheThresholds() throws Exception {
        Account me = TestBackend.newAccount("pro");
        makePro(me);
        HomeActivity home = launchHome(me);
        // The profile tab loads the profile and stores it, so the test waits until the stored copy
        // reports Pro.
        tab(home, 5);
        SharedPreferencesClass stored = new SharedPreferencesClass(ctx);
        TestBackend.waitUntil("the Pro profile", () -> stored.getUserDetailsObject().getPro());
        PostVideoActivity screen = postScreen(record(openRecorder(home), 1000));
        TextView post = screen.findViewById(R.id.tvPost);
        EditText link = screen.findViewById(R.id.etBuyLink);
        Switch buyLink = screen.findViewById(R.id.switchBuyLink), money = screen.findViewById(R.id.switchMonetisation);

        buyLink.performClick();
        assertTrue(buyLink.isChecked());
        assertEquals(View.VISIBLE, link.getVisibility());
        // Post stays disabled while the buy link switch is on and no valid link is entered.
        assertFalse(post.isEnabled());
        for (String bad : new String[] {"myshop", "https://instagram.com/me", "shop@mail.com"}) {
            link.setText(bad);
            // Each rejected entry sets the field's error to the same message; the message argument
            // names which entry failed.
            assertEquals(bad, "Please Enter a valid URL", String.valueOf(link.getError()));
            assertFalse(post.isEnabled());
        }
        link.setText("https://myshop.in/item/7");
        // A valid URL clears the error and enables Post.
        assertNull(link.getError());
        assertTrue(post.isEnabled());

        // a new Pro account is far below the server's thresholds (1000 likes and fans, 10000 views)
        money.performClick();
        // Below the thresholds the switch turns itself back off and shows the Video Monetization
        // dialog.
        assertFalse(money.isChecked());
        assertEquals("Video Monetization", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTittle)).getText().toString());
        // above them (the stored counts raised as a popular account's would be), a camera clip qualifies
        UserDetails popular = stored.getUserDetailsObject();
        // Each count is one above its threshold, which is enough for the switch to turn on.
        popular.setLikes(1001);
        popular.setTotalViews(10001);
        popular.setFollowers(1001);
        // The counts are written back to storage because the switch reads them from there.
        stored.setUserDetailsObject(popular);
        money.performClick();
        assertTrue(money.isChecked());
        assertEquals("Monetization Enabled", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTittle)).getText().toString());

        postAndReturnHome(screen);
        JSONObject p = onlyPostOf(me);
        assertTrue(p.getBoolean("isBuyLinkActive"));
        assertEquals("https://myshop.in/item/7", p.getString("buyLink"));
        assertTrue(p.getBoolean("isMonetize"));
        // A monetised post is stored with status pending.
        assertEquals("pending", p.getString("monetizationStatus"));
    }

    // ---- helpers: the app's own screens, joined as the program joins them

    /** Home from the launcher; with an account, the app opens, logs in, and Home opens again. */
    HomeActivity launchHome(Account a) {
        // The launcher intent, as the app is opened from the device's home screen.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        // With no account the first Home is returned as it is, logged out.
        if (a == null) return home.get();
        TestBackend.logIn(a);
        // The first Home is torn down, so the Home built next opens with the login in place.
        home.pause().stop().destroy();
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    static void tab(HomeActivity home, int index) {
        ((MeowBottomNavigation) home.findViewById(R.id.homeBottomNavigation)).getChildAt(index - 1).performClick();
        // Runs the click's queued work on the main looper before the caller checks started
        // activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera tab with the device permissions granted: the recorder Home starts. */
    static Video_Recoder_A openRecorder(HomeActivity home) {
        // Granted first, so the camera tab does not ask for permissions and Home starts the
        // recorder directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DEVICE_PERMISSIONS);
        tab(home, 3);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Video_Recoder_A.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Video_Recoder_A.class, intent).setup().get();
    }

    /** Record, stop: the camera's MediaRecorder shadow writes nothing, so the clip is put where it records to. */
    static Intent record(Video_Recoder_A recorder, int bytes) throws Exception {
        // The same button starts and stops recording; its "Stop" label confirms recording began.
        TextView button = recorder.findViewById(R.id.btnRecord);
        button.performClick();
        assertEquals("Stop", button.getText().toString());
        // The clip is written between start and stop, so it exists when stopping hands it on.
        writeClip(new File(Variables.app_showing_folder, "recorded_video.mp4"), bytes);
        button.performClick();
        // Stopping starts the post screen; its intent is returned for postScreen.
        return shadowOf(recorder).getNextStartedActivity();
    }

    static PostVideoActivity postScreen(Intent intent) {
        // Creates, starts and resumes the post screen from the given intent.
        return Robolectric.buildActivity(PostVideoActivity.class, intent).setup().get();
    }

    /** "Post": the upload, its toast, and Home (CLEAR_TOP) opened on the profile tab. */
    static HomeActivity postAndReturnHome(PostVideoActivity screen) {
        // The upload runs in the background; the screen finishes once it is done.
        screen.findViewById(R.id.tvPost).performClick();
        TestBackend.waitUntil("the upload", screen::isFinishing);
        assertEquals("Video Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // The bit test passes only if CLEAR_TOP is set among the back intent's flags.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        // The rebuilt Home has the profile video list.
        assertNotNull(home.findViewById(R.id.rvProfileVideo));
        return home;
    }

    static JSONObject onlyPostOf(Account a) throws Exception {
        // Reads the account's posts with its token; the assertion requires exactly one, so each
        // test posts from a new account.
        JSONArray posts = TestBackend.call("GET", "api/v1/post/" + a.id, a.token).getJSONArray("data");
        assertEquals(1, posts.length());
        return posts.getJSONObject(0);
    }

    /** The size of the video file the server serves for this post. */
    static int postedBytes(JSONObject post) throws Exception {
        // Downloads the file named by the post from the video base URL and counts the body's
        // bytes; the response is closed by try-with-resources.
        try (okhttp3.Response video = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(Constants.videoBaseURL + post.getString("fileName")).build()).execute()) {
            return video.body().bytes().length;
        }
    }

    Intent share(Uri clip, String text) {
        // The explicit class makes the share intent build PostVideoActivity directly, as if
        // another app had shared to it.
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, clip)
                .setClassName(ctx, PostVideoActivity.class.getName());
        // EXTRA_TEXT is added only when text is given; a null text leaves it out.
        return text == null ? send : send.putExtra(Intent.EXTRA_TEXT, text);
    }

    /** A clip in the device's media store, with the duration its decoder would report. */
    Uri mediaStoreClip(String name, int bytes, long durationMs) throws Exception {
        // The file lives under Movies on external storage, where writeClip creates the folder.
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        writeClip(file, bytes);
        // The row id is the map size plus one: the first clip gets .../1, the second .../2, and
        // ids keep rising across tests because the map is never cleared.
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(MediaStoreStandIn.PATHS.size() + 1)).build();
        MediaStoreStandIn.PATHS.put(uri.toString(), file.getPath());
        // The metadata retriever shadow reports durationMs as the duration for this URI's data
        // source.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(ctx, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return uri;
    }

    static void writeClip(File file, int bytes) throws Exception {
        // Creates the parent folders, so clips can be written under folders that don't exist yet.
        file.getParentFile().mkdirs();
        byte[] data = new byte[bytes];
        // The first 12 bytes are a fixed header and the rest stay zero; arraycopy throws
        // IndexOutOfBoundsException if bytes is under 12.
        System.arraycopy(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}, 0, data, 0, 12);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** The test plays the payment provider answering paid for a coin pack, then activates Pro with those coins. */
    static void makePro(Account a) throws Exception {
        // Creates a payment order and reads its id, which the coin credit below refers to.
        String order = TestBackend.call("POST", "api/v1/generateHash", a.token, "paymentProvider", "razor",
                "amount", "44900", "currency", "INR").getJSONObject("data").getString("id");
        // Reports that order as paid, crediting the account with coins.
        TestBackend.call("POST", "api/v1/addCoins", a.token, "order_id", order, "transactionId", "pay_test",
                "amount", "449", "coins", "500", "status", "success", "paymentGateway", "razor", "description", "paid");
        // Pro activation is paid with the credited coins, and its reply message is checked.
        assertEquals("Pro Account activated succesfully", TestBackend.call("POST", "api/v1/activateProAccount", a.token,
                "amount", "499").getJSONObject("data").getString("message"));
    }

    /** The device's media store: content://media/... rows with their file path (_data). */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Maps a full content URI string to a file path; mediaStoreClip writes it and query reads
         * it.
         */
        static final Map<String, String> PATHS = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One _data column; an unknown URI gives an empty cursor rather than null.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            if (PATHS.containsKey(uri.toString())) cursor.addRow(new Object[] {PATHS.get(uri.toString())});
            return cursor;
        }

        /**
         * Every URI reports video/mp4, whatever it points to.
         */
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Another app's own files provider: its rows have a name but no file path column. */
    public static class OtherAppFiles extends MediaStoreStandIn {
        /**
         * Overrides the parent's query and ignores the path map; getType and the write methods are
         * inherited.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            // The one row's name is the URI's last segment, such as clip.mp4.
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }
    }
}
