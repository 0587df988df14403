/*
 * Robolectric tests that launch AppActivity and check what launch wires up. They check that the GL
 * surface view sits in the activity's window, that one broadcast receiver listens for the deny,
 * accept and leave-table actions, and that no deep-link call is made. They also check that a
 * display cutout is passed to the game as a safe-area call, that a key event reaches the GL view,
 * and that back does not finish the activity.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;

import org.cocos2dx.host.NativeGame;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityLaunchTest {

    @Before
    public void setUp() {
        // NativeGame's call log is reached through static methods, so it outlives any one activity
        // and must be emptied before each test's assertions count calls.
        NativeGame.clear();
    }

    @Test
    public void launchShowsGlViewAndRegistersNotificationActions() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();

        // getRootView climbs from the content view to the window's top view, which isInTree then
        // looks for above the GL view.
        View glView = activity.findViewById(android.R.id.content).getRootView();
        assertNotNull(Cocos2dxGLSurfaceView.getInstance());
        assertTrue(isInTree(glView, activity.getGLSurfaceView()));

        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : application.getRegisteredReceivers()) {
            // One receiver must hold all three actions in its filter; the |= means any single
            // matching receiver makes the test pass.
            registered |= wrapper.getIntentFilter().hasAction(AppActivity.ACTION_DENY)
                    && wrapper.getIntentFilter().hasAction(AppActivity.ACTION_ACCEPT)
                    && wrapper.getIntentFilter().hasAction(AppActivity.ACTION_LEAVE_TABLE);
        }
        assertTrue(registered);
        // A launch without a data URL hands the game no deep link.
        assertEquals(0, NativeGame.calls().size());
    }

    @Test
    public void cutoutGivesSafeAreaKeysReachGlViewAndBackIsIgnored() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Insets.of takes left, top, right, bottom, so the safe insets are top 40 and bottom 10,
        // and the expected call lists them as 40, 10, 0, 0.
        WindowInsets insets = new WindowInsets.Builder().setDisplayCutout(new DisplayCutout(
                Insets.of(0, 40, 0, 10), null, new Rect(100, 0, 200, 40), null, null)).build();
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(insets);
        assertEquals("setSafeArea(40, 10, 0, 0)", NativeGame.calls().get(0));

        int[] keys = new int[1];
        View glView = activity.getGLSurfaceView();
        // The pre-increment makes the listener both count the key and return true, so the event is
        // consumed by the GL view.
        glView.setOnKeyListener((v, keyCode, event) -> ++keys[0] > 0);
        // With focus cleared, the key can only arrive if the activity hands it to the GL view
        // itself.
        glView.clearFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, keys[0]);

        // Back must leave the activity running rather than finishing it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    private static boolean isInTree(View root, View view) {
        // Walks up the parent chain while each parent is a View; the chain's non-View top parent
        // ends the walk with null.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == root) return true;
        }
        return false;
    }
}
