/*
 * Shows the server's gift catalogue as tappable images with their coin values, and sends a tapped
 * gift to the user given at construction. The constructor starts the catalogue fetch, so the
 * adapter reports no items until the response fills alGifts and triggers a refresh. A tap posts
 * the gift id. On success the server message is shown and the hosting dialog is closed, and when
 * from is "message" a local broadcast carries the gift image URL to receivers in the app. A
 * failure body is matched on its message text to choose an upgrade dialog, a wallet dialog, a
 * plain alert or a toast.
 */
package com.lanbero.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.Activity.SwitchToProActivity;
import com.lanbero.Activity.YourWalletActivity;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Model.Gifts;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.ImageClass;
import com.lanbero.Utils.SharedPreferencesClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftsAdapter extends RecyclerView.Adapter<GiftsAdapter.CustomAdapterItemView> {
    private final Context context;
    /**
     * Filled only by getGiftsFromServer, which clears it before adding, so a repeated fetch
     * replaces the catalogue instead of appending to it.
     */
    ArrayList<Gifts> alGifts = new ArrayList<>();
    /**
     * Dismissed only after a successful send, so it must be non-null by then; after a refusal it
     * stays open and the user can pick again.
     */
    AlertDialog alertDialog;
    /**
     * userID is sent as the giftTo recipient; from is compared case-insensitively with "message"
     * to decide whether a successful send is broadcast.
     */
    String userID, from;

    public GiftsAdapter(Context context, String userID, String from, AlertDialog alertDialog) {
        this.context = context;
        this.userID = userID;
        this.from = from;
        this.alertDialog = alertDialog;
        // The request is asynchronous, so getItemCount returns 0 until the response arrives and
        // notifyDataSetChanged runs.
        getGiftsFromServer();
    }

    @Override
    public CustomAdapterItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_gifts_recycler, parent, false);
        return new CustomAdapterItemView(view);
    }

    @Override
    public void onBindViewHolder(final CustomAdapterItemView holder, final int position) {
        // The image URL is the gift base URL followed by the item's file name; the tap handler
        // builds the same URL, so a broadcast receiver gets the exact image shown in the row.
        new ImageClass(context).loadImageFromServer(holder.ivGifts, Constants.giftsURL + alGifts.get(position).getFileName());
        // Appending "" turns the int value into text, because TextView.setText with an int reads
        // it as a string resource id.
        holder.tvAmmount.setText(alGifts.get(position).getValue() + "");
        holder.ivGifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the id for the request and the full image URL for the optional broadcast.
                sendGift(alGifts.get(position).getId(), Constants.giftsURL + alGifts.get(position).getFileName());
            }
        });
    }

    /**
     * Posts giftTo and giftId with the stored bearer token; the JSON reply decides between success
     * handling and the error dialogs below.
     */
    private void sendGift(String giftID, final String giftURL) {
        AndroidNetworking.post(Constants.baseServerURL + "api/v1/sendGifts")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken())
                .addBodyParameter("giftTo", userID)
                .addBodyParameter("giftId", giftID)
                .setTag("getGifts")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString turns a JSON boolean into text, so the server may send
                            // success as true or "true" and both pass the case-insensitive check.
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                if (from.equalsIgnoreCase("message")) {
                                    // Only receivers registered through LocalBroadcastManager in
                                    // this process get this action.
                                    Intent intent = new Intent("sendGiftMessage");
                                    // You can also include some extra data.
                                    intent.putExtra("giftURL", giftURL);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }
                                Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                alertDialog.dismiss();
                            } else {
                                Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        try {
                            // The error body is parsed as JSON; if it is not JSON, or lacks
                            // success or message, the exception is caught and nothing is shown.
                            JSONObject jObjError = new JSONObject(error.getErrorBody());
                            // Each branch needs success "false" and one exact message code,
                            // compared ignoring case; the codes must match the server's spellings
                            // as written, including "insuffecientBalance".
                            if (jObjError.getString("success").equalsIgnoreCase("false") && jObjError.getString("message").equalsIgnoreCase("nonProUser")) {
                                // The dialog's second button leads to SwitchToProActivity.
                                new DialogClass(context).showBalanceClikableDialog("Pro Member", "You must be a Pro Member to send gift.\nPlease Upgrade to Pro member", "OK", "Upgrade Pro", SwitchToProActivity.class);
                            } else if (jObjError.getString("success").equalsIgnoreCase("false") && jObjError.getString("message").equalsIgnoreCase("insuffecientBalance")) {
                                // The dialog's second button leads to YourWalletActivity.
                                new DialogClass(context).showBalanceClikableDialog("Insufficient Fund", "Your wallet has insufficient Balance\nPlease Add Coins to Send Gift", "OK", "Goto Wallet", YourWalletActivity.class);
                            } else if (jObjError.getString("success").equalsIgnoreCase("false") && jObjError.getString("message").equalsIgnoreCase("User should be pro account holder to accept the gift")) {
                                // Only an alert with no navigation, since here the recipient, not
                                // the sender, lacks Pro membership.
                                new DialogClass(context).showAlertDialog("Non Pro User", "Creator of this video is not a Pro Member. User must be a promember to accept Gifts", "OK");
                            } else {
                                // Any other failure shows the server message after a fixed prefix.
                                Toast.makeText(context, "Error 400 " + jObjError.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Loads the catalogue with the bearer token; on success it replaces alGifts and refreshes
     * every row.
     */
    private void getGiftsFromServer() {
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/gifts")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken())
                .setTag("getGifts")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONObject jObjData = response.getJSONObject("data");
                                JSONArray jArrGifts = jObjData.getJSONArray("gifts");
                                alGifts.clear();
                                for (int i = 0; i < jArrGifts.length(); i++) {
                                    JSONObject jObjGift = (JSONObject) jArrGifts.get(i);
                                    // Every field is required with the type read here; a missing
                                    // key or wrong type throws and is caught below before
                                    // notifyDataSetChanged runs, so no refresh is issued for that
                                    // response.
                                    alGifts.add(new Gifts(jObjGift.getBoolean("isActive"), jObjGift.getString("_id"), jObjGift.getString("fileName"),
                                            jObjGift.getInt("value"), jObjGift.getString("createdDate"), jObjGift.getString("updatedDate"), jObjGift.getString("__v")));
                                }
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        try {
                            JSONObject jObjError = new JSONObject(error.getErrorBody());
                            if (jObjError.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(context, jObjError.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return alGifts.size();
    }

    /**
     * Holds the gift image, which is also the tap target, and the label for its value.
     */
    class CustomAdapterItemView extends RecyclerView.ViewHolder {
        ImageView ivGifts;
        TextView tvAmmount;

        CustomAdapterItemView(View itemView) {
            super(itemView);
            ivGifts = itemView.findViewById(R.id.ivGifts);
            tvAmmount = itemView.findViewById(R.id.tvAmount);
        }
    }
}
