// Stand-in for ExoPlayer 2, written from the calls in org.cocos2dx.plugin.VideoPlayActivity.
// Only the classes and members that activity uses are here; playback is done by
// android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    /**
     * Passed to DefaultTrackSelector; MediaPlayer picks tracks itself, so it has no members.
     */
    interface Factory {
    }
}
