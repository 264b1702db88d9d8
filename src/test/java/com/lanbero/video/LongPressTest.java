/*
 * Robolectric tests for three features, run against the test backend with new accounts: the
 * long-press options menu on feed and grid posts, the boost dialog on one's own posts, and the
 * use-audio sheet. A test posts over the API, opens a Following feed, a profile grid or a player
 * list, long-presses or taps a post, and checks which options the dialog shows. It then reads the
 * server state back: bookmarks, reports, deletion, coins or the isBoost flag. Files the app writes
 * are compared byte for byte with CLIP in the app's shown and hidden folders. openFromGrid and
 * bookmarks are helpers shared by several tests.
 */
package com.lanbero.video;

import static com.lanbero.TestBackend.call;
import static com.lanbero.TestBackend.newAccount;
import static com.lanbero.TestBackend.waitUntil;
import static com.lanbero.video.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbero.Activity.HomeActivity;
import com.lanbero.Activity.SavedVideosActivity;
import com.lanbero.Activity.VideoPlayingActivityExplore;
import com.lanbero.R;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;
import com.lanbero.Utils.Constants;
import com.lanbero.tiktik.SimpleClasses.Variables;
import com.lanbero.tiktik.Video_Recording.Video_Recoder_A;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The long-press menu, boosting own videos and using a video's audio. */
@RunWith(RobolectricTestRunner.class)
public class LongPressTest {
    static { TestBackend.start(); }

    @Test
    public void downloadAVideoTheCreatorAllows() throws Exception {
        // The refused post is newer, so it sits on page 0 of the Following feed. Its download must
        // fail with a toast and leave no Tuwy_ file, while the older post on page 1 downloads.
        Account creator = newAccount("creator"), viewer = newAccount("viewer");
        String id = post(creator, "keep me").getString("_id");
        String refused = post(creator, "no copies", "isDownloadAllowed", "false").getString("_id");
        follow(viewer, creator);
        HomeActivity home = launch(viewer).get();
        Dialog menu = longPress(page(following(home, 2), 0));
        // On another user's post, the menu offers save and report but not delete.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tvSaveVideo).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tvReport).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tvDeleteVideo).getVisibility());
        menu.findViewById(R.id.tvDownloadVideo).performClick();
        waitToast("Downloading this video is not allowed by creator !!");
        assertFalse(new File(Variables.app_showing_folder, "Tuwy_" + refused + ".mp4").exists());
        longPress(page(pager(home), 1)).findViewById(R.id.tvDownloadVideo).performClick();
        waitToast("Video Downloaded Successfully");
        // The downloaded file must hold exactly the posted bytes, and the feed video keeps playing
        // afterwards.
        assertArrayEquals(CLIP, Files.readAllBytes(new File(Variables.app_showing_folder, "Tuwy_" + id + ".mp4").toPath()));
        assertTrue(Constants.simpleExoPlayer.getPlayWhenReady());
    }

    @Test
    public void saveAVideoSeeItInSavedVideosAndRemoveIt() throws Exception {
        Account creator = newAccount("creator"), viewer = newAccount("viewer");
        String id = post(creator, "save me").getString("_id");
        follow(viewer, creator);
        ActivityController<HomeActivity> home = launch(viewer);
        longPress(page(following(home.get(), 1), 0)).findViewById(R.id.tvSaveVideo).performClick();
        waitToast("Video saved");
        // The bookmark is confirmed on the server right after the toast. It is then looked up
        // through the profile's bookmark button in SavedVideosActivity.
        assertEquals(id, bookmarks(viewer).getJSONObject(0).getString("_id"));
        profileGrid(home.get(), 0);
        home.get().findViewById(R.id.ivSavedBookmark).performClick();
        Intent intent = started(home.get(), SavedVideosActivity.class);
        // Home is paused and stopped before SavedVideosActivity is built from the Intent Home
        // started.
        home.pause().stop();
        SavedVideosActivity saved = Robolectric.buildActivity(SavedVideosActivity.class, intent).setup().get();
        RecyclerView grid = saved.findViewById(R.id.rvSaved);
        waitUntil("the saved video", () -> grid.getAdapter().getItemCount() == 1);
        assertEquals("1", text(saved.getWindow().getDecorView(), R.id.tvPostCount));
        item(grid, 0).itemView.findViewById(R.id.ivExplorePosts).performLongClick();
        // The post is already saved, so the grid's long-press menu hides save and offers removal
        // instead.
        assertEquals(View.GONE, dialog().findViewById(R.id.tvSaveVideo).getVisibility());
        dialog().findViewById(R.id.tvRemoveSaved).performClick();
        waitToast("Video removed from saved");
        assertEquals(0, bookmarks(viewer).length());
    }

