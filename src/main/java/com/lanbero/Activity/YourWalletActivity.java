/*
 * Wallet screen that loads the user's coin and reward balances and sells gold coins through
 * Razorpay or PayU. getWalletAndRewardsDetails fills the two tab fragments and sets the gateway
 * flags that makePayment reads. makePayment stores the chosen coins and amount in fields, then
 * asks the server for an order id or hash, which opens the gateway. The gateway result comes back
 * through onPaymentSuccess, onPaymentError or onActivityResult, all of which call addCoins to
 * report the outcome to the server. A successful report reloads the wallet details.
 */
package com.lanbero.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Fragment.RewardsYourWalletSectionFragment;
import com.lanbero.Fragment.WalletyourWalletSectionFragment;
import com.lanbero.Model.Wallet;
import com.lanbero.Model.WalletCoins;
import com.lanbero.R;
import com.lanbero.TabLayoutAdapter.WalletSectionAdapter;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;
import com.lanbero.Wallet.WalletClass;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered directly as the Razorpay result listener, so Checkout.open delivers its outcome to
 * onPaymentSuccess and onPaymentError on this activity.
 */
public class YourWalletActivity extends AppCompatActivity  implements PaymentResultWithDataListener {
    private static final String TAG="YourWalletActivity" ;
    /**
     * Both flags stay null until the first wallet-details response has parsed the paymentProvider
     * array; makePayment unboxes them.
     */
    Boolean israzorPayActive;
    Boolean ispayuPayActive;

    /**
     * Progress dialog shown while a gateway loads; it is created in makePaymentWithPayU or
     * makePaymentWithRazorPay and dismissed by the matching result callback.
     */
    ProgressDialog pd;



    ViewPager viewPager;
    TabLayout tabLayout;


    RewardsYourWalletSectionFragment rewardFragment;
    WalletyourWalletSectionFragment walletFragment;

    /**
     * Set in createPayUKey before the hash request and reused in makePaymentWithPayU and addCoins,
     * so the hash, the PayU flow and the server report all carry the same transaction id.
     */
    String transactionIDPayU;

    /**
     * Filled from the Razorpay order response and sent as order_id by addCoins; it stays empty for
     * a PayU purchase unless an earlier Razorpay order set it.
     */
    String orderId="";

