/*
 * Shows a swipeable feed of videos from followed accounts, fetched from the server into videoList,
 * which backs a VideoPlayingAdapter inside a ViewPager2. When the visible page changes, the
 * previous ExoPlayer is released and a new one is built for that page. The new player plays a
 * cached file when one exists and streams otherwise, while the next two videos are downloaded into
 * the app cache. privious_player holds the player that the lifecycle callbacks pause, resume and
 * release, and Constants.simpleExoPlayer mirrors it. The fragment listens to each player so it can
 * show or hide a buffering spinner.
 */
package com.lanbero.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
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
import com.lanbero.Model.VideoPlayingDao;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.Google;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFollowingFragment extends Fragment implements Player.EventListener {
    VideoPlayingAdapter adapter;
    ArrayList<VideoPlayingDao> videoList;
    ViewPager2 viewPager2;
    SharedPreferences sp;
    TextView tvNoVideos;
    /**
     * The player for the page currently shown; it is replaced each time Set_Player finishes
     * building a new one.
     */
    SimpleExoPlayer privious_player;
    Google google;
    ProgressBar progressBar;
    /**
     * Starts at -1, which matches no page, so the first scroll callback for page 0 still builds a
     * player.
     */
    int currentPage = -1;
    public HomeFollowingFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home_following, container, false);
        sp=getContext().getSharedPreferences("Tuwy", Context.MODE_PRIVATE);
        // The request runs asynchronously, and its listener uses videoList, adapter and
        // tvNoVideos, which are assigned further down in this method.
        getVideoData();
        tvNoVideos=rootView.findViewById(R.id.tvNoVideos);
        progressBar = rootView.findViewById(R.id.progressBar);
        google=new Google(getContext());
        viewPager2 = rootView.findViewById(R.id.viewPager2);
        videoList = new ArrayList<>();
         // The adapter holds this same list instance, so later clear and add calls on videoList
         // followed by notifyDataSetChanged refresh the pages.
         adapter = new VideoPlayingAdapter(getContext(),videoList,viewPager2, 1);
        viewPager2.setAdapter(adapter);


        // Casts the host activity, so this fragment assumes it is attached to a HomeActivity.
        rootView.findViewById(R.id.tvForYou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).getOnForYou();
            }
        });


        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times during a drag. The position check below limits
                // rebuilding to one time per change of page. Because ViewPager2 reports the page
                // at the leading edge, a forward swipe from 0 switches only when page 1 settles,
                // while a backward swipe from 1 switches as soon as page 0 starts to show.
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (position!= currentPage) {

                    currentPage = position;

                    // Frees the old player's decoders and buffers before a new one is created, so
                    // at most one player from this callback is active at a time.
                    Release_Privious_Player();

                    Set_Player(currentPage,getContext());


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


        return rootView;
    }

    private void getVideoData(){
        ProgressDialog dialog=new ProgressDialog(getContext());
        dialog.setMessage("Slow Or No Internet..!!");
        // The dialog is dismissed as the first step of both onResponse and onError.
        dialog.show();
        AndroidNetworking.get(Constants.baseServerURL+"api/v1/userFollowingFeed")
                .addHeaders("authorization","bearer "+sp.getString("token",""))
                .setTag("setProfile")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            dialog.dismiss();
                        // success is read as a string and compared without regard to case, so both
                        // "true" and "TRUE" are accepted.
                        if (response.getString("success").equalsIgnoreCase("true")) {
                            JSONArray  jsonArray=response.getJSONArray("data");
                            // Clears the list before refilling it, so a repeated fetch replaces
                            // the feed instead of appending duplicates.
                            videoList.clear();
                            if(jsonArray.length()==0){
                                tvNoVideos.setVisibility(View.VISIBLE);
                            }else {
                                tvNoVideos.setVisibility(View.GONE);
                            }
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=(JSONObject) jsonArray.get(i);
                                  // Every key except isUploadedFromGallery is required: a missing
                                  // key throws JSONException, which stops the loop. Items added
                                  // before that point stay in the list, and the exception is
                                  // caught below. The "type" value is passed into the constructor
                                  // twice.
                                  videoList.add(new VideoPlayingDao(jsonObject.getString("fileName"), jsonObject.getString("type"), jsonObject.getString("_id"), jsonObject.getString("username"), jsonObject.getString("profileImage"), jsonObject.getInt("likesCount"), jsonObject.getInt("commentsCount"), jsonObject.getInt("viewsCount"), jsonObject.getString("createdDate"), jsonObject.getString("isActive"),jsonObject.getString("type"),jsonObject.getString("description"),(jsonObject.getBoolean("isLiked")),(jsonObject.getBoolean("isUserFollowed")),jsonObject.getString("userId") ,jsonObject.getString("mention"),jsonObject.getString("buyLink"),(jsonObject.getBoolean("isCommentAllowed")),(jsonObject.getBoolean("isDownloadAllowed")),(jsonObject.getBoolean("isBookmarked")),(jsonObject.getBoolean("isBuyLinkActive")),(jsonObject.getBoolean("isBoost")), jsonObject.getJSONObject("badges").getBoolean("appStarBadge"),jsonObject.getJSONObject("badges").getBoolean("popularCreator"),jsonObject.getJSONObject("badges").getBoolean("trendSetterBadge"),jsonObject.getJSONObject("badges").getBoolean("verifiedBadge"),jsonObject.getBoolean("isLandscaped"),jsonObject.getString("monetizationStatus"),jsonObject.getBoolean("isMonetize"),jsonObject.getBoolean("isPostsOriginal"), jsonObject.optBoolean("isUploadedFromGallery", false) ));
                                // Notifies the adapter after each item rather than once after the
                                // loop.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(getContext(),response.getString("message"),Toast.LENGTH_SHORT).show();
                        }
                            }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        try {
                            dialog.dismiss();
                            // The error body is expected to be JSON. If parsing fails, the empty
                            // catch below swallows it, and nothing is shown beyond the dialog
                            // being dismissed.
                            JSONObject jsonObject=new JSONObject(error.getErrorBody());
                            if(jsonObject.getString("success").equalsIgnoreCase("false")){
                                Toast.makeText(getContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on the request code and data only; resultCode is not forwarded to
        // Google.onLoginSuccess.
        google.onLoginSuccess(requestCode,data);
    }

    @Override
    public void onPause() {

        // Pausing keeps the player and its position so that onResume can continue the same video.
        if(privious_player != null)
        {
            privious_player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        if(privious_player != null)
        {
            privious_player.setPlayWhenReady(true);
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        if(privious_player != null)
        {
            privious_player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroy() {
        if(privious_player != null)
        {
            // Release is the last use of the player in this fragment; it is not rebuilt after
            // this.
            privious_player.release();
        }

        super.onDestroy();
    }

    /**
     * Releases the player but keeps the field pointing to it. Set_Player then overwrites the field
     * with the new player.
     */
    public void Release_Privious_Player()
    {
        if(privious_player != null)
        {
            privious_player.release();
        }

    }

    public void Set_Player(int currentPage, Context context)
    {

        // A video whose URL equals "abc", ignoring case, gets a toast and no player at all.
        if(videoList.get(currentPage).getVideoUrl().equalsIgnoreCase("abc")){
            Toast.makeText(context, "Please Select Language", Toast.LENGTH_SHORT).show();
            return;
        }

        // Starts a background download of the current video when it is not cached yet. The
        // existence check below decides between the local file and the remote URL.
        call_Cache_New(currentPage,context);

        // The cache file is named by the video's URL string and stored in cacheDir/tuwyVideos,
        // which is the same path call_Cache_New writes to.
        File videoFile=new File(context.getCacheDir().getPath()+"/tuwyVideos",videoList.get(currentPage).getVideoUrl());
         String url;
         if(!videoFile.exists()){
             url= Constants.videoBaseURL+videoList.get(currentPage).getVideoUrl();
         }else{
             url=videoFile.getAbsolutePath();
         }

        // Playback may start once 500 ms is buffered, also after a rebuffer, and loading stops at
        // about 2 s ahead. Setting target bytes to -1 lets the control derive a byte target, while
        // the time thresholds take priority over size. This keeps memory low when players are
        // swapped often.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true,16))
                .setBufferDurationsMs(500, 2024, 500,500)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl();

        SimpleExoPlayer simpleExoPlayer ;

        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(), loadControl);

        DefaultDataSourceFactory factory=new DefaultDataSourceFactory(context, Util.getUserAgent(context, getResources().getString(R.string.app_name)));


        MediaSource mediaSource = new ExtractorMediaSource.Factory(factory).createMediaSource(Uri.parse(url));

        simpleExoPlayer.prepare(mediaSource);




        // Prefetches the next two videos. call_Cache_New skips positions past the end: with 5
        // videos and currentPage 3, position 4 is fetched and position 5 is ignored.
        call_Cache_New(currentPage+1,context);
        call_Cache_New(currentPage+2,context);


        // Every player gets this fragment as a listener, so onPlayerStateChanged drives the
        // spinner for whichever video is current.
        simpleExoPlayer.addListener(this);

        // Child 0 of a ViewPager2 is its internal RecyclerView, and the page view is looked up
        // through that view's layout manager by adapter position.
        View currentView = ((RecyclerView) viewPager2.getChildAt(0)).getLayoutManager().findViewByPosition(currentPage);

        PlayerView videoView = currentView.findViewById(R.id.videoView);
        ImageView blurImageView = currentView.findViewById(R.id.blurImageView);

        // Loads the same path or URL through Glide as a blurred backdrop, with blur radius 25 and
        // sampling 10, behind the video.
        Glide.with(this)
                .load(url)
                .thumbnail(0.5f)
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(new BlurTransformation(25,10))
                .into(blurImageView);

        // Only portrait videos that were not uploaded from the gallery are zoomed to fill the
        // view. Landscape and gallery videos keep the view's default resize mode.
        if(!videoList.get(currentPage).getLandscape() && !videoList.get(currentPage).getUploadedFromGallery()){
            videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        }
        // Loops the single media source endlessly.
        simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        videoView.setUseController(false);
        videoView.setPlayer(simpleExoPlayer);

        simpleExoPlayer.setPlayWhenReady(true);

        privious_player = simpleExoPlayer;
        // Shares the current player through a static field so that code outside this fragment can
        // reach it.
        Constants.simpleExoPlayer=simpleExoPlayer;

    }

    public void call_Cache_New(int position, Context context) {
        // Positions at or past the end of the list are ignored. Negative positions are not checked
        // here, but this method is only called with the current page and the two pages after it.
        if (position < videoList.size()) {
            File dir= new File(context.getCacheDir().getPath(), "tuwyVideos");
            if(!dir.exists()){
                // Creates the cache folder before the first download needs it.
                dir.mkdirs();
            }

            File videoFile=new File(context.getCacheDir().getPath()+"/tuwyVideos",videoList.get(position).getVideoUrl());

            // A file that already exists, whether complete or not, is never downloaded again.
            if(!videoFile.exists()){
                AndroidNetworking.download(Constants.videoBaseURL+videoList.get(position).getVideoUrl(),context.getCacheDir().getPath()+"/tuwyVideos",videoList.get(position).getVideoUrl())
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
                            public void onError(ANError anError) {
                                // Uses a shorter message when the error detail mentions a
                                // connection error, and otherwise shows the raw detail.
                                if (anError.getErrorDetail().contains("connectionError")) {
                                    Toast.makeText(context, "Internet Connection Error", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "" + anError.getErrorDetail(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onDownloadComplete() {
                            }
                        });

            }

        }
    }
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // STATE_IDLE and STATE_ENDED leave the spinner unchanged. With REPEAT_MODE_ALL the player
        // does not normally reach the ended state.
        if(playbackState == Player.STATE_BUFFERING)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
        else if(playbackState == Player.STATE_READY)
        {
            progressBar.setVisibility(View.GONE);
        }

    }

}
