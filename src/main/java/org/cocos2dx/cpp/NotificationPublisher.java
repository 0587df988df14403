/*
 * Broadcast receiver that posts a prebuilt notification carried inside the alarm intent.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification that scheduleNotification's alarm carries, under its id.
 */
public class NotificationPublisher extends BroadcastReceiver {

    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION = "notification";
    public static final String CHANNEL_ID = "notifications";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // Intents without a notification parcel are dropped silently.
        if (notification == null) return;
        // A missing id falls back to 0, so two such notifications replace each other rather than
        // stacking.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown updates that notification.
        notificationManager.notify(id, notification);
    }
}
