/*
 * Exercises the ad, share, analytics and nearby plugins made through PluginWrapper.initPlugin. It
 * also reads back what the IronSource and Singular classes were given. What each plugin reports to
 * the game is checked by comparing NativeGame's recorded call strings in order. setUp clears
 * PluginWrapper's listeners before starting a fresh AppActivity, so only plugins made in the
 * current test hear its lifecycle and activity results.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.singular.sdk.Singular;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.host.NativeGame;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() {
        // Plugins of earlier tests would still hear this activity's events.
        ReflectionHelpers.<List<?>>getStaticField(PluginWrapper.class, "sListeners").clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        NativeGame.clear();
    }

    /**
     * Unchecked cast: the target type comes from the assignment, so asking for the wrong class
     * fails with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    private static <T> T plugin(String name) {
        return (T) PluginWrapper.initPlugin("org.cocos2dx.plugin." + name);
    }

    /**
     * Builds the exact string NativeGame records for an ad result; share() does the same for share
     * results.
     */
    private static String ads(int code, String msg) {
        return "nativeOnAdsResult(org/cocos2dx/plugin/AdsIronSource, " + code + ", " + msg + ")";
    }

    private static String share(int code, String msg) {
        return "nativeOnShareResult(org/cocos2dx/plugin/ShareVia, " + code + ", " + msg + ")";
    }

    @Test
    public void ironSourceRewardedVideo() throws Exception {
        AdsIronSource ads = plugin("AdsIronSource");
        ads.showVideoAd("level");
        // The user id set before loadVideoAd is the one IronSource sees as its dynamic user id.
        ads.setUserId("u1");
        ads.loadVideoAd(new JSONObject("{Param1:'app-key',Param2:''}"));
        assertEquals("app-key", IronSource.getAppKey());
        assertEquals("u1", IronSource.getDynamicUserId());
        // Making the placement available yields 0, "Ad loaded"; this placement's 25 comes back as
        // the reward result, code 9.
        IronSource.setRewardedVideoAvailable(new Placement("level", 25));
        assertTrue(ads.isAdLoaded("any"));
        ads.showVideoAd("level");
        // The order is pinned: the early show's 6, then load, open, reward, close, and a final 6
        // "Ad unavailable".
        assertEquals(List.of(ads(6, "Ad not loaded yet"), ads(0, "Ad loaded"), ads(1, "Ad Opened"), ads(9, "25"),
                ads(2, "Ad Closed"), ads(6, "Ad unavailable")), NativeGame.calls());
    }

    /** Fakes an installed app whose activity takes ACTION_SEND of the type. */
    private static void install(String pkg, String label, String type) {
        // Registering the same package once per MIME type lets Gmail answer both text/plain and
        // message/rfc822.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Send";
        info.activityInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), info);
    }

    /** The app intents the chooser offers, by package, the chooser's own target last. */
    private List<Intent> chooserTargets(ShadowActivity.IntentForResult started) {
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // Request code 100 ties the later cancelled result back to the share.
        assertEquals(100, started.requestCode);
        List<Intent> targets = new ArrayList<>();
        for (Parcelable p : started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) targets.add((Intent) p);
        targets.add(started.intent.getParcelableExtra(Intent.EXTRA_INTENT));
        return targets;
    }

    @Test
    public void shareBuildsAChooserOfTheRightAppsAndReportsItsClosing() throws Exception {
        install("com.whatsapp", "WhatsApp", "text/plain");
        install("com.twitter.android", "Twitter", "text/plain");
        install("com.google.android.gm", "Gmail", "text/plain");
        install("com.google.android.gm", "Gmail", "message/rfc822");
        ShadowActivity activity = shadowOf(controller.get());
        ShareVia via = plugin("ShareVia");

        via.share(new JSONObject("{Param1:'Subject',Param2:'Play with me',Param3:''}"));
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        List<Intent> targets = chooserTargets(started);
        // Three targets come from four registrations: Gmail is offered once, as the chooser's own
        // target, with the subject added.
        assertEquals(3, targets.size());
        for (Intent target : targets) {
            assertEquals("text/plain", target.getType());
            assertEquals("Play with me", target.getStringExtra(Intent.EXTRA_TEXT));
        }
        assertEquals("Subject", targets.get(2).getStringExtra(Intent.EXTRA_SUBJECT)); // the mail app

        // Only the listed apps, with the image unless they are text only.
        via.fillOnlyTextSharingApps("Twitter");
        via.shareWithApplicationList(new JSONObject("{Param1:'Gmail, Twitter',Param2:'S',Param3:'T',Param4:'img.png'}"));
        targets = chooserTargets(activity.getNextStartedActivityForResult());
        assertEquals(2, targets.size());
        assertEquals("com.twitter.android", targets.get(0).getPackage());
        assertNull(targets.get(0).getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("com.google.android.gm", targets.get(1).getPackage());
        assertEquals("file:///img.png", targets.get(1).getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Cancelling the first chooser gives 4, "Share Closed", and it is the only call recorded:
        // starting the choosers reports nothing.
        activity.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(share(4, "Share Closed")), NativeGame.calls());
    }

    @Test
    public void shareToMissingAppsReportsErrors() throws Exception {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents
        // nothing resolves, so each direct share fails with its own code.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShareVia via = plugin("ShareVia");
        via.shareViaWhatsApp("hi");
        via.shareViaTwitter("hi");
        via.shareViaMail(new JSONObject("{Param1:'a@b.c',Param2:'S',Param3:'B'}"));
        install("com.google.android.gm", "Gmail", "text/plain");
        // A list naming only an app that is not installed gives 1, "Share error", even with Gmail
        // present.
        via.shareWithApplicationList(new JSONObject("{Param1:'Telegram',Param2:'S',Param3:'T',Param4:''}"));
        assertEquals(List.of(share(5, "WhatsApp error"), share(7, "Twitter error"),
                share(6, "Your device can't send mail. Please configure mail."), share(1, "Share error")),
                NativeGame.calls());
    }

    @Test
    public void singularInitEventsTokenAndLifecycle() throws Exception {
        PluginSingular singular = plugin("PluginSingular");
        // Param1 to Param3 are the API key, the secret and the custom user id; Param2 of
        // trackEvent is a JSON object of event arguments.
        singular.init(new JSONObject("{Param1:'key',Param2:'secret',Param3:'user7'}"));
        singular.trackEvent(new JSONObject("{Param1:'win',Param2:{coins:5}}"));
        singular.registerForUninstallTracking("push-token");
        assertEquals("key secret user7", Singular.getConfig().getApiKey() + " " + Singular.getConfig().getSecret()
                + " " + Singular.customUserId);
        Singular.Event event = Singular.events.get(Singular.events.size() - 1);
        assertEquals("win 5", event.name + " " + event.args.getInt("coins"));
        assertEquals("push-token", Singular.gcmDeviceToken);

        // The counters are compared as differences, so earlier counts do not matter; one pause and
        // one resume of the game must each add one.
        int paused = Singular.activityPausedCount, resumed = Singular.activityResumedCount;
        controller.pause().resume();
        assertEquals(paused + 1, Singular.activityPausedCount);
        assertEquals(resumed + 1, Singular.activityResumedCount);
    }

    @Test
    public void nearbyFoundAndLostMessagesReachTheGame() {
        // Two managers in one process see each other's messages; the expected list traces them in
        // order.
        NearbyManager first = plugin("NearbyManager"), second = plugin("NearbyManager");
        first.subscribe();
        second.publish("hello");
        second.subscribe(); // finds what is already published
        second.stopConnection(); // both lose the message
        first.stopConnection();
        first.publish("again"); // nobody listens any more
        first.stopPublish();
        String n = "(org/cocos2dx/plugin/NearbyManager";
        // Traced: subscribe gives SubcribeSuccess, and publish delivers hello to first before
        // PublishSuccess. Second's subscribe gets hello before its SubcribeSuccess. Second's
        // stopConnection makes both subscribers lose hello, then stops its publish and its
        // subscription. First's stopConnection only stops its subscription, and the last publish
        // reaches nobody.
        assertEquals(List.of("nativeOnSubcribeSuccess" + n + ")", "nativeOnSubscribeResult" + n + ", , , hello)",
                "nativeOnPublishSuccess" + n + ")", "nativeOnSubscribeResult" + n + ", , , hello)",
                "nativeOnSubcribeSuccess" + n + ")", "nativeOnPublisherLost" + n + ", , , hello)",
                "nativeOnPublisherLost" + n + ", , , hello)", "nativeOnStopPublishSuccess" + n + ")",
                "nativeOnStopSubscribeSuccess" + n + ")", "nativeOnStopSubscribeSuccess" + n + ")",
                "nativeOnPublishSuccess" + n + ")", "nativeOnStopPublishSuccess" + n + ")"), NativeGame.calls());
    }
}
