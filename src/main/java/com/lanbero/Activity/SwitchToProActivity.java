/*
 * Shows the Pro membership offer and lets the user pay for it from their wallet. On creation it
 * reads the stored user details: a user already marked Pro sees rlPro at once and no request is
 * made. Otherwise getProAccountDetails fetches membership details, and setData fills the button
 * label, the features image, an optional offer dialog and the amount field. The upgrade button
 * posts that amount to the activation endpoint, and the reply chooses a success dialog, an
 * insufficient-funds dialog that links to the wallet screen, or a toast. Both requests send the
 * stored token in a bearer authorization header.
 */
package com.lanbero.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.ImageClass;
import com.lanbero.Utils.SharedPreferencesClass;
import com.lanbero.Wallet.WalletClass;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchToProActivity extends AppCompatActivity {

    Button btnUpgrade, btnMonetization;
    ImageView ivDetails;
    /**
     * Holds membershipPrice once setData has run; until then it is 0, and Pro users never reach
     * setData, so a click in those cases posts "0".
     */
    int amount;
    RelativeLayout rlPro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_to_pro);

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnUpgrade = findViewById(R.id.btnContinue);
        btnMonetization = findViewById(R.id.btnMonetization);
        ivDetails = findViewById(R.id.ivDetails);
        rlPro=findViewById(R.id.rlAlreadyVerified);
        // The Pro flag comes from locally stored user details rather than from the server, and it
        // decides whether the details request runs at all.
        if (new SharedPreferencesClass(SwitchToProActivity.this).getUserDetailsObject().getPro()) {
            rlPro.setVisibility(View.VISIBLE);
        } else {
            getProAccountDetails();
        }

        btnMonetization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogClass(SwitchToProActivity.this).showAlertDialog("Feature Coming Soon!!",
                        "Good news for all Pro Account users who are having 10K Followers and 50K Likes, soon you’ll be able to earn real money while enjoying the process of posting videos on TUWY!!!",
                        "OK");
            }
        });

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The int is sent as its decimal string, so 99 becomes "99".
                upgradeProUser(amount + "");
            }
        });
    }

    /**
     * Fetches membership details behind a progress dialog; only a success reply reaches setData,
     * and any other reply has its message toasted.
     */
    public void getProAccountDetails() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setTitle("Getting offers details");
        pd.show();
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/membershipDetails")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(SwitchToProActivity.this).getUserToken())
                .setTag("getProDetails")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            pd.dismiss();
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                // The details are two levels down, under data.membershipDetails;
                                // if either level is missing, getJSONObject throws and the screen
                                // stays unfilled.
                                JSONObject object = response.getJSONObject("data").getJSONObject("membershipDetails");
                                setData(object);
                            } else {
                                Toast.makeText(SwitchToProActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            pd.dismiss();
                            // The error body is expected in the same success/message shape; a body
                            // that is not JSON throws and nothing is shown.
                            JSONObject response = new JSONObject(anError.getErrorBody());
                            if (response.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(SwitchToProActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Posts the given amount; the exact data.message text, compared ignoring case, decides which
     * dialog appears.
     */
    public void upgradeProUser(String amount) {

        AndroidNetworking.post(Constants.baseServerURL + "api/v1/activateProAccount")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(SwitchToProActivity.this).getUserToken())
                .addBodyParameter("amount", amount)
                .setTag("getProDetails")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both dialog branches need success "true"; a wallet shortfall also
                            // comes back as success and is told apart only by its message text.
                            if (response.getString("success").equalsIgnoreCase("true")
                                    && response.getJSONObject("data").getString("message").equalsIgnoreCase("Pro Account activated succesfully")) {
                                // The goldCoins value from the reply is passed to the success
                                // dialog, and rlPro is shown at once without rereading stored user
                                // details.
                                new WalletClass(SwitchToProActivity.this).showSuccessDialog("Transaction Success", "Pro Account Activated Successfully\nAmount Deducted : " + amount, "TuwyPro",
                                        response.getJSONObject("data").getString("goldCoins"), "");
                                rlPro.setVisibility(View.VISIBLE);
                            } else if (response.getString("success").equalsIgnoreCase("true")
                                    && response.getJSONObject("data").getString("message").equalsIgnoreCase("Your Wallet Doesn't Has Sufficient funds to upgrade to pro Account.. !!")) {
                                // YourWalletActivity is passed as the target of the dialog's "Goto
                                // Wallet" action.
                                new DialogClass(SwitchToProActivity.this).showBalanceClikableDialog("Insufficient Fund", "Your wallet has insufficient Balance" +
                                        "\nPlease Add Coins to Upgrade to Pro", "OK", "Goto Wallet", YourWalletActivity.class);
                            } else {
                                Toast.makeText(SwitchToProActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            JSONObject response = new JSONObject(anError.getErrorBody());
                            // A "nonProUser" message gets a dialog whose upgrade action targets
                            // this same activity; any other message is toasted with an "Error 400
                            // " prefix, whatever the real status.
                            if (response.getString("message").equalsIgnoreCase("nonProUser")) {
                                new DialogClass(SwitchToProActivity.this).showBalanceClikableDialog("Pro Member", "You must be a Pro Member.\nPlease Upgrade to Pro member",
                                        "OK", "Upgrade Pro", SwitchToProActivity.class);
                            } else {
                                Toast.makeText(SwitchToProActivity.this, "Error 400 " + response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Fills the screen from the membership details: the offer dialog appears only when offerToggle
     * is true, and both image paths are joined to baseServerURLPro. membershipPrice is read twice,
     * as text for the label and as an int for amount, so a price that cannot be read as an int
     * leaves the label set but amount unchanged.
     */
    private void setData(JSONObject object) {
        try {
            if (object.getBoolean("offerToggle"))
                showOfferDialog(Constants.baseServerURLPro + object.getString("offerImage"));
            btnUpgrade.setText("Upgrade To Pro Just At " + object.getString("membershipPrice"));
            new ImageClass(SwitchToProActivity.this).loadImageFromServer(ivDetails,
                    Constants.baseServerURLPro + object.getString("membershipFeaturesImage"));
            amount = object.getInt("membershipPrice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //show Offer Dialog
    private void showOfferDialog(String imageURL) {

        // This dialog stays cancelable, and the cross icon
        // also closes it.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SwitchToProActivity.this);
        // A null parent is used because the dialog's own window becomes the parent once setView
        // attaches the layout.
        View dialogView = LayoutInflater.from(SwitchToProActivity.this).inflate(R.layout.dialog_offer_pro, null, false);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        ImageView imageView = dialogView.findViewById(R.id.ivImageOffer);
        // The offer image loads into the dialog's ImageView, which is the dialog's main content.
        new ImageClass(SwitchToProActivity.this).loadImageFromServer(imageView, imageURL);
        dialogView.findViewById(R.id.ivCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // A transparent window background lets the offer layout draw its own edges.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }
}
