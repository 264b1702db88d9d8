/*
 * Drives a logged-in viewer's Home screen under Robolectric against the test backend, reaching a
 * creator's post on the Following feed and checking what its page shows and does. Each test first
 * builds its state over the backend's HTTP API (accounts, a post, a follow, coins or Pro status),
 * then launches Home, opens the page through the shared Screens steps and acts on it with clicks,
 * touches and dialogs. Results are checked on both sides: the page's views right away, and the
 * server's record of the post, the follow or the wallets by polling until it agrees. The static
 * block starts the backend before any test in the class runs.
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
import android.net.Uri;
import android.provider.OpenableColumns;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbero.Activity.HomeActivity;
import com.lanbero.Activity.SwitchToProActivity;
import com.lanbero.Activity.ViewProfileActivity;
import com.lanbero.Activity.YourWalletActivity;
import com.lanbero.R;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;
import com.lanbero.Utils.Constants;
import com.lanbero.tiktik.SimpleClasses.Variables;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A player page's actions on another user's video, reached through the Following feed. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    static { TestBackend.start(); }

    @Test
    public void theServersPostFillsThePage() throws Exception {
        Account creator = newAccount("creator"), viewer = newAccount("viewer");
        // The description tags the viewer with an @ mention, which the page turns into a tappable
        // link to that profile. The extra field pair switches comments off for this post.
        String id = post(creator, "hello @" + viewer.username, "isCommentAllowed", "false").getString("_id");
        // The creator's comment goes straight to the API rather than through the page, so the
        // page's comment count reads 1 even though the page itself refuses to open comments.
        call("POST", "api/v1/comment", creator.token, "postId", id, "comment", "mine", "type", "new");
        call("POST", "api/v1/likeUnlike", viewer.token, "action", "like", "postId", id);
        follow(viewer, creator);
        // The like and the follow are made on the server before Home starts, so the Following feed
        // loads with exactly this one post and the page starts as liked and followed.
        HomeActivity home = launch(viewer).get();
        View page = page(following(home, 1), 0);
        assertEquals("@" + creator.username, text(page, R.id.tvUsername));
        assertEquals("1", text(page, R.id.tvLikes));
        assertEquals(R.drawable.ic_like_hot, drawable(page, R.id.ivLike));
        assertEquals("1", text(page, R.id.tvComments));
        assertEquals("UnFollow", text(page, R.id.tvFollow));
        // A viewer on someone else's post gets the gift button, while boosting and the buy link
        // stay hidden. The buy link appears only when the post turns it on, as
        // buyLinkOpensInTheBrowser checks.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivRedeem).getVisibility());
        for (int hidden : new int[] {R.id.ivBoost, R.id.tvBuy, R.id.llBoost}) {
            assertEquals(View.GONE, page.findViewById(hidden).getVisibility());
        }
        TextView description = page.findViewById(R.id.tvAboutVideo);
        ((Spanned) description.getText()).getSpans(0, description.length(), ClickableSpan.class)[0].onClick(description);
        assertEquals(viewer.username, started(home, ViewProfileActivity.class).getStringExtra("id"));
        page.findViewById(R.id.llComments).performClick();
        // The creator's comment went through the API earlier, but the page still blocks opening
        // comments because the post's isCommentAllowed field is false.
        waitToast("Comments to this video is not allowed by creator");
    }

    @Test
    public void formateNumberShortensLargeCounts() {
        // Counts under a thousand come back as plain digits. Larger ones are cut down to whole
        // thousands or millions with a k or m suffix, and the fraction is dropped rather than
        // rounded: 2500 gives "2k", not "3k", and 3400000 gives "3m".
        assertEquals("999", Constants.formateNumber(999));
        assertEquals("2k", Constants.formateNumber(2500));
        assertEquals("3m", Constants.formateNumber(3400000));
    }

    @Test
    public void likeAndUnlikeWithTheButtonAndADoubleTap() throws Exception {
        Account creator = newAccount("creator"), viewer = newAccount("viewer");
        String id = post(creator, "like me").getString("_id");
        follow(viewer, creator);
        View page = page(following(launch(viewer).get(), 1), 0);
        // The click changes the count and the icon at once. The server's side is checked
        // separately by polling with waitServer, since the request may still be in flight.
        page.findViewById(R.id.llLikes).performClick();
        assertEquals("1", text(page, R.id.tvLikes));
        assertEquals(R.drawable.ic_like_hot, drawable(page, R.id.ivLike));
        // serverPost asks as the viewer, so isLiked reflects this viewer's like and not anyone
        // else's.
        waitServer("liked", () -> serverPost(creator, id, viewer).getBoolean("isLiked"));
        page.findViewById(R.id.llLikes).performClick();
        assertEquals("0", text(page, R.id.tvLikes));
        assertEquals(R.drawable.ic_like_white, drawable(page, R.id.ivLike));
        waitServer("unliked", () -> serverPost(creator, id, viewer).getInt("likesCount") == 0);
        // Two quick clicks on the video area make a double tap, which must like the video again
        // and leave the count at 1 rather than toggling twice. idleFor advances the main looper by
        // 300 ms so delayed work posted by the taps runs before the count is read.
        page.findViewById(R.id.rl).performClick();
        page.findViewById(R.id.rl).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("1", text(page, R.id.tvLikes));
        waitServer("liked by the double tap", () -> serverPost(creator, id, viewer).getInt("likesCount") == 1);
    }

    @Test
    public void commentsAreListedAddedAndSwipedAway() throws Exception {
        Account creator = newAccount("creator"), viewer = newAccount("viewer");
        String id = post(creator, "talk about it").getString("_id");
        follow(viewer, creator);
        View page = page(following(launch(viewer).get(), 1), 0);
        page.findViewById(R.id.llComments).performClick();
        // The comments open in a dialog; dialog() returns the latest one Robolectric has seen.
        Dialog sheet = dialog();
        waitUntil("no comments yet", () -> sheet.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        sheet.findViewById(R.id.rlSend).performClick(); // nothing typed
        // An empty comment is refused with this toast before anything is listed.
        waitToast("Comment cannot be empty");
        ((EditText) sheet.findViewById(R.id.etComments)).setText("Nice clip");
        sheet.findViewById(R.id.rlSend).performClick();
        waitToast("Comment Added Successfully");
        RecyclerView rv = sheet.findViewById(R.id.rvComments);
        waitUntil("the comment listed", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Nice clip", text(item(rv, 0).itemView, R.id.tvComments));
        assertEquals(1, serverPost(creator, id, viewer).getInt("commentsCount"));
        // Dismissing the sheet and idling the main looper lets the page pick up the new count, so
        // its own counter reads "1" without a reload.
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(page, R.id.tvComments));
        page.findViewById(R.id.llComments).performClick();
        // Reopening builds a new sheet, which must list the comment again.
        RecyclerView again = dialog().findViewById(R.id.rvComments);
        waitUntil("the comment listed again", () -> again.getAdapter().getItemCount() == 1);
        // swipeOpen drags the row all the way right. Because the viewer wrote the comment, this
        // deletes it, which shows as the toast, the empty adapter and a server count of 0.
        swipeOpen(item(again, 0).itemView);
        waitToast("Comment Deleted Successfully");
        assertEquals(0, again.getAdapter().getItemCount());
        assertEquals(0, serverPost(creator, id, viewer).getInt("commentsCount"));
    }

    @Test
    public void ownCommentStaysSwipeableInARowThatShowedAnothersComment() throws Exception {
        Account creator = newAccount("creator"), viewer = newAccount("viewer");
        String id = post(creator, "talk on").getString("_id");
        // Comments are posted in the order viewer, creator, viewer. The sheet lists the newest
        // first, so row 0 holds the viewer's second comment, row 1 the creator's and row 2 the
        // viewer's first.
        for (Account a : new Account[] {viewer, creator, viewer}) call("POST", "api/v1/comment", a.token, "postId", id, "comment", "by " + a.username);
        follow(viewer, creator);
        page(following(launch(viewer).get(), 1), 0).findViewById(R.id.llComments).performClick();
        RecyclerView rv = dialog().findViewById(R.id.rvComments);
        waitUntil("the comments", () -> rv.getAdapter().getItemCount() == 3);
        swipeOpen(item(rv, 0).itemView); // the viewer's newest; the creator's and the viewer's first move up a row
        waitUntil("one deleted", () -> rv.getAdapter().getItemCount() == 2);
        // After the first deletion, the viewer's first comment moves into row 1, the row that had
        // shown the creator's comment. The check is that this row now accepts a swipe from its new
        // author, so only the creator's comment remains on the server.
        View first = item(rv, 1).itemView;
        assertEquals("by " + viewer.username, text(first, R.id.tvComments));
        swipeOpen(first);
        waitUntil("the first deleted too", () -> rv.getAdapter().getItemCount() == 1);
        waitServer("one comment left", () -> serverPost(creator, id, viewer).getInt("commentsCount") == 1);
    }

    @Test
    public void followAndUnfollowTheAuthor() throws Exception {
        Account creator = newAccount("creator"), viewer = newAccount("viewer");
        post(creator, "follow me " + creator.username);
        HomeActivity home = launch(viewer).get();
        // Without a follow the Following feed is empty, so the post is found on the default feed
        // by its description, which carries the creator's username to tell it apart from other
        // tests' posts.
        View page = pageWith(pager(home), "follow me " + creator.username);
        assertEquals("Follow", text(page, R.id.tvFollow));
        page.findViewById(R.id.tvFollow).performClick();
        // The label changes at once; the follow itself is confirmed on the server by polling
        // followed.
        assertEquals("Unfollow", text(page, R.id.tvFollow));
        waitServer("followed", () -> followed(viewer, creator));
        // Now that the follow exists, the Following feed holds exactly this creator's post.
        View followed = page(following(home, 1), 0);
        assertEquals("@" + creator.username, text(followed, R.id.tvUsername));
        followed.findViewById(R.id.tvFollow).performClick();
        assertEquals("Follow", text(followed, R.id.tvFollow));
        waitServer("unfollowed", () -> !followed(viewer, creator));
        // After the unfollow, switching to For You and back to Following must find no posts, so
        // the empty-feed message appears.
        home.findViewById(R.id.tvForYou).performClick();
        following(home, 0);
        waitUntil("no videos", () -> home.findViewById(R.id.tvNoVideos).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shareDownloadsTheVideoAndOpensTheShareSheet() throws Exception {
        Account creator = newAccount("creator"), viewer = newAccount("viewer");
        post(creator, "share me");
        follow(viewer, creator);
        HomeActivity home = launch(viewer).get();
        // the folder is fixed once per process; each test here has a storage of its own
        Variables.app_showing_folder = android.os.Environment.getExternalStorageDirectory() + "/Tuwy/";
        File shared = new File(Variables.app_showing_folder, "DownloadedVideoTuwy.mp4");
        // Any file left by an earlier share is deleted, so the byte comparison below proves this
        // click downloaded it.
        shared.delete();
        page(following(home, 1), 0).findViewById(R.id.ivShare).performClick();
        // The share is wrapped in a chooser intent; its EXTRA_INTENT is the actual send intent.
        Intent send = started(home, "the share sheet", i -> Intent.ACTION_CHOOSER.equals(i.getAction()))
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme()); // another app can open it, not just a path of this one
        // The shared text must begin with a fixed prefix, the creator's @handle and a newline.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Tuwy - @" + creator.username + "\n"));
        // The downloaded file must hold exactly the bytes that post uploaded.
        assertArrayEquals(CLIP, Files.readAllBytes(shared.toPath()));
        // Querying the content URI through the app's resolver checks that the URI leads back to
        // the same file, by its display name and by a size equal to CLIP's length.
        try (android.database.Cursor c = home.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(c.moveToFirst()); // the app's provider serves the downloaded file
            assertEquals(shared.getName(), c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(CLIP.length, c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void buyLinkOpensInTheBrowser() throws Exception {
        Account creator = newAccount("creator"), viewer = newAccount("viewer");
        // Turning isBuyLinkActive on with a buyLink is what makes the page show its buy button.
        post(creator, "buy this", "isBuyLinkActive", "true", "buyLink", "https://shop.example/item/7");
        follow(viewer, creator);
        HomeActivity home = launch(viewer).get();
        View buy = page(following(home, 1), 0).findViewById(R.id.tvBuy);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        // The buy button must start a VIEW intent whose data is the post's link.
        Intent browser = started(home, "the browser", i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(Uri.parse("https://shop.example/item/7"), browser.getData());
    }

    @Test
    public void aGiftMovesCoinsFromTheViewerToTheCreator() throws Exception {
        Account creator = newAccount("creator"), viewer = newAccount("viewer");
        post(creator, "gift me");
        // makePro leaves each account with 1 gold coin. Both sides must be Pro for a gift to go
        // through, as giftsNeedProMembersAndCoins shows.
        makePro(creator);
        makePro(viewer);
        // The 100 coins bought here, on top of the 1 left after makePro, give the viewer 101 gold
        // coins.
        buyCoins(viewer, 100, 99);
        follow(viewer, creator);
        page(following(launch(viewer).get(), 1), 0).findViewById(R.id.ivRedeem).performClick();
        Dialog gifts = dialog();
        RecyclerView rv = gifts.findViewById(R.id.rvGifts);
        // The gift sheet lists three gifts, and the first one costs 10.
        waitUntil("the gifts", () -> rv.getAdapter().getItemCount() == 3);
        View rose = item(rv, 0).itemView;
        assertEquals("10", text(rose, R.id.tvAmount));
        rose.findViewById(R.id.ivGifts).performClick();
        waitToast("Gift sent successfully");
        assertFalse(gifts.isShowing());
        // The viewer keeps 101 − 10 = 91 gold coins, and the creator receives the same 10 as
        // silver coins.
        assertEquals(101 - 10, coins(viewer, "goldCoins"));
        assertEquals(10, coins(creator, "silverCoins"));
    }

    @Test
    public void giftsNeedProMembersAndCoins() throws Exception {
        Account creator = newAccount("creator"), viewer = newAccount("viewer");
        post(creator, "no gifts yet");
        follow(viewer, creator);
        HomeActivity home = launch(viewer).get();
        page(following(home, 1), 0).findViewById(R.id.llComments).performClick();
        // The comments sheet's gift button opens the same gift list as the page's gift icon.
        dialog().findViewById(R.id.ivGift).performClick(); // the comments sheet's gift button
        RecyclerView rv = dialog().findViewById(R.id.rvGifts);
        waitUntil("the gifts", () -> rv.getAdapter().getItemCount() == 3);
        View rose = item(rv, 0).itemView.findViewById(R.id.ivGifts);
        rose.performClick();
        // The viewer is not Pro yet, so the first tap opens a "Pro Member" dialog whose button
        // starts the Pro screen.
        waitUntil("the Pro dialog", () -> "Pro Member".equals(dialogTitle()));
        dialog().findViewById(R.id.tvClick).performClick();
        started(home, SwitchToProActivity.class);
        makePro(viewer);
        rose.performClick();
        // After makePro the viewer holds 1 gold coin, less than the gift's 10, so the next tap
        // shows "Insufficient Fund" and its button leads to the wallet.
        waitUntil("the wallet dialog", () -> "Insufficient Fund".equals(dialogTitle()));
        dialog().findViewById(R.id.tvClick).performClick();
        started(home, YourWalletActivity.class);
        buyCoins(viewer, 50, 50);
        rose.performClick();
        // With 51 coins the viewer can pay, but the creator is not Pro, so the gift is refused and
        // no coins move: the viewer stays at 51 and the creator at 0.
        waitUntil("the creator is no Pro", () -> "Non Pro User".equals(dialogTitle()));
        assertEquals(51, coins(viewer, "goldCoins"));
        assertEquals(0, coins(creator, "silverCoins"));
    }

    static String dialogTitle() {
        // Returns null when the latest dialog has no tvTittle view, so waitUntil can keep polling
        // while some other dialog is current.
        TextView t = dialog().findViewById(R.id.tvTittle);
        return t == null ? null : t.getText().toString();
    }

    static boolean followed(Account who, Account whom) throws Exception {
        // The server answers this profile request as who, so isFollowed reflects who's follow of
        // whom.
        return call("GET", "api/v1/getUserByUsername/" + whom.username, who.token)
                .getJSONObject("data").getJSONObject("users").getBoolean("isFollowed");
    }

    /** A finger drags the row to the right, uncovering what lies under it. */
    static void swipeOpen(View row) {
        long t = SystemClock.uptimeMillis();
        // All events share the down time t and sit at half the row's height. x starts at 10 and
        // moves a tenth of the width every 50 ms, so a 400-pixel row is dragged through 50, 90 and
        // on up to 410, then released at 410 one second after the press. The events go straight to
        // the row, not through its list.
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 10 + i * row.getWidth() / 10f, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10 + row.getWidth(), y, 0));
    }
}
