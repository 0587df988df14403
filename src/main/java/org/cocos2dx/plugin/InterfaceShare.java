package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * Calls the native game makes on a share plugin. Results go back through ShareWrapper.
 */
public interface InterfaceShare {
    void configDeveloperInfo(Hashtable<String, String> info);

    void share(Hashtable<String, String> info);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();
}
