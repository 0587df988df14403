// Stand-in for ExoPlayer 2, written from the calls in org.cocos2dx.plugin.VideoPlayActivity.
// Only the classes and members that activity uses are here; playback is done by
// android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

/**
 * Passed to ExoPlayerFactory; MediaPlayer picks tracks itself, so the factory is not used.
 */
public class DefaultTrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
