/*
 * Shows the notification list in a RecyclerView and offers two server actions: marking all
 * notifications read and deleting all of them. The list is normally supplied from outside through
 * updateUI, which may run before or after the view exists. Each view creation marks everything
 * read on the server. The clear-all button deletes everything and empties the local list on
 * success.
 */
package com.lanbero.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.Adapter.NotificationMessageAdapter;
import com.lanbero.Model.Notifications;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationMessageSectionFragment extends Fragment {
    RecyclerView rv;
    NotificationMessageAdapter adapter;
    /**
     * updateUI swaps in the caller's list object, and deleteAllNotification later clears that same
     * object in place.
     */
    ArrayList<Notifications> alNotication = new ArrayList<>();
    TextView tvClearAll;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification_message_section, container, false);
        tvClearAll = v.findViewById(R.id.tvClearAll);
        context = getContext();
        rv = v.findViewById(R.id.rvChat);
        // Built from whatever alNotication holds now, so a list delivered through updateUI before
        // the view existed appears once the view is created.
        adapter = new NotificationMessageAdapter(getContext(), alNotication);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        tvClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllNotification();
            }
        });
        // Runs on every view creation, and the host's tab switch replaces this fragment, so
        // opening the notification tab marks all read again.
        markAllAsRead();
        return v;
    }


    /**
     * Builds a fresh adapter for each new list; while rv is null only the list and adapter are
     * stored, and onCreateView attaches the list later.
     */
    public void updateUI(ArrayList<Notifications> al) {
        this.alNotication = al;
        adapter = new NotificationMessageAdapter(getContext(), alNotication);
        if (rv != null) rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks all notifications read with a GET request; success changes nothing locally, and only
     * failures produce a toast.
     */
    public void markAllAsRead() {
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/markNotificationsAsRead")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken())
                .setTag("Mark as read Notification")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getString("success").equalsIgnoreCase("true")) {
                                Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            JSONObject response = new JSONObject(anError.getErrorBody());
                            if (response.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    public void deleteAllNotification() {
        AndroidNetworking.delete(Constants.baseServerURL + "api/v1/deleteNotification")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(getContext()).getUserToken())
                .setTag("Mark as read Notification")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                // Clearing in place lets the current adapter, which holds this
                                // same list, show it empty without being rebuilt.
                                alNotication.clear();
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            // The error body is parsed as JSON for its message; a non-JSON body
                            // throws and is ignored.
                            JSONObject response = new JSONObject(anError.getErrorBody());
                            if (response.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }
}
