package com.alnolia.DeviceHelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.plugin.PluginWrapper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device and app helpers shared by the activity and the plugins.
 */
public class Helper {

    /**
     * Hands the query of an intent's data URL to the game as JSON. An intent without data does
     * nothing.
     */
    public static void ParseIntent(Intent intent) {
        if (intent == null) return;
        Uri data = intent.getData();
        if (data == null) return;
        AppActivity.setDeepLinkUrlCallback(AppActivity.getKeyValueFromUrl(data.toString()).toString());
    }

    /**
     * The app's label, read through the context PluginWrapper was initialised with.
     */
    public static String getApplicationName() {
        Context context = PluginWrapper.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getApplicationPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Lowercase hex MD5 of the text's UTF-8 bytes.
     */
    public static String calculateMD5Hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
