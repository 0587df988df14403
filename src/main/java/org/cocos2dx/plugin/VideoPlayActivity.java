/*
 * Plays one video ad in a full-screen activity. onCreate parses the ad from the intent. The start
 * and resume callbacks build an ExoPlayer and a media source for the ad's url, and pause and stop
 * release the player while keeping its position, so the next build seeks back to it. Once playback
 * is ready, a skip countdown, a remaining-time countdown or both are driven on the shared
 * skip_ad_message view. Playback end, a skip click and bad data all go through setVideoResult,
 * which packs timing into a VideoViewCompleteResult, hands it to AlnoliaVideoAds.setResult and
 * finishes.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import org.cocos2dx.libOctroVideoAds.R;

/**
 * Full-screen activity that plays one video ad from the "video_data" intent extra, reports the
 * outcome through AlnoliaVideoAds.setResult and then finishes: VIDEO_COMPLETED_SUCCESS played to the
 * end, VIDEO_SKIPPED skipped, VIDEO_COMPLETED_ERROR ad data could not be parsed or its video type is
 * not known.
 */
public class VideoPlayActivity extends Activity {

    private static final String TAG = "ExoPlayer";
    private PlayerView adView;
    private SimpleExoPlayer player;
    private VideoAdData videoAdData;
    private Button skipAdButton;
    private Button skipAdMessage;
    /**
     * Wall-clock millis stamped in onCreate; setVideoResult subtracts it from the end time to get
     * seconds watched.
     */
    private long videoStartWatchTime =0;
    private CountDownTimer skipAdTimer;
    /**
     * Seconds left on the skip countdown, shown in the message and decremented once per timer
     * tick.
     */
    private int skipTime;
    private final String skipAdText = "Skip Ad in";
    private CountDownTimer videoPlayTimer;

    private static final String CURRENT_WINDOW = "current_window";
    private static final String PLAY_BACK_POSITION = "play_back_position";

    /**
     * Window index and position are captured by releasePlayer, saved in onSaveInstanceState,
     * restored in onCreate and fed to seekTo when the player is rebuilt.
     */
    private int currentWindow = 0;
    private long playbackPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // A recreated activity resumes from the saved position; a fresh start plays from the
        // beginning.
        if(savedInstanceState != null) {
            playbackPosition = savedInstanceState.getLong(PLAY_BACK_POSITION, 0);
            currentWindow = savedInstanceState.getInt(CURRENT_WINDOW, 0);
        } else {
            playbackPosition = 0;
            currentWindow = 0;
        }


        Log.e("Robin","Video Play Time is " + playbackPosition);
        Log.e("Robin","Bundle has key " + (savedInstanceState != null && savedInstanceState.containsKey(VideoPlayActivity.PLAY_BACK_POSITION)));

