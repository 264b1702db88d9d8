/*
 * Shows a paged feed of videos, loading feed JSON into a list that the pager's adapter reads. The
 * language-filtered load also publishes that list through Constants.alForYou, so a recreated view
 * can reuse it without a request. A page-scroll callback tracks the visible page; on each change
 * it releases the single ExoPlayer held in privious_player, and Set_Player builds a new one bound
 * to that page's PlayerView. Set_Player also starts call_Cache_New, which downloads the current
 * video and up to three following ones into the app cache, so later plays can read local files.
 * The lifecycle callbacks pause, resume and release that same player, and its state callbacks show
 * or hide the loading spinner.
 */
package com.lanbero.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.lanbero.Activity.HomeActivity;
import com.lanbero.Adapter.VideoPlayingAdapter;
import com.lanbero.Dailog.LoginDialog;
import com.lanbero.Model.VideoPlayingDao;
import com.lanbero.R;
import com.lanbero.Utils.Constants;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as listener on every player it builds, so onPlayerStateChanged drives
 * progressBar for whichever player is current.
 */
public class HomeFragment extends Fragment implements Player.EventListener{

    View v = null;

    /**
     * Feed entries in pager order. The adapter holds this same list object, so once the adapter
     * exists, entries are added or cleared in place and then announced with notifyDataSetChanged.
     */
    ArrayList<VideoPlayingDao> al;
    ProgressBar progressBar;

