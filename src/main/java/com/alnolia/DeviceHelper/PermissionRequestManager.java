/*
 * Turns one-permission requests into callbacks. A held permission is answered synchronously;
 * otherwise the callback is parked under a fresh request code and Android is asked. A single
 * listener instance matches each later result to its parked callback by code and then removes it.
 * It is created on the first request that reaches Android and registered with PluginWrapper once.
 * PluginWrapper.init must have stored an Activity first, or the cast in requestPermission fails.
 */
package com.alnolia.DeviceHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.cocos2dx.plugin.PluginListener;
import org.cocos2dx.plugin.PluginWrapper;

/**
 * Asks Android for runtime permissions on the activity PluginWrapper holds. The answer comes back
 * through AppActivity.onRequestPermissionsResult, which PluginWrapper forwards to this listener.
 */
public class PermissionRequestManager implements PluginListener {

    private static final int FIRST_REQUEST_CODE = 100;
    private static PermissionRequestManager sInstance;

    /**
     * Callbacks awaiting an answer, keyed by request code; several may wait at once, even for the
     * same permission.
     */
    private final SparseArray<PermissionResponseCallback> pending = new SparseArray<PermissionResponseCallback>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    /**
     * A permission already held is answered true at once; otherwise Android is asked.
     */
    public static void requestPermission(String permission, PermissionResponseCallback callback, boolean showRationale) {
        Activity activity = (Activity) PluginWrapper.getContext();
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.isPermissionGranted(permission, true);
            return;
        }
        if (sInstance == null) {
            sInstance = new PermissionRequestManager();
            PluginWrapper.addListener(sInstance);
        }
        // Codes count up from 100, so the first request sent to Android uses 100 and the next 101,
        // keeping concurrent requests apart.
        int requestCode = sInstance.nextRequestCode++;
        sInstance.pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionResponseCallback callback = pending.get(requestCode);
        // PluginWrapper forwards results to every listener, so results for codes this manager
        // never issued are ignored here.
        if (callback == null || permissions.length == 0) return;
        pending.remove(requestCode);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        callback.isPermissionGranted(permissions[0], granted);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
