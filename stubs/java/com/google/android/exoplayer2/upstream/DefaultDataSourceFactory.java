// Stand-in for ExoPlayer 2, written from the calls in org.cocos2dx.plugin.VideoPlayActivity.
// Only the classes and members that activity uses are here; playback is done by
// android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * The context and user agent are accepted and not used: MediaPlayer makes its own requests.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
