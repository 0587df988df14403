// Stand-in for the Cocos2d-x Facebook plugin's FacebookWrapper. Facebook sign-in is a service that
// is not rebuilt here: the activity's calls are taken and nothing is signed in.
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;

public class FacebookWrapper {

    private static Activity sActivity;

    public static void onCreate(Activity activity) {
        sActivity = activity;
    }

    public static void onAcitivityResult(int requestCode, int resultCode, Intent data) {
    }
}
