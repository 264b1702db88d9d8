/*
 * Shows the user's recent conversations from the shared socket and lets the user filter them by
 * username or delete a selected set. onCreateView wires the socket listeners and controls, then
 * sends the first recentConversation request (limit 50, page 1, with the stored token prefixed by
 * bearer). Each recentConversationList reply rebuilds alMessages on the main thread, newest first.
 * A messageNotification, a delete and every resume send the same request again. The parent
 * MessageFragment's mark and new-message buttons are also hooked here, and the socket listeners
 * come off again in onDestroyView.
 */
package com.lanbero.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nkzawa.emitter.Emitter;
import com.lanbero.Adapter.ChatMessageAdapter;
import com.lanbero.Model.RecentMessages;
import com.lanbero.R;
import com.lanbero.SocketClass;
import com.lanbero.Utils.SharedPreferencesClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageSectionFragment extends Fragment {

    /**
     * True while selection mode is on: the search box is hidden, the select-all and delete row is
     * shown, and adapter rows are selectable.
     */
    Boolean ivMarkIsSelected = false;
    MessageFragment messageFragment;

    RecyclerView rv;
    ChatMessageAdapter adapter;


    TextView tvSelectAll;
    TextView tvDelete;

    TextView tvNoData;

    LinearLayout llButtons;

    EditText etSearchView;
    ImageView ivCross;
    /**
     * The full conversation list. The adapter built in onCreateView and the search reset both wrap
     * this same list object, so refilling it in place is what updates them.
     */
    ArrayList<RecentMessages> alMessages;

    /**
     * Created with the fragment on the main thread, so runnables posted from socket callbacks run
     * there and may touch views.
     */
    Handler handler = new Handler();

    Context context;

    /** This view's socket listeners, taken off the shared socket again in onDestroyView. */
    Emitter.Listener conversationListListener, messageNotificationListener;

    public ChatMessageSectionFragment() {

    }

    /**
     * onCreateView dereferences messageFragment. A fragment the system recreates through the empty
     * constructor takes its parent fragment instead.
     */
    public ChatMessageSectionFragment(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_chat_message_section, container, false);

        llButtons = rootView.findViewById(R.id.llButtons);

        etSearchView = rootView.findViewById(R.id.searchView);
        ivCross = rootView.findViewById(R.id.ivCross);

        tvDelete = rootView.findViewById(R.id.tvDeleteAll);
        tvSelectAll = rootView.findViewById(R.id.tvSelectAll);

        // Runs before alMessages and adapter are assigned below; this works because the watchers
        // read those fields only when the text changes or the cross is tapped.
        getSearchViewFilter();

        alMessages = new ArrayList<>();
        rv = rootView.findViewById(R.id.rvChat);

        tvNoData = rootView.findViewById(R.id.tvNoData);


        context = getContext();
        // Recreated through the empty constructor: the inbox that holds this section is its parent.
        if (messageFragment == null) {
            messageFragment = (MessageFragment) getParentFragment();
        }

        // Each reply replaces the whole list. A reply without a conversation array throws a
        // JSONException, which is printed and otherwise ignored.
        SocketClass.iSocket.on("recentConversationList", conversationListListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    JSONObject obj = (JSONObject) args[0];
                    updateMessageListOnUI(obj.getJSONArray("conversation"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        SocketClass.iSocket.on("messageNotification", messageNotificationListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

                // A notification only triggers a fresh request for the first 50 conversations; the
                // list is not patched locally.
                SocketClass.iSocket.emit("recentConversation", "{" +
                        "\"data\":{\"limit\":50,\"page\":1}," +
                        "\"token\": \"" + "bearer " + new SharedPreferencesClass(context).getUserToken() + "\"" +
                        "}");
            }
        });

        // Initial request, built by hand as a JSON string with the stored user token prefixed by
        // bearer.
        SocketClass.iSocket.emit("recentConversation", "{" +
                "\"data\":{\"limit\":50,\"page\":1}," +
                "\"token\": \"" + "bearer " + new SharedPreferencesClass(context).getUserToken() + "\"" +
                "}");


        // The adapter gets the alMessages object itself, so an in-place refill followed by
        // notifyDataSetChanged redraws it.
        adapter = new ChatMessageAdapter(getContext(), alMessages);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter);


        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all is a flag on the adapter; the redraw lets every row show it.
                adapter.setSelectAll(true);
                adapter.notifyDataSetChanged();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds quoted, comma-separated room IDs from the selected positions, looked up
                // in the list the adapter shows (the filtered one while searching). For example,
                // selections 0 and 2 give "idA","idC". With no selection an empty array is sent.
                String strIds = "";
                for (int index = 0; index < adapter.isSelectedListPositions.size(); index++) {

                    strIds = strIds + "\"" + adapter.list.get(adapter.isSelectedListPositions.get(index)).getChatRoomID() + "\"";
                    if (index != adapter.isSelectedListPositions.size() - 1) {
                        strIds = strIds + ",";
                    }
                }

                // The toast and the list refresh follow straight away, without waiting for any
                // reply to the delete.
                SocketClass.iSocket.emit("deleteMultipleConversation", "{" +
                        "\"roomIdsArray\":[" + strIds + "]," +
                        "\"token\": \"" + "bearer " + new SharedPreferencesClass(context).getUserToken() + "\"" +
                        "}");

                Toast.makeText(getContext(), "Conversation deleted successfully", Toast.LENGTH_SHORT).show();

                SocketClass.iSocket.emit("recentConversation", "{" +
                        "\"data\":{\"limit\":50,\"page\":1}," +
                        "\"token\": \"" + "bearer " + new SharedPreferencesClass(context).getUserToken() + "\"" +
                        "}");
                // Leaves selection mode the same way the mark button does and brings the search
                // box back.
                adapter.setSelectable(false);
                ivMarkIsSelected = false;

                etSearchView.setVisibility(View.VISIBLE);
                llButtons.setVisibility(View.GONE);

            }
        });


        // Reaches into the parent's views, so the parent's ivMark and ivNewMessage must already
        // exist when this section's view is created.
        messageFragment.ivMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between browsing and selecting; the search box and the button row are
                // never shown at the same time.
                if (ivMarkIsSelected) {
                    adapter.setSelectable(false);
                    ivMarkIsSelected = false;

                    etSearchView.setVisibility(View.VISIBLE);
                    llButtons.setVisibility(View.GONE);
                } else {
                    adapter.setSelectable(true);
                    ivMarkIsSelected = true;

                    etSearchView.setVisibility(View.GONE);
                    llButtons.setVisibility(View.VISIBLE);
                }
            }
        });


        messageFragment.ivNewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the parent's user search by showing its views and simulating a tap on its
                // search icon.
                messageFragment.ivSearch.setVisibility(View.VISIBLE);
                messageFragment.ivSearchCloseButton.setVisibility(View.VISIBLE);
                messageFragment.rvSearch.setVisibility(View.VISIBLE);
                messageFragment.ivSearch.performClick();


            }
        });


        return rootView;
    }


    private void getSearchViewFilter() {

        // A single list reused on every keystroke: it is cleared and refilled before a new adapter
        // wraps it.
        ArrayList<RecentMessages> filteredMessages = new ArrayList<>();

        etSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box restores the full list. A new adapter is built on every change, so
                // any selection held by the previous one is lost.
                if (etSearchView.getText().toString().equalsIgnoreCase("")) {
                    adapter = new ChatMessageAdapter(getContext(), alMessages);
                    ivCross.setVisibility(View.GONE);
                    rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    rv.setAdapter(adapter);
                } else {
                    ivCross.setVisibility(View.VISIBLE);
                    filteredMessages.clear();
                    for (RecentMessages searchObj : alMessages) {
                        // Matching is a case-sensitive substring test on the username, and
                        // conversations without a username never match. For example, typing "an"
                        // keeps "dan" but not "Ann".
                        if (searchObj.getChatUserUsername() != null && searchObj.getChatUserUsername().contains(etSearchView.getText().toString())) {
                            filteredMessages.add(searchObj);
                        }
                    }

                    adapter = new ChatMessageAdapter(getContext(), filteredMessages);
                    rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    rv.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher's empty-text branch.
                etSearchView.setText("");
                adapter = new ChatMessageAdapter(getContext(), alMessages);
                ivCross.setVisibility(View.GONE);
                rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                rv.setAdapter(adapter);
            }
        });

    }


    /**
     * The rebuild is posted to the handler so the list and views change only on the main thread,
     * whichever thread delivered the socket event.
     */
    private void updateMessageListOnUI(JSONArray recentChatArray) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The list is cleared before parsing. If an entry lacks a required field, the
                    // JSONException leaves only the entries parsed before it, and
                    // notifyDataSetChanged is skipped.
                    alMessages.clear();

                    // An empty array hides the list and shows the no-data text; any entries swap
                    // them back.
                    if (recentChatArray.length() <= 0) {
                        rv.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);

                    } else {
                        rv.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                    }

                    RecentMessages recentMessages;
                    for (int index = 0; index < recentChatArray.length(); index++) {
                        JSONObject conversationObj = (JSONObject) recentChatArray.get(index);
                        // Only the first roomInfo element is read, and a missing field there falls
                        // back to the text No--ID. The other fields use get calls, so each of them
                        // is required.
                        recentMessages = new RecentMessages(

                                conversationObj.getString("postId"),
                                conversationObj.getString("chatRoomId"),
                                conversationObj.getJSONObject("message").getString("messageText"),
                                conversationObj.getString("type"),
                                conversationObj.getString("createdAt"),
                                conversationObj.getString("postedByUser"),
                                ((JSONObject) conversationObj.getJSONArray("roomInfo").get(0)).optString("_id", "No--ID"),
                                ((JSONObject) conversationObj.getJSONArray("roomInfo").get(0)).optString("profileImageName", "No--ID"),
                                ((JSONObject) conversationObj.getJSONArray("roomInfo").get(0)).optString("username", "No--ID")
                        );

                        alMessages.add(recentMessages);
                    }

                    // Sorting
                    if (alMessages != null) {
                        // The reversed comparison (o2 against o1) puts the greatest message date
                        // first; when dates compare in time order, the newest conversation ends up
                        // on top.
                        Collections.sort(alMessages, new Comparator<RecentMessages>() {
                            @Override
                            public int compare(RecentMessages o1, RecentMessages o2) {

                                return o2.getMessageDate().compareTo(o1.getMessageDate());
                            }
                        });
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Requests the list again each time the fragment resumes, including right after the first
     * onCreateView. It relies on context, which onCreateView sets and which runs before onResume.
     */
    public void onResume() {
        SocketClass.iSocket.emit("recentConversation", "{" +
                "\"data\":{\"limit\":50,\"page\":1}," +
                "\"token\": \"" + "bearer " + new SharedPreferencesClass(context).getUserToken() + "\"" +
                "}");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Removing these exact listener objects stops a destroyed view's callbacks from touching
        // its old views, and stops listeners from piling up each time the view is recreated.
        SocketClass.iSocket.off("recentConversationList", conversationListListener);
        SocketClass.iSocket.off("messageNotification", messageNotificationListener);
        super.onDestroyView();
    }
}
