/*
 * Wraps the IronSource SDK for rewarded video only; banner, rectangle, points and generic show and
 * close methods are empty. The constructor registers this object as a PluginListener so activity
 * resume and pause reach IronSource. The first loadVideoAd initializes the SDK with the app key
 * from Param1. It also installs a listener that turns SDK events into AdsWrapper.onAdsResult
 * codes: 0 loaded, 1 opened, 2 closed, 6 failure, and 9 with the reward amount. Later calls only
 * report 0 when a video is already available.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsIronSource implements InterfaceAds, PluginListener {

    private Activity mContext;
    /**
     * Static and shared by all instances. Each constructor sets it to false, and the first
     * loadVideoAd runnable sets it to true just before init.
     */
    public static boolean isSdkInitialized_;
    /**
     * Sent as the dynamic user id on every loadVideoAd, so it must be set before loading to apply;
     * it stays null if never set.
     */
    private String mUserId;

    public AdsIronSource(Context context) {
        mContext = (Activity) context;
        isSdkInitialized_ = false;

        // Registration is posted to the main thread, so onResume and onPause are forwarded only
        // after that runnable runs.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PluginWrapper.addListener(AdsIronSource.this);
            }
        });



    }

    public void testIntegration() {
       PluginWrapper.runOnMainThread(new Runnable() {
           @Override
           public void run() {
               IntegrationHelper.validateIntegration(mContext);
           }
       });
    }

    @Override
    public void setDebugMode(final boolean isDebug) {

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IronSource.setAdaptersDebug(isDebug);
            }
        });

    }

    /**
     * Called through the PluginListener registration made in the constructor.
     */
    @Override
    public void onResume() {
        IronSource.onResume(mContext);
    }

    @Override
    public void onPause() {
        IronSource.onPause(mContext);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {

    }

    @Override
    public void showAllAd() {

    }

    @Override
    public void showBannerAd() {

    }

    @Override
    public void hideBannerAd() {

    }

    @Override
    public void showRectangleAd() {

    }

    @Override
    public void hideRectangleAd() {

    }

    @Override
    public void hideAllAd() {

    }

    @Override
    public void closeAllAd() {

    }

    @Override
    public String getSDKVersion() {
        return "6.7.9";
    }

    @Override
    public String getPluginVersion() {
        return "6.7.9";
    }

    @Override
    public void queryPoints() {

    }

    @Override
    public void spendPoints(int points) {

    }

    public void setUserId(String userId){
        this.mUserId = userId;
    }

    /**
     * Both keys must be present. A missing Param1 or Param2 throws before anything is posted, and
     * the call ends with no callback.
     */
    public void loadVideoAd(final JSONObject jsonObj){

        try {
            final String appKey = jsonObj.getString("Param1");
            jsonObj.getString("Param2");

            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    // The flag is set before init, so later calls take the else branch instead of
                    // initializing or adding a listener again.
                    if (!isSdkInitialized_){
                        isSdkInitialized_ = true;
                        IronSource.init(mContext, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
                        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                            @Override
                            public void onRewardedVideoAdOpened() {
                                AdsWrapper.onAdsResult(AdsIronSource.this, 1, "Ad Opened");
                            }

                            @Override
                            public void onRewardedVideoAdStarted() {

                            }

                            @Override
                            public void onRewardedVideoAdEnded() {

                            }

                            @Override
                            public void onRewardedVideoAdRewarded(Placement placement) {
                                // The reward amount is sent as decimal text with code 9, for
                                // example "10".
                                AdsWrapper.onAdsResult(AdsIronSource.this, 9, String.valueOf(placement.getRewardAmount()));
                            }

                            @Override
                            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                                AdsWrapper.onAdsResult(AdsIronSource.this, 6, "Failed to open Ad");
                            }

                            @Override
                            public void onRewardedVideoAdClosed() {
                                AdsWrapper.onAdsResult(AdsIronSource.this, 2, "Ad Closed");
                            }

                            @Override
                            public void onRewardedVideoAvailabilityChanged(boolean available) {
                                // The SDK can fire this at any time, not only after a load call,
                                // so the game may get 0 or 6 unprompted.
                                if(available)
                                    AdsWrapper.onAdsResult(AdsIronSource.this, 0, "Ad loaded");
                                else
                                    AdsWrapper.onAdsResult(AdsIronSource.this, 6, "Ad unavailable");
                            }

                            @Override
                            public void onRewardedVideoAdClicked(Placement placement) {

                            }
                        });
                    } else {
                        // Repeat calls start no new request. They report 0 only if a video is
                        // available, and otherwise send nothing.
                        if(IronSource.isRewardedVideoAvailable())
                            AdsWrapper.onAdsResult(AdsIronSource.this, 0, "Ad loaded");
                    }
                    // Runs on every call, so a user id changed after the first load is applied on
                    // the next loadVideoAd.
                    IronSource.setDynamicUserId(mUserId);
                }
            });


        } catch (JSONException e) {

        }



    }

    /**
     * finaladUnitId is passed to showRewardedVideo as the placement name. Without an available
     * video the game gets code 6 instead.
     */
    public void showVideoAd(final String finaladUnitId){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(IronSource.isRewardedVideoAvailable())
                    IronSource.showRewardedVideo(finaladUnitId);
                else
                    AdsWrapper.onAdsResult(AdsIronSource.this, 6, "Ad not loaded yet");
            }
        });
    }

    /**
     * The argument is ignored; the answer covers rewarded video as a whole.
     */
    public boolean isAdLoaded(String adUnitId) {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * Checked per placement name, separately from overall availability in isAdLoaded.
     */
    public boolean isAdCapped(String placementName) {
        return IronSource.isRewardedVideoPlacementCapped(placementName);
    }


    @Override
    public void showAds(Hashtable<String, String> info, int pos) {

    }

    @Override
    public void closeAds(Hashtable<String, String> info) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Returning false reports that no activity result is handled here.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
