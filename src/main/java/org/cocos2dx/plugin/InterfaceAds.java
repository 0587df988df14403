package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * Calls the native game makes on an ads plugin. Results go back through AdsWrapper.
 */
public interface InterfaceAds {
    void configDeveloperInfo(Hashtable<String, String> devInfo);

    void showAds(Hashtable<String, String> info, int pos);

    void closeAds(Hashtable<String, String> info);

    void showBannerAd();

    void hideBannerAd();

    void showRectangleAd();

    void hideRectangleAd();

    void showAllAd();

    void hideAllAd();

    void closeAllAd();

    void queryPoints();

    void spendPoints(int points);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();
}
