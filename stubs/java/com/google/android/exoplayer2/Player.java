// Stand-in for ExoPlayer 2, written from the calls in org.cocos2dx.plugin.VideoPlayActivity.
// Only the classes and members that activity uses are here; playback is done by
// android.media.MediaPlayer.
package com.google.android.exoplayer2;

/**
 * Playback states and the state listener.
 */
public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }
}
