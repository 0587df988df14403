// Stand-in for the Singular SDK, written from the project's calls (PluginSingular).
// Sends nothing anywhere: it keeps the config given to init and records the user id, events,
// uninstall token and activity lifecycle calls in static fields that tests can read and reset.
package com.singular.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Static entry point of the SDK. All state is process-wide.
 */
public final class Singular {

    /** One event passed to {@link #eventJSON}. */
    public static final class Event {

        /** The event name. */
        public final String name;
        /** The event arguments as given, possibly null. */
        public final JSONObject args;

        Event(String name, JSONObject args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return "Event{name=" + name + ", args=" + args + "}";
        }
    }

    /** The user id last given to {@link #setCustomUserId}. */
    public static String customUserId;
    /** Events given to {@link #eventJSON}, oldest first. */
    public static final List<Event> events = new ArrayList<>();
    /** The token last given to {@link #setGCMDeviceToken}. */
    public static String gcmDeviceToken;
    /** How many times {@link #onActivityResumed} has been called. */
    public static int activityResumedCount;
    /** How many times {@link #onActivityPaused} has been called. */
    public static int activityPausedCount;

    private static SingularConfig config;

    private Singular() {
    }

    /** Starts the SDK with the given config, which is kept. */
    public static synchronized void init(Context context, SingularConfig config) {
        Singular.config = config;
    }

    /** Test-only: the config last given to {@link #init}, or null before any init. */
    public static synchronized SingularConfig getConfig() {
        return config;
    }

    /** Sets the app's own id for the user. */
    public static synchronized void setCustomUserId(String userId) {
        customUserId = userId;
    }

    /** Records an event with its arguments. */
    public static synchronized void eventJSON(String name, JSONObject args) {
        events.add(new Event(name, args));
    }

    /** Sets the push token used for uninstall tracking. */
    public static synchronized void setGCMDeviceToken(String token) {
        gcmDeviceToken = token;
    }

    /** Notes that the app's activity has resumed. */
    public static synchronized void onActivityResumed() {
        activityResumedCount++;
    }

    /** Notes that the app's activity has paused. */
    public static synchronized void onActivityPaused() {
        activityPausedCount++;
    }
}