    @Test
    public void savingOneVideoLeavesTheOtherPagesUnsaved() throws Exception {
        // Saved state must be tracked per post. After both pages have been shown, saving page 0
        // must leave page 1 offering save while page 0 offers remove.
        Account creator = newAccount("creator"), viewer = newAccount("viewer");
        post(creator, "first");
        String id = post(creator, "second").getString("_id");
        follow(viewer, creator);
        androidx.viewpager2.widget.ViewPager2 feed = following(launch(viewer).get(), 2);
        page(feed, 1); // both pages have been shown
        longPress(page(feed, 0)).findViewById(R.id.tvSaveVideo).performClick();
        waitToast("Video saved");
        assertEquals(id, bookmarks(viewer).getJSONObject(0).getString("_id"));
        assertEquals(View.VISIBLE, longPress(page(feed, 1)).findViewById(R.id.tvSaveVideo).getVisibility());
        // The first menu is dismissed so that the next long-press opens a fresh one.
        dialog().dismiss();
        assertEquals(View.VISIBLE, longPress(page(feed, 0)).findViewById(R.id.tvRemoveSaved).getVisibility());
    }

    @Test
    public void reportAVideoWithAReason() throws Exception {
        Account creator = newAccount("creator"), viewer = newAccount("viewer");
        String id = post(creator, "report me").getString("_id");
        follow(viewer, creator);
        longPress(page(following(launch(viewer).get(), 1), 0)).findViewById(R.id.tvReport).performClick();
        Dialog report = dialog();
        ((RadioButton) report.findViewById(R.id.rbSpam)).setChecked(true);
        report.findViewById(R.id.btnReportVideo).performClick();
        waitToast("Video reported, thanks for letting us know");
        // After the Spam reason is sent, the dialog must have closed.
        assertFalse(report.isShowing());
        // A second report of the same post through the API is refused, which proves the first
        // report was stored.
        assertEquals("You have already reported this video",
                call("POST", "api/v1/report", viewer.token, "postId", id, "description", "Spam").getString("message"));
    }

