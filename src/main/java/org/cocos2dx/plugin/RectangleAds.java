package org.cocos2dx.plugin;

import android.content.Context;

/**
 * The DFP rectangle. Adds.showAd sizes it from the request size once data type is 1.
 */
public class RectangleAds extends Adds {

    public RectangleAds(AdDfp adapter, Context context, String adUnitId) {
        super(adapter, context, adUnitId);
    }
}
