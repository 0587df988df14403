// Part of the native game's stand-in (see NativeGame): AdsWrapper's native methods.
package org.cocos2dx.host;

import org.cocos2dx.plugin.AdsWrapper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Results are only recorded here, never passed to native game code.
 */
@Implements(AdsWrapper.class)
public class ShadowAdsWrapper {

    @Implementation
    protected static void nativeOnAdsResult(String className, int code, String msg) {
        NativeGame.record("nativeOnAdsResult", className, code, msg);
    }

    @Implementation
    protected static void nativeOnAlnoliaAdsResult(String className, int kind, int code, String unitId, String msg) {
        NativeGame.record("nativeOnAlnoliaAdsResult", className, kind, code, unitId, msg);
    }
}