    /**
     * Raw strings kept from makePayment because the gateway callbacks do not return them; each
     * callback parses them with Integer.parseInt, so a non-integer such as "49.5" throws there.
     */
    String Amounts;
    String Coins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_wallet);






        // Both fragments are held here as well as given to the pager adapter, so the network
        // callbacks can push data into them directly.
        rewardFragment=new RewardsYourWalletSectionFragment(this);
        walletFragment=new WalletyourWalletSectionFragment(this);

        // Razorpay's preload warms up Checkout resources early so the later checkout.open starts
        // faster.
        Checkout.preload(this);


        // The history icon opens a transaction-history dialog built by WalletClass rather than a
        // new screen.
        ImageView ivTransaction=findViewById(R.id.ivTransaction);
        ivTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new WalletClass(YourWalletActivity.this).showTransactionHistoryDialog();
            }
        });

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tabLayout=findViewById(R.id.tabLayout);
        viewPager=findViewById(R.id.viewPager);
        // Two tabs are added in this order, and their count is what the adapter receives.
        tabLayout.addTab(tabLayout.newTab().setText("Wallet"));
        tabLayout.addTab(tabLayout.newTab().setText("Rewards"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        FragmentManager fm=getSupportFragmentManager();
        // The adapter receives the wallet fragment before the rewards fragment, matching the order
        // the tabs were added.
        WalletSectionAdapter adapter=new WalletSectionAdapter(this,fm,tabLayout.getTabCount(),walletFragment,rewardFragment);

        viewPager.setAdapter(adapter);
        // Swiping the pager moves the tab selection; the tab listener below does the reverse, so
        // taps and swipes stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    @Override
    protected void onResume() {
        // Runs on every resume, so balances refresh on first show and again after returning from
        // the PayU activity or a profile edit.
        getWalletAndRewardsDetails();
        super.onResume();
    }

    /**
     * Fetches wallet and reward data with the stored user token as a bearer header, builds a
     * Wallet and a WalletCoins list, and hands them to both fragments. Any parsing exception is
     * swallowed after the dialog is dismissed, leaving the fragments unchanged.
     */
    public void getWalletAndRewardsDetails() {
        // This local dialog shadows the pd field, so dismissing it here never touches a gateway
        // loading dialog.
        ProgressDialog pd=new ProgressDialog(this);
        pd.setTitle("Getting Wallet Details");
        pd.show();
        AndroidNetworking.get(Constants.baseServerURL+"api/v1/walletDetails")
                .addHeaders("authorization","bearer "+new SharedPreferencesClass(YourWalletActivity.this).getUserToken())
                .setTag("getWalletDeatils")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            pd.dismiss();
                            // The server sends success as a string; equalsIgnoreCase accepts
                            // "true" or "TRUE", and a missing key throws into the empty catch.
                            if(response.getString("success").equalsIgnoreCase("true")) {
                                JSONObject data=response.getJSONObject("data");
                                JSONObject rewardDetails = data.getJSONObject("rewardDetails");
                                JSONObject walletDetail = data.getJSONObject("walletDetail");
                                JSONArray jsonArrayForCoins=walletDetail.getJSONArray("coinsArray");

                                // Coin balances come from data while the text, price and
                                // minimum-redeem values come from the nested objects;
                                // minimumRedeemPoints arrives as a string and is parsed, so a
                                // non-numeric value aborts the whole update.
                                Wallet wallet = new Wallet(data.getInt("goldCoins"),
                                        data.getInt("silverCoins"),
                                        walletDetail.getString("text"),
                                        walletDetail.getString("priceAmount"),
                                        rewardDetails.getString("textRewardPrice"),
                                        rewardDetails.getString("textRewardPrice"),
                                        Integer.parseInt(rewardDetails.getString("minimumRedeemPoints")));

                                // The first provider entry sets israzorPayActive and the second
                                // sets ispayuPayActive; with fewer than two entries getJSONObject
                                // throws, and because this runs before the fragment updates,
                                // neither fragment is refreshed.
                                israzorPayActive=walletDetail.getJSONArray("paymentProvider")
                                        .getJSONObject(0).getBoolean("isActive");

                                ispayuPayActive=walletDetail.getJSONArray("paymentProvider")
                                        .getJSONObject(1).getBoolean("isActive");

                                // Each array element becomes one WalletCoins built from id, icon,
                                // integer value and integer amount; an empty array gives an empty
                                // list.
                                ArrayList<WalletCoins>coinsList=new ArrayList<>();
                                for(int i=0;i<jsonArrayForCoins.length();i++){
                                    JSONObject arraysubObject= jsonArrayForCoins.getJSONObject(i);
                                    coinsList.add(new WalletCoins(
                                            arraysubObject.getString("_id"),
                                            arraysubObject.getString("icon"),
                                            arraysubObject.getInt("value"),
                                            arraysubObject.getInt("amount")
                                    ));
                                }

                                // Both fragments are updated only after every field parsed, so a
                                // partial response never reaches the UI.
                                walletFragment.updateWalletDeatils(wallet,coinsList);
                                rewardFragment.updateRewardDetails(wallet);

                            }else {
                                Toast.makeText(getApplicationContext(), "165 "+response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception ignored){

                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            pd.dismiss();
                            // Error bodies are expected to be JSON with success and message; a
                            // non-JSON body throws and the error is dropped silently.
                            JSONObject response=new JSONObject(anError.getErrorBody());
                            if(response.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(getApplicationContext(), "179 "+response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){

                        }
                    }
                });
    }


    /**
     * Remembers the purchase in Coins and Amounts before any request, since the gateway callbacks
     * read those fields later.
     */
    public void makePayment(String coins,String amount){
        Coins=coins;
        Amounts=amount;
        // The second provider's flag is checked first and leads to createRazorPayOrderID; only
        // when it is false does the first provider's flag lead to createPayUKey. If neither is
        // set, nothing is requested.
        if(ispayuPayActive){
            createRazorPayOrderID(coins,amount);
        }else if(israzorPayActive){
            createPayUKey(coins,amount);
        }else {
            Toast.makeText(this, "No Payment Gateway Active", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Asks the server to create a Razorpay order for the amount and, on success, opens checkout
     * with the returned amount and order id.
     */
    private void createRazorPayOrderID(String Coins,String Amount) {
        // The amount is sent as a string with "00" appended, turning rupees into paise: "50"
        // becomes "5000".
        AndroidNetworking.post(Constants.baseServerURL + "api/v1/generateHash")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(YourWalletActivity.this).getUserToken())
                .addBodyParameter("paymentProvider", "razor")
                .addBodyParameter("amount", Amount+"00")
                .addBodyParameter("currency", "INR")
                .setTag("addCoins")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("success").equalsIgnoreCase("true")) {
                                // Checkout opens before orderId is stored, but addCoins reads
                                // orderId only after the payment callback, by which point it has
                                // been set.
                                makePaymentWithRazorPay(Coins,response.getJSONObject("data").getString("amount"),response.getJSONObject("data").getString("id"));
                                orderId=response.getJSONObject("data").getString("id");
                            }else {
                                Toast.makeText(YourWalletActivity.this, "221 "+response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            JSONObject response=new JSONObject(anError.getErrorBody());
                            if(response.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(YourWalletActivity.this, "234 "+response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){

                        }
                    }
                });
    }



    /**
     * Generates a transaction id of "tuwy" plus a random integer from 0 to 9,999,999 (for example
     * "tuwy4821"), then asks the server for the PayU hash over that id, amount, product info,
     * name, email and udf5.
     */
    private void createPayUKey(String Coins,String Amount) {
        //Create TransactionID
        transactionIDPayU = "tuwy" + new SecureRandom().nextInt(10000000);

        AndroidNetworking.post(Constants.baseServerURL + "api/v1/generateHash")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(YourWalletActivity.this).getUserToken())
                .addBodyParameter("paymentProvider", "payu")
                .addBodyParameter("txnid", transactionIDPayU)
                .addBodyParameter("amount", Amount)
                .addBodyParameter("pinfo", "Tuwy Add "+Coins+" Coins")
                .addBodyParameter("fname", new SharedPreferencesClass(YourWalletActivity.this).getUserDetailsObject().getName())
                .addBodyParameter("email", new SharedPreferencesClass(YourWalletActivity.this).getUserDetailsObject().getEmail())
                .addBodyParameter("udf5", "Tuwy Add Coins")
                .setTag("addCoins")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("success").equalsIgnoreCase("true")) {
                                // The hash is the plain string in data; the amount passed on is
                                // the original rupee string, not the paise form used for Razorpay.
                                makePaymentWithPayU(Coins,Amount,response.getString("data"));
                            }else {
                                Toast.makeText(YourWalletActivity.this, "265"+response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            JSONObject response = new JSONObject(anError.getErrorBody());
                            if (response.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(YourWalletActivity.this, "278 "+response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){

                        }
                    }
                });
    }


    /**
     * Builds PayU payment parameters from the stored transaction id, the amount, and the user's
     * saved name, phone and email, attaches the server hash, and starts the PayU flow, whose
     * result returns in onActivityResult.
     */
    public void makePaymentWithPayU(String CoinsValue,String Amount,String keyGenerated) {

        pd =new ProgressDialog(this);
        pd.setTitle("Loading");
        pd.setMessage("Loading Payment Gateway(P)");
        pd.show();


        // PayUmoneyConfig is a shared singleton, so the title and button text set here apply to
        // every later PayU flow in the process.
        PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();
        payUmoneyConfig.setPayUmoneyActivityTitle("Tuwy");
        payUmoneyConfig.setDoneButtonText("Add Coins");


        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();


        builder.setAmount(Amount)
                .setTxnId(transactionIDPayU)
                .setProductName("Tuwy Add "+CoinsValue+" Coins")
                .setFirstName(new SharedPreferencesClass(YourWalletActivity.this).getUserDetailsObject().getName())
                .setPhone(new SharedPreferencesClass(YourWalletActivity.this).getUserDetailsObject().getPhone())
                .setEmail(new SharedPreferencesClass(YourWalletActivity.this).getUserDetailsObject().getEmail())
                .setsUrl("https://www.payumoney.com/mobileapp/payumoney/success.php")
                .setfUrl("https://www.payumoney.com/mobileapp/payumoney/failure.php")
                .setUdf5("Tuwy Add Coins")
                .setIsDebug(false)
                .setKey("YOUR_PAYU_MERCHANT_KEY")
                .setMerchantId("YOUR_PAYU_MERCHANT_ID");

        try {
            // The product name and udf5 here must match the pinfo and udf5 sent in createPayUKey,
            // since the server hash was computed over those values.
            PayUmoneySdkInitializer.PaymentParam mPaymentParams = builder.build();
            //Hash generated by the server for this transaction
            mPaymentParams.setMerchantHash(keyGenerated);
            //Start the PayUmoney payment flow
            PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, YourWalletActivity.this, R.style.PayUMoney, true);
        }catch (Exception e){
            pd.dismiss();
            // Prefixing with "" turns a null message into the string "null", so the comparison
            // never throws; only this exact message shows the dialog offering to open the profile
            // editor, and anything else becomes a toast.
            if((""+e.getMessage()).equalsIgnoreCase("Phone number is missing")) {
                new DialogClass(YourWalletActivity.this).showBalanceClikableDialog("Phone Number is Missing","You need to update Mobile No to add money to your wallet.Press OK to update it now.","Cancel","OK",EditProifleActivity.class);
            }else {
                Toast.makeText(this, "322 "+e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }


    }


    /**
     * Opens Razorpay checkout for the server order; the amount is the paise value the server
     * echoed back, and the outcome goes to onPaymentSuccess or onPaymentError.
     */
    public void makePaymentWithRazorPay(String CoinValueR,String amount,String orderId){

        pd =new ProgressDialog(this);
        pd.setTitle("Loading");
        pd.setMessage("Loading Payment Gateway (R)");
        pd.show();

        // A new Checkout is built on each call, so the key and logo are set for each payment.
        Checkout checkout = new Checkout();
        checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");
        checkout.setImage(R.drawable.logotapp);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Tuwy");
            options.put("description", "Add "+CoinValueR+" Coins");
            // The order id ties this checkout to the server-created order, letting the later
            // signature refer to it.
            options.put("order_id", orderId);
            options.put("theme.color", getResources().getColor(R.color.splashBlueBackground2));
            options.put("currency", "INR");
            options.put("amount", amount);
            options.put("prefill.email", new SharedPreferencesClass(YourWalletActivity.this).getUserDetailsObject().getEmail());
            options.put("prefill.contact",new SharedPreferencesClass(YourWalletActivity.this).getUserDetailsObject().getPhone());



            // Any exception from building options or opening checkout is swallowed, which leaves
            // the loading dialog showing because no callback will dismiss it.
            checkout.open(YourWalletActivity.this, options);

        } catch(Exception ignored) {

        }
    }



    /**
     * Reports a finished or failed payment to the server; both gateways share this request, so
     * Razorpay fields (order_id) and PayU fields (txnid, pinfo, fname, email, udf5) are sent on
     * every call, whichever gateway ran.
     */
    void addCoins(int CoinsValue,int amount,String localTransactionId,String paymentGateway,String status,String description,String paymentDetails){
        // amount and coins are sent as their decimal strings via ""+value, e.g. 50 becomes "50".
        AndroidNetworking.post(Constants.baseServerURL + "api/v1/addCoins")
            .addHeaders("authorization", "bearer " +new SharedPreferencesClass(YourWalletActivity.this).getUserToken())
            .addBodyParameter("order_id",orderId)
            .addBodyParameter("transactionId", localTransactionId)
            .addBodyParameter("amount", ""+amount)
            .addBodyParameter("coins",""+CoinsValue)
            .addBodyParameter("status",status)
            .addBodyParameter("description", description)
            .addBodyParameter("paymentGateway",paymentGateway)
            .addBodyParameter("paymentDetails",paymentDetails)

            .addBodyParameter("txnid", transactionIDPayU)
            .addBodyParameter("pinfo", "Tuwy Add "+CoinsValue+" Coins")
            .addBodyParameter("fname", new SharedPreferencesClass(YourWalletActivity.this).getUserDetailsObject().getName())
            .addBodyParameter("email", new SharedPreferencesClass(YourWalletActivity.this).getUserDetailsObject().getEmail())
            .addBodyParameter("udf5", "Tuwy Add Coins")

            .setTag("addCoins")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if(response.getString("success").equalsIgnoreCase("true")) {
                            JSONObject data=response.getJSONObject("data");
                            JSONObject transactionObj=data.getJSONObject("transactions");
                            // The wallet is reloaded for both failed and successful transactions,
                            // since the server's response carries the latest goldCoins either way.
                            getWalletAndRewardsDetails();
                            // The dialog choice follows the status the server recorded, not the
                            // status this client sent; only "failed" passes the failed flag to the
                            // dialog.
                            if(transactionObj.getString("status").equalsIgnoreCase("failed")) {
                                new WalletClass(YourWalletActivity.this).showSuccessDialog("Transaction Failed",
                                        "Failed to add "+transactionObj.getString("coin")+" Coins",
                                        transactionObj.getString("localTransactionId"),
                                        response.getJSONObject("data").getString("goldCoins"),"failed");
                            }else {
                                new WalletClass(YourWalletActivity.this).showSuccessDialog("Transaction Success",
                                        transactionObj.getString("coin") + " Coins Added Successfully",
                                        transactionObj.getString("localTransactionId"),
                                        response.getJSONObject("data").getString("goldCoins"),"");
                            }

                        }else {
                            Toast.makeText(YourWalletActivity.this, "392 "+response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onError(ANError anError) {
                    try {

                        // The raw error body is recorded in Crashlytics as a custom key before
                        // parsing, so the report survives even when the body is not JSON.
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        crashlytics.setCustomKey("Add Coins Error","Error Body -"+anError.getErrorBody());
                        crashlytics.recordException(new Exception("" + anError.getResponse()));

                        // The toast appears only when the body parses and success is "false".
                        JSONObject response=new JSONObject(anError.getErrorBody());
                        if(response.getString("success").equalsIgnoreCase("false")) {
                            Toast.makeText(YourWalletActivity.this, "409 "+response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){

                    }
                }
        });
    }


    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        pd.dismiss();
        // The payment id is sent both as the transaction id and as paymentDetails, with the
        // Razorpay signature as the description.
        addCoins(Integer.parseInt(Coins),Integer.parseInt(Amounts),paymentData.getPaymentId(),"razor","success",paymentData.getSignature(),paymentData.getPaymentId());
    }

    /**
     * Razorpay reports both gateway failures and user cancellation here; a cancelled checkout has
     * no payment id.
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        pd.dismiss();
        // With a payment id the failure is tied to that payment; without one the transaction id is
        // "Canceled" and the details read "Transaction Cancelled". Either way the gateway's
        // message goes as the description.
        if(paymentData.getPaymentId()!=null) {
            addCoins(Integer.parseInt(Coins), Integer.parseInt(Amounts), paymentData.getPaymentId(), "razor", "failed", s, paymentData.getPaymentId());
        }else {
            addCoins(Integer.parseInt(Coins), Integer.parseInt(Amounts), "Canceled", "razor", "failed", s, "Transaction Cancelled");
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only results for the PayU request code are handled; OK results need data, and a
        // cancelled flow is handled in the branch below.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            // The "result" extra is read only to tell an error result apart from an empty one when
            // no PayU response is present.
            ResultModel resultModel = data.getParcelableExtra("result");

            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                pd.dismiss();


                try {
                    JSONObject jsonObject = new JSONObject(transactionResponse.getPayuResponse());
                    // Successful, cancelled and failed statuses all send the payment id, the hash
                    // and the full response JSON; success reports "success" and the other two
                    // report "failed". Any other status sends nothing.
                    if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                        String paymentDetails= String.valueOf(jsonObject);

                        //Success Transaction
                        String paymentID=jsonObject.getJSONObject("result").getString("paymentId");
                        String signatureKey=jsonObject.getJSONObject("result").getString("hash");

                        addCoins(Integer.parseInt(Coins), Integer.parseInt(Amounts),paymentID,"payu","success",signatureKey,paymentDetails);

                    } else if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.CANCELLED)) {
                        // A PayU cancellation is reported to the server as failed, the same as a
                        // failure.
                        String paymentDetails= String.valueOf(jsonObject);

                        //Cancelled Transaction, reported as failed
                        String paymentID=jsonObject.getJSONObject("result").getString("paymentId");
                        String signatureKey=jsonObject.getJSONObject("result").getString("hash");

                        addCoins(Integer.parseInt(Coins), Integer.parseInt(Amounts),paymentID,"payu","failed",signatureKey,paymentDetails);

                    } else if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.FAILED)) {
                        String paymentDetails= String.valueOf(jsonObject);

                        //Failure Transaction
                        String paymentID=jsonObject.getJSONObject("result").getString("paymentId");
                        String signatureKey=jsonObject.getJSONObject("result").getString("hash");

                        addCoins(Integer.parseInt(Coins), Integer.parseInt(Amounts),paymentID,"payu","failed",signatureKey,paymentDetails);

                    }

                } catch (Exception e) {
                    // A response missing result, paymentId or hash lands here, so no report
                    // reaches the server and the wallet is not refreshed.
                    e.printStackTrace();
                }

            } else if (resultModel != null && resultModel.getError() != null) {
                // In this and the next branch the loading dialog is not dismissed.
                Toast.makeText(this, "Error check log", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Both objects are null", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_CANCELED) {
            // When the user backs out of PayU, the loading dialog is closed and an alert is shown;
            // no record is sent to the server.
            pd.dismiss();
            showAlert("Payment Cancelled Out ");

        }
        // Passed on to the superclass after handling, so fragments and other request codes still
        // receive their results.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Shows a message the user must acknowledge with Ok, since setCancelable(false) blocks
     * back-press and outside-tap dismissal.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                paramDialogInterface.dismiss();
            }
        });
        builder.show();
    }


}
