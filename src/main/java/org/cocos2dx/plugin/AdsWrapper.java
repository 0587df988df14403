/*
 * Bridges ad plugins to the native game and to the screen. Results are forwarded through native
 * methods tagged with the plugin's class name in slash form. Ad views are overlaid on the activity
 * content, with gravity picked by position index and equal margins.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Hands ad results to the native game and places ad views over the activity's content.
 * Positions: 0 centre, 1 top, 2 top-left, 3 top-right, 4 bottom, 5 bottom-left, 6 bottom-right.
 */
public class AdsWrapper {

    /**
     * Indexed by position, so the order must stay in step with the position numbers callers pass.
     */
    private static final int[] GRAVITY = {
            Gravity.CENTER,
            Gravity.TOP | Gravity.CENTER_HORIZONTAL,
            Gravity.TOP | Gravity.LEFT,
            Gravity.TOP | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
            Gravity.BOTTOM | Gravity.LEFT,
            Gravity.BOTTOM | Gravity.RIGHT};

    public static void onAdsResult(InterfaceAds adapter, int code, String msg) {
        nativeOnAdsResult(getClassName(adapter), code, msg);
    }

    public static void onAlnoliaAdsResult(InterfaceAds adapter, int kind, int code, String unitId, String msg) {
        nativeOnAlnoliaAdsResult(getClassName(adapter), kind, code, unitId, msg);
    }

    /**
     * Banners size themselves to their content.
     */
    public static void alnoliaBannerAdView(View view, int pos, int horizontalMargin, int verticalMargin) {
        addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                pos, horizontalMargin, verticalMargin);
    }

    /**
     * The request size is the ad's own size; the view takes the required width and height.
     */
    public static void alnoliaRectangleAdView(View view, int requestWidth, int requestHeight, int requiredWidth,
                                              int requiredHeight, int pos, int horizontalMargin, int verticalMargin) {
        addView(view, requiredWidth, requiredHeight, pos, horizontalMargin, verticalMargin);
    }

    public static void removeView(View view) {
        // Detaching does nothing for a view that was never added or is already removed.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) parent.removeView(view);
    }

    private static void addView(View view, int width, int height, int pos, int horizontalMargin, int verticalMargin) {
        // Out-of-range positions fall back to centre, e.g. pos 7 or -1 gives Gravity.CENTER.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height,
                pos >= 0 && pos < GRAVITY.length ? GRAVITY[pos] : Gravity.CENTER);
        // The same margin goes on both opposite sides, so it insets the view from whichever edge
        // the gravity anchors it to.
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        ((Activity) PluginWrapper.getContext()).addContentView(view, params);
    }

    /**
     * E.g. org.cocos2dx.plugin.AdDfp becomes org/cocos2dx/plugin/AdDfp.
     */
    private static String getClassName(Object plugin) {
        return plugin.getClass().getName().replace('.', '/');
    }

    /**
     * Implemented in the native library, which must be loaded before any result is reported or the
     * call throws UnsatisfiedLinkError.
     */
    private static native void nativeOnAdsResult(String className, int code, String msg);

    private static native void nativeOnAlnoliaAdsResult(String className, int kind, int code, String unitId, String msg);
}
