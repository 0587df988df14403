// Part of the native game's stand-in (see NativeGame): ShareWrapper's native method.
package org.cocos2dx.host;

import org.cocos2dx.plugin.ShareWrapper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ShareWrapper.class)
public class ShadowShareWrapper {

    @Implementation
    protected static void nativeOnShareResult(String className, int code, String msg) {
        NativeGame.record("nativeOnShareResult", className, code, msg);
    }
}
