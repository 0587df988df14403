package org.cocos2dx.plugin;

import android.content.Context;

/**
 * The DFP banner. Adds.showAd builds it as a banner from data type 0.
 */
public class BannerAds extends Adds {

    public BannerAds(AdDfp adapter, Context context, String adUnitId) {
        super(adapter, context, adUnitId);
    }
}
