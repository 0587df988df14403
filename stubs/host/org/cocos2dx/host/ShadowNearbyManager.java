// Part of the native game's stand-in (see NativeGame): NearbyManager's native methods.
package org.cocos2dx.host;

import org.cocos2dx.plugin.NearbyManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Unlike the other shadows these are instance methods, yet the record keeps only the class name,
 * so two managers' events differ only by their order.
 */
@Implements(NearbyManager.class)
public class ShadowNearbyManager {

    @Implementation
    protected void nativeOnSubscribeResult(String className, String namespace, String type, String content) {
        NativeGame.record("nativeOnSubscribeResult", className, namespace, type, content);
    }

    @Implementation
    protected void nativeOnPublisherLost(String className, String namespace, String type, String content) {
        NativeGame.record("nativeOnPublisherLost", className, namespace, type, content);
    }

    @Implementation
    protected void nativeOnPublishSuccess(String className) {
        NativeGame.record("nativeOnPublishSuccess", className);
    }

    @Implementation
    protected void nativeOnStopPublishSuccess(String className) {
        NativeGame.record("nativeOnStopPublishSuccess", className);
    }

    @Implementation
    protected void nativeOnSubcribeSuccess(String className) {
        NativeGame.record("nativeOnSubcribeSuccess", className);
    }

    @Implementation
    protected void nativeOnStopSubscribeSuccess(String className) {
        NativeGame.record("nativeOnStopSubscribeSuccess", className);
    }

    @Implementation
    protected void nativeOnStopConnectionSuccess(String className) {
        NativeGame.record("nativeOnStopConnectionSuccess", className);
    }

    @Implementation
    protected void nativeOnNearbyConnectSuccess(String className) {
        NativeGame.record("nativeOnNearbyConnectSuccess", className);
    }

    @Implementation
    protected void nativeOnNearbyConnectDenied(String className) {
        NativeGame.record("nativeOnNearbyConnectDenied", className);
    }
}
