/*
 * Builds and posts Android status-bar notifications from NotificationData pushes along three
 * paths. Grouped messages get a child notification plus a group summary. Messages with an image
 * URL first download the picture on a background task. The rest post one plain notification under
 * a fixed id. Each path sets a content intent aimed at the launch activity, carrying the deep link
 * as data and the message id, payload and post time as extras, with icons and app name read from
 * manifest metadata. Group state lives in a static map filled when a summary is created and
 * cleared by a broadcast fired when that summary is dismissed.
 */
package org.cocos2dx.plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class NotificationGenerator implements PluginListener {

    /**
     * Extra key under which the delete intent carries the grouping id, read back by the receiver
     * to know which group entry to drop.
     */
    private static final String NOTIFICATIONID = "notification_id";
    /**
     * Fetched lazily by whichever show method runs first, then shared by all later posts.
     */
    private static NotificationManager notificationManager;
    /**
     * Keyed by grouping id; an entry exists from the first grouped message of a group until its
     * summary is dismissed, and holds the summary builder reused for later messages of that group.
     */
    private static HashMap<String,GroupedNotification> groupedNotificationMap = new HashMap<>();
    private static final String LAUNCH_ACTIVITY = "com.alnolia.push_launch_activity";
    private static final String SMALL_ICON = "com.alnolia.push_notification_small_icon_id";
    private static final String LARGE_ICON = "com.alnolia.push_notification_large_icon_id";
    private static final String APP_NAME = "com.alnolia.InstallReferrerNotifier.app_name";
    private static final String PUSH_APP_NAME = "com.alnolia.pushhelper.app_name";

    /**
     * Fixed id for plain and image notifications, so posting a new one replaces the one shown
     * before; also the request code of the grouped and plain content intents.
     */
    private static final int NOTIFICATION_ID = 50;
    private static final String NOTIFICATION_CLEARED_ACTION = "notification_cleared";
    /**
     * Created when the class loads; its constructor adds it as a plugin listener, which is what
     * lets onDestroy later reach the receiver.
     */
    private static final NotificationGenerator notificationGenerator_ = new NotificationGenerator();
    /**
     * Listens for the dismissed-summary broadcast built by getDeleteIntent; removing the entry
     * means the next message for that group starts a fresh summary builder and id base.
     */
    private static final DeleteNotificationReceiver receiver = new DeleteNotificationReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String groupingId = intent.getStringExtra(NOTIFICATIONID);
            if(groupingId != null && !groupingId.isEmpty()) {
                groupedNotificationMap.remove(groupingId);
            }
        }
    };

    /**
     * Per-group record holding the summary builder that is reused across messages and the id base
     * used for child notifications.
     */
    private static class GroupedNotification {

        private int nextIdAvailable;
        private String groupingId;
        private NotificationCompat.Builder builder;

        /**
         * Child ids start one past the numeric grouping id, e.g. "42" gives 43; a non-numeric id
         * is logged and leaves the field at 0.
         */
        public GroupedNotification(String id) {
            try {
                this.nextIdAvailable = Integer.parseInt(id) + 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public void setNextIdAvailable(int nextId) {
            this.nextIdAvailable = nextId;
        }

        public int getNextIdAvailable() {
            return nextIdAvailable;
        }

        public void setNotificationCompatBuilder(NotificationCompat.Builder builder) {
            this.builder = builder;
        }

        public NotificationCompat.Builder getNotificationCompatBuilder() {
            return this.builder;
        }
    }

    private NotificationGenerator(){
        PluginWrapper.addListener(this);
    }

    /**
     * Downloads on an AsyncTask and posts from onPostExecute, so the notification appears only
     * after the fetch ends, with or without the picture.
     */
    public static void generateImageNotification(Context context, NotificationData data) {
        String imageUrl = data.getImageUrl();
        ImageDownloader imageDownloader = new ImageDownloader(context, data);
        imageDownloader.execute(imageUrl);
    }

    /**
     * A non-empty grouping id wins over an image URL, so grouped messages never show a downloaded
     * picture; both non-image paths pass null image bytes, which falls back to the manifest large
     * icon.
     */
    public static void generateNotification(Context context, NotificationData data) {

        if(data.getGroupingId() != null && !data.getGroupingId().isEmpty()) {
            generateIdNotification(context, data.getMessage(), null, data.getLink(), data.getGroupingId(),
                    data.getPriority(), data.getTitle(), data.isBigStyleNotification(), data.getPayload(),
                    data.getGoogleMessageId());
        } else if(data.getImageUrl() != null && !data.getImageUrl().isEmpty()) {
            NotificationGenerator.generateImageNotification(context, data);
        } else {
            generateNotification(context, data.getMessage(), null, data.getLink(), data.getPriority(),
                    data.getTitle(), data.isBigStyleNotification(), data.getPayload(), data.getGoogleMessageId());
        }
    }

    public static void generateIdNotification(Context context, String message, byte[] imageData,
                                              String deeplink, String groupingId, String priority,
                                              String title, boolean isBigStyle, String payload,
                                              String messageId){
        NotificationGenerator.showIdNotification(context, message, imageData, deeplink, groupingId, priority,
                title, isBigStyle, payload, messageId);
    }

    public static void generateNotification(Context context, String message, byte[] imageData,
                                            String deeplink, String priority, String title, boolean isBigStyle,
                                            String payload, String messageId){
        NotificationGenerator.showNotification(context, message, imageData, deeplink, priority, title, isBigStyle,
                payload, messageId);
    }

    /**
     * Returns an unbuilt builder so callers can add extras before building. The title defaults to
     * the app name and is replaced only by a non-empty title. Priority must parse as an int, e.g.
     * "1" sets priority 1, while "high" is logged and ignored. Grouped callers pass null priority
     * and title so those land on the summary instead.
     */
    private static NotificationCompat.Builder createNotification(Context context, String message, byte[] byteIcon,
                                            String deeplink, String priority, String title, boolean isGrouped,
                                            String groupingId, boolean isBigStyle, String payload, String messageId) {

        Bitmap icon = null;
        NotificationCompat.Builder notificationBuilder;
        try {
            if (byteIcon != null) {
                icon = BitmapFactory.decodeByteArray(byteIcon, 0, byteIcon.length);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // decodeByteArray returns null for bytes that are not an image, so undecodable bytes also
        // fall back to the manifest icon.
        if(icon == null){
            icon = getLargeIcon(context);
        }

        int smallIcon = getSmallIcon(context);

            notificationBuilder = new NotificationCompat.Builder(context, "notifications")
                    .setSmallIcon(smallIcon)
                    .setAutoCancel(true)
                    .setTicker(message)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentTitle(getApplicationName(context))
                    .setContentText(message);

        if(isBigStyle) {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(message));
        }
        if(isGrouped) {
            notificationBuilder.setGroup(getPushGroupName(context, groupingId));
        }
        if(priority != null){
            try{
                int mPriority = Integer.parseInt(priority);
                notificationBuilder.setPriority(mPriority);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(title != null && !title.isEmpty()){
            notificationBuilder.setContentTitle(title);
        }
        if(icon != null){
            notificationBuilder.setLargeIcon(icon);
        }

        Intent intent;
        // When no launch activity resolves, the intent has no component.
        Class cls = getLaunchActivity(context);
        if(cls != null) {
            intent = new Intent(context, cls);
        } else {
            intent = new Intent();
        }
        Uri data = null;
        // Uri.parse throws on a null deeplink; the empty catch leaves data null so the intent
        // opens the activity with no link.
        try{
            data = Uri.parse(deeplink);
        }catch(Exception e){
        }
        intent.setData(data);
        intent.putExtra("google.message_id", messageId);
        intent.putExtra("otrack", payload);
        intent.putExtra("otime", System.currentTimeMillis());
        // With both flags, a launch activity already on top of its task gets the intent through
        // onNewIntent instead of a second instance being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 50 matches the earlier PendingIntent; FLAG_UPDATE_CURRENT gives it this
        // notification's extras.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        return notificationBuilder;
    }

    /**
     * Reuses the group's stored builder if one exists, so icons, group key, delete intent and
     * receiver registration are set only on the first message of a group. Priority, title, style
     * and content intent are applied on every call, and the builder is stored back in the map
     * before returning, which getNextAvailableGroupedNotificationId relies on.
     */
    private static NotificationCompat.Builder createSummaryNotification(
            Context context,
            byte[] byteIcon,
            String message,
            PendingIntent intent,
            String groupingId,
            String priority,
            String title) {

        NotificationCompat.Builder summaryNotificationBuilder;
        final GroupedNotification groupedNotification;

        String appName = getApplicationName(context);
        if(groupedNotificationMap.get(groupingId) != null) {
            groupedNotification = groupedNotificationMap.get(groupingId);
            summaryNotificationBuilder = groupedNotification.getNotificationCompatBuilder();
        } else {
            groupedNotification = new GroupedNotification(groupingId);
            summaryNotificationBuilder = new NotificationCompat.Builder(context, "notifications");
            Bitmap icon = null;
            try {
                if (byteIcon != null) {
                    icon = BitmapFactory.decodeByteArray(byteIcon, 0, byteIcon.length);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            if(icon == null){
                icon = getLargeIcon(context);
            }
            int smallIcon = getSmallIcon(context);
            summaryNotificationBuilder.setContentTitle(appName)
                    .setContentText(message)
                    .setSmallIcon(smallIcon)
                    .setAutoCancel(true)
                    .setTicker(message)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setGroup(getPushGroupName(context, groupingId))
                    .setGroupSummary(true)
                    .setDeleteIntent(getDeleteIntent(context, groupingId));
            if(icon != null){
                summaryNotificationBuilder.setLargeIcon(icon);
            }
            // Registration uses the application context so the receiver is not tied to the
            // lifetime of the calling context.
            if(receiver != null) {
                receiver.registerReceiver(context.getApplicationContext(), new IntentFilter(NOTIFICATION_CLEARED_ACTION));
            }
        }
        if(priority != null){
            try{
                int mPriority = Integer.parseInt(priority);
                summaryNotificationBuilder.setPriority(mPriority);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Unlike createNotification, an empty title here still replaces the app name.
        if(title != null){
            summaryNotificationBuilder.setContentTitle(title);
        }
        // The content intent is the child's own PendingIntent, so tapping the summary opens the
        // same deep link as the latest child.
        summaryNotificationBuilder.setStyle(getUpdatedStyle(message, summaryNotificationBuilder))
                .setContentIntent(intent);
        groupedNotification.setNotificationCompatBuilder(summaryNotificationBuilder);
        groupedNotificationMap.put(groupingId, groupedNotification);

        return summaryNotificationBuilder;
    }

    private static PendingIntent getDeleteIntent(Context context, String groupingId) {
        // Make an intent that triggers when the notification group
        // is dismissed.
        Intent intent = new Intent(NOTIFICATION_CLEARED_ACTION);
        intent.putExtra(NOTIFICATIONID, groupingId);

        // PendingIntents are matched by request code and intent filter, not by extras. Each group
        // has a request code of its own, so FLAG_CANCEL_CURRENT replaces only this group's intent.
        return PendingIntent.getBroadcast(context, groupingId.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Builds a new inbox style holding only the given message, so the summary shows the newest
     * line rather than the group's earlier messages.
     */
    private static NotificationCompat.Style getUpdatedStyle(String message, NotificationCompat.Builder builder) {
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.addLine(message);
        builder.setStyle(style);
        return style;
    }


    /**
     * Order matters: the child is built first so its content intent can be handed to the summary,
     * and the summary is created before the child id is looked up, because that lookup returns 0
     * for a group not yet in the map. Example for groupingId "42": the summary posts as id 42, the
     * group stores 43 and the child posts as 44.
     */
    private static void showIdNotification(Context context, String message, byte[] imageData,
                                           String deeplink, String groupingId, String priority,
                                           String title, boolean isBigStyle, String payload, String messageId) {

        final NotificationCompat.Builder compatBuilder = createNotification(context, message, imageData,
                deeplink, null, null, true, groupingId, isBigStyle, payload, messageId);
        Notification notification;
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", messageId);
        bundle.putString("otrack", payload);
        bundle.putLong("otime", System.currentTimeMillis());
        // Same keys as the intent extras, so the values are readable from the notification as well
        // as from the launched intent.
        compatBuilder.addExtras(bundle);
        notification = compatBuilder.build();

        PendingIntent intent = notification.contentIntent;
        NotificationCompat.Builder summaryNotification = createSummaryNotification(context, imageData, message,
                intent, groupingId, priority, title);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (summaryNotification != null) {
            int notificationId;
            try {
                // The summary is posted under the groupingId parsed as an int, e.g. "42" posts as
                // id 42. A non-numeric groupingId posts no summary, and neither does "-1", because
                // -1 doubles as the failure marker.
                notificationId = Integer.parseInt(groupingId);
            } catch (Exception e) {
                notificationId = -1;
                e.printStackTrace();
            }
            if (notificationId != -1) {
                summaryNotification.addExtras(bundle);
                notificationManager.notify(notificationId, summaryNotification.build());
            }
        }
        if (notification != null) {
            // The child's id comes from the group record just stored by createSummaryNotification.
            notificationManager.notify(getNextAvailableGroupedNotificationId(groupingId), notification);
        }
    }

    /**
     * Builds and posts one ungrouped notification; the shared NOTIFICATION_ID means each call
     * replaces the previous plain or image notification.
     */
    private static void showNotification(Context context, String message, byte[] imageData,
                                         String deeplink, String priority, String title, boolean isBigStyle,
                                         String payload, String messageId) {

        final NotificationCompat.Builder compatBuilder = createNotification(context, message, imageData,
                deeplink, priority, title, false, null, isBigStyle, payload, messageId);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", messageId);
        bundle.putString("otrack", payload);
        bundle.putLong("otime", System.currentTimeMillis());
        compatBuilder.addExtras(bundle);
        Notification notification = compatBuilder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Returns 0 when the group is absent; otherwise the stored value plus one, e.g. 44 when 43 is
     * stored.
     */
    private static int getNextAvailableGroupedNotificationId(String groupingId) {
        GroupedNotification object = groupedNotificationMap.get(groupingId);
        if(object == null) {
            return 0;
        } else {
            int nextAvailable = object.getNextIdAvailable();
            object.setNextIdAvailable(nextAvailable);
            return ++nextAvailable;
        }
    }

    /**
     * Runs on the main thread from onPostExecute. A null image keeps the default style, leaving a
     * text notification with the manifest large icon. A null title is written back into data as
     * the app name before building.
     */
    private static void showImageNotification(Context context, NotificationData data, Bitmap image) {

        NotificationCompat.BigPictureStyle contentView = new NotificationCompat.BigPictureStyle();
        String deepLink = data.getLink();
        contentView.setSummaryText(data.getMessage());
        Bitmap largeIcon = getLargeIcon(context);
        if(data.getTitle() == null) {
            data.setTitle(getApplicationName(context));
        }

        int smallIcon = getSmallIcon(context);
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "notifications")
                .setSmallIcon(smallIcon)
                .setAutoCancel(true)
                .setTicker(data.getMessage())
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(data.getTitle())
                .setContentText(data.getMessage())
                .setLargeIcon(largeIcon)
                .setGroupSummary(true);
        if(image != null){
            contentView.bigPicture(image);
            contentView.setBigContentTitle(data.getTitle());
            notificationBuilder.setStyle(contentView);
        }
        Intent intent;
        Class cls = getLaunchActivity(context);
        if(cls != null) {
            intent = new Intent(context, cls);
        } else {
            intent = new Intent();
        }
        Uri uri = null;
        if(deepLink != null){
            try{
                uri = Uri.parse(deepLink);
            }catch(Exception e){
            }
        }
        intent.setData(uri);
        intent.putExtra("google.message_id", data.getGoogleMessageId());
        intent.putExtra("otrack", data.getPayload());
        intent.putExtra("otime", System.currentTimeMillis());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 keeps this content intent apart from the one with code 50;
        // FLAG_UPDATE_CURRENT gives the code-0 intent the newest image notification's extras.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        if(data.getPriority() != null){
            try{
                int mPriority = Integer.parseInt(data.getPriority());
                notificationBuilder.setPriority(mPriority);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", data.getGoogleMessageId());
        bundle.putString("otrack", data.getPayload());
        bundle.putLong("otime", System.currentTimeMillis());
        notificationBuilder.addExtras(bundle);
        Notification notification = notificationBuilder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Fetches one bitmap over HTTP off the main thread and hands it, or null on any failure, to
     * showImageNotification.
     */
    static class ImageDownloader extends AsyncTask<String, Void, Bitmap>{

        NotificationData data;
        Context context;

        public ImageDownloader(Context context, NotificationData data){
            this.data = data;
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap image = null;
            HttpURLConnection connection = null;
            try{
                // Only the first URL is used; a null or malformed URL throws here, is logged, and
                // ends with a null bitmap.
                URL url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null if the response body is not an image.
                image = BitmapFactory.decodeStream(input);
                input.close();
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                // Also releases the stream when reading it failed.
                if(connection != null) connection.disconnect();
            }
            return image;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            NotificationGenerator.showImageNotification(context, data, result);
        }
    }

    /**
     * Reads the large icon resource id from manifest metadata; a missing key reads as id 0,
     * decoding then yields no bitmap or throws into the empty catch, and null is returned, which
     * callers treat as no large icon.
     */
    private static Bitmap getLargeIcon(Context context) {
        Bitmap icon = null;
        if(context != null) {
            context = context.getApplicationContext();
            try {
                final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    try {
                        int largeIcon = ai.metaData.getInt(LARGE_ICON);
                        Resources res = context.getResources();
                        icon = BitmapFactory.decodeResource(res, largeIcon);
                    }catch(Exception e){}
                }
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        return icon;
    }

    /**
     * Uses the metadata resource only when it resolves to a drawable; a missing key reads as id 0,
     * getDrawable throws into the empty catch, and the launcher icon is returned instead.
     */
    private static int getSmallIcon(Context context) {
        if(context != null) {
            context = context.getApplicationContext();
            try {
                final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    try {
                        int smallIcon = ai.metaData.getInt(SMALL_ICON);
                        Resources res = context.getResources();
                        Drawable icon = res.getDrawable(smallIcon);
                        if (icon != null) {
                            return smallIcon;
                        }
                    }catch(Exception e){}
                }
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return R.drawable.ic_launcher;
    }

    /**
     * First tries the class named in manifest metadata; an empty or null name makes Class.forName
     * throw, which is caught and leads to the fallback.
     */
    private static Class<?> getLaunchActivity(Context context) {
        Class cls = null;
        if(context != null) {
            try {
                cls = Class.forName(getActivityName(context));
            } catch(ClassNotFoundException e){
                e.printStackTrace();
            } catch(Exception e){
                e.printStackTrace();
            }
            // Falls back to the package's launcher activity; with none, cls stays null.
            if(cls == null){
                // getLaunchIntentForPackage can return null; the resulting exception is caught
                // below and cls stays null.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                try {
                    cls = Class.forName(intent.getComponent().getClassName());
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return cls;
    }

    /**
     * Returns an empty string when metadata cannot be read and null when the key is absent;
     * getLaunchActivity treats both as a failed lookup.
     */
    private static String getActivityName(Context mContext) {
        String activity = "";
        if(mContext != null) {
            mContext = mContext.getApplicationContext();
            try {
                final ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(
                        mContext.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    try {
                        activity = ai.metaData.getString(LAUNCH_ACTIVITY);
                    }catch(Exception e){}
                }
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return activity;
    }

    /**
     * Tries, in order, the push name as a string, the push name as a string resource id, then the
     * same two for the second key, then the package label; each step runs only if the one before
     * gave null or empty. A metadata value stored as a resource reference reads as null through
     * getString, which is why each getInt retry exists; an unusable id throws into an empty catch.
     * Returns null when the context is null or the package lookup fails.
     */
    private static String getApplicationName(Context context) {
        String applicationName = null;
        if(context != null) {
            context = context.getApplicationContext();
            try {
                final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    applicationName = ai.metaData.getString(PUSH_APP_NAME);
                    if(applicationName == null || applicationName.isEmpty()) {
                        try{
                            Resources res = context.getResources();
                            applicationName = res.getString(ai.metaData.getInt(PUSH_APP_NAME));
                        }catch(Exception e){}
                    }
                    if(applicationName == null || applicationName.isEmpty()) {
                        applicationName = ai.metaData.getString(APP_NAME);
                        if (applicationName == null || applicationName.isEmpty()) {
                            try {
                                Resources res = context.getResources();
                                applicationName = res.getString(ai.metaData.getInt(APP_NAME));
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                if(applicationName == null || applicationName.isEmpty()){
                    applicationName = (String) context.getPackageManager().getApplicationLabel(
                            context.getPackageManager().getApplicationInfo(context.getPackageName(), 0));
                }
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return applicationName;
    }

    /**
     * The group key is app name, grouping id and a suffix, e.g. "Game" and "42" give
     * "Game42_PUSH"; this shared key is what ties each child to its summary.
     */
    private static String getPushGroupName(Context context, String groupingId) {
        String appName = getApplicationName(context);
        return appName+groupingId+"_PUSH";
    }

    /**
     * Unregisters through the plugin wrapper's context; the call does nothing and returns false if
     * the receiver was never registered.
     */
    @Override
    public void onDestroy() {
        if(receiver != null) {
            receiver.unregisterReceiver(PluginWrapper.getContext());
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Wraps register and unregister with a flag so that unregistering a receiver never registered
     * is skipped instead of reaching the platform call.
     */
    public static abstract class DeleteNotificationReceiver extends BroadcastReceiver {

        public boolean isRegistered;

        public DeleteNotificationReceiver(){}

        /**
         * Sets the flag before registering, so it reads true even if the platform call throws.
         */
        public Intent registerReceiver(Context context, IntentFilter filter){
            isRegistered = true;
            return context.registerReceiver(this,filter);
        }

        public abstract void onReceive(Context context, Intent intent);

        /**
         * Returns true only if the platform call succeeds; an exception is swallowed, false is
         * returned and the flag stays set.
         */
        public boolean unregisterReceiver(Context context) {
            if(isRegistered) {
                try {
                    context.unregisterReceiver(this);
                    isRegistered = false;
                    return true;
                } catch (Exception e) {
                }
            }
            return false;
        }
    }
}
