/*
 * Shows each wallet coin pack as a tappable image and passes the chosen pack to YourWalletActivity
 * for payment. Binding loads the pack's image from baseServerURLPro plus its image path. A tap
 * hands the pack's value and amount, as strings, to makePayment. addCoins posts a coin credit to
 * the server's addCoins endpoint with the saved user token. On success it refreshes the activity's
 * wallet details and shows a success dialog; otherwise it shows the server's message in a toast.
 */
package com.lanbero.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.Activity.YourWalletActivity;
import com.lanbero.Model.WalletCoins;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.ImageClass;
import com.lanbero.Utils.SharedPreferencesClass;
import com.lanbero.Wallet.WalletClass;

import java.util.ArrayList;

import org.json.JSONObject;

public class WalletCoinsAdapter extends RecyclerView.Adapter<WalletCoinsAdapter.CustomAdapterItemView> {

    private final Context context;
    ArrayList<WalletCoins> alCoins = new ArrayList<>();
    YourWalletActivity yourWalletActivity;

    public WalletCoinsAdapter(Context context, ArrayList<WalletCoins> alCoins, YourWalletActivity yourWalletActivity) {
        this.context = context;
        this.alCoins = alCoins;
        this.yourWalletActivity = yourWalletActivity;
    }

    @NonNull
    @Override
    public CustomAdapterItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.layout_wallet_coins_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CustomAdapterItemView holder, @SuppressLint("RecyclerView") final int position) {

        // A new ImageClass is created for every bind; the URL is baseServerURLPro joined directly
        // with the stored image path.
        new ImageClass(context).loadImageFromServer(holder.ivCoins, Constants.baseServerURLPro + alCoins.get(position).getCoinImage());

        holder.ivCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pack is read again from alCoins when tapped, using the position captured at
                // bind time.
                yourWalletActivity.makePayment("" + alCoins.get(position).getCoinsValue(), "" + alCoins.get(position).getCoinsAmmount());
            }
        });
    }

    @Override
    public int getItemCount() {
        return alCoins.size();
    }

    class CustomAdapterItemView extends RecyclerView.ViewHolder {

        ImageView ivCoins;

        CustomAdapterItemView(@NonNull View itemView) {
            super(itemView);

            ivCoins = itemView.findViewById(R.id.ivCoins);
        }
    }

    /**
     * amount is sent as half of realAmmount by integer division: 100 coins gives amount "50", and
     * 7 coins gives "3".
     */
    private void addCoins(int realAmmount, int purchasedAmmount) {

        AndroidNetworking.post(Constants.baseServerURL + "api/v1/addCoins")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken())
                .addBodyParameter("transactionId", "000")
                .addBodyParameter("amount", "" + (realAmmount / 2))
                .addBodyParameter("coins", "" + realAmmount)
                .addBodyParameter("paymentGateway", "paytm")
                .setTag("addCoins")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The success flag is compared as text ignoring case, so "true" and
                            // "TRUE" both count as success.
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONObject dataObject = response.getJSONObject("data");
                                // If "transactions" is missing, this line throws before the wallet
                                // refresh. The catch below then swallows the error, so no dialog
                                // and no toast appear.
                                JSONObject transactionsObject = dataObject.getJSONObject("transactions");
                                yourWalletActivity.getWalletAndRewardsDetails();
                                WalletClass dialogClass = new WalletClass(context);
                                dialogClass.showSuccessDialog("Transaction Success", transactionsObject.getString("coin") + " Coins Added Successfully",
                                        transactionsObject.getString("localTransactionId"), response.getJSONObject("data").getString("goldCoins"), "");
                            } else {
                                Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            // The error body is parsed as JSON. A message is shown only when
                            // success is "false"; a body that is not JSON is ignored silently.
                            JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                            if (jsonObject.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
    }
}
