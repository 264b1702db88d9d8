/*
 * Robolectric tests that open HomeActivity's Explore tab against the running test backend and
 * check its banners, sponsored row, trending tags and post grid. Each test seeds accounts and
 * posts through TestBackend before opening Home, because the lists load when the tab opens.
 * Expected values come from calling the same endpoints directly (exploreFeed,
 * bannersAndSponsored), so assertions follow whatever the server holds. The helpers at the end
 * simulate a long press, step the main looper until a player is ready, and count Explore's
 * background scroll threads.
 */
package com.lanbero.people;

import static com.lanbero.TestBackend.call;
import static com.lanbero.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanbero.Activity.HomeActivity;
import com.lanbero.Activity.VideoPlayingActivityExplore;
import com.lanbero.Fragment.SearchFragment;
import com.lanbero.R;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;
import com.lanbero.Utils.Constants;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Explore (J31), sponsored videos (J32) and trending hashtags (J33), from the launcher's Explore tab. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    static { TestBackend.start(); }

    @Test
    public void exploreShowsBannersSponsoredTagsAndTheGridAndAThumbnailOpensThePlayerList() throws Exception {
        Account creator = TestBackend.newAccount("creator");
        // replaceAll("\\D", "") keeps only the digits of the generated username, so a username
        // like creator42 gives the tag sunset42, tying the tag to this account's posts.
        String tag = "sunset" + creator.username.replaceAll("\\D", "");
        for (int i = 0; i < 3; i++) TestBackend.postVideo(creator, "golden hour #" + tag);
        // Posted last and without the tag, so it is the newest post and the one the grid test
        // later finds.
        String newest = TestBackend.postVideo(creator, "beach walk");
        // Home opens only after seeding, so Explore's first load already includes these posts.
        HomeActivity home = People.homeAs(TestBackend.newAccount("viewer"));
        View explore = People.explore(home);
        RecyclerView grid = explore.findViewById(R.id.rvExplorePosts);
        RecyclerView tags = explore.findViewById(R.id.rvTrendingTags);
        // Both adapters stay empty until their network replies arrive, so this polls rather than
        // checking once.
        waitUntil("the Explore lists", () -> grid.getAdapter().getItemCount() > 0 && tags.getAdapter().getItemCount() > 0);

        // Counts are compared with the server's own answer, so the test holds whatever banners and
        // sponsored videos the backend serves; "sponseredVideos" is the server's key as spelled.
        JSONObject config = bannersAndSponsored();
        ViewPager2 banners = explore.findViewById(R.id.rvAdBanner);
        assertEquals(config.getJSONArray("banners").length(), banners.getAdapter().getItemCount());
        assertEquals(config.getJSONArray("sponseredVideos").length(), ((RecyclerView) explore.findViewById(R.id.rvSponsered)).getAdapter().getItemCount());
        assertTrue(People.texts(tags, R.id.tvTrendingTag).contains("#" + tag));
        // Without a layout pass the ViewPager2 has no page views, and findViewById for the banner
        // image would return null.
        People.layOut(banners);
        banners.findViewById(R.id.ivAdBanner).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Tapping the first banner must start an ACTION_VIEW intent whose data is exactly
        // banners[0].link.
        assertEquals(config.getJSONArray("banners").getJSONObject(0).getString("link"), link.getDataString());
        // The grid mirrors the server's feed order, so the post's index in exploreFeed is its
        // adapter position.
        int at = People.indexOf(exploreFeed(), newest);
        // a press held on a post opens its menu, and the release does not open the player as well
        while (shadowOf(home).getNextStartedActivity() != null) { }
        pressAndHold(People.row(grid, at).findViewById(R.id.ivExplorePosts));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvSaveVideo) != null);
        // A null here means the release that ends the long press did not also open the player.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        People.row(grid, at).findViewById(R.id.ivExplorePosts).performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayingActivityExplore.class.getName(), player.getComponent().getClassName());
        // The player receives the tapped position and the whole list, whose entry at that position
        // must be the tapped post.
        assertEquals(at, player.getIntExtra("position", -1));
        assertEquals(newest, People.ids(player).get(at));
    }

    /**
     * A like and three anonymous view calls on the older post; the grid's counters must show
     * exactly these numbers.
     */
    @Test
    public void theExploreGridShowsTheServersCountsInTheServersOrder() throws Exception {
        Account creator = TestBackend.newAccount("counted"), fan = TestBackend.newAccount("fan");
        String counted = TestBackend.postVideo(creator, "first clip");
        String newer = TestBackend.postVideo(creator, "second clip");
        call("POST", "api/v1/likeUnlike", fan.token, "action", "like", "postId", counted);
        // Sent without a token, so the views count no matter who is logged in; three calls give
        // the "3" asserted below.
        for (int i = 0; i < 3; i++) call("POST", "api/v1/incView", null, "postId", counted);

        View explore = People.explore(People.homeAs(fan));
        RecyclerView grid = explore.findViewById(R.id.rvExplorePosts);
        waitUntil("the explore grid", () -> grid.getAdapter().getItemCount() >= 2);
        JSONArray feed = exploreFeed();
        assertEquals(feed.length(), grid.getAdapter().getItemCount());
        int at = People.indexOf(feed, counted);
        // The older post sits after the newer one, so the grid keeps the server's order instead of
        // sorting by counts.
        assertTrue(at > People.indexOf(feed, newer));
        View row = People.row(grid, at);
        assertEquals("3", People.text(row, R.id.tvViews));
        assertEquals("1", People.text(row, R.id.tvLikes));
        // The newer post got no like, so its counter reads "0".
        assertEquals("0", People.text(People.row(grid, People.indexOf(feed, newer)), R.id.tvLikes));
    }

    @Test
    public void aSponsoredThumbnailOpensItsPlayerWhichPlaysTheServedFile() throws Exception {
        View explore = People.explore(People.homeAs(TestBackend.newAccount("watcher")));
        RecyclerView row = explore.findViewById(R.id.rvSponsered);
        // The sponsored row fills asynchronously; clicking before it has items would find no row.
        waitUntil("the sponsored row", () -> row.getAdapter().getItemCount() > 0);
        JSONObject sponsored = bannersAndSponsored().getJSONArray("sponseredVideos").getJSONObject(0);
        People.row(row, 0).findViewById(R.id.ivSponsoredVideos).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewPager2 pager = dialog.findViewById(R.id.viewPager2);
        // Lays the pager out so its first page binds and creates the PlayerView that is read next.
        People.layOut(pager);
        Player player = ((PlayerView) dialog.findViewById(R.id.videoView)).getPlayer();
        waitUntilPlaying(player);
        assertTrue(player.getPlayWhenReady());
        // The played URI is built from Constants.baseServerURL, "uploads/defaults/" and the served
        // fileName.
        assertEquals(Uri.parse(Constants.baseServerURL + "uploads/defaults/" + sponsored.getString("fileName")),
                player.getCurrentMediaItem().playbackProperties.uri);
        // The served file is 2000 ms long, so a duration of 2000 shows the file was actually
        // loaded.
        assertEquals(2000, player.getDuration());
        dialog.dismiss();
        // Idling after dismiss lets the release callbacks run before the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSponsoredPagerPlaysOnlyItsShownPageAndLetsGoOfEveryPlayer() throws Exception {
        HomeActivity home = People.homeAs(TestBackend.newAccount("viewer"));
        String file = bannersAndSponsored().getJSONArray("sponseredVideos").getJSONObject(0).getString("fileName");
        java.util.ArrayList<com.lanbero.Model.SponseredVideos> videos = new java.util.ArrayList<>();
        // Three items with the same served file are built directly, so the pager has pages ahead
        // of the shown one regardless of the server's list.
        for (int i = 0; i < 3; i++) videos.add(new com.lanbero.Model.SponseredVideos(true, "s" + i, i, "0", "", "", "", "", file));
        com.lanbero.Adapter.OpenSponseredVideoAdapterRecycler adapter = new com.lanbero.Dailog.DialogClass(home).showSponseredDialog(0, videos);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager2 pager = dialog.findViewById(R.id.viewPager2);
        People.layOut(pager);
        Player shown = ((PlayerView) dialog.findViewById(R.id.videoView)).getPlayer();
        // a slight drag over the shown page leaves its video running where it is
        int[] seeks = {0};
        shown.addListener(new Player.EventListener() {
            @Override
            public void onPositionDiscontinuity(int reason) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks[0]++;
            }
        });
        // A drag of 20 px one way then back again never changes the page; a seek here would count
        // as a restart.
        pager.beginFakeDrag();
        pager.fakeDragBy(-20);
        pager.fakeDragBy(20);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, seeks[0]);
        // a page bound ahead of the shown one stays silent; bound again, it lets go of that player
        com.lanbero.Adapter.OpenSponseredVideoAdapterRecycler.CustomAdapterItemView ahead = adapter.createViewHolder((RecyclerView) pager.getChildAt(0), 0);
        adapter.onBindViewHolder(ahead, 1);
        Player next = ((PlayerView) ahead.itemView.findViewById(R.id.videoView)).getPlayer();
        assertFalse(next.getPlayWhenReady());
        // Rebinding the same holder to position 2 must leave its previous player idle, not just
        // paused.
        adapter.onBindViewHolder(ahead, 2);
        assertEquals(Player.STATE_IDLE, next.getPlaybackState());
        // Moving to page 1 must not restart the player that was let go above.
        pager.setCurrentItem(1, false);
        People.layOut(pager);
        assertFalse("the pager no longer drives it", next.getPlayWhenReady());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the dialog must leave the shown page's player idle as well.
        assertEquals(Player.STATE_IDLE, shown.getPlaybackState());
    }

    @Test
    public void aTrendingTagOpensTheSheetOfThePostsCarryingIt() throws Exception {
        Account creator = TestBackend.newAccount("tagger");
        String tag = "harbour" + creator.username.replaceAll("\\D", "");
        String a = TestBackend.postVideo(creator, "boats #" + tag);
        TestBackend.postVideo(creator, "no tag here");
        String b = TestBackend.postVideo(creator, "#" + tag + " at dusk");
        // Four tagged posts and one untagged. Newest first, the tag's list is more, more, b, a, so
        // b and a sit at positions 2 and 3.
        for (int i = 0; i < 2; i++) TestBackend.postVideo(creator, "more #" + tag);
        HomeActivity home = People.homeAs(TestBackend.newAccount("browser"));
        RecyclerView tags = People.explore(home).findViewById(R.id.rvTrendingTags);
        waitUntil("trending tags", () -> tags.getAdapter().getItemCount() > 0);
        People.child(tags, R.id.tvTrendingTag, "#" + tag).performClick();

        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals("#" + tag, People.text(sheet.getWindow().getDecorView(), R.id.tvTrendingTag));
        RecyclerView grid = sheet.findViewById(R.id.rvTrendingTags);
        // Exactly four, so the untagged post is kept out of the tag's sheet.
        waitUntil("the tag's posts", () -> grid.getAdapter().getItemCount() == 4);
        People.row(grid, 3).findViewById(R.id.ivExplorePosts).performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        // Clicking row 3 hands the player the whole tag list; subList(2, 4) is [b, a] as traced
        // above, and position 3 is the tapped row.
        assertEquals(Arrays.asList(b, a), People.ids(player).subList(2, 4));
        assertEquals(3, player.getIntExtra("position", -1));
    }

    @Test
    public void leavingExploreEndsItsScrollThreads() throws Exception {
        HomeActivity home = People.homeAs(TestBackend.newAccount("roamer"));
        int before = scrollThreads();
        People.explore(home);
        // Opening Explore starts two looping threads, one for banners and one for sponsored
        // videos, counted against the count taken before.
        waitUntil("the banner and sponsored scroll threads", () -> scrollThreads() == before + 2);
        // Switching to tab 1 leaves Explore, and both threads must end.
        People.tab(home, 1);
        waitUntil("the scroll threads ended", () -> scrollThreads() == before);
    }

    /** Live threads running one of Explore's scroll loops. */
    static int scrollThreads() {
        int n = 0;
        // Thread.getAllStackTraces is a snapshot, so the count can change between calls; that is
        // why callers poll with waitUntil.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Matches frames of SearchFragment's nested or anonymous classes, which is where
                // the scroll loops run.
                if (frame.getClassName().startsWith(SearchFragment.class.getName() + "$")) {
                    n++;
                    // Stops at the first matching frame, so each thread counts once however deep
                    // the loop's frames are.
                    break;
                }
            }
        }
        return n;
    }

    /** A finger held on the view past the long-press time, then lifted. */
    public static void pressAndHold(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        // ACTION_DOWN at (5, 5) with the current uptime as down time and event time.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the looper's clock 200 ms past the long-press timeout fires the view's pending
        // long-press callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
        // The release keeps the same down time, so the view treats it as the end of that long
        // press.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the Explore grid asks for: the first 50 For-You posts in the default languages, without a login. */
    static JSONArray exploreFeed() throws Exception {
        // No token is sent, matching a request made without a login; the grid is compared against
        // this list.
        return call("GET", "api/v1/forYouFeed?page=1&nPerPage=50&languages=hindi,english", null).getJSONArray("data");
    }

    static JSONObject bannersAndSponsored() throws Exception {
        // The payload is nested as data.data in this response.
        return call("GET", "api/v1/getBannersAndSponseredVideo", null).getJSONObject("data").getJSONObject("data");
    }

    /** Runs the main looper with the clock moving until the player has loaded its file and plays or has played it. */
    static void waitUntilPlaying(Player player) {
        // The player loads on its own thread, so the loop advances both the looper's clock and
        // real time, up to a real 20 s deadline.
        long end = System.currentTimeMillis() + 20000;
        while (player.getPlaybackState() != Player.STATE_READY && player.getPlaybackState() != Player.STATE_ENDED) {
            // Fails at once on a player error instead of waiting out the deadline.
            if (System.currentTimeMillis() > end || player.getPlayerError() != null) throw new AssertionError("not playing: " + player.getPlayerError());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
