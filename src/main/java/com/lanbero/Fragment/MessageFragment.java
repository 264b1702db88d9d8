/*
 * Hosts a screen with a notifications tab, a chat messages tab and a user search box. The two
 * section fragments are built once in onCreate. onCreateView then either shows a login sheet and
 * stops, or wires up search, the tabs and the username, shows the chat section and fetches
 * notifications. Fetched notifications are parsed here and handed to the notification section
 * through updateUI, so that section has data before it is first shown. Dismissing the login sheet
 * sets startedFirstTime to false and calls onResume, which dismisses the sheet and backs out of
 * the screen.
 */
package com.lanbero.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.lanbero.Adapter.SearchAdapter;
import com.lanbero.Dailog.LoginDialog;
import com.lanbero.Model.Notifications;
import com.lanbero.Model.Search;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFragment extends Fragment {

    TabLayout tabLayout;
    public ImageView ivSearchCloseButton, ivNewMessage, ivMark;
    ViewPager viewPager;
    ChatMessageSectionFragment chatFragment;
    NotificationMessageSectionFragment notificationFragment;
    Context context;
    /**
     * Set to false only when the login sheet is dismissed; onResume treats that as the signal to
     * leave the screen, then resets it to true so later resumes do nothing.
     */
    Boolean startedFirstTime = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both sections are created once per instance and reused on every tab switch, so a list
        // passed in through updateUI is still there after switching tabs; the chat section is
        // given a reference to this fragment.
        chatFragment = new ChatMessageSectionFragment(this);
        notificationFragment = new NotificationMessageSectionFragment();
        super.onCreate(savedInstanceState);
    }

    /**
     * Backing list shared with searchAdapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list object.
     */
    ArrayList<Search> alSearch = new ArrayList<>();
    SearchAdapter searchAdapter;
    RecyclerView rvSearch;
    EditText ivSearch;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message, container, false);
        context = getContext();
        ivSearchCloseButton = v.findViewById(R.id.ivSearchClose);
        rvSearch = v.findViewById(R.id.rvSerach);
        ivSearch = v.findViewById(R.id.etSearchOpened);
        v.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Without a login the rest of the setup is skipped: no search, tab or network wiring
        // happens, and the bare view is returned under the login sheet.
        loginDialog = new LoginDialog(getContext());
        if (!loginDialog.isLoggedIn()) {
            dialog = loginDialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs however the sheet is dismissed; calling onResume directly with the flag
                    // cleared makes it dismiss the sheet and press back.
                    startedFirstTime = false;
                    onResume();
                }
            });
            return v;
        }


        ivSearchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-stage close: with text present it only clears the query and results; with
                // the box already empty it hides the search views and the soft keyboard.
                if (ivSearch.getText().toString().isEmpty()) {
                    ivSearch.setVisibility(View.GONE);
                    ivSearchCloseButton.setVisibility(View.GONE);
                    rvSearch.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = getActivity().getCurrentFocus();
                    if (view == null) {
                        view = new View(getActivity());
                    }
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    ivSearch.setText("");
                    alSearch.clear();
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });

        // Assigned after the close listener is registered but before that listener or any search
        // can run, so searchAdapter is set whenever they use it.
        searchAdapter = new SearchAdapter(getContext(), alSearch, 2);
        rvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSearch.setAdapter(searchAdapter);

        ivSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Debounced search: a query goes out only after typing has paused for DELAY (1500 ms).
            // Input that is empty or a single space schedules nothing and drops a pending query.
            @Override
            public void afterTextChanged(Editable s) {
                //avoid triggering event when text is empty
                if (!ivSearch.getText().toString().equalsIgnoreCase("") && !ivSearch.getText().toString().equalsIgnoreCase(" ")) {
                    if (!isTyping) {
                        isTyping = true;
                    }

                    // A cancelled Timer cannot be reused, so each edit cancels the old one, which
                    // drops its pending search, and starts a new one; typing "ab" then pausing
                    // sends one query for "ab", 1500 ms after the "b".
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs on the Timer's own thread and reads the box's text when
                                    // it fires, not the text at scheduling time.
                                    isTyping = false;
                                    getSearch(ivSearch.getText().toString());
                                }
                            },
                            DELAY
                    );
                } else {
                    timer.cancel();
                }
            }

            boolean isTyping = false;
            private Timer timer = new Timer();
            private final long DELAY = 1500; // milliseconds

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });

        ivSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (!ivSearch.getText().toString().equalsIgnoreCase("") && !ivSearch.getText().toString().equalsIgnoreCase(" ")) {
                    // Enter or the Done action searches at once, without waiting out the 1500 ms
                    // delay.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        getSearch(ivSearch.getText().toString());
                        ivSearch.requestFocus();
                    }
                }
                // Returning false leaves the event unconsumed, so the default handling of the
                // action still runs.
                return false;
            }
        });

        ivMark = v.findViewById(R.id.ivMark);
        ivNewMessage = v.findViewById(R.id.ivpenEdit);
        tvUsername = v.findViewById(R.id.tvUserName);
        tvUsername.setText("@"+new SharedPreferencesClass(context).getUserDetailsObject().getUserName());
        tabLayout = v.findViewById(R.id.tabLayout);
        // Tab indexes follow insertion order: 0 is notifications and 1 is messages, which the
        // selection listener below relies on.
        tabLayout.addTab(tabLayout.newTab().setText("Notification"));
        tabLayout.addTab(tabLayout.newTab().setText("Messages"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // This selection happens before the listener is added, so the listener does not fire; the
        // next line therefore puts the chat section in the container itself.
        tabLayout.getTabAt(1).select();
        getChildFragmentManager().beginTransaction().replace(R.id.ll, chatFragment).commit();
        // Fetched while the chat tab is showing, so the list and the unseen marker are ready
        // before the notification tab is opened.
        getNotifications();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    getChildFragmentManager().beginTransaction().replace(R.id.ll, notificationFragment).commit();
                    ivMark.setVisibility(View.GONE);
                    ivNewMessage.setVisibility(View.GONE);
                    // Resetting the label drops the unseen marker that getNotifications may have
                    // appended.
                    tabLayout.getTabAt(0).setText("Notifications");
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    getChildFragmentManager().beginTransaction().replace(R.id.ll, chatFragment).commit();
                    // The mark and new-message icons are shown only while the messages tab is
                    // selected.
                    ivMark.setVisibility(View.VISIBLE);
                    ivNewMessage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return v;
    }

    BottomSheetDialog dialog;
    LoginDialog loginDialog;
    TextView tvUsername;

    @Override
    public void onResume() {
        // Normal resumes pass straight through; only the resume triggered by the login sheet's
        // dismissal leaves the screen.
        if (!startedFirstTime) {
            if (dialog != null)
                dialog.dismiss();
            getActivity().onBackPressed();
            startedFirstTime = true;
        }
        super.onResume();
    }

    /**
     * Fetches page 1 of matching network users, up to 30, with the query URL-encoded, and on
     * success replaces all of alSearch with them. A server failure message or a parse exception is
     * toasted, and a transport error is ignored.
     */
    private void getSearch(String user) {
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/searchNetworkUser?user=" + Uri.encode(user) + "&nPerPage=30&page=1")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken())
                .setTag("get")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // success is read as a string and compared without case, so both a
                            // JSON boolean true and the text "true" pass.
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONArray data = response.getJSONArray("data");
                                alSearch.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    // Each result needs _id, username and a details object holding
                                    // name and profileImageName; any missing key throws into the
                                    // catch below, which toasts the exception.
                                    alSearch.add(new Search(jsonObject.getString("_id"),
                                            jsonObject.getString("username"),
                                            jsonObject.getJSONObject("details").getString("name"),
                                            jsonObject.getJSONObject("details").getString("profileImageName")));
                                }
                                searchAdapter.notifyDataSetChanged();

                            } else {
                                Toast.makeText(getContext(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getContext(), "Error " + e, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }


    /**
     * Loads the notifications for the stored user ID and builds Notifications objects in server
     * order. The new list is passed to the notification section. A success flag other than true is
     * toasted, and on a transport error the error body is parsed for a message.
     */
    public void getNotifications() {
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/notifications/" + new SharedPreferencesClass(getContext()).getUserID())
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(getContext()).getUserToken())
                .setTag("getNotifications")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONArray arrayNotifications = response.getJSONArray("data");
                                ArrayList<Notifications> al = new ArrayList<>();
                                for (int s = 0; s < arrayNotifications.length(); s++) {
                                    // Each array entry is cast to JSONObject; an entry of any
                                    // other type throws and is silently dropped by the catch
                                    // below, along with the whole list.
                                    JSONObject jsonNotification = (JSONObject) arrayNotifications.get(s);
                                    al.add(
                                            new Notifications(
                                                    jsonNotification.getJSONObject("notificationData").getString("userId"),
                                                    jsonNotification.getJSONObject("notificationData").getString("title"),
                                                    jsonNotification.getJSONObject("notificationData").getString("body"),
                                                    jsonNotification.getString("type"),
                                                    jsonNotification.getString("isSeen"),
                                                    jsonNotification.getString("isAdminNotification"),
                                                    jsonNotification.getString("_id"),
                                                    jsonNotification.getString("createdDate"),
                                                    jsonNotification.getString("updatedDate")
                                            )
                                    );
                                }
                                // The marker needs an unseen first entry, so a single unseen
                                // notification marks the tab too.
                                if (al.size() > 0 && al.get(0).getIsSeen().equalsIgnoreCase("false")) {
                                    tabLayout.getTabAt(0).setText("Notifications \u29bf");
                                }
                                // Called even while the notification section has no view; updateUI
                                // checks its RecyclerView for null to cover that case.
                                notificationFragment.updateUI(al);
                            } else {
                                Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            // The error body is expected to be JSON with success and message; any
                            // other body throws and is swallowed without a toast.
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
