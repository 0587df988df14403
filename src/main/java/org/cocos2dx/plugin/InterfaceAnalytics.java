/*
 * Contract every analytics plugin implements: session control, error and event logging, timed
 * events and version strings.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * Calls the native game makes on an analytics plugin.
 */
public interface InterfaceAnalytics {
    void startSession(String appKey);

    void stopSession();

    void setSessionContinueMillis(int millis);

    void setCaptureUncaughtException(boolean isEnabled);

    void setDebugMode(boolean isDebugMode);

    void logError(String errorId, String message);

    void logEvent(String eventId);

    /**
     * This overload attaches string key-value parameters to the event.
     */
    void logEvent(String eventId, Hashtable<String, String> paramMap);

    void logTimedEventBegin(String eventId);

    void logTimedEventEnd(String eventId);

    String getSDKVersion();

    String getPluginVersion();
}
