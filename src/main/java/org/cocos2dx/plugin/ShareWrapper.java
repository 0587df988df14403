package org.cocos2dx.plugin;

/**
 * Hands share results to the native game.
 */
public class ShareWrapper {

    public static void onShareResult(InterfaceShare plugin, int code, String msg) {
        nativeOnShareResult(plugin.getClass().getName().replace('.', '/'), code, msg);
    }

    private static native void nativeOnShareResult(String className, int code, String msg);
}
