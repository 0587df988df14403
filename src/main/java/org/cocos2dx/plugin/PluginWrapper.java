package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Glue between the activity, the plugins and the native game. The native game creates plugins
 * by class name through initPlugin; plugins that need activity events register with addListener.
 */
public class PluginWrapper {

    private static final String TAG = "PluginWrapper";
    private static Context sContext;
    private static GLSurfaceView sGLSurfaceView;
    private static Handler sMainThreadHandler;
    private static final List<PluginListener> sListeners = new ArrayList<PluginListener>();

    public static void init(Context context) {
        sContext = context;
        sMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setGLSurfaceView(GLSurfaceView view) {
        sGLSurfaceView = view;
    }

    /**
     * Creates a plugin through its (Context) constructor with the stored context. Returns null
     * when the class can't be made.
     */
    public static Object initPlugin(String className) {
        try {
            Class<?> pluginClass = Class.forName(className.replace('/', '.'));
            return pluginClass.getDeclaredConstructor(Context.class).newInstance(sContext);
        } catch (Exception e) {
            Log.e(TAG, "Can't create plugin " + className, e);
            return null;
        }
    }

    public static void addListener(PluginListener listener) {
        synchronized (sListeners) {
            sListeners.add(listener);
        }
    }

    /**
     * Runs at once when called on the main thread, otherwise posts there.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainThreadHandler.post(runnable);
        }
    }

    /**
     * A copy is walked, so a listener may register another while it is being called.
     */
    private static List<PluginListener> listeners() {
        synchronized (sListeners) {
            return new ArrayList<PluginListener>(sListeners);
        }
    }

    public static void onResume() {
        for (PluginListener listener : listeners()) listener.onResume();
    }

    public static void onPause() {
        for (PluginListener listener : listeners()) listener.onPause();
    }

    public static void onDestroy() {
        for (PluginListener listener : listeners()) listener.onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginListener listener : listeners()) listener.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PluginListener listener : listeners()) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
