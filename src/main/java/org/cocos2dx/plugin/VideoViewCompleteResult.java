/*
 * Holds the outcome of one ad view: a message, the start, end and watched times as strings, and
 * the ad data. It converts to and from a flat JSON object keyed by the constants below. The ad
 * data is nested as a JSON string produced by VideoAdData.getJsonString and read back with
 * VideoAdData.getVideoAdDataFromJSON.
 */
package org.cocos2dx.plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewCompleteResult {
    private VideoAdData videoData;
    private String videoWatchStartTime;
    private String videoWatchEndTime;
    private String videoWatchedTime;
    private String message;

    static final String VIDEO_AD_DATA = "video_ad_data";
    static final String VIDEO_WATCH_START_TIME = "video_watch_start_time";
    static final String VIDEO_WATCH_END_TIME = "video_watch_end_time";
    static final String VIDEO_WATCHED_TIME = "video_watched_time";
    static final String MESSAGE = "message";

    /**
     * Defaults are empty strings and an empty VideoAdData, so a result parsed from incomplete JSON
     * still has values in its fields.
     */
    public VideoViewCompleteResult(){
        videoData = new VideoAdData();
        videoWatchStartTime = "";
        videoWatchEndTime = "";
        videoWatchedTime = "";
        message = "";
    }

    public void setVideoAdData(VideoAdData videoData){
        this.videoData = videoData;
    }

    public VideoAdData getVideoAdData(){
        return  videoData;
    }

    public void setVideoWatchStartTime(String videoWatchStartTime){
        this.videoWatchStartTime = videoWatchStartTime;
    }

    public String getVideoWatchStartTime(){
        return videoWatchStartTime;
    }

    public void setVideoWatchEndTime(String videoWatchEndTime){
        this.videoWatchEndTime = videoWatchEndTime;
    }

    public String getVideoWatchEndTime(){
        return videoWatchEndTime;
    }

    public void setVideoWatchedTime(String videoWatchedTime){
        this.videoWatchedTime = videoWatchedTime;
    }

    public String getVideoWatchedTime(){
        return videoWatchedTime;
    }

    public void setMessage(String message){
        this.message = message;
    }

    public String getMessage(){
        return message;
    }

    public String getJsonString(){
        JSONObject jsonObject = new JSONObject();
        // A JSONException is swallowed; keys put before the failure stay in the output.
        try {
            jsonObject.put(MESSAGE,getMessage());
            jsonObject.put(VIDEO_WATCH_START_TIME,getVideoWatchStartTime());
            jsonObject.put(VIDEO_WATCH_END_TIME,getVideoWatchEndTime());
            jsonObject.put(VIDEO_WATCHED_TIME,getVideoWatchedTime());
            // The ad data goes in as a string rather than a nested object, which is why the reader
            // uses getString for it.
            jsonObject.put(VIDEO_AD_DATA, getVideoAdData().getJsonString());
        } catch (JSONException e) {

        }
        return jsonObject.toString();
    }

    /**
     * getString throws on a missing key, so fields read before that key keep their parsed values
     * and the rest keep the constructor defaults.
     */
    public static VideoViewCompleteResult getVideoViewCompleteResultFromJSONString(String jsonString){
        VideoViewCompleteResult videoViewCompleteResult = new VideoViewCompleteResult();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            videoViewCompleteResult.setMessage(jsonObject.getString(MESSAGE));
            videoViewCompleteResult.setVideoWatchStartTime(jsonObject.getString(VIDEO_WATCH_START_TIME));
            videoViewCompleteResult.setVideoWatchEndTime(jsonObject.getString(VIDEO_WATCH_END_TIME));
            videoViewCompleteResult.setVideoWatchedTime(jsonObject.getString(VIDEO_WATCHED_TIME));
            videoViewCompleteResult.setVideoAdData(VideoAdData.getVideoAdDataFromJSON(jsonObject.getString(VIDEO_AD_DATA)));
        } catch (JSONException e) {

        }
        return videoViewCompleteResult;
    }
}
