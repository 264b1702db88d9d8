/*
 * Lists the users the signed-in user has blocked and lets them unblock one. The constructor starts
 * a GET to api/v1/block straight away, so the list stays empty until that response fills it and
 * calls notifyDataSetChanged. Tapping a row's icon opens a confirm dialog, and confirming calls
 * unblockUser. That method posts to api/v1/unBlock and, on success, removes that user from the
 * local list. Both requests send the stored user token as a bearer authorization header and show
 * the server's message in a toast when the reply reports failure.
 */
package com.lanbero.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.Model.BlockUserList;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.CustomAdapterItemView> {
    private final Context context;
    /**
     * Filled only by getBlockedUserFromServer, with one BlockUserList per blocked entry holding
     * its "_id" and "username".
     */
    ArrayList<BlockUserList> list = new ArrayList<>();

    public BlockListAdapter(Context context) {
        this.context = context;
        // The request is asynchronous, so getItemCount returns 0 until the response arrives.
        getBlockedUserFromServer();
    }

    @Override
    public CustomAdapterItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.layout_block_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(CustomAdapterItemView holder, final int position) {
        holder.tvUserName.setText("" + list.get(position).getUsername());

        // The listener is set again on each bind because a recycled holder still has the one from
        // its previous row.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
                ViewGroup viewGroup = v.findViewById(android.R.id.content);
                // With attachToRoot set to false the inflated view is not added to any parent;
                // setView then makes it the dialog's content.
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_unblock_user, viewGroup, false);
                mBuilder.setView(dialogView);
                final AlertDialog alertDialog = mBuilder.create();
                // A transparent window background leaves only the inflated layout's own drawing
                // visible, with no default dialog frame behind it.
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialogView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                dialogView.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the id and the tapped index are passed, but unblockUser finds the
                        // row to drop by id.
                        unblockUser(list.get(position).getId(), position);
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CustomAdapterItemView extends RecyclerView.ViewHolder {
        final TextView tvUserName;
        ImageView ivDelete;

        CustomAdapterItemView(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tvUsernameChat);
            ivDelete = itemView.findViewById(R.id.ivCameraChat);
        }
    }

    public void getBlockedUserFromServer() {
        // The expected success reply nests the array as data.data.blocked, each element an object
        // with "_id" and "username". Both requests in this class use the tag "getBlockedUsers".
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/block")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken())
                .setTag("getBlockedUsers").setPriority(Priority.MEDIUM).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String success = response.getString("success");
                    if (success.equalsIgnoreCase("true")) {
                        JSONObject jsonObject = response.getJSONObject("data");

                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsonObject1.getJSONArray("blocked");


                        // Clearing first means a repeat call replaces the rows instead of
                        // appending a second copy of them.
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = (JSONObject) jsonArray.get(i);
                            // If an element lacks "_id" or "username", getString throws and the
                            // catch below ends parsing. The rows added before it stay in list, but
                            // notifyDataSetChanged is not reached.
                            list.add(new BlockUserList(jo.getString("_id"), jo.getString("username")));
                        }
                        notifyDataSetChanged();

                    } else {
                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(ANError error) {
                try {
                    // The error body is read as JSON. If it is absent or not JSON, the exception
                    // is caught and no toast appears, so a failure with no body shows nothing.
                    JSONObject object = new JSONObject(error.getErrorBody());
                    String success = object.getString("success");
                    if (success.equalsIgnoreCase("false")) {
                        Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Sends the user's id as the form field "blockUserId"; the list changes only after the server
     * reports success.
     */
    public void unblockUser(String userID, final int position) {
        AndroidNetworking.post(Constants.baseServerURL + "api/v1/unBlock")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken())
                .addBodyParameter("blockUserId", userID)
                .setTag("getBlockedUsers").setPriority(Priority.MEDIUM).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String success = response.getString("success");
                    if (success.equalsIgnoreCase("true")) {
                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                        // The row is removed locally after success with no refetch from the
                        // server. It is found by the user's ID, as the list may have changed since
                        // the tap.
                        for (int i = 0; i < list.size(); i++) if (list.get(i).getId().equals(userID)) list.remove(i--);
                        // Through the i-- in the loop above, the index just emptied is checked
                        // again. With [a, b, c] and b matching at i = 1, b is removed and i drops
                        // to 0, then the loop raises it to 1 and checks c, now at index 1. So
                        // every row with that id goes, and one full refresh follows.
                        notifyDataSetChanged();

                    } else {
                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(ANError error) {
                try {
                    JSONObject object = new JSONObject(error.getErrorBody());
                    String success = object.getString("success");
                    if (success.equalsIgnoreCase("false")) {
                        Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }
}
