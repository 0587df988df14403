// Stand-in for the Vivox voice chat SDK's JniHelpers. Voice chat is a service that is not rebuilt
// here: init only keeps the application context it is given.
package com.vivox.sdk;

import android.content.Context;

public class JniHelpers {

    private static Context sContext;

    public static void init(Context context, String configDirectory, String[] args) {
        sContext = context;
    }
}
