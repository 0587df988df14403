/*
 * Bridges a Cocos2d-x plugin layer to the Singular analytics SDK on Android. The constructor posts
 * a runnable that registers the instance as a lifecycle listener, so onResume and onPause then
 * forward activity state to Singular. init reads a key, secret and custom user id from a JSON
 * object and configures Singular with a deferred deep link handler that hands each link to
 * Helper.ParseIntent inside an Intent. trackEvent and registerForUninstallTracking forward events
 * and a push token, each posted to the main thread. setDebugMode must run before init's runnable
 * runs for SDK logging to be enabled, and many interface methods have empty bodies.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alnolia.DeviceHelper.Helper;
import com.singular.sdk.DeferredDeepLinkHandler;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginSingular implements InterfaceAnalytics, PluginListener {
    private static final String TAG = "Singular";
    private static final String PLUGIN_VERSION = "2";
    private Context mContext = null;
    /**
     * Read inside the posted runnables, so the value at the moment a runnable runs decides whether
     * it logs.
     */
    private boolean mIsDebug = false;

    public PluginSingular(Context context) {
        this.mContext = context;
        this.mIsDebug = false;

        PluginWrapper.runOnMainThread(new Runnable() {
             @Override
            public void run() {
                 PluginWrapper.addListener(PluginSingular.this);
             }
         });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void startSession(String appKey) {

    }

    @Override
    public void setSessionContinueMillis(int millis) {

    }

    @Override
    public void setCaptureUncaughtException(boolean isEnabled) {

    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
        // Affects only init and trackEvent runnables that run after this call.
        mIsDebug = isDebugMode;
    }

    @Override
    public void logError(String errorId, String message) {

    }

    @Override
    public void logEvent(String eventId) {

    }

    @Override
    public void logEvent(String eventId, Hashtable<String, String> paramMap) {

    }

    @Override
    public void logTimedEventBegin(String eventId) {

    }

    @Override
    public void logTimedEventEnd(String eventId) {

    }

    @Override
    public String getSDKVersion() {
        // Fixed string, not read from the Singular library at runtime.
        return "7.4.0";
    }

    @Override
    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }
    @Override
    public void stopSession() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for every request, so no activity result is claimed here.
        return false;
    }

    @Override
    public void onResume() {
        Singular.onActivityResumed();
    }

    @Override
    public void onPause() {
        Singular.onActivityPaused();
    }

    @Override
    public void onDestroy() {
    }


    public void init(final JSONObject params) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // All three reads share one try, so if Param1 is missing then Param2 and Param3
                // stay empty even when present.
                String key = "";
                String secret = "";
                String userId = "";
                try {
                    key = params.getString("Param1");
                    secret = params.getString("Param2");
                    userId = params.getString("Param3");
                } catch (JSONException e) {
                    //not important to do anything here just use the default values
                }
                if (mIsDebug) {
                    Log.d(TAG, "init with key" + " 16843240" + " and custom userId = " + userId);
                }
                // Built even when the key and secret were left empty.
                SingularConfig config = new SingularConfig(key,secret);
                if(mIsDebug==true){
                    config.withLoggingEnabled();
                }

                // The link becomes an Intent whose data is the parsed URI, so it goes through
                // Helper.ParseIntent, which takes an Intent; any exception on the way is swallowed
                // and that link is ignored.
                config.withDDLHandler(new DeferredDeepLinkHandler() {
                    @Override
                    public void handleLink(String link) {
                        try {
                            Intent mIntent = new Intent();
                            Uri uri = Uri.parse(link);
                            mIntent.setData(uri);
                            Helper.ParseIntent(mIntent);
                        }catch (Exception e){

                        }

                    }
                });
                // The application context is passed, not mContext itself.
                Singular.init(mContext.getApplicationContext(), config);

                // Set after init; this is an empty string when Param3 was not read.
                Singular.setCustomUserId(userId);
            }
        });
    }
    public void trackEvent(final JSONObject params) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String eventName = "";
                // If Param2 is missing or not an object, this stays null and is passed to Singular
                // as is; a missing Param1 leaves eventName empty and skips reading Param2.
                JSONObject eventInfo = null;
                try {
                    eventName = params.getString("Param1");
                    eventInfo = params.getJSONObject("Param2");
                } catch (JSONException e) {
                    //not important to do anything here just use the default values
                }
                if (mIsDebug) {
                    Log.d(TAG, "trackEvent with eventName " + eventName);
                }
                Singular.eventJSON(eventName,eventInfo);
            }
        });
    }
    public void registerForUninstallTracking(final String pushToken){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Forwarded unchanged on the main thread, like the other SDK calls.
                Singular.setGCMDeviceToken(pushToken);
            }
        });
    }
}
