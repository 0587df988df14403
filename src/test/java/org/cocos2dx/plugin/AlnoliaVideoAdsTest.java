/*
 * Drives the video-ad plugin end to end under Robolectric. showAd starts a player activity, and
 * the test builds that activity from the recorded intent. It then advances the paused main
 * looper's clock to play the 20 s fake video and reads the result code the plugin passed to the
 * game from NativeGame. A local HttpServer serves the landing page and the report endpoint. The
 * preference read by storedResult holds a report waiting to be resent.
 */
package org.cocos2dx.plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.alnolia.DeviceHelper.Helper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.host.NativeGame;
import org.cocos2dx.libOctroVideoAds.R;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlnoliaVideoAdsTest {
    private static final String VIDEO = "http://127.0.0.1/ad.mp4";
    /**
     * Prefix of each ad result as NativeGame records it; the result code follows, so GAME + "9, "
     * matches code 9.
     */
    private static final String GAME = "nativeOnAdsResult(org/cocos2dx/plugin/AlnoliaVideoAds, ";
    private AppActivity game;
    private AlnoliaVideoAds ads;
    private HttpServer server;
    /**
     * Written by the server's handler threads and read by the test thread, hence a concurrent
     * list.
     */
    private final List<Uri> reports = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        NativeGame.clear();
        // AsyncTask background work now runs inline on the calling thread; only its posted
        // completion waits for the main looper to idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // shadowOf(game) is where the tests read the intents the plugin starts.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ads = (AlnoliaVideoAds) PluginWrapper.initPlugin("org.cocos2dx.plugin.AlnoliaVideoAds");
        // 20 000 ms of playback after a 100 ms preparation delay: idling 19 s leaves the ad
        // running, and idling 21 s takes it past its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(20000, 100));
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    /** A local ad server on the port (0: any): /offer is the landing page, /notify records each report. */
    private String startServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/offer", ex -> reply(ex, "<html>Offer</html>"));
        server.createContext("/notify", ex -> {
            reports.add(Uri.parse("http://127.0.0.1:" + ex.getLocalAddress().getPort() + ex.getRequestURI()));
            reply(ex, "ok");
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Asserts one signed report of the given watched seconds reached the server. */
    private void assertOneReport(String watchedSeconds) throws Exception {
        assertEquals(1, reports.size());
        Uri report = reports.get(0);
        JSONObject result = new JSONObject(report.getQueryParameter("notifyData"));
        assertEquals(watchedSeconds, result.getString("video_watched_time"));
        assertEquals("com.alnolia.tambola", report.getQueryParameter("package_name"));
        // The hash covers the whole URL text before &signature=, scheme, host and port included.
        String signed = report.toString();
        assertEquals(Helper.calculateMD5Hash(signed.substring(0, signed.indexOf("&signature="))),
                report.getQueryParameter("signature"));
    }

    private static String storedResult() {
        // The tests treat an empty value as no report waiting; the second test shows an unsent
        // report kept here.
        return RuntimeEnvironment.getApplication().getSharedPreferences("OCTROVIDEOADS", 0)
                .getString("previous_response", "");
    }

    private ActivityController<VideoPlayActivity> show(String landingUrl) throws Exception {
        return show(landingUrl, null);
    }

    /** showAd with a skippable 20 s ad (skip at 5 s, reward at 30 s); returns the started player. */
    private ActivityController<VideoPlayActivity> show(String landingUrl, String notifyUrl) throws Exception {
        JSONObject video = new JSONObject().put("video_url", VIDEO).put("is_ad_skippable", true)
                .put("ad_skip_time", "5").put("ad_reward_time", "30");
        if (notifyUrl != null) video.put("notify_url", notifyUrl);
        JSONObject params = new JSONObject().put("Param1", video.toString()).put("Param2", "user7");
        if (landingUrl != null) params.put("Param4", landingUrl);
        ads.showAd(params);
        idle(Duration.ZERO);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started intents, so the player is created here from that
        // intent.
        return Robolectric.buildActivity(VideoPlayActivity.class, next).setup();
    }

    private static void idle(Duration d) {
        // Moves the paused main looper's fake clock forward and runs all work due in that time,
        // which drives playback and the skip timer.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    @Test
    public void playedToEndShowsFetchedLandingPageAndClosingItGives9AndReports() throws Exception {
        String base = startServer(0);
        String landing = base + "/offer";
        VideoPlayActivity player = show(landing, base + "/notify").get();

        idle(Duration.ofSeconds(21));
        assertTrue(player.isFinishing());
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(LandingVideoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("<html>Offer</html>", page.getStringExtra(VideoAdData.WEB_VIEW_DATA));
        assertEquals(landing, page.getStringExtra(VideoAdData.LANDING_URL));
        // The game hears nothing while the landing page is up; the result waits for that page to
        // close.
        assertTrue(NativeGame.calls().isEmpty());

        ActivityController<LandingVideoActivity> landingPage = Robolectric.buildActivity(LandingVideoActivity.class, page).setup();
        landingPage.get().findViewById(org.cocos2dx.libAlnoliaVideoAds.R.id.button1).performClick();
        assertTrue(landingPage.get().isFinishing());
        // The result is checked only after the full teardown, so it may be sent at any of these
        // steps.
        landingPage.pause().stop().destroy();
        List<String> calls = NativeGame.calls();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith(GAME + "9, "));
        idle(Duration.ZERO);
        // After a landing page the reported watched time is empty, unlike the "20" of the next
        // test.
        assertOneReport("");
        assertEquals("", storedResult());
    }

    @Test
    @Config(instrumentedPackages = "org.cocos2dx.plugin")
    public void playedToEndReportsWatchedSecondsAndAFailedReportIsResentByTheNextPlugin() throws Exception {
        // Binds a free port and frees it again, so the first report is refused at a known address
        // that can be served later.
        startServer(0);
        int port = server.getAddress().getPort();
        server.stop(0);
        show(null, "http://127.0.0.1:" + port + "/notify");
        idle(Duration.ofSeconds(21));
        assertEquals(1, NativeGame.calls().size());
        assertEquals("20", new JSONObject(storedResult()).getString("video_watched_time"));

        startServer(port);
        // Initialising a fresh plugin with the server back on the same port resends the stored
        // report; afterwards the entry is emptied.
        PluginWrapper.initPlugin("org.cocos2dx.plugin.AlnoliaVideoAds");
        idle(Duration.ZERO);
        assertOneReport("20");
        assertEquals("", storedResult());
    }

    @Test
    public void playedToEndWithoutLandingUrlOrWithAnUnfetchedOneGives9AtOnce() throws Exception {
        // The server has no /missing context, so that fetch gets a 404 and ends like having no
        // landing URL.
        for (String landing : new String[]{null, startServer(0) + "/missing"}) {
            NativeGame.clear();
            VideoPlayActivity player = show(landing).get();
            // At 19 s the 20 s video is still playing; 2 s more ends it, with no landing page in
            // either case.
            idle(Duration.ofSeconds(19));
            assertTrue(NativeGame.calls().isEmpty());
            idle(Duration.ofSeconds(2));
            assertTrue(player.isFinishing());
            assertNull(shadowOf(game).getNextStartedActivity());
            List<String> calls = NativeGame.calls();
            assertEquals(1, calls.size());
            assertTrue(calls.get(0), calls.get(0).startsWith(GAME + "9, {\"message\":\"Success\""));
        }
    }

    @Test
    public void skipAfterSkipTimeBeforeRewardTimeGives10() throws Exception {
        VideoPlayActivity player = show(null).get();
        View skip = player.findViewById(R.id.skip_ad);
        // Skip time is 5 s: the button is hidden at 4 s and shown by 6 s.
        idle(Duration.ofSeconds(4));
        assertEquals(View.GONE, skip.getVisibility());
        idle(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(player.isFinishing());
        List<String> calls = NativeGame.calls();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith(GAME + "10, {\"message\":\"Ad Skipped\""));
    }

    @Test
    public void adWithoutAUrlOfKnownTypeGives6AndAQueryKeepsTheType() throws Exception {
        // The same file with a query gets its own media info so the fake player can play it.
        String signed = VIDEO + "?sig=1";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(signed), new ShadowMediaPlayer.MediaInfo(20000, 100));
        // Without a URL or with .avi the result is 6; the query after .mp4 does not hide the type,
        // so the signed URL gives 9.
        for (String url : new String[]{null, "http://127.0.0.1/ad.avi", signed}) {
            NativeGame.clear();
            JSONObject video = new JSONObject().put("ad_reward_time", "30");
            if (url != null) video.put("video_url", url);
            ads.showAd(new JSONObject().put("Param1", video.toString()).put("Param2", "user7"));
            // No idle here: showAd has already started the player by the time it returns.
            VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            idle(Duration.ofSeconds(21));
            assertTrue(player.isFinishing());
            String result = url == signed ? "9, {\"message\":\"Success\"" : "6, {\"message\":\"Video Data error\"";
            assertEquals(1, NativeGame.calls().size());
            assertTrue(NativeGame.calls().get(0), NativeGame.calls().get(0).startsWith(GAME + result));
        }
    }

    @Test
    public void param1NotJsonOrMissingGives6() throws Exception {
        // An unparseable Param1 and a missing Param1 fail alike: no player starts, and each call
        // reports 6 with an empty watch time.
        ads.showAd(new JSONObject().put("Param1", "not json").put("Param2", "user7"));
        ads.showAd(new JSONObject().put("Param2", "player-2"));
        assertNull(shadowOf(game).getNextStartedActivity());
        String error = GAME + "6, {\"message\":\"VideoData or Context is null\",\"videoWatchTime\":\"\"})";
        assertEquals(Arrays.asList(error, error), NativeGame.calls());
    }
}
