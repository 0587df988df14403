/*
 * Robolectric tests that drive PermissionRequestManager through a real AppActivity. A held
 * permission is answered at once; an asked permission is answered only when the activity receives
 * results.
 */
package com.alnolia.DeviceHelper;

import android.Manifest;
import android.content.pm.PackageManager;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestManagerTest {

    private final List<String> answers = new ArrayList<String>();
    /**
     * Records each answer as "permission=granted" in arrival order.
     */
    private final PermissionResponseCallback callback = (permission, granted) -> answers.add(permission + "=" + granted);

    @Test
    public void heldPermissionIsAnsweredTrueWithoutAskingAndroid() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Granting before the request sends it down the already-held path.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionRequestManager.requestPermission(Manifest.permission.CAMERA, callback, false);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA + "=true"), answers);
        // Nothing was requested from Android at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedAndGrantedResultsReachTheCallbackThroughTheActivity() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        String mic = Manifest.permission.RECORD_AUDIO;
        PermissionRequestManager.requestPermission(mic, callback, false);
        ShadowActivity.PermissionsRequest denied = shadowOf(activity).getLastRequestedPermission();
        // A second request for the same permission while the first is pending gets its own code.
        PermissionRequestManager.requestPermission(mic, callback, true);
        ShadowActivity.PermissionsRequest granted = shadowOf(activity).getLastRequestedPermission();
        // Neither callback fires until results arrive.
        assertEquals(0, answers.size());
        // Results go through the activity, which hands them to PluginWrapper's listeners; each
        // code reaches only its own callback.
        activity.onRequestPermissionsResult(denied.requestCode, new String[]{mic}, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(granted.requestCode, new String[]{mic}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(mic + "=false", mic + "=true"), answers);
    }
}