    LoginDialog loginDialog;
    SharedPreferences sp;
    /**
     * Starts at -1, so the first scroll callback, whatever position it reports, differs and
     * creates the first player.
     */
    int currentPage = -1;
    VideoPlayingAdapter adapter;
    ViewPager2 viewPager2;
    /**
     * The one live player. In the scroll callback, Release_Privious_Player releases it before
     * Set_Player replaces it.
     */
    SimpleExoPlayer privious_player;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * An instance field, so it outlives the view; it is false only during the first onCreateView
     * of this fragment instance.
     */
    Boolean viewCreatedBefore=false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.fragment_home, container, false);

        loginDialog = new LoginDialog(getContext());
        // These preferences hold the stored "languages" choice and the login token sent as bearer
        // authorization.
        sp = getContext().getSharedPreferences("Tuwy", Context.MODE_PRIVATE);

        al = new ArrayList<>();
        progressBar = v.findViewById(R.id.progressBar);

        // Only the language-filtered load sets Constants.alForYou, so after the unfiltered load
        // the next view creation fetches again. When it is set, al becomes that same list object,
        // shared with the static.
        if(Constants.alForYou == null){
            // A stored "languages" value of "0", or no value at all, picks the unfiltered request.
            // Any other value, e.g. "hindi,english", is sent as the languages query parameter.
            if(sp.getString("languages","0").equalsIgnoreCase("0")){
                getVideoData();
            } else {
                getVideoData(sp.getString("languages","hindi,english"));
            }

        } else {
            al = Constants.alForYou;
        }

        SwipeRefreshLayout swipeRefreshLayout = v.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always uses the language-filtered request, falling back to
                // "hindi,english" when no preference is stored. The request is asynchronous, so
                // the spinner is cleared at once rather than when the new list arrives.
                getVideoData(sp.getString("languages","hindi,english"));

                swipeRefreshLayout.setRefreshing(false);
            }
        });
        viewPager2 = v.findViewById(R.id.viewPager2);
        adapter = new VideoPlayingAdapter(getContext(), al, viewPager2,1);
        viewPager2.setAdapter(adapter);

        // The hosting activity, not this fragment's view, is the lifecycle owner, so the observer
        // lives as long as the activity and each onCreateView adds one more. "delete" and "report"
        // both advance one page with animation. Writing "" afterwards fires onChanged again with a
        // value that matches neither branch, and observers added later receive "" instead of the
        // command.
        Constants.longPress.observe((LifecycleOwner) getContext(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (Constants.longPress.getValue().equalsIgnoreCase("delete")) {
                    viewPager2.setCurrentItem(viewPager2.getCurrentItem()+1,true);
                    Constants.longPress.setValue("");
                }else if (Constants.longPress.getValue().equalsIgnoreCase("report")) {
                    viewPager2.setCurrentItem(viewPager2.getCurrentItem()+1,true);
                    Constants.longPress.setValue("");
                }
            }
        });

        v.findViewById(R.id.tvFollwing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users get the login dialog; otherwise the tap is handed to
                // HomeActivity.getOnFollowing.
                if(!loginDialog.isLoggedIn()){
                    loginDialog.show();
                } else {
                    ((HomeActivity)getActivity()).getOnFollowing();
                }
            }
        });

        // On a repeat view creation the pager jumps straight to page 2; on the first one it stays
        // at page 0.
        if(viewCreatedBefore){
            viewPager2.setCurrentItem(2);
        }
        viewCreatedBefore = true;
        // Playback follows onPageScrolled, and the position check keeps the stream of scroll
        // callbacks from rebuilding the player each frame. For example, a forward swipe from page
        // 3 reports 3 during the drag and 4 once the page settles, which triggers one switch.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (position != currentPage) {
                    currentPage = position;
                    Release_Privious_Player();
                    Set_Player(currentPage, getContext());
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

            }
        });

        return v;
    }

    /**
     * An unfiltered, unauthenticated request; page and nPerPage travel as request headers rather
     * than query parameters.
     */
    private void getVideoData() {
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage("Getting Videos");
        dialog.show();
        AndroidNetworking.get(Constants.baseServerURL+"api/v1/forYouFeed")
                .addHeaders("page","1")
                .addHeaders("nPerPage","10")
                .setTag("setProfile")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    dialog.dismiss();

                    // "success" is read as a string and compared without regard to case, so both a
                    // JSON boolean true and the text "true" pass.
                    if(response.getString("success").equalsIgnoreCase("true")){
                        JSONArray jsonArray = response.getJSONArray("data");
                        // item 0 is read twice: its second copy, at the end, keeps the newest post playable
                        for(int i=0;i<=jsonArray.length();i++){
                            // The loop runs length+1 times and wraps with the modulo. With 3 items
                            // it reads indexes 0, 1, 2, 0 and adds 4 entries, each a separate
                            // object. An empty array makes i % 0 throw ArithmeticException, which
                            // the empty catch swallows, leaving al unchanged.
                            JSONObject videoJson = (JSONObject) jsonArray.get(i % jsonArray.length());
                            // A required key that is missing or of the wrong type throws
                            // JSONException into the empty catch. Entries added before it stay and
                            // the rest are dropped; only isUploadedFromGallery has a default
                            // (false).
                            al.add(new VideoPlayingDao(videoJson.getString("fileName"),videoJson.getString("type"),videoJson.getString("_id"),videoJson.getString("username"),videoJson.getString("profileImage"),videoJson.getInt("likesCount"),videoJson.getInt("commentsCount"),videoJson.getInt("viewsCount"),videoJson.getString("createdDate"),videoJson.getString("isActive"),videoJson.getString("type"),videoJson.getString("description"),videoJson.getBoolean("isLiked"),videoJson.getBoolean("isUserFollowed"),videoJson.getString("userId"),videoJson.getString("mention"),videoJson.getString("buyLink"),videoJson.getBoolean("isCommentAllowed"),videoJson.getBoolean("isDownloadAllowed"),videoJson.getBoolean("isBookmarked"),videoJson.getBoolean("isBuyLinkActive"),videoJson.getBoolean("isBoost"),videoJson.getJSONObject("badges").getBoolean("appStarBadge"),videoJson.getJSONObject("badges").getBoolean("popularCreator"),videoJson.getJSONObject("badges").getBoolean("trendSetterBadge"),videoJson.getJSONObject("badges").getBoolean("verifiedBadge"),videoJson.getBoolean("isLandscaped"),videoJson.getString("monetizationStatus"),videoJson.getBoolean("isMonetize"),videoJson.getBoolean("isPostsOriginal"),videoJson.optBoolean("isUploadedFromGallery",false)));
                            adapter.notifyDataSetChanged();

                        }
                        // "abc" marks an entry that asks the user to pick a language instead of playing
                        al.get(0).setVideoUrl("abc");
                        // Set_Player checks for this value and shows a toast instead of building a
                        // player for page 0.
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onError(ANError e) {
                try {
                    dialog.dismiss();
                    // Error bodies are parsed as JSON. A null or non-JSON body throws and is
                    // swallowed, so only server-formatted failures show a toast. The dialog is
                    // dismissed first, so it closes in every case.
                    JSONObject object = new JSONObject(e.getErrorBody());
                    if (object.getString("success").equalsIgnoreCase("false")) {
                        Toast.makeText(getContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){

                }

            }
        });

    }
    /**
     * Fetches up to 100 items of page 1 for the given languages. The authorization header carries
     * "bearer " plus the stored token only when logged in, and an empty value otherwise.
     */
    public void getVideoData(String languages) {
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage("Getting Videos");
        dialog.show();
        String authorization = "";
        if(new LoginDialog(getContext()).isLoggedIn()){
            authorization = "bearer " + sp.getString("token","");
        }

        AndroidNetworking.get(Constants.baseServerURL+"api/v1/forYouFeed?page=1&nPerPage=100&languages="+languages)
                .addHeaders("authorization",authorization)
                .setTag("setProfile")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    dialog.dismiss();
                    // The list is emptied before "success" is checked, so a failure reply also
                    // leaves al empty.
                    al.clear();
                    System.out.println("Android Networking For You Feed with languages "+response);
                    if(response.getString("success").equalsIgnoreCase("true")){
                        JSONArray jsonArray = response.getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject videoJson = (JSONObject) jsonArray.get(i);
                            al.add(new VideoPlayingDao(videoJson.getString("fileName"),videoJson.getString("type"),videoJson.getString("_id"),videoJson.getString("username"),videoJson.getString("profileImage"),videoJson.getInt("likesCount"),videoJson.getInt("commentsCount"),videoJson.getInt("viewsCount"),videoJson.getString("createdDate"),videoJson.getString("isActive"),videoJson.getString("type"),videoJson.getString("description"),videoJson.getBoolean("isLiked"),videoJson.getBoolean("isUserFollowed"),videoJson.getString("userId"),videoJson.getString("mention"),videoJson.getString("buyLink"),videoJson.getBoolean("isCommentAllowed"),videoJson.getBoolean("isDownloadAllowed"),videoJson.getBoolean("isBookmarked"),videoJson.getBoolean("isBuyLinkActive"),videoJson.getBoolean("isBoost"),videoJson.getJSONObject("badges").getBoolean("appStarBadge"),videoJson.getJSONObject("badges").getBoolean("popularCreator"),videoJson.getJSONObject("badges").getBoolean("trendSetterBadge"),videoJson.getJSONObject("badges").getBoolean("verifiedBadge"),videoJson.getBoolean("isLandscaped"),videoJson.getString("monetizationStatus"),videoJson.getBoolean("isMonetize"),videoJson.getBoolean("isPostsOriginal"),videoJson.optBoolean("isUploadedFromGallery",false)));
                            // Each feed item carries its own notificationCount and messageCount.
                            // While logged in, showNotificationDot runs once per item with that
                            // item's counts, which default to 0 when absent.
                            LoginDialog login = new LoginDialog(getContext());
                            if(login.isLoggedIn()) {
                                showNotificationDot(videoJson.optInt("notificationCount", 0), videoJson.optInt("messageCount", 0));
                            }
                            // Publishes this same list object as the cache that onCreateView
                            // reuses on the next view creation.
                            Constants.alForYou = al;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onError(ANError e) {
                try {
                    dialog.dismiss();
                    JSONObject object = new JSONObject(e.getErrorBody());
                    if (object.getString("success").equalsIgnoreCase("false")) {
                        Toast.makeText(getContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){

                }

            }
        });

    }

    /**
     * Sums the two counts and passes the total on as text, e.g. 2 and 3 give "5". A total of 0 or
     * less leaves the dot untouched.
     */
    private void showNotificationDot(int notificationCount, int messageCount) {
        int totalCount = notificationCount + messageCount;
        if(totalCount>0){
            ((HomeActivity) getActivity()).showNotificationDot(""+totalCount);
        }
    }

    @Override
    public void onPause() {
        // Pausing keeps the player and its position, so onResume can restart it.
        if(privious_player!=null) {
            privious_player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            // Restarts playback, then moves the pager one page forward without animation. The
            // resulting scroll callback sees a new position, releases this player and builds one
            // for the next page. Any exception is swallowed, so super.onResume still runs.
            if (privious_player != null) {
                privious_player.setPlayWhenReady(true);
                viewPager2.setCurrentItem(viewPager2.getCurrentItem() + 1, false);
            }
        }catch (Exception e){

        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(privious_player!=null) {
            privious_player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving For-You for another tab destroys this fragment; its player goes with it.
        Release_Privious_Player();
    }

    /**
     * The field is not cleared, so it keeps the released instance until Set_Player assigns a new
     * one.
     */
    public void Release_Privious_Player(){
        if(privious_player!=null){
            privious_player.release();
        }
    }
    /**
     * Caches al[next_page], then continues along the list: flag 1 passes 2, 2 passes 3, 3 passes
     * 4, and 4 or any other value stops. Starting at page 5 with flag 1 therefore handles pages 5,
     * 6, 7 and 8, stopping early at the end of the list. A file that already exists skips straight
     * to the next page; a failed download stops the chain with a toast.
     */
    public void call_Cache_New(final int next_page,final Context context,final int isNextVideoDownloadable){
        if(next_page<al.size()){
            // Cached files live in cacheDir/tuwyVideos and are named by the entry's video URL
            // value, the same value that is appended to Constants.videoBaseURL for the remote
            // address.
            File cacheDir = new File(context.getCacheDir().getPath(), "tuwyVideos");
            if (!cacheDir.exists())
                cacheDir.mkdirs();
            // Existence is the only check, so any file with that name counts as cached.
            if (!new File(context.getCacheDir().getPath() + "/tuwyVideos", al.get(next_page).getVideoUrl()).exists()) {
                System.out.println("Downloading Page "+next_page+" isnext "+isNextVideoDownloadable+"   Video = "+Constants.videoBaseURL + al.get(next_page).getVideoUrl());
                AndroidNetworking.download(Constants.videoBaseURL + al.get(next_page).getVideoUrl(), context.getCacheDir().getPath() + "/tuwyVideos", al.get(next_page).getVideoUrl())
                        .setTag("Downalod")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .setDownloadProgressListener(new DownloadProgressListener() {
                            @Override
                            public void onProgress(long bytesDownloaded, long totalBytes) {

                            }
                        })
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {


                                if(isNextVideoDownloadable == 1){
                                    call_Cache_New(next_page+1,context,2);
                                }else if(isNextVideoDownloadable == 2){
                                    call_Cache_New(next_page+1,context,3);
                                }else if(isNextVideoDownloadable == 3) {
                                    call_Cache_New(next_page+1,context,4);
                                }
                            }

                            @Override
                            public void onError(ANError error) {

                                // Details containing "connectionError" get a fixed message; other
                                // details are shown as they are.
                                if (error.getErrorDetail().contains("connectionError")) {
                                    Toast.makeText(context, "Internet Connection Error", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "" + error.getErrorDetail(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }else {
                if(isNextVideoDownloadable == 1){
                    call_Cache_New(next_page+1,context,2);
                }else if(isNextVideoDownloadable == 2){
                    call_Cache_New(next_page+1,context,3);
                }else if(isNextVideoDownloadable == 3) {
                    call_Cache_New(next_page+1,context,4);
                }
            }
        }
    }

    /**
     * For the "abc" marker entry it only shows a toast. Otherwise it starts caching from this
     * page, plays the local file if one exists or else the server URL, builds a player with short
     * buffers, binds it to this page's PlayerView and starts looping playback.
     */
    public void Set_Player(int position, Context context) {
        if(al.get(position).getVideoUrl().equalsIgnoreCase("abc")){
            Toast.makeText(context, "Please Select Language", Toast.LENGTH_SHORT).show();

        }else{
            // The download runs asynchronously; the file check below does not wait for it.
            call_Cache_New(position,context,1);
            String VideoURL= "";
            File file = new File(context.getCacheDir().getPath() + "/tuwyVideos", al.get(position).getVideoUrl());
            if (!file.exists()) {
                VideoURL = Constants.videoBaseURL + al.get(position).getVideoUrl();
                System.out.println("Dana Palying from server");
            } else {
                VideoURL = file.getAbsolutePath();
                System.out.println("Dana Palying from Cached Files");

            }


            // Buffer targets are in milliseconds. Playback starts once 500 ms are buffered, both
            // at first and after a stall, and loading stops at about 2 s ahead.
            int minBufferMs = 500;
            int maxBufferMs = 2024;
            int bufferForPlaybackMs = 500;
            int bufferForPlaybackAfterRebufferMs = 500;
            // -1 leaves the byte target unset, so ExoPlayer derives it from the selected tracks.
            // Prioritizing time over size makes the durations above win over that size limit.
            int targetBufferBytes = -1;

            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setAllocator(new DefaultAllocator(true, 16))
                    .setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs)
                    .setTargetBufferBytes(targetBufferBytes)
                    .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl();

            // This local shadows the field. The field is assigned only at the end, after the
            // player is prepared and attached.
            SimpleExoPlayer privious_player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(), loadControl);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, getResources().getString(R.string.app_name)));

            MediaSource videoSource =
                    new ExtractorMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(Uri.parse(VideoURL));
            privious_player.prepare(videoSource);
            // Adding this fragment as listener lets onPlayerStateChanged show the spinner while
            // this player buffers.
            privious_player.addListener(this);
            // ViewPager2's first child is its internal RecyclerView. The page must already be laid
            // out, or findViewByPosition returns null.
            View currentView = ((RecyclerView) viewPager2.getChildAt(0)).getLayoutManager().findViewByPosition(position);
            PlayerView playerView = currentView.findViewById(R.id.videoView);

            ImageView blurImage = currentView.findViewById(R.id.blurImageView);

            // Loads the same video source through Glide with a blur of radius 25 and sampling 10
            // into the page's backdrop image, showing a half-size thumbnail first and cross-fading
            // in.
            Glide.with(this)
                    .load(VideoURL)
                    .thumbnail(0.5f)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .transform(new BlurTransformation(25, 10)
                    ).into(blurImage);

            // Portrait videos that were not uploaded from the gallery are cropped to fill the
            // view. Landscape or gallery videos keep the PlayerView's current resize mode.
            if (!al.get(position).getLandscape() && !al.get(position).getUploadedFromGallery()) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);

            }
            // Loops the single source, so the clip restarts instead of ending.
            privious_player.setRepeatMode(Player.REPEAT_MODE_ALL);
            //set exoplayer to exoPlayerView
            playerView.setUseController(false);
            playerView.setPlayer(privious_player);
            //start audio
            privious_player.setPlayWhenReady(true);
            this.privious_player = privious_player;
            // Publishes the current player through Constants.simpleExoPlayer for code outside this
            // fragment.
            Constants.simpleExoPlayer = this.privious_player;
        }
    }







    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // Only buffering and ready change the spinner; idle and ended leave it as it is.
        switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_ENDED:
                        break;
                    case Player.STATE_IDLE:
                        break;
                    case Player.STATE_READY:
                        progressBar.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
    }





    public void pausePlayer() {

    }


}
