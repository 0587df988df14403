package org.cocos2dx.plugin;

/**
 * Calls the native game makes on the nearby messages plugin.
 */
public interface InterfaceNearby {
    void setupNearby();

    void publish(String content);

    void stopPublish();

    void subscribe();

    void stopSubscribe();

    void stopConnection();
}
