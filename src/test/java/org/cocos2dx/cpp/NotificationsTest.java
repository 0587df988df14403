/*
 * Robolectric tests of AppActivity's static notification helpers: game-request and plain
 * notifications with their action buttons, lottery alarms and their cancellation, and the animated
 * top toast. setUp launches the activity, idles the main looper so launch work finishes, drops
 * activities started during launch and empties the NativeGame log. fire sends a button's
 * PendingIntent, idles, and, when that started an activity, delivers the intent to the same
 * activity through newIntent, so the calls logged are those the activity makes for that action.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.tambola.R;

import org.cocos2dx.host.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Kept so fire can hand relaunch intents to the already-running activity.
     */
    private ActivityController<AppActivity> controller;
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        idle();
        shadowOf(app).clearNextStartedActivities();
        NativeGame.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fires a notification button and hands the activity the intent it relaunched itself with. */
    private Intent fire(Notification.Action action) throws Exception {
        action.actionIntent.send();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // A null return means the action was handled without starting any activity.
        if (started != null) controller.newIntent(started);
        return started;
    }

    @Test
    public void gameRequestDenyClearsAllAndAcceptRelaunches() throws Exception {
        AppActivity.generateGameRequestNotification("Join?", "T1", null, "Invite", "tick");
        idle();
        // Both helpers post under id 50, so a newer post replaces the earlier one.
        Notification.Action[] actions = notifications.getNotification(50).actions;
        assertEquals("Accept", actions[0].title.toString());
        assertEquals("Deny", actions[1].title.toString());

        // Deny starts no activity, reports false for table T1 and removes every posted
        // notification.
        assertNull(fire(actions[1]));
        assertEquals(Arrays.asList("gameRequestCallback(T1, false)"), NativeGame.calls());
        assertEquals(0, notifications.size());

        // Accept relaunches the activity with ACTION_ACCEPT; its callback is the second logged
        // call after the deny.
        assertEquals(AppActivity.ACTION_ACCEPT, fire(actions[0]).getAction());
        assertEquals("gameRequestCallback(T1, true)", NativeGame.calls().get(1));
    }

    @Test
    public void plainNotificationOffersLeaveGameOnlyWithTable() throws Exception {
        // A non-empty table id, here T2, gives the notification a Leave Game button.
        AppActivity.generateNotification("Bye", "T2", null, false);
        idle();
        Notification.Action[] actions = notifications.getNotification(50).actions;
        assertEquals("Leave Game", actions[0].title.toString());
        assertEquals(AppActivity.ACTION_LEAVE_TABLE, fire(actions[0]).getAction());
        assertEquals(Arrays.asList("leaveGameRequestCallback(T2)"), NativeGame.calls());

        // With an empty table id the reposted notification has no action buttons at all.
        AppActivity.generateNotification("Hello", "", null, false);
        idle();
        assertNull(notifications.getNotification(50).actions);
    }

    @Test
    public void lotteryAlarmPostsAndIsCancelled() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // A zero delay without repeat schedules no alarm.
        AppActivity.scheduleLotteryNotification("Lottery", false, 0);
        idle();
        assertEquals(0, alarms.getScheduledAlarms().size());

        // A 5000 ms delay without repeat schedules one alarm with interval 0.
        AppActivity.scheduleLotteryNotification("Lottery", false, 5000);
        idle();
        ShadowAlarmManager.ScheduledAlarm once = alarms.getNextScheduledAlarm();
        assertEquals(0, once.getIntervalMs());
        // Firing the alarm posts notification 1 on the publisher's channel, with the scheduled
        // text as content.
        once.operation.send();
        idle();
        Notification posted = notifications.getNotification(1);
        assertEquals(NotificationPublisher.CHANNEL_ID, posted.getChannelId());
        assertEquals("Lottery", posted.extras.getString(Notification.EXTRA_TEXT));

        AppActivity.scheduleLotteryNotification("Lottery", true, 0);
        idle();
        // Repeating mode sets an interval of 10800000 ms, three hours.
        assertEquals(10800000, alarms.peekNextScheduledAlarm().getIntervalMs());
        // cancelNotifications is private and static, so it is reached by reflection and invoked
        // with a null receiver.
        Method cancel = AppActivity.class.getDeclaredMethod("cancelNotifications");
        cancel.setAccessible(true);
        cancel.invoke(null);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void topToastShowsMessageThenGoes() {
        AppActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        AppActivity.showTopAnimatedNotificationWithMessage("hi");
        idle();
        // The toast is added as the next child of the content view.
        View toast = content.getChildAt(before);
        assertEquals("hi", ((TextView) toast.findViewById(R.id.txt_toast_message)).getText().toString());

        // Robolectric's window has no valid Surface, so ViewRootImpl.draw returns early and
        // legacy view animations (advanced in View.draw at AttachInfo.mDrawingTime) never run.
        // The test draws the frames: 4 s at 100 ms steps.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        View decor = activity.getWindow().getDecorView();
        // Up to 40 frames of 100 ms each, four seconds, stopping early once the toast has been
        // detached.
        for (int i = 0; i < 40 && toast.getParent() != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Setting mDrawingTime to the shadow clock lets View.draw advance the toast's
            // animation to the current time.
            ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime",
                    SystemClock.uptimeMillis());
            decor.draw(canvas);
        }
        assertNull(toast.getParent());
        // Removal returns the content view to its original child count.
        assertEquals(before, content.getChildCount());
    }
}
