/*
 * Plays a vertical, swipeable list of videos passed in through the intent, with at most one player
 * alive at a time. When a page settles, the previous player is released and Set_Player builds a
 * new one for that page. It prefers a copy cached on disk and prefetches the next two videos
 * through call_Cache_New. The current player is kept in privious_player so the lifecycle callbacks
 * can pause, resume and release it. The activity also listens to that player to show a spinner
 * while buffering.
 */
package com.lanbero.Activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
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
import com.lanbero.Adapter.VideoPlayingAdapter;
import com.lanbero.Model.VideoPlayingDao;
import com.lanbero.R;
import com.lanbero.Utils.Constants;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class VideoPlayingActivityExplore extends AppCompatActivity implements Player.EventListener {
    ViewPager2 viewPager2;
    VideoPlayingAdapter adapter;
    /**
     * The single live player; each Set_Player call replaces it, and it is also published to
     * Constants.simpleExoPlayer.
     */
    SimpleExoPlayer privious_player;
    ProgressBar progressBar;
    int currentPage=-1;
    ArrayList<VideoPlayingDao> al=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playing_explore);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewPager2=findViewById(R.id.viewPager2);
        Bundle bundle=getIntent().getExtras();
        // The list and starting index come from the extras "al" and "position". The index is
        // applied before the page callback is registered, so the first settled page is the chosen
        // video.
        al= (ArrayList<VideoPlayingDao>) bundle.get("al");
        int position= (int) bundle.get("position");

        adapter = new VideoPlayingAdapter(VideoPlayingActivityExplore.this,al,viewPager2,2);
        viewPager2.setAdapter(adapter);
        viewPager2.setCurrentItem(position,false);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        progressBar=findViewById(R.id.progressBar);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // onPageScrolled fires many times per swipe. This guard builds a player once per
                // page, when a page has settled (offset 0): while dragging back, position is
                // already the previous page. currentPage starts at -1, so the first callback at
                // the starting position also creates one.
                if (position != currentPage && positionOffset == 0) {
                    currentPage = position;
                    Release_Privious_Player();
                    Set_Player(currentPage, VideoPlayingActivityExplore.this);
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
    }

    @Override
    public void onPause() {
        // Pausing only stops playback; the player and its buffer stay until the next page or
        // onDestroy.
        if (privious_player!=null)
            privious_player.setPlayWhenReady(false);
        super.onPause();
    }
    @Override
    public void onResume() {
        if (privious_player!=null)
            privious_player.setPlayWhenReady(true);
        super.onResume();
    }
    @Override
    public void onStop() {
        super.onStop();
        if (privious_player!=null)
            privious_player.setPlayWhenReady(false);
    }
    @Override
    public void onDestroy() {
        // Frees the player's decoders and buffers; after this point no player is left running.
        if (privious_player!=null)
            privious_player.release();
        super.onDestroy();
    }

    /**
     * Releases the player but keeps the reference; Set_Player overwrites it right after.
     */
    public void Release_Privious_Player(){
        if (privious_player!=null)
            privious_player.release();
    }

    public void Set_Player(int i,Context context) {
        // An item whose URL is "abc" cannot be played; only a toast appears and no player is
        // created.
        if (al.get(i).getVideoUrl().equalsIgnoreCase("abc")){
            Toast.makeText(context, "Please Select Language", Toast.LENGTH_SHORT).show();
        }else {
            // Queues a background download of this video when it is not cached yet; the file check
            // below decides whether this playback reads the disk copy or streams the remote URL.
            call_Cache_New(i,context);
            String uri;
            File file = new File(context.getCacheDir().getPath() + "/tuwyVideos", al.get(i).getVideoUrl());
            if (!file.exists()) {
                uri = Constants.videoBaseURL+al.get(i).getVideoUrl();
            }else {
                uri=file.getAbsolutePath();
            }
            // Small buffers make playback start quickly: it starts after 500 ms of media is
            // buffered and buffers at most 2024 ms ahead. A byte target of -1 leaves the size to
            // the default, and the time thresholds take priority.
            LoadControl loadControl = new DefaultLoadControl.Builder()
                    .setAllocator(new DefaultAllocator(true, 16))
                    .setBufferDurationsMs(500, 2024, 500, 500)
                    .setTargetBufferBytes(-1)
                    .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl();
            SimpleExoPlayer simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(), loadControl);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, getResources().getString(R.string.app_name)));
            MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(uri));

            simpleExoPlayer.prepare(videoSource);
            // Prefetches the two following videos; call_Cache_New skips indexes past the end of
            // the list.
            call_Cache_New(i + 1, context);
            call_Cache_New(i + 2, context);
            simpleExoPlayer.addListener(this);

            // Finds page i's view through ViewPager2's internal RecyclerView; that view holds the
            // player view and the blur image.
            View view = ((RecyclerView)viewPager2.getChildAt(0)).getLayoutManager().findViewByPosition(i);
            PlayerView videoView = view.findViewById(R.id.videoView);
            ImageView blurImageView = view.findViewById(R.id.blurImageView);
            // The same URI is loaded as a blurred image that sits behind the video.
            Glide.with(VideoPlayingActivityExplore.this).load(uri)
                    .thumbnail(0.5f)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .transform(new BlurTransformation(25,10))
                    .into(blurImageView);
            // Portrait videos that were not uploaded from the gallery are zoomed to fill the page;
            // all others keep the default resize mode.
            if(!al.get(i).getLandscape() && !al.get(i).getUploadedFromGallery())
            {
                videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            }
            // Each video loops, so the player never stays in the ended state, and the controls are
            // hidden.
            simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            videoView.setUseController(false);
            videoView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.setPlayWhenReady(true);
            privious_player = simpleExoPlayer;
            Constants.simpleExoPlayer = simpleExoPlayer;
        }
    }

    /**
     * Downloads video pos into cache/tuwyVideos, named by its URL value, unless that file already
     * exists. Example with 10 items and i = 8: indexes 8 and 9 download, and 10 is skipped by the
     * bound check.
     */
    public void call_Cache_New(int pos,Context context)
    {
        if (pos<al.size()) {
            File file = new File(context.getCacheDir().getPath(), "tuwyVideos");
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!new File(context.getCacheDir().getPath() + "/tuwyVideos", al.get(pos).getVideoUrl()).exists()) {
                AndroidNetworking.download(Constants.videoBaseURL + al.get(pos).getVideoUrl(), context.getCacheDir().getPath() + "/tuwyVideos", al.get(pos).getVideoUrl())
                        .setTag("Downalod")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .setDownloadProgressListener(new DownloadProgressListener() {
                            @Override
                            public void onProgress(long bytesDownloaded, long totalBytes) {

                            }
                        }).startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {

                            }

                            @Override
                            public void onError(ANError anError) {
                                // Connection failures get a generic message; other errors show the
                                // library's detail text.
                                if (anError.getErrorDetail().contains("connectionError")) {
                                    Toast.makeText(context, "Internet Connection Error", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "" + anError.getErrorDetail(), Toast.LENGTH_SHORT).show();
                                }
                            }
                });
            }

        }
    }

    /**
     * Shows the spinner while the player buffers and hides it once the player is ready; other
     * states leave it as it is.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState==Player.STATE_BUFFERING){
            progressBar.setVisibility(View.VISIBLE);
        }else if (playbackState==Player.STATE_READY){
            progressBar.setVisibility(View.GONE);
        }
    }
}
