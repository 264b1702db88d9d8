/*
 * Robolectric tests that drive HomeActivity and VideoPlayingActivityExplore against the test
 * backend. Each test creates fresh accounts and posts over the API, launches an activity, and then
 * checks three things: the text on the feed pages, the shared static Constants.simpleExoPlayer,
 * and the counts the server reports. Every playback check goes through assertPlaying, which polls
 * until the static player holds a media item for the expected file and then requires that it is
 * set to play. Because the player lives in a static field, some tests keep a reference to it
 * before an action and compare afterwards to tell reuse from replacement.
 */
package com.lanbero.video;

import static com.lanbero.TestBackend.call;
import static com.lanbero.TestBackend.newAccount;
import static com.lanbero.TestBackend.waitUntil;
import static com.lanbero.video.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.lanbero.Activity.HomeActivity;
import com.lanbero.Activity.VideoPlayingActivityExplore;
import com.lanbero.R;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;
import com.lanbero.Utils.Constants;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The feeds: Following, a grid's player list, views, the first For-You load, pausing and releasing, the login gates. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    static { TestBackend.start(); }

    @Test
    public void followingFeedShowsOnlyThePostsOfFollowedUsers() throws Exception {
        // Three accounts are needed so the post from the unfollowed account can show that the feed
        // filters it out. The creator posts twice so the feed's order can be checked, newest
        // first.
        Account creator = newAccount("creator"), other = newAccount("other"), viewer = newAccount("viewer");
        post(creator, "first clip");
        post(other, "not followed");
        JSONObject newest = post(creator, "second clip");
        follow(viewer, creator);
        HomeActivity home = launch(viewer).get();
        // The second argument matches the two followed posts. With posts present, the empty-feed
        // message must be hidden.
        ViewPager2 pager = following(home, 2);
        assertEquals(View.GONE, home.findViewById(R.id.tvNoVideos).getVisibility());
        View first = page(pager, 0);
        assertEquals("@" + creator.username, text(first, R.id.tvUsername));
        assertEquals("second clip", text(first, R.id.tvAboutVideo));
        // The newest post is on page 0, and it is the one the shared player loads first.
        assertPlaying(newest.getString("fileName"));
        assertEquals("first clip", text(page(pager, 1), R.id.tvAboutVideo));
        // Cross-checks the UI against the server's own Following feed for the viewer, which also
        // holds only the two followed posts.
        assertEquals(2, call("GET", "api/v1/userFollowingFeed", viewer.token).getJSONArray("data").length());
    }

    @Test
    public void aGridOpensThePlayerListAtTheTappedPostCachesItAndKeepsItsPlayerThroughADragBack() throws Exception {
        // Posts are listed newest first, so grid index 1 is the older clip. The Intent must carry
        // that position and the whole two-item list under "al".
        Account creator = newAccount("creator");
        JSONObject older = post(creator, "older clip");
        post(creator, "newer clip");
        ActivityController<HomeActivity> home = launch(creator);
        item(profileGrid(home.get(), 2), 1).itemView.findViewById(R.id.ivExplorePosts).performClick();
        Intent intent = started(home.get(), VideoPlayingActivityExplore.class);
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(2, ((List<?>) intent.getSerializableExtra("al")).size());
        // Home is paused and stopped before the player activity is built, as happens when another
        // activity covers it.
        home.pause().stop();
        VideoPlayingActivityExplore player = Robolectric.buildActivity(VideoPlayingActivityExplore.class, intent).setup().get();
        assertEquals(1, pager(player).getCurrentItem());
        View page = page(pager(player), 1);
        assertEquals("older clip", text(page, R.id.tvAboutVideo));
        assertEquals(View.GONE, page.findViewById(R.id.tvBottom).getVisibility());
        assertPlaying(older.getString("fileName"));
        // The clip is expected in the tuwyVideos folder under the app's cache directory, named by
        // its server fileName.
        File cached = new File(player.getCacheDir(), "tuwyVideos/" + older.getString("fileName"));
        waitUntil("the clip cached", cached::exists);

        ViewPager2 pager = pager(player);
        // The current player is kept so the drag can be shown not to replace it.
        SimpleExoPlayer shown = Constants.simpleExoPlayer;
        pager.beginFakeDrag();
        // Idling the main looper between drag steps lets ViewPager2 process the fake drag's
        // frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        pager.fakeDragBy(pager.getHeight() / 4f); // a quarter of the way toward the newer clip
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A partial drag that has not changed the page must leave the same player instance in
        // place.
        assertSame(shown, Constants.simpleExoPlayer);
        pager.endFakeDrag(); // let go: the older clip springs back
        // Two seconds of looper time lets the settle animation finish. The pager must then be
        // idle, back on item 1, with the player unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ViewPager2.SCROLL_STATE_IDLE, pager.getScrollState());
        assertEquals(1, pager.getCurrentItem());
        assertSame(shown, Constants.simpleExoPlayer);
    }

    @Test
    public void aViewIsCountedWhenTheVideoPlays() throws Exception {
        Account creator = newAccount("creator");
        // The username in the description makes it unique, so pageWith can find this post among
        // other tests' posts in the shared For-You feed.
        JSONObject p = post(creator, "counted clip " + creator.username);
        View page = pageWith(pager(launch(null).get()), "counted clip " + creator.username);
        assertPlaying(p.getString("fileName"));
        // The server's viewsCount is polled until it is exactly 1. The page's label must then
        // begin with that count.
        waitServer("the view counted", () -> serverPost(creator, p.getString("_id"), null).getInt("viewsCount") == 1);
        assertTrue(text(page, R.id.tvViewsAndDate).startsWith("1 Views  "));
    }

    @Test
    public void theFirstFeedAsksForLanguagesAndStillPlaysTheNewestPost() throws Exception {
        post(newAccount("creator"), "newest clip");
        // The server's For-You data is read before the relaunch so its length can predict the
        // pager size.
        JSONArray served = call("GET", "api/v1/forYouFeed", null).getJSONArray("data");
        ViewPager2 pager = pager(relaunch(null).get()); // no languages chosen yet
        // The pager holds one more item than the server data. The newest post, the first entry
        // served, is expected on page served.length().
        waitUntil("the first feed", () -> pager.getAdapter().getItemCount() == served.length() + 1);
        // With no languages chosen, a dialog with the language button appears and a toast asks for
        // a choice, yet the newest video still plays.
        assertNotNull(dialog().findViewById(R.id.btnNextLanguage));
        waitToast("Please Select Language");
        JSONObject newest = served.getJSONObject(0);
        assertEquals(newest.getString("description"), text(page(pager, served.length()), R.id.tvAboutVideo));
        assertPlaying(newest.getString("fileName"));
    }

    @Test
    public void leavingTheFeedPausesAndReleasesThePlayer() throws Exception {
        Account creator = newAccount("creator");
        post(creator, "next clip " + creator.username);
        post(creator, "top clip " + creator.username);
        ActivityController<HomeActivity> home = launch(null);
        ViewPager2 pager = pager(home.get());
        pageWith(pager, "top clip " + creator.username);
        // One listener counts onPlayerReleased across two players. The first player is released on
        // the swipe and the second when Home is destroyed, so the count goes to 1 and then to 2.
        AtomicInteger released = new AtomicInteger();
        AnalyticsListener counter = new AnalyticsListener() {
            @Override
            public void onPlayerReleased(EventTime eventTime) {
                released.incrementAndGet();
            }
        };
        Constants.simpleExoPlayer.addAnalyticsListener(counter);
        // Moving to the next page builds a new player object, so the counter is attached to that
        // one as well.
        page(pager, pager.getCurrentItem() + 1);
        waitUntil("the first player released on the swipe", () -> released.get() == 1);
        SimpleExoPlayer second = Constants.simpleExoPlayer;
        second.addAnalyticsListener(counter);
        assertTrue(second.getPlayWhenReady());
        ((ViewGroup) home.get().findViewById(R.id.homeBottomNavigation)).getChildAt(1).performClick(); // Explore
        // Tapping Explore must clear playWhenReady on the second player.
        waitUntil("paused", () -> !second.getPlayWhenReady());
        // Only after the full pause, stop and destroy sequence is the second release expected.
        home.pause().stop().destroy();
        waitUntil("the player released with Home", () -> released.get() == 2);
    }

    @Test
    public void leavingForYouForAnotherTabReleasesItsPlayerAndComingBackPlaysAgain() throws Exception {
        Account creator = newAccount("creator");
        post(creator, "tab clip " + creator.username);
        HomeActivity home = launch(null).get();
        pageWith(pager(home), "tab clip " + creator.username);
        SimpleExoPlayer first = Constants.simpleExoPlayer;
        AtomicInteger released = new AtomicInteger();
        first.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerReleased(EventTime eventTime) {
                released.incrementAndGet();
            }
        });
        ViewGroup tabs = home.findViewById(R.id.homeBottomNavigation);
        tabs.getChildAt(1).performClick(); // Explore, with Home still open
        waitUntil("the player released with For-You", () -> released.get() == 1);
        tabs.getChildAt(0).performClick();
        waitUntil("a new player", () -> Constants.simpleExoPlayer != first && Constants.simpleExoPlayer.getPlayWhenReady());
    }

    @Test
    public void bothFeedsCacheTheirClipsInsideTheCacheFolder() throws Exception {
        Account creator = newAccount("creator"), viewer = newAccount("viewer");
        String clip = post(creator, "cached clip " + creator.username).getString("fileName");
        follow(viewer, creator);
        HomeActivity home = launch(viewer).get();
        // Both feeds are expected to write the same cache path. Deleting the file after the
        // For-You load shows that the Following feed writes it again rather than reusing the
        // earlier copy.
        File cached = new File(new File(home.getCacheDir(), "tuwyVideos"), clip);
        pageWith(pager(home), "cached clip " + creator.username);
        waitUntil("the For-You clip cached", cached::exists);
        assertTrue(cached.delete());
        following(home, 1);
        waitUntil("the Following clip cached", cached::exists);
    }

    @Test
    public void loggedOutUsersGetTheLoginSheet() throws Exception {
        Account creator = newAccount("creator");
        JSONObject p = post(creator, "gated clip " + creator.username);
        HomeActivity home = launch(null).get();
        View page = pageWith(pager(home), "gated clip " + creator.username);
        // Each control in the list, tapped while logged out, must open a dialog with the Google
        // login button. The resource entry name serves as the assertion message, so a failure
        // names the control.
        for (int id : new int[] {R.id.llLikes, R.id.llComments, R.id.tvFollow, R.id.ivDisc, R.id.ivRedeem, R.id.tvUsername}) {
            page.findViewById(id).performClick();
            assertNotNull(home.getResources().getResourceEntryName(id), dialog().findViewById(R.id.ivGoogleLogin));
            // Dismissing the dialog before the next tap means each control is checked against the
            // sheet that its own tap opened.
            dialog().dismiss();
        }
        // The Following tab header is gated in the same way.
        home.findViewById(R.id.tvFollwing).performClick();
        assertNotNull(dialog().findViewById(R.id.ivGoogleLogin));
        // The gated like tap changed nothing on the server, so likesCount stays 0.
        assertEquals(0, serverPost(creator, p.getString("_id"), null).getInt("likesCount"));
    }

    static void assertPlaying(String fileName) {
        // Polls because the player is created and loaded asynchronously. Matching only the URI's
        // ending ties the check to the post's fileName, whatever prefix the app puts before it.
        waitUntil("the player", () -> Constants.simpleExoPlayer != null && Constants.simpleExoPlayer.getCurrentMediaItem() != null
                && Constants.simpleExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString().endsWith(fileName));
        // A player that is loaded but paused fails this check.
        assertTrue(Constants.simpleExoPlayer.getPlayWhenReady());
    }
}
