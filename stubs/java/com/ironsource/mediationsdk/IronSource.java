// Stand-in for the IronSource mediation SDK, written from the project's calls (AdsIronSource).
// It keeps the app key and user id it is given and simulates one rewarded video: none is
// available until a test makes one available, and a show reports to the listener and uses it up.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Objects;

/**
 * Static entry point of the SDK. All state is process-wide.
 */
public final class IronSource {

    /** Ad units that can be passed to {@link #init}. */
    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    /** Error code this stand-in reports when a show is asked for with no video available. */
    private static final int ERROR_NO_ADS_TO_SHOW = 509;

    private static String appKey;
    private static String dynamicUserId;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean rewardedVideoAvailable;
    private static Placement availablePlacement;

    private IronSource() {
    }

    /**
     * Keeps the app key. Nothing is loaded; a video becomes available only through
     * {@link #setRewardedVideoAvailable(Placement)}.
     */
    public static synchronized void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.appKey = appKey;
    }

    /** Sets the listener that receives rewarded video callbacks, replacing any earlier one. */
    public static synchronized void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /** Keeps the user id (null included). */
    public static synchronized void setDynamicUserId(String userId) {
        dynamicUserId = userId;
    }

    /** Turns adapter debug logging on or off; the stand-in has no adapters, so it does nothing. */
    public static void setAdaptersDebug(boolean enabled) {
    }

    /** Lifecycle hook; does nothing here. */
    public static void onResume(Activity activity) {
    }

    /** Lifecycle hook; does nothing here. */
    public static void onPause(Activity activity) {
    }

    /** Whether a rewarded video is ready to show. */
    public static synchronized boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    /** Whether the placement has reached its cap; never the case here. */
    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return false;
    }

    /**
     * Shows the available video. The listener gets opened, started, ended, rewarded (with the
     * placement given to {@link #setRewardedVideoAvailable(Placement)}) and closed, then
     * availability changes to false. The placement name is not checked. With no video
     * available the listener gets only onRewardedVideoAdShowFailed.
     */
    public static void showRewardedVideo(String placementName) {
        RewardedVideoListener listener;
        Placement placement;
        synchronized (IronSource.class) {
            listener = rewardedVideoListener;
            placement = availablePlacement;
            if (!rewardedVideoAvailable) {
                placement = null;
            }
            rewardedVideoAvailable = false;
            availablePlacement = null;
        }
        if (listener == null) {
            return;
        }
        if (placement == null) {
            listener.onRewardedVideoAdShowFailed(
                    new IronSourceError(ERROR_NO_ADS_TO_SHOW, "No ads to show"));
            return;
        }
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdStarted();
        listener.onRewardedVideoAdEnded();
        listener.onRewardedVideoAdRewarded(placement);
        listener.onRewardedVideoAdClosed();
        listener.onRewardedVideoAvailabilityChanged(false);
    }

    /**
     * Test-only: makes a rewarded video available with the given placement, which the next
     * show rewards. If none was available before, the listener (if set) gets
     * onRewardedVideoAvailabilityChanged(true); otherwise only the placement is replaced.
     * Only tests call this; the real SDK has no such method.
     */
    public static void setRewardedVideoAvailable(Placement placement) {
        Objects.requireNonNull(placement, "placement");
        RewardedVideoListener listener;
        boolean changed;
        synchronized (IronSource.class) {
            changed = !rewardedVideoAvailable;
            rewardedVideoAvailable = true;
            availablePlacement = placement;
            listener = rewardedVideoListener;
        }
        if (changed && listener != null) {
            listener.onRewardedVideoAvailabilityChanged(true);
        }
    }

    /** Test-only: the app key last given to {@link #init}, or null before any init. */
    public static synchronized String getAppKey() {
        return appKey;
    }

    /** Test-only: the user id last given to {@link #setDynamicUserId}. */
    public static synchronized String getDynamicUserId() {
        return dynamicUserId;
    }
}
