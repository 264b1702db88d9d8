/*
 * Checks the inbox's Notifications section and the live pop-ups, building Home through ChatTest's
 * helpers and setting up server state with direct API calls. The first test creates three
 * notifications, then reads, taps, swipes and clears them, checking each step against the server's
 * list. The second checks the unread badge, a pop-up for a follow that arrives while Home is open,
 * and two Firebase messages: one with no notification part and one with a title and body.
 */
package com.lanbero.inbox;

import static com.lanbero.TestBackend.call;
import static com.lanbero.TestBackend.newAccount;
import static com.lanbero.TestBackend.waitUntil;
import static com.lanbero.inbox.ChatTest.home;
import static com.lanbero.inbox.ChatTest.row;
import static com.lanbero.inbox.ChatTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.lanbero.Activity.HomeActivity;
import com.lanbero.Activity.SwitchToProActivity;
import com.lanbero.Activity.YourWalletActivity;
import com.lanbero.MyFirebaseMessagingService;
import com.lanbero.R;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The static block starts the backend, as ChatTest's does, before any of ChatTest's helpers are
 * used here.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    static { TestBackend.start(); }

    /**
     * The gift id passed to sendGifts. A successful send shows as "sent you 10 coins".
     */
    static final String ROSE = "gift00000000000000000001";

    /**
     * An account's notifications as the server holds them. Any failure becomes an AssertionError,
     * so it can be used inside waitUntil conditions.
     */
    static JSONArray notifications(Account a) {
        try {
            return call("GET", "api/v1/notifications/" + a.id, a.token).getJSONArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A finger dragging the row's top view sideways until what lies under it is uncovered. */
    static void swipeOpen(View row) {
        // Starts 5 px from the row's left edge at half its height, then moves right 20 px every 10
        // ms for ten steps, reaching 205 px. It lifts at 400 ms, and every event shares the down
        // time t.
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++) row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 5 + 20 * i, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 205, y, 0));
    }

    @Test
    public void notificationTabListsMarksReadOpensProOrWalletAndDeletes() throws Exception {
        Account me = newAccount("fan"), giver = newAccount("patron");
        ChatTest.pro(giver, 2);
        // This refused send still leaves me a notification that someone tried, and that
        // notification later opens the Pro screen.
        call("POST", "api/v1/sendGifts", giver.token, "giftTo", me.id, "giftId", ROSE); // refused: I am not Pro
        ChatTest.pro(me, 1);
        call("POST", "api/v1/sendGifts", giver.token, "giftTo", me.id, "giftId", ROSE);
        // The follow comes last, so it is the newest notification and takes row 0.
        call("POST", "api/v1/follow", giver.token, "action", "follow", "userId", me.id);

        HomeActivity home = home(me);
        FragmentManager fm = home.getSupportFragmentManager();
        ((MeowBottomNavigation) home.findViewById(R.id.homeBottomNavigation)).getChildAt(3).performClick();
        // Runs the navigation's fragment transaction now, so the tab layout exists before it is
        // used.
        fm.executePendingTransactions();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(0).select(); // before the list has come
        fm.findFragmentByTag("MessageFragment").getChildFragmentManager().executePendingTransactions(); // the sections are the inbox's own
        RecyclerView rv = home.findViewById(R.id.rvChat);
        // Newest first: the follow, then the gift, then the refused attempt.
        waitUntil("the notifications", () -> rv.getAdapter().getItemCount() == 3 && row(rv, 2) != null);
        assertEquals(giver.username + " started following you", text(row(rv, 0), R.id.tvTitle));
        assertEquals("You have received a gift", text(row(rv, 1), R.id.tvTitle));
        assertEquals(giver.username + " sent you 10 coins", text(row(rv, 1), R.id.tvNotifications));
        assertEquals("Someone is trying to send you a gift", text(row(rv, 2), R.id.tvTitle));
        // Showing the list marks every notification seen on the server.
        waitUntil("all marked read", () -> !notifications(me).toString().contains("\"isSeen\":false"));

        // The refused gift opens the Pro screen, and the received gift opens the wallet.
        row(rv, 2).findViewById(R.id.rlNotification).performClick();
        assertEquals(SwitchToProActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        row(rv, 1).findViewById(R.id.rlNotification).performClick();
        assertEquals(YourWalletActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Swiping the newest row deletes it, after which the server's list starts with the gift.
        swipeOpen(row(rv, 0));
        waitUntil("one deleted", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals("Notification Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("You have received a gift", notifications(me).getJSONObject(0).getJSONObject("notificationData").getString("title"));
        assertEquals(2, notifications(me).length());

        // Clear all must empty both the list and the server.
        home.findViewById(R.id.tvClearAll).performClick();
        waitUntil("all cleared", () -> rv.getAdapter().getItemCount() == 0);
        assertEquals(0, notifications(me).length());
    }

    @Test
    public void livePopUpsFromTheSocketAndMessagingAndTheInboxBadge() throws Exception {
        Account me = newAccount("popular"), f = newAccount("follower"), g = newAccount("newcomer");
        TestBackend.postVideo(f, "a clip");
        call("POST", "api/v1/follow", f.token, "action", "follow", "userId", me.id);
        Peer friend = new Peer(f);
        String room = friend.roomId(me);
        friend.say(room, "one");
        friend.say(room, "two");
        friend.leave();
        // A language value is stored in the app's preferences before Home is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("Tuwy", Context.MODE_PRIVATE).edit().putString("languages", "english").commit();

        HomeActivity home = home(me);
        MeowBottomNavigation nav = home.findViewById(R.id.homeBottomNavigation);
        // The badge is the second child of the fourth navigation item.
        TextView badge = (TextView) ((ViewGroup) nav.getChildAt(3)).getChildAt(1);
        waitUntil("the badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString()); // 1 notification + 2 messages unread

        call("POST", "api/v1/follow", g.token, "action", "follow", "userId", me.id);
        // A follow from a new account while Home is open must bring up a pop-up card.
        waitUntil("the pop-up", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cvNotificationCard) != null);
        Dialog pop = ShadowDialog.getLatestDialog();
        assertEquals("New Notification", text(pop.findViewById(R.id.cvNotificationCard), R.id.tvNotificationTittle));
        assertEquals(g.username + " started following you", text(pop.findViewById(R.id.cvNotificationCard), R.id.tvNotificationMssage));
        // The pop-up also vibrates the device for 500 ms.
        assertEquals(500, shadowOf((Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        pop.findViewById(R.id.cvNotificationCard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the card opens the inbox fragment and hides the badge.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("MessageFragment").isResumed());
        assertEquals(View.GONE, badge.getVisibility());
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        waitUntil("the unseen mark", () -> "Notifications \u29bf".equals(String.valueOf(tabs.getTabAt(0).getText())));

        Bundle data = new Bundle(); // a data message with nothing to show
        data.putString("type", "trending");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
        // A data-only message, with no gcm.n.e key, shows no dialog, so the latest dialog is still
        // the follow pop-up.
        assertTrue(ShadowDialog.getLatestDialog() == pop);

        Bundle fcm = new Bundle();
        // With gcm.n.e set to 1 the message carries a notification part. Its gcm.n.title and
        // gcm.n.body must fill a new pop-up card.
        fcm.putString("gcm.n.e", "1");
        fcm.putString("gcm.n.title", "Your video is trending");
        fcm.putString("gcm.n.body", "100 people watched it today");
        fcm.putString("type", "trending");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(fcm));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != pop);
        assertEquals("Your video is trending", text(second.findViewById(R.id.cvNotificationCard), R.id.tvNotificationTittle));
        assertEquals("100 people watched it today", text(second.findViewById(R.id.cvNotificationCard), R.id.tvNotificationMssage));
    }
}
