// Stand-in for ExoPlayer 2, written from the calls in org.cocos2dx.plugin.VideoPlayActivity.
// Only the classes and members that activity uses are here; playback is done by
// android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    /**
     * Passed to the media source factories; MediaPlayer reads the Uri itself, so it has no
     * members.
     */
    interface Factory {
    }
}
