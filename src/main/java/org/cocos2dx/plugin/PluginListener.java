package org.cocos2dx.plugin;

import android.content.Intent;

/**
 * Receives the activity events that PluginWrapper forwards to every registered plugin.
 */
public interface PluginListener {
    void onResume();

    void onPause();

    void onDestroy();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
