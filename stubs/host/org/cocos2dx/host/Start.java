// The start: boots AppActivity in Robolectric, the Android host here, the way Android's launcher
// does (MAIN/LAUNCHER, or a URL given with -Durl=... as the intent's data). It runs the activity
// through create, start and resume and a few seconds of its main looper, prints the view tree and
// every call that reached the native game, then stops it. Run it with the README's start command;
// the test command does not run it.
package org.cocos2dx.host;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        String url = System.getProperty("url");
        if (url != null && !url.isEmpty()) intent.setData(Uri.parse(url));
        intent.setClassName("com.alnolia.tambola", AppActivity.class.getName());

        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        System.out.println("== view tree");
        print(controller.get().getWindow().getDecorView(), "");
        System.out.println("== calls that reached the native game");
        for (String call : NativeGame.calls()) System.out.println(call);

        controller.pause().stop().destroy();
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
