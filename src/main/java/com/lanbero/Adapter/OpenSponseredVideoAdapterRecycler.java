package com.lanbero.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.lanbero.Model.SponseredVideos;
import com.lanbero.R;
import com.lanbero.Utils.Constants;

import java.util.ArrayList;

/**
 * Pager adapter for sponsored videos. Every bind builds its own player for that page and ties it
 * to the pager through a page-change callback and an end-of-video listener; a rebind releases the
 * holder's previous player and callback.
 */
public class OpenSponseredVideoAdapterRecycler extends RecyclerView.Adapter<OpenSponseredVideoAdapterRecycler.CustomAdapterItemView> {
    ArrayList<SponseredVideos> list = new ArrayList<SponseredVideos>();
    private final Context context;
    ViewPager2 rv;
    /**
     * The player releasePlayer releases last. A bind sets it, and so does a scroll that lands on a
     * page, so it follows the last of those events.
     */
    SimpleExoPlayer simpleExoPlayerMain;
    /** Every player not yet released, so that releasePlayer lets go of all of them. */
    ArrayList<SimpleExoPlayer> players = new ArrayList<>();
    public OpenSponseredVideoAdapterRecycler(Context context, ArrayList<SponseredVideos> list,ViewPager2 rv) {
        this.context = context;
        this.list = list;
        this.rv = rv;
    }
    public class CustomAdapterItemView extends RecyclerView.ViewHolder
    {
        SimpleExoPlayerView videoView;
        ViewPager2.OnPageChangeCallback callback;
        CustomAdapterItemView(View view) {
            super(view);
            videoView=view.findViewById(R.id.videoView);
        }
    }

    @NonNull
    @Override
    public CustomAdapterItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.layout_video_sponsered_recycler,parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomAdapterItemView holder, final int position) {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        ExoTrackSelection.Factory videoTrackSelectionFactory =new AdaptiveTrackSelection.Factory();

        TrackSelector trackSelector =new DefaultTrackSelector(videoTrackSelectionFactory);

        LoadControl loadControl = new DefaultLoadControl();

        // A new player is created on every bind, so each page position gets its own instance. The
        // holder's previous player and pager callback are released first.
        onViewRecycled(holder);
        final SimpleExoPlayer simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl);
        simpleExoPlayerMain = simpleExoPlayer;
        players.add(simpleExoPlayer);
        holder.videoView.setUseController(false);
        holder.videoView.setPlayer(simpleExoPlayer);
        // Only the page on screen plays; a page bound ahead of it waits for the pager to reach it.
        simpleExoPlayer.setPlayWhenReady(position == rv.getCurrentItem());
        // Window 0 at 0 ms: playback starts from the beginning as soon as the source is ready.
        simpleExoPlayer.seekTo(0, 0);

        // The video URL is sponseredVideosURL followed directly by the item's file name.
        MediaSource mediaSource=buildMediaSource(Uri.parse(Constants.sponseredVideosURL+list.get(position).getFileName()));
        // Both flags are false, so prepare keeps the seek position and state set above.
        simpleExoPlayer.prepare(mediaSource,false,false);

        // Every bind adds one callback to the pager, held by the holder until its next bind. Each
        // callback compares its captured bind position with the page being scrolled. For example,
        // at pos 3 the player bound at 3 restarts from 0 and plays if it was paused, while the
        // players bound at 2 and 4 pause.
        rv.registerOnPageChangeCallback(holder.callback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                if(position == pos -1){
                    simpleExoPlayer.setPlayWhenReady(false);
                }

                // Only a page that is not already playing restarts, so the frames of a drag or
                // scroll over the current page leave its video running.
                if(position == pos && !simpleExoPlayer.getPlayWhenReady()){
                    // The current page's player becomes simpleExoPlayerMain.
                    simpleExoPlayerMain = simpleExoPlayer;
                    simpleExoPlayer.seekTo(0, 0);
                    simpleExoPlayer.setPlayWhenReady(true);
                }

                if(position == pos + 1){
                    simpleExoPlayer.setPlayWhenReady(false);
                }
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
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
        simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // When the video finishes, the pager moves to the next page, which starts that
                // page's player through the callback above.
                if (playbackState == Player.STATE_ENDED) {
                    rv.setCurrentItem(position+1);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });

    }
    /**
     * A page leaving the pager, or bound again, lets go of its player and its pager callback.
     */
    @Override
    public void onViewRecycled(@NonNull CustomAdapterItemView holder) {
        if (holder.videoView.getPlayer() != null) {
            rv.unregisterOnPageChangeCallback(holder.callback);
            holder.videoView.getPlayer().release();
            players.remove(holder.videoView.getPlayer());
            if (simpleExoPlayerMain == holder.videoView.getPlayer()) simpleExoPlayerMain = null;
            holder.videoView.setPlayer(null);
        }
    }
    /**
     * Releases every player not yet released, simpleExoPlayerMain last. Clearing the field and the
     * list makes a second call do nothing.
     */
    public void releasePlayer(){
        for (SimpleExoPlayer player : players) if (player != simpleExoPlayerMain) player.release();
        players.clear();
        if (simpleExoPlayerMain != null) {
            simpleExoPlayerMain.release();
            simpleExoPlayerMain.clearVideoSurface();
            simpleExoPlayerMain = null;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Progressive source over HTTP. The two trailing nulls are the event handler and the listener,
     * so load events are not reported.
     */
    private MediaSource buildMediaSource(Uri uri) {
        return new ExtractorMediaSource(uri, new DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, "ExoPlayerDemo"),
                new DefaultBandwidthMeter()),
                new DefaultExtractorsFactory(), null, null);
    }
}
