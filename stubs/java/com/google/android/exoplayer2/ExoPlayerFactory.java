// Stand-in for ExoPlayer 2, written from the calls in org.cocos2dx.plugin.VideoPlayActivity.
// Only the classes and members that activity uses are here; playback is done by
// android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * The track selector and load control are not used by the MediaPlayer-backed player.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector,
            LoadControl loadControl) {
        return new SimpleExoPlayer(context);
    }
}
