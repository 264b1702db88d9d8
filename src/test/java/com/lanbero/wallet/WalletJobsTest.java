/*
 * Exercises a logged-in user's wallet screens under Robolectric against the test backend: the coin
 * balance and packs, the rewards tab, coin purchase through a payment checkout, silver-coin
 * redeeming, transaction history and the Pro upgrade. Each test seeds coins, Pro status or gifts
 * over the backend's HTTP API, opens Home on the Me tab, then builds the wallet or Pro activity
 * from the intent the profile started, because Robolectric only records starts. Results are
 * checked on screen through dialogs found by title and on the server through wallet, user and
 * transaction queries. Gateway switches live on the shared backend, so the test that turns them
 * off restores both in a finally block.
 */
package com.lanbero.wallet;

import static com.lanbero.TestBackend.call;
import static com.lanbero.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanbero.Activity.HomeActivity;
import com.lanbero.Activity.PostVideoActivity;
import com.lanbero.Activity.SwitchToProActivity;
import com.lanbero.Activity.YourWalletActivity;
import com.lanbero.R;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet jobs (J51-J55) from the launcher, logged in, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    static { TestBackend.start(); }

    // ---------- jobs

    @Test
    public void walletShowsGoldAndSilverCoinsPacksAndNotes() throws Exception {
        Account a = TestBackend.newAccount("wallet");
        // Buying 50 gives 50 gold coins, which the balance line shows.
        buy(a, 50, 50);
        YourWalletActivity w = openWallet(meTab(a).get());
        assertEquals("50 Coins", text(w, R.id.tvWalletBalance));
        assertEquals("Gold coins pay for gifts, boosts and Pro", text(w, R.id.tvWalletNote));
        RecyclerView packs = w.findViewById(R.id.rvWalletCoins);
        // The wait needs three pack rows, each with its icon fully loaded by Glide rather than
        // just bound.
        waitUntil("coin pack icons", () -> packs.getChildCount() == 3 && loaded(packs.getChildAt(0).findViewById(R.id.ivCoins))
                && loaded(packs.getChildAt(1).findViewById(R.id.ivCoins)) && loaded(packs.getChildAt(2).findViewById(R.id.ivCoins)));

        ((TabLayout) w.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Selecting tab 1 moves the ViewPager to the rewards page. A silver balance of 0 is below
        // the redeem minimum of 100, so the button stays disabled.
        assertEquals(1, ((ViewPager) w.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("0 Coins", text(w, R.id.tvRewardAmount));
        assertEquals("100 Silver Coins = Rs 10", text(w, R.id.tvInfo));
        assertFalse("redeem stays off below the minimum", w.findViewById(R.id.btnReedemRewards).isEnabled());
    }

    @Test
    public void buyCoinsEndsUnpaidUnlessTheProviderAnswersPaid() throws Exception {
        Account a = TestBackend.newAccount("buyer");
        YourWalletActivity w = openWallet(meTab(a).get());

        // the active provider's checkout (Razorpay) opens for the 100-coin pack at Rs 99; the buyer closes it
        IntentForResult checkout = tapPack(w, 1);
        JSONObject options = new JSONObject(checkout.intent.getStringExtra("OPTIONS"));
        // The checkout options carry the Rs 99 price as "9900", the amount in hundredths.
        assertEquals("9900", options.getString("amount"));
        // A canceled result is handed back as the checkout would hand it. The wallet shows a
        // failed dialog, keeps the balance at 0, and still records a failed transaction with
        // transactionId "Canceled".
        shadowOf(w).receiveResult(checkout.intent, Activity.RESULT_CANCELED, null);
        Dialog failed = dialogTitled("Transaction Failed");
        assertEquals("Failed to add 100 Coins", text(failed, R.id.tvMessage));
        assertEquals("Wallet Balance : 0 Coins", text(failed, R.id.tvGoldCoins));
        assertEquals(0, coins(a).getInt("goldCoins"));
        JSONObject last = lastTransaction(a);
        assertEquals("failed", last.getString("status"));
        assertEquals("Canceled", last.getString("transactionId"));

        // only a test makes the provider answer paid, the way the SDK hands its result back
        failed.findViewById(R.id.btnOk).performClick();
        checkout = tapPack(w, 1);
        // The second attempt takes the order id from the new checkout's options, so the paid
        // result names that same order.
        String order = new JSONObject(checkout.intent.getStringExtra("OPTIONS")).getString("order_id");
        Intent paid = new Intent().putExtra("RESULT", new JSONObject().put("razorpay_payment_id", "pay_test1")
                .put("razorpay_order_id", order).put("razorpay_signature", "sig").toString());
        // The result code differs from RESULT_CANCELED, and the RESULT extra holds the payment,
        // order and signature fields as JSON. The wallet then credits 100 coins, shows the success
        // dialog and refreshes its balance, and the server records pay_test1.
        shadowOf(w).receiveResult(checkout.intent, 1, paid);
        Dialog success = dialogTitled("Transaction Success");
        assertEquals("100 Coins Added Successfully", text(success, R.id.tvMessage));
        assertEquals("Wallet Balance : 100 Coins", text(success, R.id.tvGoldCoins));
        waitUntil("balance", () -> text(w, R.id.tvWalletBalance).equals("100 Coins"));
        assertEquals(100, coins(a).getInt("goldCoins"));
        assertEquals("pay_test1", lastTransaction(a).getString("transactionId"));
    }

    @Test
    public void buyCoinsThroughPayUmoneyEndsUnpaidAndWithNoGatewayNothingOpens() throws Exception {
        Account a = TestBackend.newAccount("payu");
        call("PUT", "api/v1/profile", a.token, "phone", "9876543210"); // PayUmoney's checkout needs a phone number
        try {
            gateways(true, false); // the app takes PayUmoney when the second gateway is off and the first on
            HomeActivity home = meTab(a).get();
            YourWalletActivity w = openWallet(home);
            // Tapping the second pack (100 coins for 99) under this gateway setting ends in the
            // failed dialog with no result handed back by the test.
            packs(w).getChildAt(1).findViewById(R.id.ivCoins).performClick();
            Dialog failed = dialogTitled("Transaction Failed");
            assertEquals("Failed to add 100 Coins", text(failed, R.id.tvMessage));
            assertEquals("Wallet Balance : 0 Coins", text(failed, R.id.tvGoldCoins));
            assertEquals(0, coins(a).getInt("goldCoins"));
            JSONObject last = lastTransaction(a);
            // The recorded transaction names gateway "payu", status failed and amount 99, and its
            // orderId starts with the prefix checked below.
            assertEquals("payu|failed|99", last.getString("paymentGateway") + "|" + last.getString("status") + "|" + last.getInt("amount"));
            assertTrue(last.getString("orderId").startsWith("tuwy"));

            // With both gateways off, tapping a pack only shows a toast. The wallet is reopened
            // after the failure dialog is closed, and ShadowToast.reset clears earlier toasts so
            // the latest toast belongs to this tap.
            gateways(false, false);
            failed.findViewById(R.id.btnOk).performClick();
            w = openWallet(home);
            ShadowToast.reset();
            packs(w).getChildAt(1).findViewById(R.id.ivCoins).performClick();
            assertEquals("No Payment Gateway Active", ShadowToast.getTextOfLatestToast());
            // There is still one transaction, so the tap with no gateway recorded nothing.
            assertEquals(1, call("GET", "api/v1/transactions", a.token).getJSONArray("data").length());
        } finally {
            // Gateway state lives on the shared backend and later tests expect both gateways on,
            // so it is restored even when an assertion fails.
            gateways(true, true);
        }
    }

    @Test
    public void redeemRewardsRecordsAPendingRedeem() throws Exception {
        // withSilver gives 110 silver coins; redeeming 100 of them should leave 10.
        Account a = withSilver("redeemer");
        YourWalletActivity w = openWallet(meTab(a).get());
        ((TabLayout) w.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals("110 Coins", text(w, R.id.tvRewardAmount));
        ((EditText) w.findViewById(R.id.etCoins)).setText("100");
        w.findViewById(R.id.btnReedemRewards).performClick();
        // The redeem button opens a dialog that asks for a mobile number before anything is sent.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.etMobile)).setText("9876543210");
        ask.findViewById(R.id.btnConfirm).performClick();

        // Once this dialog appears, the rewards balance reads 110 − 100 = 10 on screen and on the
        // server, and the latest transaction is a pending redeem holding the mobile number and the
        // 100 coins.
        dialogTitled("Redeem Coins Requested Success");
        waitUntil("rewards balance", () -> text(w, R.id.tvRewardAmount).equals("10 Coins"));
        assertEquals(10, coins(a).getInt("silverCoins"));
        JSONObject tx = lastTransaction(a);
        assertEquals("redeem", tx.getString("transactionSource"));
        assertEquals("pending", tx.getString("status"));
        assertEquals("9876543210", tx.getString("mobile"));
        assertEquals(100, tx.getInt("coin"));
    }

    @Test
    public void transactionHistoryListsNewestFirstAndReportsARow() throws Exception {
        Account a = TestBackend.newAccount("history");
        buy(a, 50, 50);
        // A second order is reported as failed with transactionId "Canceled", so the history holds
        // two rows, with the failed one newest.
        JSONObject order = call("POST", "api/v1/generateHash", a.token, "paymentProvider", "razor", "amount", "9900");
        call("POST", "api/v1/addCoins", a.token, "order_id", order.getJSONObject("data").getString("id"),
                "transactionId", "Canceled", "coins", "100", "amount", "99", "status", "failed", "paymentGateway", "razor");
        YourWalletActivity w = openWallet(meTab(a).get());
        w.findViewById(R.id.ivTransaction).performClick();
        Dialog history = ShadowDialog.getLatestDialog();
        RecyclerView rv = history.findViewById(R.id.rvTransaction);
        waitUntil("transactions", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, history.findViewById(R.id.tvNoData).getVisibility());
        // labels binds each position into a fresh holder, so every row is read whether or not it
        // is on screen; newest first puts the failed row at position 0.
        assertEquals(java.util.Arrays.asList("Coins Added Failed", "Coins Added Successfully"), labels(rv));
        // a row that showed the failed one, reused for the successful one, is no longer red
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // One holder is bound to position 0 and then to position 1, the way a RecyclerView reuses
        // rows. Its label color must equal that of a holder bound to position 1 alone, so the
        // failed row's color does not carry over.
        RecyclerView.ViewHolder reused = ad.onCreateViewHolder(rv, 0);
        ad.onBindViewHolder(reused, 0);
        ad.onBindViewHolder(reused, 1);
        assertEquals(((TextView) row(rv, 1).findViewById(R.id.tvTransactionType)).getCurrentTextColor(),
                ((TextView) reused.itemView.findViewById(R.id.tvTransactionType)).getCurrentTextColor());

        View newest = row(rv, 0);
        assertEquals("Amount : 100 Coins", text(newest, R.id.tvTransactionAmount));
        // The error icon on the failed row opens a report dialog that shows its label, its amount
        // and the server's localTransactionId.
        newest.findViewById(R.id.ivTransactionError).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        assertEquals("Coins Added Failed", text(report, R.id.dialogTittle));
        assertEquals("Amount = 100", text(report, R.id.dialogDescription));
        assertEquals(lastTransaction(a).getString("localTransactionId"), text(report, R.id.tvTransactionID));
        report.findViewById(R.id.btnReportTransaction).performClick();
        // An empty description is refused with a toast. After it is filled in, the report is sent,
        // the dialog closes and a confirming toast appears.
        assertEquals("Please Enter Discription", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.tvDescription)).setText("Money taken, no coins");
        report.findViewById(R.id.btnReportTransaction).performClick();
        waitUntil("report answer", () -> !report.isShowing());
        assertEquals("Transaction reported, our team will contact you", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchToProPaysFromGoldCoinsAndOpensTheProGates() throws Exception {
        Account a = TestBackend.newAccount("upgrade");
        // 500 gold coins, minus the 499 upgrade price, leaves 1.
        buy(a, 500, 449);
        ActivityController<HomeActivity> home = meTab(a);
        SwitchToProActivity pro = openPro(home.get());
        // The button text carries the price, which arrives from the server, so the test waits for
        // it.
        waitUntil("price", () -> text(pro, R.id.btnContinue).equals("Upgrade To Pro Just At 499"));
        waitUntil("features image", () -> loaded(pro.findViewById(R.id.ivDetails)));
        pro.findViewById(R.id.btnContinue).performClick();

        Dialog done = dialogTitled("Transaction Success");
        // The success dialog shows the 499 deducted and the 1 coin left, and the screen switches
        // to its already-verified view.
        assertEquals("Pro Account Activated Successfully\nAmount Deducted : 499", text(done, R.id.tvMessage));
        assertEquals("Wallet Balance : 1 Coins", text(done, R.id.tvGoldCoins));
        assertEquals(View.VISIBLE, pro.findViewById(R.id.rlAlreadyVerified).getVisibility());
        assertEquals(1, coins(a).getInt("goldCoins"));
        assertTrue(isPro(a));

        // back on the profile, it and the Pro gates read the user as Pro
        home.pause().resume();
        waitUntil("Pro badge", () -> home.get().findViewById(R.id.ivPro).getVisibility() == View.VISIBLE);
        SwitchToProActivity again = openPro(home.get());
        assertEquals(View.VISIBLE, again.findViewById(R.id.rlAlreadyVerified).getVisibility());
        Account friend = TestBackend.newAccount("friend");
        // The gift is rejected at the balance check, since 1 coin is too few, which shows the
        // server already treats the account as Pro. The gift id is sent as it stands.
        assertEquals("past the Pro gate, on to the balance", "insuffecientBalance", call("POST", "api/v1/sendGifts",
                a.token, "giftTo", friend.id, "giftId", "gift00000000000000000001").getString("message"));
        // the post screen, as the recorder opens it: buy link and monetisation are open to Pro members
        File clip = File.createTempFile("clip", ".mp4");
        // An empty temporary file's path is passed as the "song" extra, which is how the post
        // screen receives the recorded video.
        PostVideoActivity post = Robolectric.buildActivity(PostVideoActivity.class,
                new Intent(home.get(), PostVideoActivity.class).putExtra("song", clip.getPath())).setup().get();
        // For a Pro user, turning the buy link on shows the link field, and turning monetisation
        // on opens a "Video Monetization" dialog.
        post.findViewById(R.id.switchBuyLink).performClick();
        assertEquals(View.VISIBLE, post.findViewById(R.id.etBuyLink).getVisibility());
        post.findViewById(R.id.switchMonetisation).performClick();
        assertNotNull(dialogTitled("Video Monetization"));
    }

    // ---------- rules

    @Test
    public void redeemChecksAmountMinimumBalanceAndMobile() throws Exception {
        // withSilver's 110 silver coins are enough to enable the redeem button.
        Account a = withSilver("checker");
        YourWalletActivity w = openWallet(meTab(a).get());
        EditText coins = w.findViewById(R.id.etCoins);
        View redeem = w.findViewById(R.id.btnReedemRewards);
        assertTrue(redeem.isEnabled());
        // Each rejected amount must leave the latest dialog unchanged, which proves that no
        // mobile-number dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        // 5 fails the validity check, 50 is below the 100 minimum and 111 exceeds the 110 balance;
        // each case sets an error on the field.
        String[][] cases = {{"5", "Please enter a valid ammount"}, {"50", "Coins Should not be Less than 100 !!"},
                {"111", "Coins should not Greater than Rewards Balance"}};
        for (String[] c : cases) {
            coins.setText(c[0]);
            redeem.performClick();
            assertEquals(c[1], String.valueOf(coins.getError()));
            assertEquals(before, ShadowDialog.getLatestDialog());
        }
        // 110, the whole balance, passes. Then a five-digit mobile number is rejected, the dialog
        // stays open, and the server still holds 110 silver coins.
        coins.setText("110");
        redeem.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText mobile = ask.findViewById(R.id.etMobile);
        mobile.setText("98765");
        ask.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Please enter a valid Mobile No.", String.valueOf(mobile.getError()));
        assertTrue(ask.isShowing());
        assertEquals(110, coins(a).getInt("silverCoins"));
    }

    @Test
    public void transactionLabelsFollowSourceTypeAndStatus() throws Exception {
        Account a = withSilver("labels");
        // Seeding adds a redeem of 100 of the 110 silver coins, a 50-coin purchase, a boost of one
        // of a's posts, and a gift from a to a new Pro account.
        call("POST", "api/v1/redeem", a.token, "mobile", "9876543210", "coins", "100");
        buy(a, 50, 50);
        String post = TestBackend.postVideo(a, "boost me");
        call("POST", "api/v1/boost", a.token, "postId", post, "amount", "20", "boostOptionId", "boost0000000000000000001");
        Account pro = TestBackend.newAccount("profriend");
        buy(pro, 500, 449);
        call("POST", "api/v1/activateProAccount", pro.token, "amount", "499");
        call("POST", "api/v1/sendGifts", a.token, "giftTo", pro.id, "giftId", "gift00000000000000000001");

        YourWalletActivity w = openWallet(meTab(a).get());
        w.findViewById(R.id.ivTransaction).performClick();
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rvTransaction);
        waitUntil("transactions", () -> rv.getAdapter().getItemCount() == 8);
        // Eight rows for a, newest first: the gift sent, the boost, the 50-coin purchase, the
        // redeem, the two gifts received in withSilver, the Pro activation and the first 500-coin
        // purchase. The labels keep the spellings the screen shows.
        assertEquals(java.util.Arrays.asList("Gift Sent Succesfully", "Boost Request Success", "Coins Added Successfully",
                "Redeem Request Pending", "Gift Recieved Successfully", "Gift Recieved Successfully", "pro - success",
                "Coins Added Successfully"), labels(rv));
    }

    @Test
    public void proNeedsThePriceInGoldCoins() throws Exception {
        Account a = TestBackend.newAccount("short");
        // 100 gold coins is below the 499 price, so the tap shows "Insufficient Fund" and the
        // already-verified view stays hidden.
        buy(a, 100, 99);
        SwitchToProActivity pro = openPro(meTab(a).get());
        waitUntil("price", () -> text(pro, R.id.btnContinue).equals("Upgrade To Pro Just At 499"));
        pro.findViewById(R.id.btnContinue).performClick();
        Dialog low = dialogTitled("Insufficient Fund");
        assertEquals(View.GONE, pro.findViewById(R.id.rlAlreadyVerified).getVisibility());
        // Started activities are cleared first, so the next one is the wallet that the dialog's
        // button opens; the balance and Pro status stay unchanged.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        low.findViewById(R.id.tvClick).performClick();
        assertEquals(YourWalletActivity.class.getName(), shadowOf(pro).getNextStartedActivity().getComponent().getClassName());
        assertEquals(100, coins(a).getInt("goldCoins"));
        assertFalse(isPro(a));
    }

    // ---------- helpers

    /** Home from the launcher, logged in as the account, on the Me tab. */
    static ActivityController<HomeActivity> meTab(Account a) {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The first Home starts logged out and is not used again; after logIn, the second Home
        // starts as the account.
        Robolectric.buildActivity(HomeActivity.class, launch).setup();
        TestBackend.logIn(a);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        ((ViewGroup) home.get().findViewById(R.id.homeBottomNavigation)).getChildAt(4).performClick();
        // The fifth child of the bottom navigation is the Me tab, which is ready once its wallet
        // icon exists.
        waitUntil("Me tab", () -> home.get().findViewById(R.id.ivWallet) != null);
        return home;
    }

    /** Me → wallet icon → the activity the profile starts, filled from the server. */
    static YourWalletActivity openWallet(HomeActivity home) {
        // Started activities are cleared so that the next one comes from this click. Robolectric
        // only records the start, so the wallet is built here from that intent, and a non-null
        // adapter marks that its details have arrived.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.ivWallet).performClick();
        YourWalletActivity w = Robolectric.buildActivity(YourWalletActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView packs = w.findViewById(R.id.rvWalletCoins);
        waitUntil("wallet details", () -> packs.getAdapter() != null);
        return w;
    }

    /** Me → sidebar → Activate Pro. */
    static SwitchToProActivity openPro(HomeActivity home) {
        // The settings icon opens a sidebar dialog, and its Activate Pro button starts the Pro
        // screen, which is built from the recorded intent.
        home.findViewById(R.id.ivSetting).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnActivitePro).performClick();
        return Robolectric.buildActivity(SwitchToProActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps a coin pack; returns the checkout the payment SDK starts for its result. */
    static IntentForResult tapPack(YourWalletActivity w, int index) {
        RecyclerView packs = packs(w);
        // The host has neither Google Play services nor the internet. Robolectric "binds" to the advertising-ID service
        // and never answers, so the payment SDK's lookup would wait for good and hold up every later AsyncTask: refused,
        // as on a device without it. The SDK's first-open check of its own newest version online is marked done.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        com.razorpay.OpinionatedSoln.INSTANCE.setAlertShownForStatus(true);
        // The pack starts its checkout for a result, so the test waits for the for-result queue,
        // takes the intent from it and checks that it targets the SDK's checkout activity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        packs.getChildAt(index).findViewById(R.id.ivCoins).performClick();
        waitUntil("checkout", () -> shadowOf(w).peekNextStartedActivityForResult() != null);
        IntentForResult checkout = shadowOf(w).getNextStartedActivityForResult();
        assertEquals("com.razorpay.CheckoutActivity", checkout.intent.getComponent().getClassName());
        return checkout;
    }

    static RecyclerView packs(YourWalletActivity w) {
        RecyclerView packs = w.findViewById(R.id.rvWalletCoins);
        // Polls until exactly three pack rows are laid out.
        waitUntil("coin packs", () -> packs.getChildCount() == 3);
        return packs;
    }

    /** The operators turn the wallet's payment gateways on or off (both on by default). */
    static void gateways(boolean razor, boolean payu) throws Exception {
        // Each provider's switch is sent as the text "true" or "false" to the operator endpoint.
        TestBackend.operator("paymentProvider", "name", "razor", "isActive", "" + razor);
        TestBackend.operator("paymentProvider", "name", "payu", "isActive", "" + payu);
    }

    /** Gold coins through the server's own order and payment report (setup only). */
    static void buy(Account a, int coins, int amount) throws Exception {
        // The same order-and-report pair as Screens.buyCoins but without a currency. amount + "00"
        // turns 449 into "44900", and the credited coins come from the coins argument, not from
        // the amount.
        String order = call("POST", "api/v1/generateHash", a.token, "paymentProvider", "razor", "amount", amount + "00")
                .getJSONObject("data").getString("id");
        call("POST", "api/v1/addCoins", a.token, "order_id", order, "transactionId", "pay_" + order, "coins", "" + coins,
                "amount", "" + amount, "status", "success", "paymentGateway", "razor");
    }

    /** A Pro account holding 110 silver coins, gifted by another Pro account. */
    static Account withSilver(String name) throws Exception {
        // Both accounts become Pro, keeping 1 gold coin each (500 − 499). The giver then buys 500
        // more to pay for two gifts, which together give a the 110 silver coins that other tests
        // read.
        Account a = TestBackend.newAccount(name), giver = TestBackend.newAccount("giver");
        for (Account p : new Account[] {a, giver}) {
            buy(p, 500, 449);
            call("POST", "api/v1/activateProAccount", p.token, "amount", "499");
        }
        buy(giver, 500, 449);
        call("POST", "api/v1/sendGifts", giver.token, "giftTo", a.id, "giftId", "gift00000000000000000003");
        call("POST", "api/v1/sendGifts", giver.token, "giftTo", a.id, "giftId", "gift00000000000000000001");
        return a;
    }

    static JSONObject coins(Account a) throws Exception {
        // Returns the wallet details' data object, holding goldCoins and silverCoins.
        return call("GET", "api/v1/walletDetails", a.token).getJSONObject("data");
    }

    static boolean isPro(Account a) throws Exception {
        // Pro status sits at data.users.accountStatus.isPro in the user record.
        return call("GET", "api/v1/users/" + a.id, a.token).getJSONObject("data").getJSONObject("users")
                .getJSONObject("accountStatus").getBoolean("isPro");
    }

    static JSONObject lastTransaction(Account a) throws Exception {
        JSONArray all = call("GET", "api/v1/transactions", a.token).getJSONArray("data");
        // The final element is taken as the most recent entry; on an empty list, index -1 makes
        // getJSONObject throw JSONException.
        return all.getJSONObject(all.length() - 1);
    }

    /** The showing dialog with this title, once it appears. */
    static Dialog dialogTitled(String title) {
        // Each poll checks every dialog shown so far and keeps the last showing one whose tvTittle
        // matches; dialogs without that view are skipped.
        Dialog[] found = new Dialog[1];
        waitUntil(title, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.tvTittle) != null && title.equals(text(d, R.id.tvTittle))) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether Glide finished loading this image view's picture from the server (not its error image). */
    static boolean loaded(View image) {
        Object request = image.getTag(R.id.glide_custom_view_target_tag);
        // Glide stores its request as a tag on the view, so a null tag means no load was started;
        // isComplete is true only once the load has succeeded.
        return request != null && ((com.bumptech.glide.request.Request) request).isComplete();
    }

    static View row(RecyclerView rv, int position) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // Creates a fresh holder of view type 0 and binds it to the position, so any row can be
        // read without scrolling; each call makes a new holder.
        RecyclerView.ViewHolder h = ad.onCreateViewHolder(rv, 0);
        ad.onBindViewHolder(h, position);
        return h.itemView;
    }

    static java.util.List<String> labels(RecyclerView rv) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Collects every row's label in adapter order, newest first for the history list.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(text(row(rv, i), R.id.tvTransactionType));
        return out;
    }

    static String text(Object in, int id) {
        // Accepts an Activity, a Dialog or a View as the root, and anything else is cast to View.
        // A missing view fails at assertNotNull rather than with a NullPointerException.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        assertNotNull(v);
        return ((TextView) v).getText().toString();
    }
}
