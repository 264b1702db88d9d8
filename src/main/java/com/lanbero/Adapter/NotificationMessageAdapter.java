/*
 * Shows the caller's notifications, in bold while unseen, and deletes one when its row is swiped
 * open. The swipe listener sends a DELETE for that notification's id. Only after the server
 * confirms does the item leave the shared list, and the row is closed on every outcome. Tapping a
 * row opens the upgrade or wallet screen when its title matches one of two fixed texts; any other
 * title does nothing.
 */
package com.lanbero.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.lanbero.Activity.SwitchToProActivity;
import com.lanbero.Activity.YourWalletActivity;
import com.lanbero.Model.Notifications;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.DateClass;
import com.lanbero.Utils.SharedPreferencesClass;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationMessageAdapter extends RecyclerView.Adapter<NotificationMessageAdapter.CustomAdapterItemView>{
    private final Context context;
    /**
     * The constructor stores the caller's list reference, so deletions made here also change the
     * list the caller holds.
     */
    ArrayList<Notifications> list = new ArrayList<>();

    public NotificationMessageAdapter(Context context, ArrayList<Notifications> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public CustomAdapterItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_recycler, parent, false);
        return new CustomAdapterItemView(view);
    }

    @Override
    public void onBindViewHolder(CustomAdapterItemView holder, final int position) {
        final Notifications notifications = list.get(position);
        holder.tvTittle.setText(notifications.getNotificationTittle());
        holder.tvNotification.setText(notifications.getNotificationBody());
        holder.tvTime.setText(DateClass.formatDateMessage(notifications.getCreatedDate()));

        // isSeen is held as text and compared ignoring case; only "false" gives bold.
        if (notifications.getIsSeen().equalsIgnoreCase("false")){
            // Both branches set the style because rows are recycled; without the else a reused row
            // could stay bold from an earlier item.
            holder.tvTittle.setTypeface(null, Typeface.BOLD);
            holder.tvNotification.setTypeface(null, Typeface.BOLD);
        } else {
            holder.tvTittle.setTypeface(null, Typeface.NORMAL);
            holder.tvNotification.setTypeface(null, Typeface.NORMAL);
        }

        // Only a fully opened swipe acts; closing and sliding are ignored.
        holder.swipeRevealLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onOpened(SwipeRevealLayout view) {
                // The delete request is sent at once, with no confirmation step.
                deleteNotification(notifications.getNotificationID(), position, view);
            }

            @Override
            public void onClosed(SwipeRevealLayout view) {

            }

            @Override
            public void onSlide(SwipeRevealLayout view, float slideOffset) {

            }
        });

        holder.rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Titles must match these texts exactly apart from case; with any other wording
                // the tap does nothing.
                if (notifications.getNotificationTittle().equalsIgnoreCase("Someone is trying to send you a gift")){
                    Intent intent = new Intent(context, SwitchToProActivity.class);
                    context.startActivity(intent);
                } else if (notifications.getNotificationTittle().equalsIgnoreCase("You have received a gift")){
                    Intent intent = new Intent(context, YourWalletActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Row holder; swipeRevealLayout reports swipes and rlNotification takes taps.
     */
    class CustomAdapterItemView extends RecyclerView.ViewHolder {
        final TextView tvTittle;
        final TextView tvNotification;
        final TextView tvTime;
        ImageView ivDelete;
        SwipeRevealLayout swipeRevealLayout;
        RelativeLayout rlNotification;

        CustomAdapterItemView(View itemView) {
            super(itemView);
            tvTittle = itemView.findViewById(R.id.tvTitle);
            tvNotification = itemView.findViewById(R.id.tvNotifications);
            tvTime = itemView.findViewById(R.id.tvTime);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            swipeRevealLayout = itemView.findViewById(R.id.swipe);
            rlNotification = itemView.findViewById(R.id.rlNotification);
        }
    }

    /**
     * Deletes on the server by id, then removes the item with that id.
     * The swipe is closed on every outcome so the row slides back.
     */
    public void deleteNotification(String id, final int position, final SwipeRevealLayout view) {
        // The notification id is the last path segment of the DELETE request, which carries the
        // stored bearer token.
        AndroidNetworking.delete(Constants.baseServerURL+"api/v1/deleteNotification/"+id)
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken())
                .setTag("Delete Notification")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                // The local list changes only after the server confirms; the item is
                                // found by its id, as earlier deletes may have shifted it. The full
                                // refresh rebinds rows, so listeners pick up the shifted
                                // positions.
                                for (int i = 0; i < list.size(); i++) if (list.get(i).getNotificationID().equals(id)) list.remove(i--);
                                Toast.makeText(context, "Notification Deleted", Toast.LENGTH_SHORT).show();
                                // Closing the swipe before refreshing lets the row slide back
                                // before it is rebound.
                                view.close(true);
                                notifyDataSetChanged();
                            } else {
                                // A refusal leaves the list untouched and closes the row.
                                view.close(true);
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e){}
                    }
                    @Override
                    public void onError(ANError error) {
                        try {
                            // Closing comes first, so the row slides back even when the error body
                            // cannot be parsed.
                            view.close(true);
                            JSONObject jObjError = new JSONObject(error.getErrorBody());
                            // The message is shown only when the body reports success as "false".
                            if (jObjError.getString("success").equalsIgnoreCase("false")){
                                Toast.makeText(context, jObjError.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e){}
                    }
                });
    }
}
