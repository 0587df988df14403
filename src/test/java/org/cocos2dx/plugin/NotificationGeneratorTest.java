/*
 * Checks the notification generator against Robolectric's notification manager. Notifications are
 * read back by id, their pending intents are fired by hand, and the looper is idled so broadcasts
 * and posted work run. setUp resets the generator's static state, and the grouping test relies on
 * its group map starting empty. What a tap does in the game is read from NativeGame.
 */
package org.cocos2dx.plugin;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.host.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationGeneratorTest {

    private Application app;
    /**
     * Posted notifications are looked up here by id; an id with nothing posted gives null, which
     * the image test polls on.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The generator keeps its manager and groups in statics; each test has a new application.
        ReflectionHelpers.setStaticField(NotificationGenerator.class, "notificationManager", null);
        ReflectionHelpers.setStaticField(NotificationGenerator.class, "groupedNotificationMap", new HashMap<>());
    }

    private static NotificationData data(String message, String groupingId, String imageUrl) {
        NotificationData data = new NotificationData();
        data.setMessage(message);
        data.setGroupingId(groupingId);
        data.setImageUrl(imageUrl);
        return data;
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void plainAndGroupedAndDismissedGroup() throws Exception {
        NotificationGenerator.generateNotification(app, data("plain", null, null));
        // A notification with no group is posted under id 50.
        assertEquals("plain", text(notifications.getNotification(50)));

        NotificationGenerator.generateNotification(app, data("first", "7", null));
        // The summary is read at id 7, matching the group id "7"; the child is read at id 9 and
        // shares the summary's group.
        Notification summary = notifications.getNotification(7);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        Notification child = notifications.getNotification(9);
        assertEquals("first", text(child));
        assertEquals(summary.getGroup(), child.getGroup());

        // A later message reuses the group's summary; once the group is dismissed it starts anew,
        // even after a newer group was made.
        NotificationGenerator.generateNotification(app, data("second", "7", null));
        NotificationGenerator.generateNotification(app, data("other", "12", null));
        // The summary still shows the group's first message after a second message and after group
        // 12 was made.
        assertEquals("first", text(notifications.getNotification(7)));
        notifications.getNotification(7).deleteIntent.send();
        // deleteIntent delivers a broadcast; once idling lets it be received, the next message of
        // group 7 builds a new summary with its own text.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationGenerator.generateNotification(app, data("third", "7", null));
        assertEquals("third", text(notifications.getNotification(7)));
    }

    @Test
    public void tapOnSecondPushReportsItsOwnOtrack() throws Exception {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        NativeGame.clear();
        // Neither push has a group, so the second is posted at id 50 over the first; tapping id 50
        // must report the second's otrack, trk-903.
        for (String otrack : new String[]{"trk-902", "trk-903"}) {
            NotificationData push = data(otrack, null, null);
            push.setPayload(otrack);
            NotificationGenerator.generateNotification(app, push);
        }
        notifications.getNotification(50).contentIntent.send();
        // The tap's intent reaches the running game through newIntent, which must give exactly one
        // sendPushDetailsToSer call.
        game.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(1, NativeGame.calls().size());
        assertTrue(NativeGame.calls().get(0), NativeGame.calls().get(0).startsWith("sendPushDetailsToSer(trk-903, "));
    }

    @Test
    public void launchActivityThatCannotLoadFallsBackToTheLauncher() throws Exception {
        // The launch activity is read from the app's meta-data; naming a class that does not exist
        // must still open AppActivity when tapped.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
                .metaData.putString("com.alnolia.push_launch_activity", "com.alnolia.Missing");
        NotificationGenerator.generateNotification(app, data("plain", null, null));
        notifications.getNotification(50).contentIntent.send();
        assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imageUrlGivesBigPicture() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            NotificationGenerator.generateNotification(app, data("look", null,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png"));
            // The picture is downloaded off the main thread, so the test polls up to 200 times 25
            // ms, about 5 s, idling the main looper each time so the posting can run.
            for (int i = 0; i < 200 && notifications.getNotification(50) == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        Notification n = notifications.getNotification(50);
        // The big-picture template shows the image reached the notification.
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("look", text(n));
    }
}
