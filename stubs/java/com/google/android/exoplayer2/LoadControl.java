// Stand-in for ExoPlayer 2, written from the calls in org.cocos2dx.plugin.VideoPlayActivity.
// Only the classes and members that activity uses are here; playback is done by
// android.media.MediaPlayer.
package com.google.android.exoplayer2;

/**
 * Buffering policy handed to ExoPlayerFactory. MediaPlayer buffers on its own, so it has no
 * members.
 */
public interface LoadControl {
}
