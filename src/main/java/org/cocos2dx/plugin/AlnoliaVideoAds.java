/*
 * Plays a video ad from JSON parameters, reports the outcome back through AdsWrapper and sends
 * completed views to a notify URL. showAd builds the ad's JSON, parses it into the shared
 * videoAdData, starts VideoPlayActivity and downloads the landing page HTML in the background. The
 * static setResult methods are then called with a return code and either open LandingVideoActivity
 * or report directly. They work through the static mAdapter, so an instance must be constructed
 * before they are called. A server notification that fails is saved in SharedPreferences and
 * resent by the next constructed instance.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.alnolia.DeviceHelper.Helper;
import com.alnolia.videoAdInterfaces.ServerNotifiedCallback;
import com.alnolia.videoAdInterfaces.WebViewDataCallback;

import java.io.File;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AlnoliaVideoAds implements InterfaceAds {
    /**
     * Last constructed instance; the static setResult methods and the HTML download callback reach
     * the live video data through it.
     */
    private static AlnoliaVideoAds mAdapter;
    private Context mContext;
    /**
     * Replaced on each successful showAd, so the landing HTML, reward time and notify URL that
     * setResult reads belong to the most recent ad.
     */
    private VideoAdData videoAdData;
    /**
     * Preference file and key holding the JSON of a result whose server notification failed; an
     * empty string means nothing is pending.
     */
    private static final String PREV_RESPONSE_KEY = "previous_response";
    private static final String PREFS_NAME = "OCTROVIDEOADS";
    private String userId;

    public AlnoliaVideoAds(Context ctx) {
        this.mContext = ctx;
        mAdapter = this;
        videoAdData = new VideoAdData();
        // Runs at construction so a notification that failed in an earlier run is retried as soon
        // as the plugin exists.
        notifyPrevVideoResult();
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> hashtable) {

    }


    @Override
    public void showAds(Hashtable<String, String> hashtable, int pos) {

    }

    @Override
    public void showBannerAd() {

    }


    @Override
    public void hideBannerAd() {

    }

    @Override
    public void queryPoints() {

    }

    @Override
    public void spendPoints(int points) {

    }

    @Override
    public void closeAds(Hashtable<String, String> hashtable) {

    }

    @Override
    public void closeAllAd() {

    }

    @Override
    public void showAllAd() {

    }

    @Override
    public void showRectangleAd() {

    }

    @Override
    public void hideRectangleAd() {

    }

    public void showAdFromUnitId(JSONObject videoID) {

    }


    public void loadAdFromUnitId(String videoID) {

    }


    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public void hideAllAd() {

    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    /**
     * Param1 must hold the video data as a JSON object string, Param2 the user id and Param4 the
     * landing URL. A JSONException stops the reads at the first failing key, so later values stay
     * null; a missing Param1 leaves videoUrl null and leads to the error result below.
     */
    public void showAd(final JSONObject jsonParams) {
        //Extract video data from jsonObject

        String videoUrl = null;
        String landingUrl = null;

        try {
            videoUrl = jsonParams.getString("Param1");
            this.userId = jsonParams.getString("Param2");
            landingUrl = jsonParams.getString("Param4");
        } catch (JSONException e) {

        }

        // Adds the landing URL and a show-timer flag of true to Param1's JSON, so
        // {"video_url":"ad.mp4"} becomes the same object plus landing_url and show_timer_on_ad.
        String moduleData = getVideoDataJsonString(videoUrl, landingUrl, true);
        // The data is swapped only when a JSON string was produced; otherwise the previous ad's
        // data stays in place.
        if (moduleData != null) videoAdData = VideoAdData.getVideoAdDataFromJSON(moduleData);



        // Reports the failure through setResult with VIDEO_COMPLETED_ERROR instead of opening the
        // player.
        if (moduleData == null || mContext == null) {
            VideoViewCompleteResult result = new VideoViewCompleteResult();
            result.setMessage("VideoData or Context is null");
            setResult(VideoAdData.VIDEO_COMPLETED_ERROR, result);
        } else {
            //Move to new activity and start video view
            Intent intent = new Intent();
            intent.setClass(mContext, VideoPlayActivity.class);
            // The player receives the JSON string rather than the parsed object.
            intent.putExtra(VideoAdData.VIDEO_DATA, moduleData);
            ((Activity) mContext).startActivity(intent);
            // The landing HTML is fetched after the player starts; if it has not arrived when the
            // video succeeds, setResult finds empty web view data and reports without showing the
            // landing page.
            getWebViewData(landingUrl);
        }
    }

    /**
     * Downloads only for a non-empty URL; without one, webViewData stays empty and no landing page
     * is shown.
     */
    private void getWebViewData(String url) {

        if (url != null && !url.isEmpty()) {
            //download web view html string from url
            GetWebViewData web = new GetWebViewData(mContext);
            web.setWebViewDataCallback(new WebViewDataCallback() {
                // Writes into the data object current when the download finishes, which is the
                // newest ad's if showAd was called again in the meantime.
                @Override
                public void onDownloadSuccess(String htmlString) {
                    //html string downloaded, keep it for the landing page
                    AlnoliaVideoAds.mAdapter.videoAdData.setWebViewData(htmlString);
                }

                // A failed download leaves webViewData empty, which skips the landing page.
                @Override
                public void onDownloadFailure(String errorMessage) {
                }
            });
            web.execute(url);
        }
    }

    /**
     * Opens LandingVideoActivity with the stored HTML, the video result JSON and the landing URL.
     * It sends no result and no server notification itself; setResult checks the same HTML
     * condition before calling it.
     */
    private void showLandingPage(String videoResultData) {
        if (!videoAdData.getWebViewData().isEmpty()) {
            //Show landing page with web view data
            Intent intent = new Intent();
            intent.setClass(mContext, LandingVideoActivity.class);
            intent.putExtra(VideoAdData.WEB_VIEW_DATA, videoAdData.getWebViewData());
            intent.putExtra(VideoAdData.LANDING_URL_VIDEO_RESULT_DATA, videoResultData);
            intent.putExtra(VideoAdData.LANDING_URL, videoAdData.getLandingUrl());
            mContext.startActivity(intent);
        }
    }



    private boolean isFileExist(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Returns null when videoUrl is null or is not valid JSON, which showAd treats as an error.
     */
    private String getVideoDataJsonString(String videoUrl, String landingUrl, boolean showTimer) {
        JSONObject jsonObject = null;
        if (videoUrl == null) return null;
        try {
            jsonObject = new JSONObject(videoUrl);
            jsonObject.put(VideoAdData.LANDING_URL, landingUrl);
            jsonObject.put(VideoAdData.SHOW_TIMER_ON_AD, showTimer);
        } catch (JSONException e) {

        }
        if (jsonObject != null) {
            return jsonObject.toString();
        } else {
            return null;
        }
    }


    /**
     * Attaches the current ad's data to a new result carrying the given message.
     */
    static void setResult(int retCode, String message) {
        VideoViewCompleteResult result = new VideoViewCompleteResult();
        result.setMessage(message);
        result.setVideoAdData(mAdapter.videoAdData);
        setResult(retCode, result);
    }

    /**
     * Reports a finished ad with one of the VideoAdData codes. A landing-page dismissal is
     * reported as code 9 with only the message, and the server is then notified if a notify URL is
     * set. For every other code, the watch time can turn the code into success before the switch.
     */
    static void setResult(int retCode, VideoViewCompleteResult result) {

        if (retCode == VideoAdData.LANDING_PAGE_DISMISSED) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("message", result.getMessage());
            } catch (JSONException e) {
            }
            String msg = jsonObject.toString();
            AdsWrapper.onAdsResult(mAdapter, 9, msg);
            if (!mAdapter.videoAdData.getNotifyUrl().isEmpty()) {
                mAdapter.notifyServer(result);
            }
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", result.getMessage());
            jsonObject.put("videoWatchTime", result.getVideoWatchedTime());
        } catch (JSONException e) {
        }
        // An empty watch time counts as 0; any other value must parse as a long, or Long.parseLong
        // throws NumberFormatException.
        long videoWatchedTime = result.getVideoWatchedTime().isEmpty() ? 0 : Long.parseLong(result.getVideoWatchedTime());
        long adRewardTime = mAdapter.videoAdData.getAdRewardTime();
        // The reward check overrides the passed code: with adRewardTime 30, a watch time of 31
        // turns a skip or an error into success, while 30 does not.
        boolean adRewardTimeCompleted = mAdapter.isAdRewardTimeCompleted(videoWatchedTime, adRewardTime);
        if (adRewardTimeCompleted) {
            retCode = VideoAdData.VIDEO_COMPLETED_SUCCESS;
        }

        String msg = jsonObject.toString();
        switch (retCode) {
            case VideoAdData.VIDEO_COMPLETED_SUCCESS:
                // When the landing page is shown, no result or notification is sent here; both
                // happen in the LANDING_PAGE_DISMISSED branch above.
                if (!mAdapter.videoAdData.getWebViewData().isEmpty()) {
                    //if the landing page's html was fetched show landing page
                    mAdapter.showLandingPage(msg);
                } else {

                    //Close video view if the landing page is not available
                    AdsWrapper.onAdsResult(mAdapter, 9, msg);
                    if (!mAdapter.videoAdData.getNotifyUrl().isEmpty()) {
                        //Notify server if notify url is available
                        mAdapter.notifyServer(result);
                    }
                }
                break;
            case VideoAdData.VIDEO_SKIPPED:
                AdsWrapper.onAdsResult(mAdapter, 10, msg);
                break;
            case VideoAdData.VIDEO_COMPLETED_ERROR:
                AdsWrapper.onAdsResult(mAdapter, 6, msg);
                break;
            case VideoAdData.LANDING_PAGE_DISMISSED:
                AdsWrapper.onAdsResult(mAdapter, 9, msg);
                if (!mAdapter.videoAdData.getNotifyUrl().isEmpty()) {
                    //Notify server if notify url is available
                    mAdapter.notifyServer(result);
                }
                break;
        }
    }

    /**
     * Resends the result stored after a failed notification; an empty stored string means none is
     * pending.
     */
    private void notifyPrevVideoResult() {
        //Read previous result from shared prefs.
        String response = getStoredResponse();
        if (!response.isEmpty()) {
            //convert response string to VideoViewCompleteResult
            VideoViewCompleteResult result = VideoViewCompleteResult.getVideoViewCompleteResultFromJSONString(response);
            //notify server.
            notifyServer(result);
        }
    }

    /**
     * Sends the signed request in the background. The callback keeps the result's JSON for a retry
     * on failure and clears it on success, so at most one pending result is kept, and a newer
     * failure overwrites an older one.
     */
    private void notifyServer(VideoViewCompleteResult result) {
        //get notify server param

        final String notifyParams = getNotifyServerParams(result);
        //Create Asynctask to notify server on background thread and notify destination after execution completed.
        NotifyServerAsyncTask asyncTask = new NotifyServerAsyncTask(new ServerNotifiedCallback() {


            @Override
            public void serverNotifyResult(boolean success) {
                if(!success){
                    //failed, store last result to resend on the next start
                    storeResponse(result.getJsonString());
                } else {
                    //remove last stored response
                    storeResponse("");
                }

            }
        });
        //execute asynctask with url
        asyncTask.execute(notifyParams);
    }

    /**
     * Builds notifyUrl?notifyData=<encoded result JSON>&package_name=<encoded package> and appends
     * &signature= with the MD5 of everything before it.
     */
    private String getNotifyServerParams(VideoViewCompleteResult result) {

        final String PARAM_NOTIFY_DATA = "notifyData";
        final String PACKAGE_NAME = "package_name";
        final String SIGNATURE = "signature";

        //generate param for notify server and send final url.
        String jsonObject = result.getJsonString();
        VideoAdData videoData = result.getVideoAdData();
        String url = videoData.getNotifyUrl();
        String finalUrl = String.format("%s?" + PARAM_NOTIFY_DATA + "=%s&" + PACKAGE_NAME + "=%s", url, Uri.encode(jsonObject), Uri.encode(Helper.getApplicationPackageName(mContext)));

        //generate md5 hash and create signature.
        String signature = Helper.calculateMD5Hash(finalUrl);

        // add signature to the final url.
        return String.format("%s&" + SIGNATURE + "=%s", finalUrl, signature);
    }


    /**
     * commit writes synchronously, so the value is stored before the notify callback returns.
     */
    private void storeResponse(String result) {
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREV_RESPONSE_KEY, result);
        editor.commit();
    }

    private String getStoredResponse() {
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREV_RESPONSE_KEY, "");
    }

    /**
     * Strictly greater: a watch time equal to the reward time earns nothing, so with the default
     * reward time of 3600 a watch time of 3601 is needed.
     */
    private boolean isAdRewardTimeCompleted(long videoWatchedTime, long adRewardTime) {
        return videoWatchedTime > adRewardTime ? true : false;
    }
}
