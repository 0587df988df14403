// Stand-in for the Cocos2d-x engine's Cocos2dxHelper: holds the engine's sound and unloads a
// path's sound for the activity.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {

    public static Cocos2dxSound sCocos2dSound;

    public static void init(Context context) {
        sCocos2dSound = new Cocos2dxSound(context);
    }

    public static void unloadEffect(String path) {
        sCocos2dSound.unloadEffect(path);
    }
}
