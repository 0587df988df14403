/*
 * Base for one publisher ad view. It holds the unit id, an AddsData that AdDfp fills in, and the
 * PublisherAdView it builds. showAd chooses the size from the data, then on the main thread
 * destroys any previous view and creates a new one. bannerRectangleAdHelper then builds the
 * request with targeting extras, attaches a listener that reports load, failure, open and close to
 * AdsWrapper, starts loading and places the view through AdsWrapper. hideAds and a failed load
 * both remove and destroy the view.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Adds {

    protected String adUnitId;
    protected PublisherAdView adView;
    protected AdSize adSize;
    protected Context context;
    protected AdDfp mAdapter;
    protected AddsData data;
    /**
     * Taken from the runtime class, so each subclass gets its own simple name.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * Read only while a request is being built, so it must be set before showAd to affect that
     * load.
     */
    protected String testDeviceId;

    protected boolean adLoaded;
    protected Activity activity;

    protected Adds(AdDfp adapter, Context context, String adUnitId){
        mAdapter = adapter;
        this.context = context;
        this.adUnitId = adUnitId;
        activity = (Activity) context;
        data = new AddsData();
    }

    protected void setAdUnitId(String adUnitId){
        this.adUnitId = adUnitId;
    }

    protected String getAdUnitId(){
        return adUnitId;
    }

    protected void setAdSize(AdSize adSize){
        this.adSize = adSize;
    }

    /**
     * adView is set to null after destroy, so later setVisibility calls and a second hideAds do
     * nothing.
     */
    public void hideAds(){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(adView != null){
                    AdsWrapper.removeView(adView);
                    adView.destroy();
                    adView =null;
                }
            }
        });
    }

    /**
     * The size is fixed on the calling thread from the data as it is now. Type 0 uses BANNER and
     * ignores the width and height; type 1 with 300 and 250 gives new AdSize(300, 250).
     */
    public void showAd(){

        // type 0 = banner, otherwise rectangle with the requested size
        if (data.getType() == 0){
            adSize = AdSize.BANNER;
        }
        else
            adSize = new AdSize(data.getRequestWidth(), data.getRequestHeight());

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Destroying the earlier view lets showAd be called again without stacking views
                // in the layout.
                if(adView != null){
                    AdsWrapper.removeView(adView);
                    adView.destroy();
                    adView =null;
                }

                adView = new PublisherAdView(context);
                adView.setAdUnitId(adUnitId);
                adView.setAdSizes(adSize);
                // Must come after adView is assigned, because the helper attaches the listener to
                // it, loads it and places it.
                bannerRectangleAdHelper();
            }
        });
    }

    protected String getAppVersionName(){
        String version = null;
        if (context != null)
        {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                version = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    private void bannerRectangleAdHelper(){

        Bundle bundle = new Bundle();

        // A null or empty targeting map adds nothing here, but "version" is still added below.
        HashMap<String, String> map = getMapData(data.getJsonMap());

        Iterator<HashMap.Entry<String, String>> iterator = map.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> pair = iterator.next();
            bundle.putString(pair.getKey(), pair.getValue());
        }

        // Put after the JSON entries, so it overwrites any "version" key from the map.
        // getAppVersionName returns null if the package lookup fails.
        bundle.putString("version",getAppVersionName());

        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

        if (testDeviceId != null && !testDeviceId.isEmpty())
            builder.addTestDevice(testDeviceId);

        builder.addCustomTargeting("version",getAppVersionName());

        // The same bundle serves as the AdMob extras and as the Facebook adapter's extras bundle.
        builder.addNetworkExtras(new AdMobExtras(bundle)).
                addNetworkExtrasBundle(FacebookAdapter.class, bundle);

        adView.setAdListener(new AdListener(){
            ///////////////////////////////////////Called when an ad is loaded.///////////////////////////////////////////////////////////////////
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The reported kind comes from the type: 0 stays 0 and any other type reports 1.
                // Result 0 goes with the success message.
                AdsWrapper.onAlnoliaAdsResult(mAdapter, data.getType() == 0 ? 0 : 1,
                                            0, adUnitId, "Ads request received success!");
            }
            ///////////////////////////////////////Called when an ad request failed.///////////////////////////////////////////////////////////////////
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                String errorMessage="";

                // Error codes 0 and 1 share one message. For example, code 3 maps to the
                // no-inventory text, and any code above 3 gives "Unknow error".
                switch(errorCode)
                {
                    case 0:
                    case 1:
                        errorMessage = "Ad request is invalid";
                        break;
                    case 2:
                        errorMessage = "Network error";
                        break;
                    case 3:
                        errorMessage = "Ad request is successful, but no ad was returned due " +
                                        "to lack of ad inventory.";
                        break;
                    default:
                        errorMessage="Unknow error";
                        break;
                }

                AdsWrapper.onAlnoliaAdsResult(mAdapter, data.getType() == 0 ? 0 : 1,
                                            6, adUnitId, errorMessage);


                // After a failure the view is removed and adView becomes null, so visibility calls
                // do nothing until the next showAd.
                hideAds();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();


                AdsWrapper.onAlnoliaAdsResult(mAdapter, data.getType() == 0 ? 0 : 1,
                                            2, adUnitId, "Ads Closed");


            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();


                AdsWrapper.onAlnoliaAdsResult(mAdapter, data.getType() == 0 ? 0 : 1,
                                            1, adUnitId, "Ads Shown");
            }

        });

        // If loadAd throws, result 6 is sent with an empty message, and placement below still
        // runs.
        try {
            adView.loadAd(builder.build());
        } catch (Exception e){

            AdsWrapper.onAlnoliaAdsResult(mAdapter, data.getType() == 0 ? 0 : 1,
                                        6, adUnitId, "");
        }

        // On API 17 and above the flag comes from isDestroyed. On older versions it is flipped
        // from false to true, leaving only the isFinishing check.
        boolean activityActive = false;
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            activityActive = !activity.isDestroyed();
        } else {
            activityActive = !activityActive;
        }

        // When the activity is finishing or destroyed, the view has started loading but is never
        // added to the layout.
        if (activityActive && !activity.isFinishing()) {
            // Banner placement uses only the position and margins. The rectangle call also passes
            // both the requested and the required sizes.
            if (data.getType() == 0){
                AdsWrapper.alnoliaBannerAdView( adView,
                        data.getPosition(),
                        data.getHorizontalMargin(),
                        data.getVerticalMargin());
            } else {
                AdsWrapper.alnoliaRectangleAdView(
                        adView,
                        data.getRequestWidth(),
                        data.getRequestHeight(),
                        data.getRequiredWidth(),
                        data.getRequiredHeight(),
                        data.getPosition(),
                        data.getHorizontalMargin(),
                        data.getVerticalMargin());
            }
        }

    }

    /**
     * Same flattening as in AdDfp but silent on null. Non-string values are turned into text by
     * getString.
     */
    protected HashMap<String,String> getMapData(JSONObject jsonObject){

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
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    public void addTestDeviceId(String testDeviceId){
        this.testDeviceId = testDeviceId;
    }

    /**
     * visibility is a View constant such as VISIBLE or INVISIBLE. It has no effect until showAd's
     * runnable has created the view, or after hideAds.
     */
    public void setVisibility(final int visibility){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null)
                    adView.setVisibility(visibility);
            }
        });
    }


}
