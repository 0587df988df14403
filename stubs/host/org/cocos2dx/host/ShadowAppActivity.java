// Part of the native game's stand-in (see NativeGame): AppActivity's native methods.
package org.cocos2dx.host;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Extending ShadowActivity keeps Robolectric's normal activity behaviour for AppActivity; only
 * these callbacks change, each recording its name and arguments instead of calling native game
 * code.
 */
@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {

    @Implementation
    protected void HandlerCallback() {
        NativeGame.record("HandlerCallback");
    }

    @Implementation
    protected void ImagePathRcv(String path) {
        NativeGame.record("ImagePathRcv", path);
    }

    @Implementation
    protected void addCallback(long callback) {
        NativeGame.record("addCallback", callback);
    }

    @Implementation
    protected void OnSoundLoaded(String name, String path) {
        NativeGame.record("OnSoundLoaded", name, path);
    }

    @Implementation
    protected static void gameRequestCallback(String tableId, boolean accept) {
        NativeGame.record("gameRequestCallback", tableId, accept);
    }

    @Implementation
    protected static void leaveGameRequestCallback(String tableId) {
        NativeGame.record("leaveGameRequestCallback", tableId);
    }

    @Implementation
    protected static void setDeepLinkUrlCallback(String jsonData) {
        NativeGame.record("setDeepLinkUrlCallback", jsonData);
    }

    @Implementation
    protected static void setSafeArea(int top, int bottom, int left, int right) {
        NativeGame.record("setSafeArea", top, bottom, left, right);
    }

    @Implementation
    protected static void sendPushDetailsToSer(String otrack, String googleMsgId, String diffTime) {
        NativeGame.record("sendPushDetailsToSer", otrack, googleMsgId, diffTime);
    }

    @Implementation
    protected static void onShowStoragePermission() {
        NativeGame.record("onShowStoragePermission");
    }

    @Implementation
    protected static void onShowCameraPermission() {
        NativeGame.record("onShowCameraPermission");
    }
}
