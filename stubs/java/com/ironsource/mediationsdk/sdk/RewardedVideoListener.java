// Stand-in for the IronSource mediation SDK, written from the project's calls (AdsIronSource).
// The callbacks IronSource sends about rewarded videos.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

/**
 * Receives rewarded video events.
 */
public interface RewardedVideoListener {

    /** The video has opened. */
    void onRewardedVideoAdOpened();

    /** The video has started playing. */
    void onRewardedVideoAdStarted();

    /** The video has finished playing. */
    void onRewardedVideoAdEnded();

    /** The user earned the placement's reward. */
    void onRewardedVideoAdRewarded(Placement placement);

    /** A show was asked for but could not happen. */
    void onRewardedVideoAdShowFailed(IronSourceError error);

    /** The video has closed. */
    void onRewardedVideoAdClosed();

    /** Whether a video is ready to show has changed. */
    void onRewardedVideoAvailabilityChanged(boolean available);

    /** The user clicked the video. */
    void onRewardedVideoAdClicked(Placement placement);
}
