/*
 * Builds the explore screen: an auto-advancing banner pager, an auto-scrolling sponsored video
 * row, trending tags, a three-column grid of feed posts, and a user search panel. onCreateView
 * binds the views and wires the search controls. It then starts the banner, sponsored, tag and
 * feed loads, attaches each adapter to a list field, and starts two background threads that post
 * scroll steps to the main thread through a Handler. The network callbacks fill those same list
 * fields and notify the adapters, so the lists outlive any single view. onDestroyView stops the
 * scroll threads, and typed text reaches the search endpoint only after a 1500 ms pause.
 */
package com.lanbero.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.Adapter.AdBannerAdapterRecycler;
import com.lanbero.Adapter.ExplorePostsAdapterRecycler;
import com.lanbero.Adapter.SearchAdapter;
import com.lanbero.Adapter.SponsoredAdapterRecycler;
import com.lanbero.Adapter.TrendingTagsAdapterRecycler;
import com.lanbero.Dailog.LoginDialog;
import com.lanbero.Model.BannerExplore;
import com.lanbero.Model.Search;
import com.lanbero.Model.SponseredVideos;
import com.lanbero.Model.TrendingTags;
import com.lanbero.Model.VideoPlayingDao;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
    ViewPager2 rvAdBanner;
    RecyclerView rvSponsoredVideos, rvTrendingTags, rvExplorePosts, rvSearch;
    EditText ivSearch;
    ImageButton ivSearchButton;
    ImageView ivSearchCloseButton, ivBack;
    AdBannerAdapterRecycler adBannerAdapterRecycler;
    SponsoredAdapterRecycler sponsoredAdapterRecycler;
    TrendingTagsAdapterRecycler trendingTagsAdapterRecycler;
    ExplorePostsAdapterRecycler explorePostsAdapterRecycler;
    SearchAdapter searchAdapter;

    SharedPreferences sp;
    /**
     * Created in onCreateView on the main thread, so runnables posted from the scroll threads run
     * there and may touch views.
     */
    Handler handler;

    // The scroll threads of the current view run while this holds true; onDestroyView clears it.
    AtomicBoolean autoScroll = new AtomicBoolean(true);

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * These lists are fields of the fragment, not of the view, so a recreated view reuses what
     * earlier requests loaded.
     */
    ArrayList<BannerExplore> alBannerExplore = new ArrayList<>();
    ArrayList<TrendingTags> alTrendingTags = new ArrayList<>();
    ArrayList<SponseredVideos> alspoSponseredVideos = new ArrayList<>();
    ArrayList<VideoPlayingDao> alExploreVideo = new ArrayList<>();
    ArrayList<Search> alSearch = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        sp = getContext().getSharedPreferences("Tuwy", Context.MODE_PRIVATE);
        rvAdBanner = view.findViewById(R.id.rvAdBanner);
        rvSponsoredVideos = view.findViewById(R.id.rvSponsered);
        rvTrendingTags = view.findViewById(R.id.rvTrendingTags);
        rvExplorePosts = view.findViewById(R.id.rvExplorePosts);
        ivSearch = view.findViewById(R.id.etSearchOpened);
        ivSearchButton = view.findViewById(R.id.ivSearchButton);
        ivSearchCloseButton = view.findViewById(R.id.ivSearchClose);
        rvSearch = view.findViewById(R.id.rvSerach);
        ivBack = view.findViewById(R.id.ivBackSearchFragment);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        ivSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searching requires a login; without one only the login dialog appears and the
                // search panel stays hidden.
                LoginDialog loginDialog = new LoginDialog(getContext());
                if (!loginDialog.isLoggedIn()) {
                    loginDialog.show();
                } else {
                    ivSearch.setVisibility(View.VISIBLE);
                    ivSearchCloseButton.setVisibility(View.VISIBLE);
                    rvSearch.setVisibility(View.VISIBLE);
                    ivSearch.performClick();
                }
            }
        });

        ivSearchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button works in two steps. With text present it only clears the text
                // and results, and a second tap on the empty field hides the panel and the
                // keyboard.
                if (ivSearch.getText().toString().isEmpty()) {
                    ivSearch.setVisibility(View.GONE);
                    ivSearchCloseButton.setVisibility(View.GONE);
                    rvSearch.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    View v = getActivity().getCurrentFocus();
                    if (v == null) {
                        v = new View(getActivity());
                    }
                    // The keyboard is hidden using the window token of the tapped close button.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } else {
                    ivSearch.setText("");
                    // Results are cleared directly here as well, because the text watcher's empty
                    // branch only cancels the timer and leaves the list untouched.
                    alSearch.clear();
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });


        // The adapter shares alSearch, so getSearch refreshes the panel by refilling that list and
        // calling notifyDataSetChanged.
        searchAdapter = new SearchAdapter(getContext(), alSearch, 1);
        rvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSearch.setAdapter(searchAdapter);

        ivSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Used only for the log messages; it does not affect when a search runs.
            boolean isTyping = false;
            private Timer timer = new Timer();

            // A search runs 1500 ms after the last edit. Typing "a", "ab", "abc" 500 ms apart
            // cancels the first two timers and queries only "abc".
            private final long DELAY = 1500; // milliseconds

            @Override
            public void afterTextChanged(final Editable s) {
                // user is typing: reset already started timer (if existing)
                // search only when no new characters were typed within DELAY
                if (!ivSearch.getText().toString().equalsIgnoreCase("") && !ivSearch.getText().toString().equalsIgnoreCase(" ")) {
                    if (!isTyping) {
                        Log.d("TAG", "started typing");
                        isTyping = true;
                    }
                    // A cancelled Timer cannot schedule again, so a fresh Timer is created after
                    // each cancel.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isTyping = false;
                            Log.d("TAG", "stopped typing");
                            // This runs on the Timer's own thread, and the query uses the text as
                            // it stands when the delay ends.
                            getSearch(ivSearch.getText().toString());
                        }
                    }, DELAY);
                } else {
                    // A cleared field drops the search still waiting to run.
                    timer.cancel();
                }
            }
        });

        ivSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!ivSearch.getText().toString().equalsIgnoreCase("") && !ivSearch.getText().toString().equalsIgnoreCase(" ")) {
                    // Either a hardware Enter key or the keyboard's Done action runs the search at
                    // once, without waiting out the debounce delay.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        getSearch(ivSearch.getText().toString());
                        ivSearch.requestFocus();
                    }
                }
                // Returning false leaves the default editor action handling in place.
                return false;
            }
        });


        // Banners, sponsored videos and tags are fetched only while no banners are loaded, so a
        // recreated view reuses the stored lists.
        if (alBannerExplore == null || alBannerExplore.size() <= 0) {
            getData();
        }
        // The feed is fetched on every view creation; its callback clears the list first, so
        // entries are not doubled.
        getExploreVideoData();

        handler = new Handler();
        adBannerAdapterRecycler = new AdBannerAdapterRecycler(getContext(), alBannerExplore);
        rvAdBanner.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        rvAdBanner.setAdapter(adBannerAdapterRecycler);

        // A one-element array lets the posted runnables update the position from inside anonymous
        // classes.
        final int[] bannerPosition = {0};
        // Each view's threads keep their own flag, so a later view's threads never restart these.
        final AtomicBoolean scrolling = autoScroll = new AtomicBoolean(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Advances the banner pager every 3 s until the view is destroyed.
                while (scrolling.get()) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The step starts from the pager's actual current item, so a manual
                            // swipe is picked up on the next tick.
                            bannerPosition[0] = rvAdBanner.getCurrentItem();
                            bannerPosition[0]++;
                            rvAdBanner.setCurrentItem(bannerPosition[0], true);
                        }
                    });

                    // This check runs on the scroll thread right after posting, so it reads the
                    // index left by the latest step that has already run on the main thread. With
                    // three banners, once that index reaches 3 a second post scrolls back to item
                    // 0.
                    if (bannerPosition[0] >= alBannerExplore.size()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                rvAdBanner.setCurrentItem(0, true);
                            }
                        });
                    }
                }
            }
        }).start();

        sponsoredAdapterRecycler = new SponsoredAdapterRecycler(getContext(), alspoSponseredVideos);
        rvSponsoredVideos.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvSponsoredVideos.setAdapter(sponsoredAdapterRecycler);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Because i starts at 1 and is raised before each scroll, the positions run 1 to 9
                // on the first pass, then 0 to 9 on every later pass. This happens whatever the
                // number of sponsored videos.
                int i = 1;
                while (scrolling.get()) {
                    i++;
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // scroll to the position from before the increment
                    int finalI = i - 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            rvSponsoredVideos.smoothScrollToPosition(finalI);
                        }
                    });
                    // Resetting to 0 makes the next tick raise i to 1 and scroll to position 0.
                    if (i == 10) {
                        i = 0;
                    }
                }
            }
        }).start();


        trendingTagsAdapterRecycler = new TrendingTagsAdapterRecycler(getContext(), alTrendingTags);
        rvTrendingTags.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvTrendingTags.setAdapter(trendingTagsAdapterRecycler);

        explorePostsAdapterRecycler = new ExplorePostsAdapterRecycler(getContext(), alExploreVideo, 1);
        // The feed grid shows three items per row.
        rvExplorePosts.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvExplorePosts.setAdapter(explorePostsAdapterRecycler);
        return view;
    }

    @Override
    public void onPause() {
        // The sponsored player is released before the superclass pause, on every pause and not
        // only when the view is destroyed.
        sponsoredAdapterRecycler.releaseSponseredPlayer();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Ends this view's banner and sponsored scroll threads; onCreateView starts new ones.
        autoScroll.set(false);
        // Clearing the field lets its text watcher cancel a search still waiting to run.
        ivSearch.setText("");
        super.onDestroyView();
    }

    /**
     * Loads banners, sponsored videos and trending tags from one response and shows a progress
     * dialog meanwhile. Results are appended without clearing the lists; the guard in onCreateView
     * keeps this to runs where the banner list is empty.
     */
    private void getData() {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Prosessing");
        progressDialog.show();

        AndroidNetworking.get(Constants.baseServerURL + "api/v1/getBannersAndSponseredVideo")
                .addHeaders("authorization", "bearer " + sp.getString("token", ""))
                .setTag("getSponsered")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressDialog.dismiss();
                            // The server sends "success" as a value compared as the string "true".
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONObject jResponse = response.getJSONObject("data");
                                // The three arrays sit two levels deep, under data then data
                                // again.
                                jResponse = jResponse.getJSONObject("data");
                                JSONArray data = jResponse.getJSONArray("banners");

                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) data.get(i);
                                    alBannerExplore.add(new BannerExplore(jsonObject.getBoolean("isActive"),
                                            jsonObject.getString("_id"),
                                            jsonObject.getInt("position"),
                                            jsonObject.getString("__v"),
                                            jsonObject.getString("startDate"),
                                            jsonObject.getString("expiryDate"),
                                            jsonObject.getString("createdDate"),
                                            jsonObject.getString("updatedDate"),
                                            jsonObject.getString("fileName"),
                                            jsonObject.optString("link")));
                                }
                                // Each section's adapter is notified as soon as its list is
                                // filled, so banners show even if a later section fails to parse.
                                adBannerAdapterRecycler.notifyDataSetChanged();

                                data = jResponse.getJSONArray("sponseredVideos");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) data.get(i);
                                    alspoSponseredVideos.add(new SponseredVideos(jsonObject.getBoolean("isActive"),
                                            jsonObject.getString("_id"),
                                            jsonObject.getInt("position"),
                                            jsonObject.getString("__v"),
                                            jsonObject.getString("startDate"),
                                            jsonObject.getString("expiryDate"),
                                            jsonObject.getString("createdDate"),
                                            jsonObject.getString("updatedDate"),
                                            jsonObject.getString("fileName")));
                                }

                                sponsoredAdapterRecycler.notifyDataSetChanged();

                                data = jResponse.getJSONArray("trendingTags");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) data.get(i);
                                    alTrendingTags.add(new TrendingTags(jsonObject.getString("count"),
                                            jsonObject.getString("_id"),
                                            jsonObject.getString("tagName"),
                                            jsonObject.getString("createdDate"),
                                            jsonObject.getString("updatedDate"),
                                            jsonObject.getString("__v")));
                                }

                                trendingTagsAdapterRecycler.notifyDataSetChanged();

                            } else {
                                // Any response whose success flag is not "true" gets this generic
                                // toast, and the server's message is not shown.
                                Toast.makeText(getContext()
                                        , "No Response From Server\n" +
                                                "Please Contact App Developer",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        try {
                            progressDialog.dismiss();
                            // Only an error body that parses as JSON with success "false" produces
                            // a toast; other failures just close the progress dialog.
                            JSONObject errorObject = new JSONObject(error.getErrorBody());
                            if (errorObject.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(getContext(), errorObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Fetches the first 50 feed posts in the user's stored languages; unlike the other two
     * requests it sends no authorization header.
     */
    private void getExploreVideoData() {
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/forYouFeed?page=1&nPerPage=50&languages=" + new SharedPreferencesClass(getContext()).getUserLaguages())
                .setTag("getExploreData")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONArray data = response.getJSONArray("data");
                                // Clearing before the loop means a repeated load replaces the feed
                                // rather than appending to it.
                                alExploreVideo.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) data.get(i);
                                    // Every field except isUploadedFromGallery is read strictly,
                                    // so one post missing a field throws and ends the loop. Posts
                                    // parsed before it stay in the list. The "type" value is
                                    // passed twice.
                                    alExploreVideo.add(new VideoPlayingDao(jsonObject.getString("fileName"),
                                            jsonObject.getString("type"),
                                            jsonObject.getString("_id"),
                                            jsonObject.getString("username"),
                                            jsonObject.getString("profileImage"),
                                            jsonObject.getInt("likesCount"),
                                            jsonObject.getInt("commentsCount"),
                                            jsonObject.getInt("viewsCount"),
                                            jsonObject.getString("createdDate"),
                                            jsonObject.getString("isActive"),
                                            jsonObject.getString("type"), jsonObject.getString("description"),
                                            jsonObject.getBoolean("isLiked"),
                                            jsonObject.getBoolean("isUserFollowed"),
                                            jsonObject.getString("userId"),
                                            jsonObject.getString("mention"),
                                            jsonObject.getString("buyLink"),
                                            jsonObject.getBoolean("isCommentAllowed"),
                                            jsonObject.getBoolean("isDownloadAllowed"),
                                            jsonObject.getBoolean("isBookmarked"),
                                            jsonObject.getBoolean("isBuyLinkActive"),
                                            jsonObject.getBoolean("isBoost"),
                                            jsonObject.getJSONObject("badges").getBoolean("appStarBadge"),
                                            jsonObject.getJSONObject("badges").getBoolean("popularCreator"),
                                            jsonObject.getJSONObject("badges").getBoolean("trendSetterBadge"),
                                            jsonObject.getJSONObject("badges").getBoolean("verifiedBadge"),
                                            jsonObject.getBoolean("isLandscaped"),
                                            jsonObject.getString("monetizationStatus"),
                                            jsonObject.getBoolean("isMonetize"),
                                            jsonObject.getBoolean("isPostsOriginal"),
                                            jsonObject.optBoolean("isUploadedFromGallery",false)));
                                    // The adapter is notified after each post added, not once
                                    // after the loop.
                                    explorePostsAdapterRecycler.notifyDataSetChanged();
                                }

                            } else {
                                Toast.makeText(getContext()
                                        , "No Response From Server\n" +
                                                "Please Contact App Developer",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        try {
                            JSONObject errorObject = new JSONObject(error.getErrorBody());
                            if (errorObject.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(getContext(), errorObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Queries users by the given text, URL-encoded, and asks for the first page of 30 results. A
     * success replaces alSearch with the new matches.
     */
    private void getSearch(String user) {
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/searchUser?user=" + Uri.encode(user) + "&nPerPage=30&page=1")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(getContext()).getUserToken())
                .setTag("get")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                alSearch.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    alSearch.add(new Search(jsonObject.getString("_id"),
                                            jsonObject.getString("username"),
                                            jsonObject.getJSONObject("details").getString("name"),
                                            jsonObject.getJSONObject("details").getString("profileImageName")));
                                }
                                searchAdapter.notifyDataSetChanged();
                            } else {
                                // A false success flag shows the server's own message here, unlike
                                // the generic toast used by the other requests.
                                Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A parse failure shows the exception text, and alSearch keeps
                            // whatever entries were added before the failure.
                            Toast.makeText(getContext(), "Error " + e, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }
}
