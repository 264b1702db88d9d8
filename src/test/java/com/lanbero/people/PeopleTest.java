/*
 * Robolectric tests for searching users in Explore, viewing another user's profile, reporting and
 * blocking from it, and unblocking from the block list reached through Settings. Each test creates
 * fresh accounts and sets server state through TestBackend.call (profile fields, follows, likes,
 * blocks, settings) before driving the app. Assertions check both the screens and, where a block
 * changes server state, the backend's own answer. The helpers at the end open a profile by search
 * or directly, reach the block list through its menu path, make an account Pro, and read block
 * ids, texts and visibilities.
 */
package com.lanbero.people;

import static com.lanbero.TestBackend.call;
import static com.lanbero.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbero.Activity.BlockListActivity;
import com.lanbero.Activity.HomeActivity;
import com.lanbero.Activity.SettingActivity;
import com.lanbero.Activity.VideoPlayingActivityExplore;
import com.lanbero.Activity.ViewProfileActivity;
import com.lanbero.R;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search users (J34), another user's profile (J28), report and block (J29), block list and unblock (J30). */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    static { TestBackend.start(); }

    @Test
    public void searchingANameListsTheMatchingUsersAndAResultOpensThatProfile() throws Exception {
        Account maya = TestBackend.newAccount("maya");
        HomeActivity home = People.homeAs(TestBackend.newAccount("seeker"));
        // Searches a prefix of the username with its last two characters cut, so the match must
        // come from a partial name.
        RecyclerView results = People.search(People.explore(home), maya.username.substring(0, maya.username.length() - 2));
        waitUntil("search results", () -> results.getAdapter().getItemCount() > 0);

        // Exactly one row, showing the username prefixed by "@".
        assertEquals(Arrays.asList("@" + maya.username), People.texts(results, R.id.tvUsername));
        assertEquals("maya", People.text(results.getChildAt(0), R.id.tvName));
        // texts() has already laid the list out, so child 0 exists as a view here.
        results.getChildAt(0).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent's "id" extra carries the username, not the account id.
        assertEquals(maya.username, profile.getStringExtra("id"));
    }

    @Test
    public void anotherUsersProfileShowsTheServersDetailsAndPostsWhichPlayFromItsGrid() throws Exception {
        Account star = TestBackend.newAccount("starbaker"), fan = TestBackend.newAccount("fan");
        // The bio contains a newline; the assertion below expects it shown as a single space.
        call("PUT", "api/v1/profile", star.token, "name", "Star Baker", "bio", "Sunset chaser\nand baker", "instaLink", "https://insta.example/star");
        // Pro status is what makes ivPro visible below.
        makePro(star);
        String first = TestBackend.postVideo(star, "sourdough"), second = TestBackend.postVideo(star, "croissants");
        call("POST", "api/v1/follow", fan.token, "action", "follow", "userId", star.id);
        call("POST", "api/v1/likeUnlike", fan.token, "action", "like", "postId", first);

        // A third account visits, so the Follow button reads "Follow" and the message button is
        // shown.
        ViewProfileActivity profile = openProfile(People.homeAs(TestBackend.newAccount("visitor")), star.username);
        RecyclerView grid = profile.findViewById(R.id.rvProfileVideo);
        waitUntil("the profile's posts", () -> grid.getAdapter().getItemCount() == 2);
        assertEquals("@" + star.username, text(profile, R.id.tvUsername));
        assertEquals("Star Baker", text(profile, R.id.tvFullName));
        assertEquals("Sunset chaser and baker", text(profile, R.id.tvBio));
        // One follow by fan gives tvFans "1", the profile follows nobody so tvFollower is "0", one
        // like gives tvLikes "1", and two posts give "2 Posts".
        assertEquals(Arrays.asList("1", "0", "1", "2 Posts"),
                Arrays.asList(text(profile, R.id.tvFans), text(profile, R.id.tvFollower), text(profile, R.id.tvLikes), text(profile, R.id.tvPosts)));
        assertEquals(View.VISIBLE, shown(profile, R.id.ivPro));
        assertEquals(View.VISIBLE, shown(profile, R.id.ivInstagram));
        for (int badge : new int[] {R.id.llTuwyStar, R.id.llPopularCreator, R.id.llVerified, R.id.llTrendSetter})
            assertEquals(View.GONE, profile.findViewById(badge).getVisibility());
        assertEquals("Follow", text(profile, R.id.tvFollow));
        assertEquals(View.VISIBLE, shown(profile, R.id.ivMessage));

        People.row(grid, 1).findViewById(R.id.ivExplorePosts).performClick();
        Intent player = shadowOf(profile).getNextStartedActivity();
        assertEquals(VideoPlayingActivityExplore.class.getName(), player.getComponent().getClassName());
        // The grid is newest first, so it hands the player [second, first], and the tapped row 1
        // is position 1.
        assertEquals(Arrays.asList(second, first), People.ids(player));
        assertEquals(1, player.getIntExtra("position", -1));
    }

    @Test
    public void theProfilesButtonsFollowTheServersFlags() throws Exception {
        Account me = TestBackend.newAccount("me"), quiet = TestBackend.newAccount("quiet");
        // With messages allowed from no one, the message button must be hidden even for a
        // follower.
        call("POST", "api/v1/settings", quiet.token, "allowMessagesFrom", "noOne");
        call("POST", "api/v1/follow", me.token, "action", "follow", "userId", quiet.id);
        ViewProfileActivity profile = openProfile(People.homeAs(me), quiet.username);
        // Polls on the username because the profile's fields fill only when the server answers.
        waitUntil("the profile", () -> text(profile, R.id.tvUsername).equals("@" + quiet.username));
        assertEquals("Unfollow", text(profile, R.id.tvFollow));
        assertEquals(View.GONE, shown(profile, R.id.ivMessage));
        assertEquals(View.VISIBLE, shown(profile, R.id.ivReport));
        assertEquals(View.GONE, shown(profile, R.id.ivPro));
        assertEquals(View.GONE, shown(profile, R.id.ivInstagram));
        // The account has no posts, so the empty-posts view appears once loading ends.
        waitUntil("no posts", () -> shown(profile, R.id.tvNoVideos) == View.VISIBLE);

        // Opening one's own profile hides follow, message and report.
        ViewProfileActivity own = profileOf(profile, me.username);
        waitUntil("the own profile", () -> text(own, R.id.tvUsername).equals("@" + me.username));
        for (int hidden : new int[] {R.id.tvFollow, R.id.ivMessage, R.id.ivReport})
            assertEquals(View.GONE, shown(own, hidden));
    }

    @Test
    public void reportAndBlockFromAProfileBlocksTheUserAndGoesBack() throws Exception {
        Account me = TestBackend.newAccount("me"), troll = TestBackend.newAccount("troll");
        ViewProfileActivity profile = openProfile(People.homeAs(me), troll.username);
        waitUntil("the profile", () -> text(profile, R.id.tvUsername).equals("@" + troll.username));
        profile.findViewById(R.id.ivReport).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Report and block is chosen in the dialog that the report button opens.
        dialog.findViewById(R.id.tvReportAndBlock).performClick();

        // The activity finishes after the block succeeds, so isFinishing signals the server's
        // answer arrived.
        waitUntil("the block", profile::isFinishing);
        assertEquals(troll.username + " has been blocked", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // blockedIds returns a list's toString, so one blocked user reads as "[id]".
        assertEquals("[" + troll.id + "]", blockedIds(me));
    }

    @Test
    public void aBlockedUserLeavesSearchProfilesAndFeeds() throws Exception {
        Account me = TestBackend.newAccount("me"), troll = TestBackend.newAccount("trollish");
        String post = TestBackend.postVideo(troll, "look at me");
        HomeActivity home = People.homeAs(me);
        View explore = People.explore(home);
        RecyclerView results = People.search(explore, troll.username);
        // The user is found before the block, so the empty result later is due to the block.
        waitUntil("the user found", () -> results.getAdapter().getItemCount() == 1);

        call("POST", "api/v1/block", me.token, "blockUserId", troll.id);
        EditText field = explore.findViewById(R.id.etSearchOpened);
        // Retyping the same text starts a new search after the block.
        field.setText(troll.username);
        waitUntil("no match", () -> results.getAdapter().getItemCount() == 0);
        // The block works both ways: the blocked account searching for the blocker also gets
        // nothing.
        assertEquals(0, call("GET", "api/v1/searchUser?user=" + me.username, troll.token).getJSONArray("data").length());
        // The blocked account's post is missing from the blocker's For-You feed.
        assertFalse(call("GET", "api/v1/forYouFeed?page=1&nPerPage=100&languages=", me.token).toString().contains(post));

        ViewProfileActivity profile = profileOf(home, troll.username);
        // Opening the blocked user's profile gets this toast and leaves the name and posts empty.
        waitUntil("the answer", () -> "user not found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(profile, R.id.tvFullName));
        assertEquals(0, ((RecyclerView) profile.findViewById(R.id.rvProfileVideo)).getAdapter().getItemCount());
    }

    @Test
    public void theBlockListFromSettingsUnblocksAUserAndShrinks() throws Exception {
        Account me = TestBackend.newAccount("me"), a = TestBackend.newAccount("alpha"), b = TestBackend.newAccount("beta");
        call("POST", "api/v1/block", me.token, "blockUserId", a.id);
        call("POST", "api/v1/block", me.token, "blockUserId", b.id);
        BlockListActivity blockList = openBlockList(People.homeAs(me));
        RecyclerView rows = blockList.findViewById(R.id.rvBlockList);
        waitUntil("the block list", () -> rows.getAdapter().getItemCount() == 2);
        // Rows appear in the order the users were blocked.
        assertEquals(Arrays.asList(a.username, b.username), People.texts(rows, R.id.tvUsernameChat));

        unblockRow(rows, 0);
        waitUntil("the unblock", () -> rows.getAdapter().getItemCount() == 1);
        // The server's success message is shown as a toast, and the list shrinks to the remaining
        // user.
        assertEquals("User unblocked successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(b.username), People.texts(rows, R.id.tvUsernameChat));
        assertEquals("[" + b.id + "]", blockedIds(me));
    }

    @Test
    public void cancellingOrUnblockingAUserAlreadyUnblockedKeepsTheRow() throws Exception {
        Account me = TestBackend.newAccount("me"), a = TestBackend.newAccount("gamma");
        call("POST", "api/v1/block", me.token, "blockUserId", a.id);
        BlockListActivity blockList = openBlockList(People.homeAs(me));
        RecyclerView rows = blockList.findViewById(R.id.rvBlockList);
        waitUntil("the block list", () -> rows.getAdapter().getItemCount() == 1);

        People.row(rows, 0).findViewById(R.id.ivCameraChat).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel closes the confirmation without any change to the list.
        confirm.findViewById(R.id.btnCancel).performClick();
        assertFalse(confirm.isShowing());
        // The user is unblocked on the server behind the app's back, so the app's row is stale.
        call("POST", "api/v1/unBlock", me.token, "blockUserId", a.id); // e.g. from another device
        unblockRow(rows, 0);
        // The server refuses the second unblock and its message is shown; the row stays in the
        // list.
        waitUntil("the answer", () -> "User is not in your block list".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void aBlankSearchSendsNothingANameWithNoMatchListsNoneAndCloseClearsThenHides() throws Exception {
        Account other = TestBackend.newAccount("findable");
        View explore = People.explore(People.homeAs(TestBackend.newAccount("typist")));
        RecyclerView results = People.search(explore, other.username);
        waitUntil("the typed search", () -> results.getAdapter().getItemCount() == 1);
        EditText field = explore.findViewById(R.id.etSearchOpened);

        // Snapshot of the app's request counter, so a blank search can be shown to send nothing.
        long sent = People.requestsSent();
        field.setText(" ");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(sent, People.requestsSent());
        // The earlier result is still listed, so a blank search also does not clear it.
        assertEquals(Arrays.asList("@" + other.username), People.texts(results, R.id.tvUsername));

        field.setText("qx" + other.username + "nomatch");
        waitUntil("no match", () -> results.getAdapter().getItemCount() == 0);
        // A search with no match empties the list without a toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        View close = explore.findViewById(R.id.ivSearchClose);
        // The first close clears the field but leaves it open; only the second close hides the
        // field and the results.
        close.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, field.getVisibility());
        close.performClick();
        assertEquals(View.GONE, field.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void closingASearchBeforeItRunsSendsNothingAndLeavesTheListEmpty() throws Exception {
        Account other = TestBackend.newAccount("pending");
        View explore = People.explore(People.homeAs(TestBackend.newAccount("hasty")));
        RecyclerView grid = explore.findViewById(R.id.rvExplorePosts);
        waitUntil("the Explore lists", () -> grid.getAdapter().getItemCount() > 0);
        RecyclerView results = People.search(explore, other.username);
        // The close comes before the search's 1.5 s delay has passed.
        explore.findViewById(R.id.ivSearchClose).performClick(); // within the search's 1.5 s
        long sent = People.requestsSent();
        // A real 2.5 s wait outlasts that delay, so a pending search would have been sent by now.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, People.requestsSent());
        assertEquals(0, results.getAdapter().getItemCount());
    }

    /** Explore's search for the username, then a tap on its result row. */
    static ViewProfileActivity openProfile(HomeActivity home, String username) {
        View explore = People.explore(home);
        RecyclerView results = People.search(explore, username);
        // The search for the full username must find exactly that one user before its row is
        // tapped.
        waitUntil("the search result", () -> results.getAdapter().getItemCount() == 1);
        People.row(results, 0).performClick();
        return People.next(home, ViewProfileActivity.class);
    }

    /** Profile tab, its settings menu, Settings, Block List. */
    static BlockListActivity openBlockList(HomeActivity home) {
        // Tab 5 is the own profile, whose settings icon opens a menu dialog.
        People.tab(home, 5).findViewById(R.id.ivSetting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSettings).performClick();
        Activity settings = People.next(home, SettingActivity.class);
        settings.findViewById(R.id.btnBlockList).performClick();
        return People.next(settings, BlockListActivity.class);
    }

    /** ViewProfileActivity as the app opens it for a username (a player's name, an @mention, a chat header). */
    static ViewProfileActivity profileOf(Activity from, String username) {
        // Builds the profile activity directly with the username in "id", without going through
        // search.
        return Robolectric.buildActivity(ViewProfileActivity.class, new Intent(from, ViewProfileActivity.class).putExtra("id", username)).setup().get();
    }

    static void unblockRow(RecyclerView rows, int position) {
        // The row's ivCameraChat view opens the unblock confirmation; Confirm then sends the
        // unblock.
        People.row(rows, position).findViewById(R.id.ivCameraChat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    }

    /** Buys the coins for Pro (the payment answered paid, as only a test may) and activates it. */
    static void makePro(Account a) throws Exception {
        // The order id returned by generateHash is passed to addCoins with status success,
        // crediting 500 coins.
        JSONObject order = call("POST", "api/v1/generateHash", a.token, "paymentProvider", "razor", "amount", "44900").getJSONObject("data");
        call("POST", "api/v1/addCoins", a.token, "coins", "500", "amount", "449", "paymentGateway", "razor",
                "order_id", order.getString("id"), "status", "success");
        // Pro activation must answer with this exact message, as the server spells it, or the test
        // fails here.
        assertEquals("Pro Account activated succesfully",
                call("POST", "api/v1/activateProAccount", a.token, "amount", "499").getJSONObject("data").getString("message"));
    }

    static String blockedIds(Account a) throws Exception {
        // The block list is nested as data.data.blocked; each entry's _id is collected in server
        // order.
        JSONArray blocked = call("GET", "api/v1/block", a.token).getJSONObject("data").getJSONObject("data").getJSONArray("blocked");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < blocked.length(); i++) ids.add(blocked.getJSONObject(i).getString("_id"));
        return ids.toString();
    }

    static int shown(Activity activity, int id) {
        // Returns the view's visibility constant, compared against View.VISIBLE or View.GONE.
        return activity.findViewById(id).getVisibility();
    }

    static String text(Activity activity, int id) {
        // Reads through the window's decor view so People.text can search the whole screen.
        return People.text(activity.getWindow().getDecorView(), id);
    }
}
