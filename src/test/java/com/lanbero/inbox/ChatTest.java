/*
 * Drives the inbox and chat screens under Robolectric against the test backend. Other accounts act
 * through Peer objects and direct HTTP calls. The static helpers set the path each test takes:
 * home logs in and rebuilds HomeActivity, inbox taps its fourth navigation item, chat finds a
 * conversation row and starts SendMessageActivity from the intent that row fires, and row scrolls
 * a position into view so its views can be read. Tests then act on the screens and check both what
 * the lists show and what the server reports, polling wherever the app's socket and a peer's
 * socket reach the server separately. SocketClass.iSocket and the Constants fields live for the
 * whole JVM, so home resets them before building anything.
 */
package com.lanbero.inbox;

import static com.lanbero.TestBackend.call;
import static com.lanbero.TestBackend.newAccount;
import static com.lanbero.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.google.android.material.tabs.TabLayout;
import com.lanbero.Activity.HomeActivity;
import com.lanbero.Activity.SendMessageActivity;
import com.lanbero.R;
import com.lanbero.SocketClass;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.DateClass;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The static initializer calls TestBackend.start before any helper or test runs. NotificationsTest
 * imports the static helpers below, so changing their behaviour affects both classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    static { TestBackend.start(); }

    /** Home from the launcher, opened before logging in and again after it, as this account. */
    static HomeActivity home(Account me) {
        if (SocketClass.iSocket != null) SocketClass.iSocket.off(); // the client caches its socket per JVM: drop earlier tests' screens
        // Set before both builds below, so neither Home is built with it on.
        Constants.showSplash = false;
        Context ctx = RuntimeEnvironment.getApplication();
        // The app's own launcher intent, used for both builds. homeRecreatedOnTheInbox later gets
        // it back through getIntent.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // This first Home is built while logged out and then dropped. Only the second build, made
        // after logIn, is returned.
        Robolectric.buildActivity(HomeActivity.class, launch).setup();
        TestBackend.logIn(me);
        // Cleared so the logged-in Home is built with it null, whatever value earlier builds in
        // this JVM left behind.
        Constants.alForYou = null;
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    /** Home's Inbox tab (its Messages section). */
    static HomeActivity inbox(Account me) {
        HomeActivity home = home(me);
        ((MeowBottomNavigation) home.findViewById(R.id.homeBottomNavigation)).getChildAt(3).performClick();
        // Idling the main looper lets the work queued by the click run before callers look up the
        // inbox's views.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The chat the conversation row of this peer opens. */
    static SendMessageActivity chat(HomeActivity home, Account with) {
        RecyclerView list = home.findViewById(R.id.rvChat);
        // A one-slot array, because the lambda cannot assign a local variable. If several rows
        // match, the last one scanned wins.
        View[] hit = new View[1];
        // The scan is repeated inside waitUntil because the rows may not be there yet when the
        // inbox opens. It only stops once a laid-out row shows this peer's username.
        waitUntil("the conversation with " + with.username, () -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View r = row(list, i);
                if (r != null && text(r, R.id.tvUsernameChat).equals(with.username)) hit[0] = r;
            }
            return hit[0] != null;
        });
        // Tapping the row's message area starts SendMessageActivity. Robolectric records the
        // intent instead of launching it, so the next line reads it back and the activity is built
        // by hand.
        hit[0].findViewById(R.id.rlMessage).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The intent must carry this peer's id as userID. This catches a tap that opened a
        // different conversation's chat.
        assertEquals(with.id, open.getStringExtra("userID"));
        return Robolectric.buildActivity(SendMessageActivity.class, open).setup().get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * has no child with that id.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * findViewByPosition only returns rows that are currently laid out. For a position inside the
     * adapter's range that is not laid out, this scrolls there, idles the main looper so layout
     * runs, and asks again. It returns null past the end, or if layout still did not place the
     * row, and callers test for that inside their waitUntil conditions.
     */
    static View row(RecyclerView rv, int i) {
        View v = rv.getLayoutManager().findViewByPosition(i);
        if (v == null && i < rv.getAdapter().getItemCount()) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            v = rv.getLayoutManager().findViewByPosition(i);
        }
        return v;
    }

    /**
     * Returns false for a null row, so it can be used on a row that is not laid out yet. Throws if
     * the row has no view with this id.
     */
    static boolean shows(View v, int id) {
        return v != null && v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Buys coin packs through the payment provider's success answer (test only), then Pro with 499 of them. */
    static void pro(Account a, int packs) throws Exception {
        // Each pass makes one order and reports it paid with status success, for 500 coins. Two
        // packs therefore give 1000 coins, and Pro then costs 499, as the gift test checks with
        // 1000 - 499 - 10.
        for (int i = 0; i < packs; i++) {
            // The data.id returned by generateHash is the order_id that the addCoins call must
            // quote.
            String order = call("POST", "api/v1/generateHash", a.token, "paymentProvider", "razor", "amount", "44900")
                    .getJSONObject("data").getString("id");
            call("POST", "api/v1/addCoins", a.token, "coins", "500", "amount", "449", "paymentGateway", "razor",
                    "status", "success", "order_id", order);
        }
        // Called once after all packs. With one pack the account keeps 500 - 499 = 1 coin.
        call("POST", "api/v1/activateProAccount", a.token, "amount", "499");
    }

    /** A peer of this account who has sent "hi from <username>" to the other, in a new conversation. */
    static Peer greet(Account from, Account to) throws Exception {
        // The returned Peer stays connected, so each caller ends with leave on it.
        Peer p = new Peer(from);
        p.say(p.roomId(to), "hi from " + from.username);
        return p;
    }

    /**
     * Reads messageCount from the first item of the for-you feed, so the feed must not be empty.
     * Any failure is rethrown unchecked as AssertionError, so callers and lambdas need not declare
     * exceptions.
     */
    static int unreadMessages(Account a) {
        try {
            return call("GET", "api/v1/forYouFeed", a.token).getJSONArray("data").getJSONObject(0).getInt("messageCount");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void conversationListShowsLastMessagesNewestFirstAndRefreshesOnAMessage() throws Exception {
        // Alice writes first and Bob later. When the list refreshes, Bob's conversation must move
        // to the top and Alice's to the second row.
        Account me = newAccount("reader"), a = newAccount("alice"), b = newAccount("bob");
        Peer alice = new Peer(a), bob = new Peer(b);
        alice.say(alice.roomId(me), "Hello there, are you coming tonight?");
        HomeActivity home = inbox(me);
        RecyclerView rv = home.findViewById(R.id.rvChat);
        waitUntil("the conversation", () -> rv.getAdapter().getItemCount() == 1 && row(rv, 0) != null);
        assertEquals(a.username, text(row(rv, 0), R.id.tvUsernameChat));
        // The preview is the sender's name, " : ", and the first 15 characters of the message.
        // "Hello there, are you coming tonight?" becomes "Hello there, ar".
        assertEquals(a.username + " : Hello there, ar", text(row(rv, 0), R.id.tvRecentMessage));
        // A message sent today shows only its clock time, such as 9:05 PM.
        assertTrue(text(row(rv, 0), R.id.tvTime).matches("\\d{1,2}:\\d{2} [AP]M"));

        bob.say(bob.roomId(me), "hi");
        // Waits for row 1 and not just for the count, so that both rows can be read below.
        waitUntil("the refreshed list", () -> rv.getAdapter().getItemCount() == 2 && row(rv, 1) != null);
        assertEquals(b.username, text(row(rv, 0), R.id.tvUsernameChat));
        assertEquals(b.username + " : hi", text(row(rv, 0), R.id.tvRecentMessage));
        assertEquals(a.username, text(row(rv, 1), R.id.tvUsernameChat));
        alice.leave();
        bob.leave();
    }

    @Test
    public void penButtonSearchesPeopleAndOpensANewChatWithThePickedOne() throws Exception {
        Account me = newAccount("seeker"), f = newAccount("found");
        HomeActivity home = inbox(me);
        // The pen button reveals the search field, which must be visible before text is typed into
        // it.
        home.findViewById(R.id.ivpenEdit).performClick();
        EditText search = home.findViewById(R.id.etSearchOpened);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText(f.username);
        RecyclerView rv = home.findViewById(R.id.rvSerach);
        // The username was just created, so exactly one result is expected.
        waitUntil("the search result", () -> rv.getAdapter().getItemCount() == 1 && row(rv, 0) != null);
        assertEquals("@" + f.username, text(row(rv, 0), R.id.tvUsername));
        // Tapping the result's message action starts the chat. The test then reads the recorded
        // intent and builds the chat from it.
        row(rv, 0).findViewById(R.id.tvMessage).performClick();

        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), open.getComponent().getClassName());
        SendMessageActivity chat = Robolectric.buildActivity(SendMessageActivity.class, open).setup().get();
        // The header shows the picked username at once. The "LastSeen :" status appears only after
        // the room exists, which is why the next check waits for it.
        assertEquals(f.username, text(chat.getWindow().getDecorView(), R.id.tvUsernameChat));
        TextView status = chat.findViewById(R.id.tvLastSeen);
        waitUntil("the new room", () -> status.getText().toString().startsWith("LastSeen :"));
        Peer found = new Peer(f);
        assertEquals(false, found.room(me).getJSONObject("chatRoom").getBoolean("isNew")); // the app made the room
        found.leave();
    }

    @Test
    public void searchOffersOnlyPeopleWhoAcceptMessagesFromMe() throws Exception {
        // A prefix made per run from nanoTime in base 36. The query then matches only the three
        // accounts created here.
        String tag = "q" + Long.toString(System.nanoTime(), 36);
        Account me = newAccount("asker"), open = newAccount(tag + "open"), fans = newAccount(tag + "fans"), none = newAccount(tag + "none");
        // fans accepts messages only from followers and none from no one. The first search must
        // therefore list open alone.
        call("PUT", "api/v1/settings", fans.token, "allowMessagesFrom", "followers");
        call("PUT", "api/v1/settings", none.token, "allowMessagesFrom", "noOne");
        HomeActivity home = inbox(me);
        home.findViewById(R.id.ivpenEdit).performClick();
        EditText search = home.findViewById(R.id.etSearchOpened);
        RecyclerView rv = home.findViewById(R.id.rvSerach);
        search.setText(tag);
        waitUntil("the search result", () -> rv.getAdapter().getItemCount() == 1 && row(rv, 0) != null);
        assertEquals("@" + open.username, text(row(rv, 0), R.id.tvUsername));

        call("POST", "api/v1/follow", me.token, "action", "follow", "userId", fans.id);
        // The same text is set again so the search runs once more after the follow.
        search.setText(tag);
        waitUntil("the search results", () -> rv.getAdapter().getItemCount() == 2 && row(rv, 1) != null);
        assertEquals("@" + fans.username, text(row(rv, 0), R.id.tvUsername));
        assertEquals("@" + open.username, text(row(rv, 1), R.id.tvUsername));
    }

    @Test
    public void chatLoadsHistorySendsBothWaysMarksReadAndShowsOnlineStatus() throws Exception {
        Account me = newAccount("chatter"), f = newAccount("friend");
        TestBackend.postVideo(f, "a clip"); // the feed carries the unread count
        Peer friend = new Peer(f);
        String room = friend.roomId(me);
        // The first message is an image whose attachment is a gift picture. That one image plus 20
        // texts makes the 21 unread messages.
        friend.say(room, "Image", "image", new JSONObject().put("url", Constants.giftsURL + "gift_heart.png"));
        for (int i = 1; i <= 20; i++) friend.say(room, "message " + i);
        assertEquals(21, unreadMessages(me));

        SendMessageActivity chat = chat(inbox(me), f);
        RecyclerView rv = chat.findViewById(R.id.rvMessages);
        // All 21 messages load: the image at row 0 and message 20 at row 20.
        waitUntil("the history", () -> rv.getAdapter().getItemCount() == 21 && row(rv, 0) != null);
        assertTrue(shows(row(rv, 0), R.id.cvImageOther)); // the earliest, sent apart in oldConversationMessages
        assertEquals("message 1", text(row(rv, 1), R.id.tvMessageOther));
        assertEquals("message 20", text(row(rv, 20), R.id.tvMessageOther));
        TextView status = chat.findViewById(R.id.tvLastSeen);
        waitUntil("online", () -> status.getText().toString().equals("Online"));
        // Opening the chat marks it read on the server, so the feed's count falls to 0.
        waitUntil("the chat read", () -> unreadMessages(me) == 0);

        EditText field = chat.findViewById(R.id.etMessages);
        chat.findViewById(R.id.rlSend).performClick(); // empty: nothing is sent
        field.setText("hello friend");
        chat.findViewById(R.id.rlSend).performClick();
        // The friend's socket must receive the text with my id as postedByUser.
        assertEquals(me.id, friend.newMessage("hello friend").getString("postedByUser"));
        waitUntil("my message", () -> rv.getAdapter().getItemCount() == 22 && shows(row(rv, 21), R.id.cvMessageMy));
        assertEquals("hello friend", text(row(rv, 21), R.id.tvMessageMy));
        // The input field is cleared after a send.
        assertEquals("", field.getText().toString());

        friend.say(room, "see you");
        waitUntil("the reply", () -> rv.getAdapter().getItemCount() == 23 && shows(row(rv, 22), R.id.cvMessageOther));
        assertEquals("see you", text(row(rv, 22), R.id.tvMessageOther));
        friend.leave();
        // When the friend disconnects, the status changes from Online to "LastSeen :Just now".
        waitUntil("last seen", () -> status.getText().toString().equals("LastSeen :Just now"));
    }

    @Test
    public void aNewMessageEntersTheListOnTheMainThreadAndLeavingTheChatDropsItsListeners() throws Exception {
        Account me = newAccount("leaver"), f = newAccount("pal");
        Peer pal = new Peer(f);
        String room = pal.roomId(me);
        pal.say(room, "hi");
        SendMessageActivity chat = chat(inbox(me), f);
        RecyclerView rv = chat.findViewById(R.id.rvMessages);
        waitUntil("the history", () -> rv.getAdapter().getItemCount() == 1 && row(rv, 0) != null);
        // Emitted directly on the peer's socket, carrying the peer's bearer token and the room id.
        pal.socket.emit("sendMessage", new JSONObject().put("token", "bearer " + f.token).put("roomId", room)
                .put("messageText", "one more").toString());
        // the main thread does not run here: the list it lays out must not change under it meanwhile
        for (int i = 0; i < 50 && rv.getAdapter().getItemCount() == 1; i++) Thread.sleep(20);
        assertEquals(1, rv.getAdapter().getItemCount());
        waitUntil("the message", () -> rv.getAdapter().getItemCount() == 2 && shows(row(rv, 1), R.id.cvMessageOther));
        assertEquals("one more", text(row(rv, 1), R.id.tvMessageOther));

        // Pause, stop and destroy are driven in the order the system uses. After that, none of the
        // four chat events may keep a listener on the shared socket.
        Instrumentation leave = InstrumentationRegistry.getInstrumentation();
        leave.callActivityOnPause(chat);
        leave.callActivityOnStop(chat);
        leave.callActivityOnDestroy(chat);
        for (String event : new String[] {"chatRoom", "newMessage", "oldConversationMessages", "onlineStatus"}) {
            assertFalse(event, SocketClass.iSocket.hasListeners(event));
        }
        pal.leave();
    }

    @Test
    public void pickedPhotoIsUploadedAndShowsInTheChatOnBothSides() throws Exception {
        Account me = newAccount("shooter"), f = newAccount("viewer");
        Peer friend = new Peer(f);
        friend.say(friend.roomId(me), "send me a photo");
        SendMessageActivity chat = chat(inbox(me), f);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter picks = new IntentFilter(Intent.ACTION_PICK);
        picks.addCategory(Intent.CATEGORY_DEFAULT);
        picks.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, picks);

        chat.findViewById(R.id.ivCameraChat).performClick();
        // The dialog's gallery option starts the pick for a result. The test takes that intent so
        // it can answer it.
        ShadowDialog.getLatestDialog().findViewById(R.id.LLGallery).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The picked URI returns a 40 by 30 all-black PNG held in memory.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Answering RESULT_OK with that URI hands the photo to the chat.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        // The peer must receive an image message whose text is "Image".
        JSONObject sent = friend.newMessage("Image");
        assertEquals("image", sent.getString("type"));
        String url = sent.getJSONArray("attachment").getJSONObject(0).getString("url");
        // TestBackend.start is also used as the backend's base address here. The upload must be
        // stored under /uploads/chat/.
        assertTrue(url, url.startsWith(TestBackend.start() + "/uploads/chat/"));
        // The app's own copy at VerificationImages/image102.jpeg in its data directory must match
        // the server's file byte for byte. The comparison is against that copy, not against the
        // PNG.
        byte[] saved = Files.readAllBytes(new File(app.getApplicationInfo().dataDir + "/VerificationImages/image102.jpeg").toPath());
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(Arrays.equals(saved, r.body().bytes())); // the server holds the picked photo
        }
        RecyclerView rv = chat.findViewById(R.id.rvMessages);
        // My side shows the image as row 1, after the friend's opening message.
        waitUntil("the image in the chat", () -> rv.getAdapter().getItemCount() == 2 && shows(row(rv, 1), R.id.cvImageMy));
        friend.leave();
    }

    @Test
    public void giftSentFromTheChatIsPaidAndShowsOnBothSides() throws Exception {
        Account me = newAccount("giver"), f = newAccount("star");
        // pro(me, 2) leaves me 1000 - 499 = 501 coins. The friend also gets Pro with one pack;
        // NotificationsTest shows a gift to an account without Pro being refused.
        pro(me, 2);
        pro(f, 1);
        Peer friend = new Peer(f);
        friend.say(friend.roomId(me), "hi");
        SendMessageActivity chat = chat(inbox(me), f);
        chat.findViewById(R.id.ivRedeem).performClick();
        RecyclerView gifts = ShadowDialog.getLatestDialog().findViewById(R.id.rvGifts);
        // The gift dialog lists three gifts, and the first costs 10.
        waitUntil("the gifts", () -> gifts.getAdapter().getItemCount() == 3 && row(gifts, 0) != null);
        assertEquals("10", text(row(gifts, 0), R.id.tvAmount));
        row(gifts, 0).findViewById(R.id.ivGifts).performClick();

        JSONObject got = friend.newMessage("Gift");
        assertEquals("gift", got.getString("type"));
        // Tapping the first gift sends an attachment whose URL is gift_rose.png under
        // Constants.giftsURL.
        assertEquals(Constants.giftsURL + "gift_rose.png", got.getJSONArray("attachment").getJSONObject(0).getString("url"));
        RecyclerView rv = chat.findViewById(R.id.rvMessages);
        waitUntil("the gift in the chat", () -> rv.getAdapter().getItemCount() == 2 && shows(row(rv, 1), R.id.cvGiftMy));
        assertEquals("Gift sent successfully", ShadowToast.getTextOfLatestToast());
        // My gold falls by the 499 Pro fee and the 10-coin gift: 1000 - 499 - 10 = 491. The friend
        // gains 10 silver.
        assertEquals(1000 - 499 - 10, call("GET", "api/v1/walletDetails", me.token).getJSONObject("data").getInt("goldCoins"));
        assertEquals(10, call("GET", "api/v1/walletDetails", f.token).getJSONObject("data").getInt("silverCoins"));
        friend.leave();
    }

    @Test
    public void deletedMessageAndConversationsLeaveTheListsAndTheServer() throws Exception {
        Account me = newAccount("tidy"), a = newAccount("ann"), b = newAccount("ben"), c = newAccount("cal");
        // Greetings go ann, ben, cal, so cal's conversation is newest and first and ann's is last,
        // at row 2. mine is my own Peer, used only to read my conversation list from the server.
        Peer ann = greet(a, me), ben = greet(b, me), cal = greet(c, me), mine = new Peer(me);
        String roomA = ann.roomId(me);
        HomeActivity home = inbox(me);

        SendMessageActivity chat = chat(home, a);
        RecyclerView rv = chat.findViewById(R.id.rvMessages);
        ((EditText) chat.findViewById(R.id.etMessages)).setText("oops");
        chat.findViewById(R.id.rlSend).performClick();
        waitUntil("my message", () -> rv.getAdapter().getItemCount() == 2 && shows(row(rv, 1), R.id.cvMessageMy));
        // A long press on my message opens its options dialog. Delete removes the message from the
        // list at once, so the count is checked right after.
        row(rv, 1).findViewById(R.id.cvMessageMy).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        assertEquals("Message Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rv.getAdapter().getItemCount());
        // Polls the room up to 100 times, 50 ms apart, for five seconds in all, until only ann's
        // greeting is left.
        for (int i = 0; i < 100 && ann.room(me).getJSONArray("messages").length() != 1; i++) Thread.sleep(50);
        JSONArray left = ann.room(me).getJSONArray("messages");
        assertEquals(1, left.length());
        assertEquals("hi from " + a.username, left.getJSONObject(0).getJSONObject("message").getString("messageText"));

        RecyclerView list = home.findViewById(R.id.rvChat);
        // a later conversation list may replace the adapter: the row tapped must be the shown adapter's
        waitUntil("three conversations", () -> list.getAdapter().getItemCount() == 3 && row(list, 2) != null
                && list.getChildViewHolder(row(list, 2)).getBindingAdapter() == list.getAdapter());
        assertEquals(a.username, text(row(list, 2), R.id.tvUsernameChat));
        row(list, 2).findViewById(R.id.ivDelete).performClick(); // on the row swiped open
        assertEquals("Conversation(s) Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
        // the app's socket and the peer's reach the server independently: ask until the delete has arrived
        for (int i = 0; i < 100 && mine.conversations().length() != 2; i++) Thread.sleep(50);
        assertEquals(2, mine.conversations().length());
        // ann's room id must be gone from the two conversations that remain.
        assertTrue(!mine.conversations().toString().contains(roomA));

        // Mark mode, then select all. Idling the main looper lets the selection reach the rows
        // before delete all runs.
        home.findViewById(R.id.ivMark).performClick();
        home.findViewById(R.id.tvSelectAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tvDeleteAll).performClick();
        assertEquals("Conversation deleted successfully", ShadowToast.getTextOfLatestToast());
        waitUntil("the empty list", () -> home.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        // After delete all, the server must also list no conversations.
        assertEquals(0, mine.conversations().length());
        for (Peer p : new Peer[] {ann, ben, cal, mine}) p.leave();
    }

    @Test
    public void rowsSelectedInAFilteredListDeleteTheirOwnConversations() throws Exception {
        Account me = newAccount("picker"), a = newAccount("apple"), b = newAccount("berry");
        // Recorded before the inbox opens. roomA is the one conversation the selection below must
        // remove.
        Peer apple = greet(a, me), berry = greet(b, me), mine = new Peer(me); // berry's the newest: first in the full list
        String roomA = apple.roomId(me);
        HomeActivity home = inbox(me);
        RecyclerView list = home.findViewById(R.id.rvChat);
        waitUntil("two conversations", () -> list.getAdapter().getItemCount() == 2);
        ((EditText) home.findViewById(R.id.searchView)).setText(a.username);
        waitUntil("the filtered row", () -> list.getAdapter().getItemCount() == 1 && row(list, 0) != null);
        home.findViewById(R.id.ivMark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CompoundButton) row(list, 0).findViewById(R.id.cbIsSelected)).setChecked(true);
        home.findViewById(R.id.tvDeleteAll).performClick();
        // Polls for up to five seconds until one conversation is left, which must be berry's.
        for (int i = 0; i < 100 && mine.conversations().length() != 1; i++) Thread.sleep(50);
        assertEquals(1, mine.conversations().length());
        assertTrue(!mine.conversations().toString().contains(roomA));
        for (Peer p : new Peer[] {apple, berry, mine}) p.leave();
    }

    @Test
    public void switchingInboxSectionsKeepsOneSetOfConversationListeners() throws Exception {
        HomeActivity home = inbox(newAccount("switcher"));
        // The listener counts after the first open are the baseline. Three rounds of switching
        // between the two sections must leave both counts unchanged.
        int lists = SocketClass.iSocket.listeners("recentConversationList").size();
        int notes = SocketClass.iSocket.listeners("messageNotification").size();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(0).select();
            shadowOf(Looper.getMainLooper()).idle();
            tabs.getTabAt(1).select();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(lists, SocketClass.iSocket.listeners("recentConversationList").size());
        assertEquals(notes, SocketClass.iSocket.listeners("messageNotification").size());
    }

    @Test
    public void homeRecreatedOnTheInboxRebuildsItsSectionsWithoutACrash() throws Exception {
        // Only the launch intent of a logged-in Home is kept. The controller below builds a fresh
        // Home from it and opens the inbox.
        Intent launch = home(newAccount("turner")).getIntent();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        ((MeowBottomNavigation) home.get().findViewById(R.id.homeBottomNavigation)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.recreate(); // as after a rotation: the system rebuilds the fragments through their empty constructors
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated activity must still be running.
        assertTrue(!home.get().isFinishing());
    }

    @Test
    public void deletingAConversationKeepsTheSelectionOnTheSameConversations() throws Exception {
        Account me = newAccount("picker"), a = newAccount("ann"), b = newAccount("ben"), c = newAccount("cal");
        Peer ann = greet(a, me), ben = greet(b, me), cal = greet(c, me), mine = new Peer(me);
        String roomA = ann.roomId(me);
        HomeActivity home = inbox(me);
        RecyclerView list = home.findViewById(R.id.rvChat);
        waitUntil("three conversations", () -> list.getAdapter().getItemCount() == 3 && row(list, 2) != null
                && list.getChildViewHolder(row(list, 2)).getBindingAdapter() == list.getAdapter());
        home.findViewById(R.id.ivMark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Before any change, ann's conversation sits at row 2, the oldest of the three.
        assertEquals(a.username, text(row(list, 2), R.id.tvUsernameChat));
        row(list, 2).findViewById(R.id.cbIsSelected).performClick(); // ann's picked
        row(list, 0).findViewById(R.id.ivDelete).performClick(); // cal's deleted: ann's moves up
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.username, text(row(list, 1), R.id.tvUsernameChat));
        // The check must move with ann's conversation to its new row rather than stay at position
        // 2.
        assertTrue(((android.widget.CheckBox) row(list, 1).findViewById(R.id.cbIsSelected)).isChecked());
        row(list, 1).findViewById(R.id.cbIsSelected).performClick(); // ann's unpicked
        row(list, 0).findViewById(R.id.cbIsSelected).performClick(); // ben's picked
        // ben's is the only selection, and cal's was already deleted, so only ann's conversation,
        // roomA, remains on the server.
        home.findViewById(R.id.tvDeleteAll).performClick();
        for (int i = 0; i < 100 && mine.conversations().length() != 1; i++) Thread.sleep(50);
        assertEquals(1, mine.conversations().length());
        assertTrue(mine.conversations().toString().contains(roomA));
        for (Peer p : new Peer[] {ann, ben, cal, mine}) p.leave();
    }

    @Test
    public void messageAndLastSeenTimesFollowTheirFormats() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to UTC so the ISO strings ending in Z are read and shown in one
        // zone. The old zone is restored in finally, even if an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            long now = System.currentTimeMillis();
            // Yesterday at 12:00, which fixes both the day and the clock text. Seconds carry over
            // from now but are never shown.
            Calendar noonYesterday = Calendar.getInstance();
            noonYesterday.add(Calendar.DAY_OF_YEAR, -1);
            noonYesterday.set(Calendar.HOUR_OF_DAY, 12);
            noonYesterday.set(Calendar.MINUTE, 0);
            String yesterday = iso.format(noonYesterday.getTime());
            assertTrue(DateClass.formatDateMessage(iso.format(new Date(now))).matches("\\d{1,2}:\\d{2} [AP]M"));
            assertEquals("Yesterday", DateClass.formatDateMessage(yesterday));
            // Dates older than yesterday show day, month abbreviation and year.
            assertEquals("05 Mar 2020", DateClass.formatDateMessage("2020-03-05T10:00:00.000Z"));
            assertEquals("Just now", DateClass.formatDateActive(iso.format(new Date(now - 10000))));
            // 310000 ms is 5 min 10 s, shown as "5 min ago". The 10000 ms above is still "Just
            // now".
            assertEquals("5 min ago", DateClass.formatDateActive(iso.format(new Date(now - 310000))));
            assertEquals("Yesterday 12:00 PM", DateClass.formatDateActive(yesterday));
            assertEquals("05 Mar 2020 10:00 AM", DateClass.formatDateActive("2020-03-05T10:00:00.000Z"));
            assertEquals("soon", DateClass.formatDateMessage("soon")); // what can't be read shows as it came
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
