/*
 * Robolectric tests of AppActivity's side jobs: deep links, background ticking, push reporting,
 * mail and app launching, settings, permissions, file cleanup, update checks and attribution.
 * Results are observed through NativeGame's recorded call strings, the shadow activity and package
 * manager, logs and the notification manager. setUp empties the recorded calls so each test sees
 * only its own.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.alnolia.tambola.R;

import org.cocos2dx.host.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityJobsTest {

    @Before
    public void setUp() {
        NativeGame.clear();
    }

    /**
     * A null URL gives a plain launcher intent with no data; setup drives the activity through
     * create, start and resume.
     */
    private static ActivityController<AppActivity> launch(String url) {
        Intent intent = url == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock, running everything posted within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void deepLinkOnLaunchAndNewIntentReachesGameAsJson() {
        ActivityController<AppActivity> c = launch("tambola://open?room=7&ref=mail");
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tambola://open?room=9")));
        // Query pairs keep their order in the JSON, and a new intent reports its link just as a
        // launch does.
        assertEquals(Arrays.asList("setDeepLinkUrlCallback({\"room\":\"7\",\"ref\":\"mail\"})",
                "setDeepLinkUrlCallback({\"room\":\"9\"})"), NativeGame.calls());
        // Pairs are joined with spaces, and the empty value of c leaves just the key.
        assertEquals("a=1 b=2 c", AppActivity.getQueryDataVectorFromDeepLinkUrl("https://x.example/?a=1&b=2&c="));
    }

    @Test
    public void backgroundTicksEvery100msAfterStopUntilResume() {
        ActivityController<AppActivity> c = launch(null);
        c.pause().stop();
        idle(300);
        // 300 ms of idling after stop gives three ticks, one per 100 ms.
        assertEquals(3, Collections.frequency(NativeGame.calls(), "HandlerCallback()"));
        c.restart().resume();
        // Cleared after resume so that only ticks arriving back in the foreground would be
        // counted.
        NativeGame.clear();
        idle(1000);
        assertEquals(0, NativeGame.calls().size());
    }

    @Test
    public void onStartReportsTrackedNotificationsAndClearsThem() {
        // Only create runs here, so notifications can be posted before onStart inspects them.
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).create();
        NotificationManager nm = c.get().getSystemService(NotificationManager.class);
        Bundle tracked = new Bundle();
        tracked.putString("otrack", "T7");
        tracked.putString("google.message_id", "m1");
        // Robolectric's clock doesn't advance on its own, so the reported age is exactly 500.
        tracked.putLong("otime", ShadowSystem.currentTimeMillis() - 500);
        nm.notify(1, new Notification.Builder(c.get(), "c").setSmallIcon(R.drawable.noti_icon).setExtras(tracked).build());
        // An untracked notification is removed too but produces no report.
        nm.notify(2, new Notification.Builder(c.get(), "c").setSmallIcon(R.drawable.noti_icon).build());
        c.start();
        assertEquals(0, nm.getActiveNotifications().length);
        assertEquals(Arrays.asList("sendPushDetailsToSer(T7, m1, 500)"), NativeGame.calls());
    }

    @Test
    public void newIntentWithOtrackReportsPushAndWithoutReportsNothing() {
        ActivityController<AppActivity> c = launch(null);
        // A message id without otrack is not reported.
        c.newIntent(new Intent().putExtra("google.message_id", "m3"));
        assertEquals(0, NativeGame.calls().size());
        c.newIntent(new Intent().putExtra("otrack", "T8").putExtra("google.message_id", "m2")
                .putExtra("otime", ShadowSystem.currentTimeMillis() - 2000));
        assertEquals(Arrays.asList("sendPushDetailsToSer(T8, m2, 2000)"), NativeGame.calls());
    }

    @Test
    public void writeEmailToStartsMailAppOnlyWhenOneIsInstalled() {
        ShadowActivity a = shadowOf(launch(null).get());
        AppActivity.WriteEmailTo("a@b.example", "Hi", "Body");
        // With no app handling mailto, nothing is started.
        assertNull(a.getNextStartedActivity());
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.mail";
        mail.activityInfo.name = "com.mail.Compose";
        // Registers a mail app for SENDTO mailto so the second attempt resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        AppActivity.WriteEmailTo("a@b.example", "Hi", "Body");
        Intent sent = a.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertArrayEquals(new String[]{"a@b.example"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void launchAnotherAppOpensInstalledAppElseMarket() {
        AppActivity activity = launch(null).get();
        ComponentName main = new ComponentName("com.other.game", "com.other.game.Main");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher filter makes the package resolve as an installed app with a main activity.
        pm.addIntentFilterForActivity(main, filter);
        AppActivity.launchAnotherApp("com.other.game");
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        AppActivity.launchAnotherApp("com.missing.game");
        // An unknown package falls back to its market details page.
        assertEquals("market://details?id=com.missing.game", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void showPermissionSettingsOpensThisAppsDetails() {
        AppActivity activity = launch(null).get();
        AppActivity.showPermissionSettings();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, sent.getAction());
        // The details screen targets this app's own package URI.
        assertEquals("package:com.alnolia.tambola", sent.getDataString());
    }

    @Test
    public void locationAndMicPermissionRequestsReachAndroid() {
        ShadowActivity a = shadowOf(launch(null).get());
        AppActivity.getLocation();
        // Each getter asks Android for exactly one permission.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, a.getLastRequestedPermission().requestedPermissions);
        AppActivity.getMicPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, a.getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void removeCachedDataFromOldVersionDeletesPrivateFiles() throws Exception {
        AppActivity activity = launch(null).get();
        // Mode 0 is MODE_PRIVATE, which places both files in the app's files folder.
        activity.openFileOutput("old.dat", 0).close();
        activity.openFileOutput("old2.dat", 0).close();
        AppActivity.removeCachedDataFromOldVersion();
        assertEquals(0, activity.fileList().length);
    }

    @Test
    public void updateCheckRunsOnLaunchAndFailsWithoutPlayStore() {
        AppActivity activity = launch(null).get();
        boolean failed = false;
        // Robolectric has no Play Store, so the launch-time update check logs a PlayCore failure
        // and no update flow starts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) failed |= item.msg.endsWith("AppUpdateService : onError(-9)");
        assertTrue(failed);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.onActivityResult(AppActivity.REQUEST_CODE, Activity.RESULT_OK, null);
        // RESULT_OK is -1, so the logged text shows the result code that was passed in.
        assertEquals("With Code -1", ShadowLog.getLogsForTag("update Started").get(0).msg);
    }

    @Test
    public void newIntentWithDataGoesToAppsFlyerAttribution() throws Exception {
        // Debug logging makes the attribution SDK write the log lines that the loop below
        // searches.
        AppsFlyerLib.getInstance().setDebugLog(true);
        ActivityController<AppActivity> c = launch(null);
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://tambola.example/open?room=9")));
        boolean queued = false;
        // The SDK works on its own threads, so the logs are polled up to 100 times every 50 ms,
        // about five seconds.
        for (int i = 0; i < 100 && !queued; i++, Thread.sleep(50)) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) queued |= item.msg.contains("RESOLVE_ESP");
        }
        assertTrue(queued);
        // A link java.net.URI refuses skips attribution but still reaches the game.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tambola://open?q=a b")));
        // Index 1, because the https link's deep-link call came first; the space arrives decoded
        // in the JSON.
        assertEquals("setDeepLinkUrlCallback({\"q\":\"a b\"})", NativeGame.calls().get(1));
    }
}
