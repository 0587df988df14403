/*
 * Holds one video ad's settings with defaults, parses them from the JSON that AlnoliaVideoAds
 * builds, and writes most of them back to JSON. Setting the video URL also classifies the stream
 * as HLS, DASH, MP4 or NONE by the extension of its path.
 */
package org.cocos2dx.plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdData {

    /**
     * JSON keys and intent extra names shared with the ad flow; the landing_url key serves both
     * the JSON and the landing page intent.
     */
    static final String VIDEO_DATA = "video_data";
    static final String VIDEO_URL = "video_url";
    static final String LANDING_URL = "landing_url";
    static final String WEB_VIEW_DATA = "webview_data";
    static final String LANDING_URL_VIDEO_RESULT_DATA = "video_result_data";
    static final String IS_AD_SKIPPABLE = "is_ad_skippable";
    static final String AD_SKIP_TIME = "ad_skip_time";
    static final String AD_REWARD_TIME = "ad_reward_time";
    static final String SHOW_TIMER_ON_AD = "show_timer_on_ad";
    static final String NOTIFY_URL = "notify_url";
    private static final String MP4_EXTENSION = ".mp4";
    private static final String HLS_EXTENSION = ".m3u8";
    private static final String MPEG_DASH_EXTENSION = ".mpd";

    private String videoUrl = "";
    private String videoPath = "";
    private String landingUrl = "";
    private String webViewData = "";
    private String notifyUrl = "";
    private boolean isAdSkippable = false;
    private boolean showTimer = false;
    /**
     * Used when the JSON omits the key or its value does not parse as an int.
     */
    private int adSkipTime = 3600;
    private int adRewardTime = 3600;
    // NONE until a video url is set, so data without one is reported as unplayable.
    private VideoType videoType_ = VideoType.NONE;

    /**
     * Return codes passed to AlnoliaVideoAds.setResult.
     */
    public static final int VIDEO_COMPLETED_SUCCESS = 1;
    public static final int VIDEO_SKIPPED = 2;
    public static final int VIDEO_COMPLETED_ERROR = 3;
    public static final int LANDING_PAGE_DISMISSED = 4;

    public void setVideoUrl(String url) {
        videoUrl = url;

       computeVideoType();
    }

    public String getVideoUrl(){
        return videoUrl;
    }

    public void setVideoPath(String path){
        videoPath = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setWebViewData(String data) {
        webViewData = data;
    }

    public String getWebViewData() {
        return webViewData;
    }

    public void setLandingUrl(String url) {
        landingUrl = url;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setNotifyUrl(String url) {
        notifyUrl = url;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }


    public void setIsAdSkippable(boolean skippable) {
        isAdSkippable = skippable;
    }

    public boolean getIsAdSkippable() {
        return isAdSkippable;
    }

    public void setShowTimerOnAd(boolean flag) {
        showTimer = flag;
    }

    public boolean getShowTimerOnAd() {
        return showTimer;
    }

    /**
     * Parses a decimal string; on failure, including null or "12.5", the previous value is kept.
     */
    public void setAdSkipTime(String str) {
        try {
            adSkipTime = Integer.parseInt(str);
        } catch (Exception e) {
        }
    }

    public int getAdSkipTime() {
        return adSkipTime;
    }

    public void setAdRewardTime(String str) {
        try {
            adRewardTime = Integer.parseInt(str);
        } catch (Exception e) {
        }
    }

    public int getAdRewardTime() {
        return adRewardTime;
    }

    /**
     * Writes six fields and leaves out the web view HTML, the video path and the timer flag, so a
     * round trip through getVideoAdDataFromJSON resets those three to their defaults.
     */
    public String getJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(VIDEO_URL, videoUrl);
            jsonObject.put(LANDING_URL, landingUrl);
            jsonObject.put(IS_AD_SKIPPABLE, isAdSkippable);
            jsonObject.put(AD_SKIP_TIME, adSkipTime);
            jsonObject.put(AD_REWARD_TIME, adRewardTime);
            jsonObject.put(NOTIFY_URL, notifyUrl);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    /**
     * Reads only the keys that are present, in a fixed order. A JSONException, such as a
     * non-boolean is_ad_skippable, stops parsing there: that field and every later one keep their
     * defaults, while earlier fields keep their parsed values. Time values are read with
     * getString, which coerces a number such as 30 to "30" before it is parsed.
     */
    public static VideoAdData getVideoAdDataFromJSON(String jsonString) {

        VideoAdData videoAdData = new VideoAdData();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has(VIDEO_URL)) {
                videoAdData.setVideoUrl(jsonObject.getString(VIDEO_URL));
            }
            if (jsonObject.has(LANDING_URL)) {
                videoAdData.setLandingUrl(jsonObject.getString(LANDING_URL));
            }
            if (jsonObject.has(IS_AD_SKIPPABLE)) {
                videoAdData.setIsAdSkippable(jsonObject.getBoolean(IS_AD_SKIPPABLE));
            }
            if (jsonObject.has(AD_SKIP_TIME)) {
                videoAdData.setAdSkipTime(jsonObject.getString(AD_SKIP_TIME));
            }
            if (jsonObject.has(AD_REWARD_TIME)) {
                videoAdData.setAdRewardTime(jsonObject.getString(AD_REWARD_TIME));
            }
            if (jsonObject.has(NOTIFY_URL)) {
                videoAdData.setNotifyUrl(jsonObject.getString(NOTIFY_URL));
            }
            if (jsonObject.has(SHOW_TIMER_ON_AD)) {
                videoAdData.setShowTimerOnAd(jsonObject.getBoolean(SHOW_TIMER_ON_AD));
            }
        } catch (JSONException e) {

        }

        return videoAdData;
    }

    /**
     * The checks are case-sensitive, so "AD.MP4" is NONE; changing the URL from a known type to an
     * unknown one resets the type to NONE.
     */
    private void computeVideoType() {
        // The extension is read before any query or fragment, e.g. "ad.mp4?sig=1" is MP4.
        String path = videoUrl.replaceFirst("[?#].*", "");
        if(path.endsWith(HLS_EXTENSION)){
            videoType_ = VideoType.HLS;
        }else if (path.endsWith(MPEG_DASH_EXTENSION)){
            videoType_= VideoType.DASH;
        }else if(path.endsWith(MP4_EXTENSION)){
            videoType_ = VideoType.MP4;
        }else {
            videoType_ = VideoType.NONE;
        }
    }

    public VideoType getVideoType(){
        return videoType_;
    }

    public enum VideoType {NONE,MP4,HLS,DASH}
}
