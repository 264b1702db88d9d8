// Stand-in for ExoPlayer 2.9's ExoPlayerFactory, which the served ExoPlayer 2.14.2 no longer has.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/** The old way to make a player, handed on to SimpleExoPlayer.Builder. */
public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();
    }
}