        // Keep the screen on while the ad is playing
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video);
        adView = findViewById(R.id.video_view);
        skipTime = 0;
        try {
            // The start time is stamped before parsing, so even an error result carries a start
            // time.
            videoStartWatchTime = System.currentTimeMillis();
            videoAdData = VideoAdData.getVideoAdDataFromJSON(getIntent().getStringExtra("video_data"));
        } catch (Exception e){
            // Parse failure reports VIDEO_COMPLETED_ERROR and finishes the activity.
            setVideoResult(VideoAdData.VIDEO_COMPLETED_ERROR,"Video Data error");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // On API 24 and above the player is built in onStart; below that it is built in onResume.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            initializePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check also rebuilds after onPause released the player while the activity stayed
        // started, e.g. pause then resume on API 24+, where onStart is not called again.
        if ((Util.SDK_INT < Build.VERSION_CODES.N || player == null)) {
            initializePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releasePlayer();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // releasePlayer is guarded by a null check, so after onPause has released the player this
        // call only cancels the timers.
        releasePlayer();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        bundle.putLong(PLAY_BACK_POSITION, playbackPosition);
        bundle.putInt(CURRENT_WINDOW, currentWindow);
        super.onSaveInstanceState(bundle);
    }

    private void initializePlayer() {

        // An existing player is reused; a new one is created only after a release or on first
        // start.
        if (player == null) {
            TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
            // A zero back buffer keeps no media behind the playhead, so seeking backwards has to
            // load again.
            builder.setBackBuffer(0, false);
            builder.setPrioritizeTimeOverSizeThresholds(true);
            LoadControl loadControl = builder.createDefaultLoadControl();
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        }

        adView.setPlayer(player);

        Log.d(TAG, "Starting");

        // A type other than MP4, HLS or DASH yields null; that returns before playback starts.
        MediaSource videoSource = buildMediaSource();
        // A url of no known type has no source to play: it is reported like bad ad data.
        if (videoSource == null) {
            setVideoResult(VideoAdData.VIDEO_COMPLETED_ERROR,"Video Data error");
            return;
        }

        player.setPlayWhenReady(true);
        // Seeks to the captured position so a resumed ad continues where it was paused; on first
        // start both values are 0.
        player.seekTo(currentWindow, playbackPosition);

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState){
                    case Player.STATE_IDLE:
                        break;
                    case Player.STATE_BUFFERING:
                        break;
                    // READY can be reached again after rebuffering, so adOtherViewsToVideo cancels
                    // and restarts its timers rather than stacking them.
                    case Player.STATE_READY:
                        adOtherViewsToVideo();
                        break;
                    case Player.STATE_ENDED:
                        setVideoResult(VideoAdData.VIDEO_COMPLETED_SUCCESS,"Success");
                        break;
                }
            }
        });

        // Neither position nor state is reset, so the seekTo above is kept.
        player.prepare(videoSource, false, false);


    }

    private void releasePlayer() {
        if (player != null) {
            // Position and window are read before release, because the released player is dropped.
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            player.release();
            player = null;
        }
        // The remaining-time timer reads the player on every tick, so both timers are stopped once
        // the player is gone.
        if(skipAdTimer!=null){
            skipAdTimer.cancel();
        }
        if(videoPlayTimer!=null){
            videoPlayTimer.cancel();
        }
    }


    private MediaSource buildMediaSource() {
        MediaSource mediaSource = null;
        Log.d(TAG, String.format("Build Media of type => %s for URL => %s", videoAdData.getVideoType(), videoAdData.getVideoUrl()));
        Uri uri = Uri.parse(videoAdData.getVideoUrl());

        // Each known type gets its own source factory over a DefaultDataSourceFactory that sends
        // the app label as user agent; any other type leaves mediaSource null.
        switch (videoAdData.getVideoType()) {
            case MP4:
                DataSource.Factory dataSourceFactory1 = new DefaultDataSourceFactory(this, getUserAgent());
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory1).createMediaSource(uri);
                break;
            case HLS:
                DataSource.Factory datasourceFactory = new DefaultDataSourceFactory(this, getUserAgent());
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(datasourceFactory);
                // Chunkless preparation lets HLS prepare from the playlists without first
                // downloading media segments.
                factory.setAllowChunklessPreparation(true);

                mediaSource = factory.createMediaSource(uri);
                break;
            case DASH:
                DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, getUserAgent());
                mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                break;
        }

        return mediaSource;
    }

    /**
     * Uses the app's label as the user agent, or "Unknown" when the package lookup fails.
     */
    public String getUserAgent() {
        String applicationName;

        PackageManager packageManager = this.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(this.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        applicationName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");

        return applicationName;
    }

    /**
     * Add Views when video is ready
     */
    private void adOtherViewsToVideo(){
        // For a skippable ad with skip time 5, the message reads "Skip Ad in\n5" and a 5000 ms
        // timer ticks each second, lowering skipTime; when it finishes, the message hides and the
        // skip button appears.
        if(videoAdData.getIsAdSkippable()) {
            skipAdMessage = findViewById(R.id.skip_ad_message);
            skipAdMessage.setVisibility(View.VISIBLE);
            // skipTime is reset here, so a restarted countdown starts again from the full skip
            // time.
            skipTime = videoAdData.getAdSkipTime();
            skipAdMessage.setText("Skip Ad in\n" + skipTime);
            if (skipAdTimer != null) {
                skipAdTimer.cancel();
            }
            skipAdTimer = new CountDownTimer(videoAdData.getAdSkipTime() * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    skipTime--;
                    skipAdMessage.setText("Skip Ad in\n" + skipTime);
                }

                public void onFinish() {
                    skipAdMessage.setVisibility(View.GONE);
                    adSkipButton();
                }
            }.start();
        }

        if(videoAdData.getShowTimerOnAd()) {
            skipAdMessage = findViewById(R.id.skip_ad_message);
            skipAdMessage.setVisibility(View.VISIBLE);
            // Remaining time in ms, e.g. a duration of 30000 at position 5000 gives a 25000 ms
            // countdown.
            long videoDuration = player.getDuration() - player.getCurrentPosition();
            Log.i("dana duration of vid", videoDuration + "");
            if(videoPlayTimer != null) {
                videoPlayTimer.cancel();
            }
            videoPlayTimer = new CountDownTimer(videoDuration, 1000) {

                public void onTick(long millisUntilFinished) {
                    // The shown value is recomputed from the player on each tick and truncated to
                    // whole seconds, e.g. 24600 ms left shows "24".
                    int time = (int) ((player.getDuration() - player.getCurrentPosition()) / 1000L);
                    skipAdMessage.setText(Integer.toString(time));
                }

                public void onFinish() {
                    skipAdMessage.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Clicking reports VIDEO_SKIPPED, which also finishes the activity.
     */
    private void adSkipButton(){
        // The button is only shown once the skip countdown has finished.
        skipAdButton = findViewById(R.id.skip_ad);
        skipAdButton.setVisibility(View.VISIBLE);
        skipAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoResult(VideoAdData.VIDEO_SKIPPED,"Ad Skipped");
            }
        });
    }

    private void setVideoResult(int result, String message){
        long videoEndWatchTime = System.currentTimeMillis();
        // Integer division truncates, e.g. start 1000 and end 13500 give 12 seconds.
        long videoTotalWatchedTime = (videoEndWatchTime - videoStartWatchTime)/1000;

        VideoViewCompleteResult videoViewCompleteResult = new VideoViewCompleteResult();

        videoViewCompleteResult.setMessage(message);
        videoViewCompleteResult.setVideoWatchStartTime(String.valueOf(videoStartWatchTime));
        videoViewCompleteResult.setVideoWatchEndTime(String.valueOf(videoEndWatchTime));
        videoViewCompleteResult.setVideoAdData(videoAdData);
        videoViewCompleteResult.setVideoWatchedTime(String.valueOf(videoTotalWatchedTime));

        // The result is handed over before finish(), and each path that ends the activity goes
        // through here.
        AlnoliaVideoAds.setResult(result, videoViewCompleteResult);
        finish();
    }

    private void playVideo(){
    }
}
