/*
 * Shows the user's reward coin balance and lets them redeem coins to a mobile number.
 * updateRewardDetails takes a Wallet, writes its note and balance to the views, stores the minimum
 * and balance, and enables the redeem button. The redeem button checks the typed amount against
 * those stored values, then opens a confirmation dialog. Confirming there sends the mobile number
 * and amount through CommonNetworkMethods. updateRewardDetails writes to views that onCreateView
 * binds, so it must run after the view exists.
 */
package com.lanbero.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lanbero.Activity.YourWalletActivity;
import com.lanbero.CommonNetworkMethods;
import com.lanbero.Model.Wallet;
import com.lanbero.R;

public class RewardsYourWalletSectionFragment extends Fragment {
    Button btnReedemRewards;
    EditText etCoins;
    TextView tvRewardsAmount,tvinfo;
    YourWalletActivity yourWalletActivity;
    /**
     * Both stay 0 until updateRewardDetails runs, so before then any amount above 0, such as 10,
     * fails the balance check.
     */
    int minimumAmount,rewardAmount;

    /**
     * This constructor leaves yourWalletActivity null, and that null is what reaches
     * requestRedeemCoins on confirm.
     */
    public RewardsYourWalletSectionFragment(){

    }


    /**
     * The activity given here is passed unchanged to the redeem request.
     */
    public RewardsYourWalletSectionFragment(YourWalletActivity yourWalletActivity) {
        this.yourWalletActivity = yourWalletActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rewards_your_wallet_section, container, false);
        btnReedemRewards = v.findViewById(R.id.btnReedemRewards);
        etCoins = v.findViewById(R.id.etCoins);
        tvRewardsAmount = v.findViewById(R.id.tvRewardAmount);
        tvinfo = v.findViewById(R.id.tvInfo);

        btnReedemRewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty text and any one-character entry, such as "5", both fail this first check,
                // so an amount needs at least two characters.
                if(etCoins.getText().toString().isEmpty()  ||  etCoins.getText().toString().equalsIgnoreCase("") || etCoins.getText().toString().length()<=1) {
                    etCoins.setError("Please enter a valid ammount");
                }else if(Integer.parseInt(etCoins.getText().toString()) < minimumAmount) {
                    etCoins.setError("Coins Should not be Less than " + minimumAmount + " !!");
                }else if(Integer.parseInt(etCoins.getText().toString()) > rewardAmount) {
                    etCoins.setError("Coins should not Greater than Rewards Balance");
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    ViewGroup viewGroup = v.findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_redeem_rewards, viewGroup, false);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    EditText et = dialogView.findViewById(R.id.etMobile);

                    dialogView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    dialogView.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The number must have at least 10 characters; this code checks
                            // neither an upper length nor that the characters are digits.
                            if(et.getText().toString().length()<10){
                                et.setError("Please enter a valid Mobile No.");
                            }else{
                                CommonNetworkMethods commonNetworkMethods = new CommonNetworkMethods(getContext());
                                // The amount is sent as the raw text of the coins field, which the
                                // checks above have already compared as an integer.
                                commonNetworkMethods.requestRedeemCoins(et.getText().toString(),etCoins.getText().toString(),yourWalletActivity);
                                // The field is cleared right after the request is issued, without
                                // waiting for its result.
                                etCoins.setText("");
                                alertDialog.dismiss();
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        return v;
    }


    public void updateRewardDetails(Wallet wallet){
        tvinfo.setText(""+wallet.getRewardsNote());
        tvRewardsAmount.setText(wallet.getSilverCoins()+" Coins");

        // These two values are what the redeem button's checks compare against.
        minimumAmount=wallet.getRewardsMinimumAmount();
        rewardAmount=wallet.getSilverCoins();
        // The comparison is strict, so a balance equal to the minimum, e.g. 100 and 100, leaves
        // the button as it was.
        if(wallet.getRewardsMinimumAmount() < wallet.getSilverCoins()){
            btnReedemRewards.setEnabled(true);
            btnReedemRewards.setBackgroundTintList(ContextCompat.getColorStateList(getContext(),R.color.textColorBlue));
        }
    }
}
