// Stand-in for ExoPlayer 2.9's SimpleExoPlayerView, which the served ExoPlayer 2.14.2 no longer has.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The old name of PlayerView, as used in layouts. */
public class SimpleExoPlayerView extends PlayerView {
    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
