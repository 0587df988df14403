/*
 * Connects game calls to Google publisher ad views. It manages one banner slot and one rectangle
 * slot, each held as a single Adds subclass in a field, plus any number of interstitials keyed by
 * ad unit id. The setters store unit ids. Each JSON show call moves to the main thread, hides the
 * previous view, builds a fresh one, fills its AddsData from the JSON "Param" keys and calls
 * showAd. Results go back through AdsWrapper.onAlnoliaAdsResult. The second argument is 0 for the
 * banner, 1 for the rectangle and 2 in the interstitial path. The close methods also clear the
 * stored unit id, so the setter must be called again before the next show.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDfp implements InterfaceAds  {

    String TAG = "AdDfp";
    /**
     * Current rectangle instance: replaced on each showRectangleAd(JSONObject) and set to null by
     * closeRectangleAds.
     */
    RectangleAds mRectangleAds;
    BannerAds    mBannerAds;
    Context      context;
    Activity     activity;
    /**
     * Must be non-empty when the show runnable runs, or the game gets result 6 with "Set Ad UnitId
     * First".
     */
    String rectangleAdUnitId;
    String bannerAdUnitId;

    /**
     * Created by the first setinterestialAdUnitId call. While it is null, loadInterstitialAd
     * returns with no callback and showInterstialAd reports code 2.
     */
    HashMap<String, InterestialAd> interestialAdMap;

    public AdDfp(Context context) {
        this.context = context;
        // The cast throws ClassCastException if the given context is not an Activity; Adds makes
        // the same cast.
        activity = (Activity) context;
    }

    public void setBannerAdUnitId(String adUnitId){
        this.bannerAdUnitId = adUnitId;
    }

    /**
     * Registers one InterestialAd per unit id. Repeating an id keeps the existing instance and its
     * state rather than creating a new one.
     */
    public void setinterestialAdUnitId(String adUnitId){
        if (interestialAdMap == null)
            interestialAdMap = new HashMap<>();
        if (!interestialAdMap.containsKey(adUnitId)){
            InterestialAd interestialAd = new InterestialAd(this,context,adUnitId);
            interestialAdMap.put(adUnitId,interestialAd);
        }
    }

    public void setrectangleAdUnitId(String adUntitId){
        this.rectangleAdUnitId = adUntitId;
    }

    public void cacheRectangleAd(final JSONObject jsonFinal){

    }

    /**
     * cacheRectangleAd stores nothing, so a "cached" show is just a full show that builds and
     * loads a new view.
     */
    public void showCachedRectangleAd(final JSONObject jsonFinal){
        showRectangleAd(jsonFinal);
    }

    /**
     * The unit id is read inside the runnable. What counts is its value when the main thread runs
     * it, not when this method is called.
     */
    public void showRectangleAd(final JSONObject jsonFinal){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                if (rectangleAdUnitId != null && !rectangleAdUnitId.isEmpty()){
                    // The old instance must be hidden before the field is overwritten, or its view
                    // would stay attached with no reference left to remove it.
                    if(mRectangleAds != null){
                        mRectangleAds.hideAds();
                    }

                    mRectangleAds = new RectangleAds(AdDfp.this, context, rectangleAdUnitId);

                    // setType(1) comes last. If any key is missing or has the wrong type, the ad
                    // is not shown and the game gets result 6 for kind 1.
                    try {
                        // Param1 and Param2 become the AdSize that Adds.showAd requests. For
                        // example, {"Param1":300,"Param2":250} requests 300x250. Param3 and Param4
                        // only reach the layout call in AdsWrapper.
                        mRectangleAds.data.setRequestWidth(jsonFinal.getInt("Param1")) ;
                        mRectangleAds.data.setRequestHeigth(jsonFinal.getInt("Param2")) ;
                        mRectangleAds.data.setRequiredWidth(jsonFinal.getInt("Param3")) ;
                        mRectangleAds.data.setRequiredHeight(jsonFinal.getInt("Param4"));
                        mRectangleAds.data.setJsonMap(jsonFinal.getJSONObject("Param5"));
                        mRectangleAds.data.setPosition(jsonFinal.getInt("Param6")) ;
                        mRectangleAds.data.setHorizontalMargin(jsonFinal.getInt("Param7"));
                        mRectangleAds.data.setVerticalMargin(jsonFinal.getInt("Param8")) ;
                        // type 1 = rectangle
                        mRectangleAds.data.setType(1);
                    } catch (JSONException e) {
                        Log.d(TAG,"JSONException exception");
                        e.printStackTrace();
                        AdsWrapper.onAlnoliaAdsResult(AdDfp.this, 1, 6,
                                rectangleAdUnitId, "Invalid Ad Data");
                        return;
                    }

                    // Reached only when all eight keys parsed, so the data here is complete and of
                    // type 1.
                    mRectangleAds.showAd();
                }
                else
                    AdsWrapper.onAlnoliaAdsResult(AdDfp.this, 1, 6,
                            rectangleAdUnitId, "Set Ad UnitId First");
            }
        });


    }

    public void cacheBannerAd(){

    }

    public void showCacheBannerAd(final JSONObject jsonFinal){
        showBannerAd(jsonFinal);
    }

    /**
     * Banner keys are fewer: Param1 is the targeting map, Param2 the position, Param3 and Param4
     * the margins. The size comes from the type, not the JSON.
     */
    public void showBannerAd(final JSONObject jsonFinal) {

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                if (bannerAdUnitId != null && !bannerAdUnitId.isEmpty()){
                    if (mBannerAds != null){
                        mBannerAds.hideAds();
                    }
                    mBannerAds = new BannerAds(AdDfp.this,context, bannerAdUnitId);

                    try {
                        mBannerAds.data.setJsonMap(jsonFinal.getJSONObject("Param1"));
                        mBannerAds.data.setPosition(jsonFinal.getInt("Param2"));
                        mBannerAds.data.setHorizontalMargin(jsonFinal.getInt("Param3"));
                        mBannerAds.data.setVerticalMargin(jsonFinal.getInt("Param4"));
                        // type 0 = banner
                        mBannerAds.data.setType(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mBannerAds.showAd();
                }
                else
                    AdsWrapper.onAlnoliaAdsResult(AdDfp.this, 0, 6,
                            bannerAdUnitId, "Set Ad UnitId First");

            }
        });
    }

    /**
     * Param1 picks a registered interstitial and Param2 is its targeting map. An unknown id or a
     * missing key ends the call with no callback to the game.
     */
    public void loadInterstitialAd(final JSONObject jsonObjectFinal){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (interestialAdMap == null)
                        return;
                    String adUnitId = jsonObjectFinal.getString("Param1");
                    JSONObject jsonMap = jsonObjectFinal.getJSONObject("Param2");

                    InterestialAd interestialAd = interestialAdMap.get(adUnitId);
                    if (interestialAd != null){
                        interestialAd.data.setJsonMap(jsonMap);
                        interestialAd.loadInterstitialAd();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An unknown unit id is ignored silently; only a map that was never created produces a
     * callback.
     */
    public void showInterstialAd(final String unitId){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (interestialAdMap == null){
                    AdsWrapper.onAlnoliaAdsResult(AdDfp.this, 2, 2,
                            unitId, "Interestial Map is null");
                    return;
                }

                InterestialAd interestialAd = interestialAdMap.get(unitId);
                if (interestialAd != null){
                    interestialAd.showAd();
                }
            }
        });

    }
    /**
     * Clears bannerAdUnitId too, so showBannerAd(JSONObject) reports "Set Ad UnitId First" until
     * setBannerAdUnitId is called again.
     */
    public void closeBannerAds(){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerAds != null){
                    mBannerAds.hideAds();
                    mBannerAds=null;
                    bannerAdUnitId = null;
                }
            }
        });
    }

    public void closeRectangleAds(){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mRectangleAds != null){
                    mRectangleAds.hideAds();
                    mRectangleAds=null;
                    rectangleAdUnitId = null;
                }
            }
        });
    }

    /**
     * Reaches only the BannerAds instance held now. It does nothing before the first show, and a
     * later showBannerAd(JSONObject) replaces that instance.
     */
    public void addBannerTestDeviceId(String testDeviceId){
        if (mBannerAds != null)
            mBannerAds.addTestDeviceId(testDeviceId);
    }

    public void addRectangleTestDeviceId(String testDeviceId){
        if (mRectangleAds != null)
            mRectangleAds.addTestDeviceId(testDeviceId);
    }

    public void addInterstialTestDeviceId(String testDeviceId){
        Log.d(TAG, "Need To figureOut");
    }

    /**
     * Copies each top-level key as a string. A null object gives an empty map, and a JSONException
     * stops the copy and returns the entries gathered so far.
     */
    private HashMap<String,String> getMapData(JSONObject jsonObject){

        HashMap<String,String>  map = new HashMap<String, String>();

        Iterator<String> keys ;
        String key = "";
        String value = "";
        try {
            if (jsonObject != null){
                keys = jsonObject.keys();
                while (keys.hasNext()){
                    key = keys.next();
                    value = jsonObject.getString(key);
                    map.put(key,value);
                }
            } else {
                Log.d(TAG,"Map is null");
            }
        } catch (JSONException e) {
            Log.d(TAG,"JSONException exception");
            e.printStackTrace();
        }


        return map;
    }

    @Override
    public void setDebugMode(boolean isDebug) {

    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {

    }

    /**
     * Only makes existing views visible through the no-argument overloads; it neither creates nor
     * loads anything.
     */
    @Override
    public void showAllAd() {
        showBannerAd();
        showRectangleAd();
    }

    /**
     * The no-argument overload changes visibility only. Unlike showBannerAd(JSONObject), it keeps
     * the current view and its loaded ad.
     */
    public void showBannerAd(){
        if (mBannerAds != null)
            mBannerAds.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the view attached and its layout space reserved; closeBannerAds removes it
     * instead.
     */
    public void hideBannerAd(){
        if (mBannerAds != null)
            mBannerAds.setVisibility(View.INVISIBLE);
    }

    public void showRectangleAd(){
        if (mRectangleAds != null)
            mRectangleAds.setVisibility(View.VISIBLE);
    }

    public void hideRectangleAd(){
        if (mRectangleAds != null)
            mRectangleAds.setVisibility(View.INVISIBLE);
    }

    public void hideAllAd(){
        hideRectangleAd();
        hideBannerAd();
    }

    /**
     * Both close methods post to the main thread, so the fields are cleared only when those
     * runnables run, not on return.
     */
    public void closeAllAd() {
        closeBannerAds();
        closeRectangleAds();
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public void queryPoints() {

    }

    @Override
    public void spendPoints(int points) {

    }

    @Override
    public void showAds(Hashtable<String, String> info, int pos) {

    }

    @Override
    public void closeAds(Hashtable<String, String> info) {

    }

}