    @Test
    public void deleteOwnVideoAndTheGridDropsIt() throws Exception {
        Account creator = newAccount("creator");
        // The newer post is first in the grid, so index 0 opens the one to be deleted.
        String kept = post(creator, "keep").getString("_id");
        String gone = post(creator, "delete me").getString("_id");
        ActivityController<HomeActivity> home = launch(creator);
        RecyclerView grid = profileGrid(home.get(), 2);
        VideoPlayingActivityExplore player = openFromGrid(home, grid, 0);
        Dialog menu = longPress(page(pager(player), 0));
        // On the creator's own post, the menu drops report and offers boost and delete.
        assertEquals(View.GONE, menu.findViewById(R.id.tvReport).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tvBoostVideo).getVisibility());
        menu.findViewById(R.id.tvDeleteVideo).performClick();
        waitToast("Video deleted successfully");
        // Deleting finishes the player list. Home is then started and resumed, and its grid must
        // drop to one item.
        waitUntil("the player list closed", player::isFinishing);
        home.start().resume();
        waitUntil("the grid without it", () -> grid.getAdapter().getItemCount() == 1);
        // Read as the creator, the deleted post is gone from the server (null) while the other
        // post remains.
        assertNull(serverPost(creator, gone, creator));
        assertNotNull(serverPost(creator, kept, creator));
    }

    @Test
    public void boostOwnVideo() throws Exception {
        Account creator = newAccount("creator");
        // The purchase must leave the creator with 50 gold coins, since 30 remain after the
        // 20-coin boost.
        buyCoins(creator, 50, 50);
        String id = post(creator, "boost me " + creator.username).getString("_id");
        ActivityController<HomeActivity> home = launch(creator);
        View page = page(pager(openFromGrid(home, profileGrid(home.get(), 1), 0)), 0);
        // On one's own post the redeem icon is hidden and the boost icon is used instead.
        assertEquals(View.GONE, page.findViewById(R.id.ivRedeem).getVisibility());
        page.findViewById(R.id.ivBoost).performClick();
        Dialog boost = dialog();
        View root = boost.getWindow().getDecorView();
        Spinner hours = boost.findViewById(R.id.spHours);
        // Requesting before the hour options have loaded gives the select-time toast.
        boost.findViewById(R.id.btnRequestBoost).performClick(); // before the options have come
        waitToast("Please Select Time !! ");
        // Recorded toasts are cleared so that the next waitToast needs a new toast.
        ShadowToast.reset();
        // The spinner is expected to hold four hour options. A request with the default selection
        // is still refused.
        waitUntil("the boost options", () -> hours.getAdapter().getCount() == 4);
        boost.findViewById(R.id.btnRequestBoost).performClick();
        waitToast("Please Select Time !! ");
        // Choosing index 1 is expected to price the boost at 20 with 500 estimated views.
        hours.setSelection(1);
        waitUntil("the price", () -> "Amount = 20".equals(text(root, R.id.tvAmount)));
        assertEquals("Estimated Views = 500", text(root, R.id.tvScrolls));
        boost.findViewById(R.id.btnRequestBoost).performClick();
        waitToast("Boost request success");
        assertTrue(serverPost(creator, id, creator).getBoolean("isBoost"));
        // The boost deducts its price: 50 - 20 = 30 gold coins remain.
        assertEquals(30, coins(creator, "goldCoins"));
        // A fresh logged-out For-You launch shows the boost badge on the post.
        View fresh = pageWith(pager(relaunch(null).get()), "boost me " + creator.username);
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.llBoost).getVisibility());
    }

    @Test
    public void useAVideosAudioToRecord() throws Exception {
        Account creator = newAccount("creator"), fan = newAccount("fan"), viewer = newAccount("viewer");
        JSONObject original = post(creator, "sing along");
        // The fan's post refers to the creator's audio, so the sound counts two uses: the original
        // and the reference.
        post(fan, "my take", "type", "referred", "audioSourceId", original.getString("audioId"));
        follow(viewer, creator);
        // The audio link comes from the server's useAudio endpoint so that the shadow media player
        // can be given a 2000 ms duration for it before the sheet plays it.
        String link = call("GET", "api/v1/useAudio?type=refrence&postId=" + original.getString("_id"), viewer.token)
                .getJSONObject("data").getString("audioLink");
        // the device's media player knows this sound (Robolectric's plays only what it is told of)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(2000, 0));
        HomeActivity home = launch(viewer).get();
        page(following(home, 1), 0).findViewById(R.id.ivDisc).performClick();
        dialog().findViewById(R.id.llUseAudio).performClick();
        Dialog sheet = dialog();
        View root = sheet.getWindow().getDecorView();
        // The sheet fills asynchronously. "2 Times Used" reflects both posts.
        waitUntil("the audio", () -> text(root, R.id.tvAudioDescription).equals("Original Audio - 2 Times Used"));
        assertEquals("@" + creator.username, text(root, R.id.tvUsernameAudio));
        View play = sheet.findViewById(R.id.ivPlayPause);
        // The preview can be tapped only once its listener is attached. After the tap the icon
        // must show the pause drawable.
        waitUntil("the preview", play::hasOnClickListeners);
        play.performClick();
        assertEquals(R.drawable.iv_pause, drawable(root, R.id.ivPlayPause));
        RecyclerView grid = sheet.findViewById(R.id.rvAudio);
        // The grid lists both posts that use the sound.
        assertEquals(2, grid.getAdapter().getItemCount());
        // a press held on a post opens its menu, and the release does not open the player as well
        while (shadowOf(home).getNextStartedActivity() != null) { }
        // The loop just before this line drains activities already started, so the following null
        // check sees only a start caused by the press itself.
        com.lanbero.people.ExploreTest.pressAndHold(item(grid, 1).itemView.findViewById(R.id.ivExplorePosts));
        assertNotNull(dialog().findViewById(R.id.tvSaveVideo));
        assertNull(shadowOf(home).getNextStartedActivity());
        dialog().dismiss();
        item(grid, 1).itemView.findViewById(R.id.ivExplorePosts).performClick();
        // A plain tap, unlike the hold, opens the player list at the tapped cell's position.
        assertEquals(1, started(home, VideoPlayingActivityExplore.class).getIntExtra("position", -1));
        // Using the audio starts the recorder with the saved file name and the original audioId,
        // writes the audio bytes to the hidden folder, and pauses the feed video.
        sheet.findViewById(R.id.btnUseAudio).performClick();
        Intent recorder = started(home, Video_Recoder_A.class);
        assertEquals("SelectedAudio.aac", recorder.getStringExtra("sound_name"));
        assertEquals(original.getString("audioId"), recorder.getStringExtra("sound_id"));
        assertArrayEquals(CLIP, Files.readAllBytes(new File(Variables.app_hided_folder, "SelectedAudio.aac").toPath()));
        assertFalse(Constants.simpleExoPlayer.getPlayWhenReady());
        // Backing out of the sheet closes it and lets the feed video resume.
        sheet.onBackPressed();
        waitUntil("the sheet closed", () -> !sheet.isShowing());
        assertTrue(Constants.simpleExoPlayer.getPlayWhenReady()); // the feed's video plays on
    }

    @Test
    public void anAppSoundsSheetShowsThePostsMadeWithIt() throws Exception {
        Account creator = newAccount("creator"), viewer = newAccount("viewer");
        // Uses the first app sound from api/v1/audio rather than a post's audio, so the sheet
        // lists the sound itself plus this post.
        String sound = call("GET", "api/v1/audio", creator.token).getJSONArray("data").getJSONObject(0).getString("_id");
        String id = post(creator, "to a tune", "type", "referred", "audioSourceId", sound).getString("_id");
        follow(viewer, creator);
        String link = call("GET", "api/v1/useAudio?type=refrence&postId=" + id, viewer.token).getJSONObject("data").getString("audioLink");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(2000, 0));
        page(following(launch(viewer).get(), 1), 0).findViewById(R.id.ivDisc).performClick();
        dialog().findViewById(R.id.llUseAudio).performClick();
        RecyclerView grid = dialog().findViewById(R.id.rvAudio);
        // the app's sound: other tests' posts may use it too
        waitUntil("the sound and its posts", () -> grid.getAdapter().getItemCount() >= 2);
        // the sound's own cell is hidden; a cell that showed it, reused for the post, shows again
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) grid.getAdapter();
        // Binds one holder directly. Position 0 is the sound's cell, whose relativeLayout is
        // hidden; rebinding the same holder to the post at position 1 must make it visible again,
        // or a recycled view would keep it hidden.
        RecyclerView.ViewHolder reused = ad.onCreateViewHolder(grid, 0);
        ad.onBindViewHolder(reused, 0);
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.relativeLayout).getVisibility());
        ad.onBindViewHolder(reused, 1);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.relativeLayout).getVisibility());
    }

    /** Taps the grid's post; the player list opens over Home as the app starts it. */
    static VideoPlayingActivityExplore openFromGrid(ActivityController<HomeActivity> home, RecyclerView grid, int i) {
        // Grid positions follow the posts newest first, so i = 0 is the latest post.
        item(grid, i).itemView.findViewById(R.id.ivExplorePosts).performClick();
        Intent intent = started(home.get(), VideoPlayingActivityExplore.class);
        // Home is paused and stopped before the new activity is set up, matching the lifecycle
        // when one activity covers another.
        home.pause().stop();
        return Robolectric.buildActivity(VideoPlayingActivityExplore.class, intent).setup().get();
    }

    static JSONArray bookmarks(Account a) throws Exception {
        // Returns the account's bookmarked posts from data.result. Callers read the first entry's
        // _id or the array's length.
        return call("GET", "api/v1/bookmark", a.token).getJSONObject("data").getJSONArray("result");
    }
}
