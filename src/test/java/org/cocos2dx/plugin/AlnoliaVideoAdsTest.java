package org.cocos2dx.plugin;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlnoliaVideoAdsTest {
    private static final String VIDEO = "http://127.0.0.1/ad.mp4";
    private static final String GAME = "nativeOnAdsResult(org/cocos2dx/plugin/AlnoliaVideoAds, ";
    private AppActivity game;
    private AlnoliaVideoAds ads;
    private HttpServer server;

    @Before
    public void setUp() {
        NativeGame.clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ads = (AlnoliaVideoAds) PluginWrapper.initPlugin("org.cocos2dx.plugin.AlnoliaVideoAds");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(20000, 100));
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    /** showAd with a skippable 20 s ad (skip at 5 s, reward at 30 s); returns the started player. */
    private ActivityController<VideoPlayActivity> show(String landingUrl) throws Exception {
        JSONObject video = new JSONObject().put("video_url", VIDEO).put("is_ad_skippable", true)
                .put("ad_skip_time", "5").put("ad_reward_time", "30");
        JSONObject params = new JSONObject().put("Param1", video.toString()).put("Param2", "user7");
        if (landingUrl != null) params.put("Param4", landingUrl);
        ads.showAd(params);
        idle(Duration.ZERO);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayActivity.class, next).setup();
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    @Test
    public void playedToEndShowsFetchedLandingPageAndClosingItGives9() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/offer", ex -> {
            byte[] body = "<html>Offer</html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String landing = "http://127.0.0.1:" + server.getAddress().getPort() + "/offer";
        VideoPlayActivity player = show(landing).get();

        idle(Duration.ofSeconds(21));
        assertTrue(player.isFinishing());
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(LandingVideoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("<html>Offer</html>", page.getStringExtra(VideoAdData.WEB_VIEW_DATA));
        assertEquals(landing, page.getStringExtra(VideoAdData.LANDING_URL));
        assertTrue(NativeGame.calls().isEmpty());

        ActivityController<LandingVideoActivity> landingPage = Robolectric.buildActivity(LandingVideoActivity.class, page).setup();
        landingPage.get().findViewById(org.cocos2dx.libAlnoliaVideoAds.R.id.button1).performClick();
        assertTrue(landingPage.get().isFinishing());
        landingPage.pause().stop().destroy();
        List<String> calls = NativeGame.calls();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith(GAME + "9, "));
    }

    @Test
    public void playedToEndWithoutLandingUrlGives9AtOnce() throws Exception {
        VideoPlayActivity player = show(null).get();
        idle(Duration.ofSeconds(19));
        assertTrue(NativeGame.calls().isEmpty());
        idle(Duration.ofSeconds(2));
        assertTrue(player.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());
        List<String> calls = NativeGame.calls();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith(GAME + "9, {\"message\":\"Success\""));
    }

    @Test
    public void skipAfterSkipTimeBeforeRewardTimeGives10() throws Exception {
        VideoPlayActivity player = show(null).get();
        View skip = player.findViewById(R.id.skip_ad);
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
    public void param1NotJsonGives6() throws Exception {
        ads.showAd(new JSONObject().put("Param1", "not json").put("Param2", "user7"));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(GAME + "6, {\"message\":\"VideoData or Context is null\",\"videoWatchTime\":\"\"})",
                NativeGame.calls().get(0));
    }
}
