/*
 * Robolectric tests of the AdDfp plugin's banner, rectangle and interstitial ads, with results
 * checked as the calls NativeGame records. ShadowAdView stores the last request passed to a
 * PublisherAdView and then runs the real load. runOffline advances the main looper in 10 s steps,
 * pausing for the SDK's own threads, until a condition holds or 100 steps pass. result builds the
 * expected record; the tests use kind 0 for banners, 1 for rectangles and 2 for interstitials.
 * tearDown drains 100 s of clock so pending SDK work does not leak into the next test.
 */
package org.cocos2dx.plugin;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.ads.mediation.facebook.FacebookAdapter;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.host.NativeGame;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** The real ads SDK runs offline here: a load fails with code 0 after one to two minutes of clock. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdDfpTest.ShadowAdView.class, instrumentedPackages = "com.google.android.gms.ads.doubleclick")
public class AdDfpTest {

    /** Keeps the request of each banner or rectangle load, then loads it for real. */
    @Implements(PublisherAdView.class)
    public static class ShadowAdView extends ShadowViewGroup {
        /**
         * Static so the test can read the request after the plugin has loaded its view; each load
         * overwrites it.
         */
        static PublisherAdRequest request;
        @RealObject PublisherAdView real;

        @Implementation
        protected void loadAd(PublisherAdRequest r) {
            request = r;
            // The @Direct reflector calls the real loadAd, skipping this shadow, so the call does
            // not recurse.
            reflector(Real.class, real).loadAd(r);
        }

        @ForType(PublisherAdView.class)
        interface Real {
            @Direct void loadAd(PublisherAdRequest r);
        }
    }

    private AdDfp dfp;

    @Before
    public void setUp() {
        // An activity is built first; the banner is later placed in its content view.
        Robolectric.buildActivity(AppActivity.class).setup();
        NativeGame.clear();
        dfp = (AdDfp) PluginWrapper.initPlugin("org.cocos2dx.plugin.AdDfp");
    }

    /** Lets the SDK finish its queued work: work dropped between tests stalls later loads. */
    @After
    public void tearDown() throws Exception {
        // The deadline is 100 s of shadow clock from now, reached through runOffline's 10 s steps.
        long end = SystemClock.uptimeMillis() + 100_000;
        runOffline(() -> SystemClock.uptimeMillis() > end);
    }

    private static void runOffline(BooleanSupplier done) throws InterruptedException {
        // The 100-step cap limits a wait to 1000 s of shadow clock when the condition never holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(20); // the SDK's own threads
        }
    }

    private static String result(int kind, int code, String unitId, String msg) {
        return "nativeOnAlnoliaAdsResult(org/cocos2dx/plugin/AdDfp, " + kind + ", " + code + ", " + unitId + ", " + msg + ")";
    }

    @Test
    public void bannerIsPlacedWithTargetingThenRemovedOnFailure() throws Exception {
        dfp.setBannerAdUnitId("/1/banner");
        // Param1 becomes network extras, Param2 5 gives BOTTOM|LEFT, and Param3 and Param4 become
        // the horizontal and vertical margins 12 and 34.
        dfp.showBannerAd(new JSONObject("{Param1:{level:'7'},Param2:5,Param3:12,Param4:34}"));
        PublisherAdView view = dfp.mBannerAds.adView;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(android.R.id.content, ((View) view.getParent()).getId());
        assertEquals(List.of(Gravity.BOTTOM | Gravity.LEFT, 12, 34, 12, 34),
                List.of(lp.gravity, lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin));
        assertEquals(AdSize.BANNER, view.getAdSize());
        assertEquals("/1/banner", view.getAdUnitId());
        // The level extra reaches the request through the Facebook adapter's network extras
        // bundle.
        assertEquals("7", ShadowAdView.request.getNetworkExtrasBundle(FacebookAdapter.class).getString("level"));

        // Waits until the failed load removes the banner from its parent.
        runOffline(() -> view.getParent() == null);
        assertEquals(List.of(result(0, 6, "/1/banner", "Ad request is invalid")), NativeGame.calls());
        assertNull(view.getParent());

        // Closing forgets the unit id, so a show is refused as before any setBannerAdUnitId.
        dfp.closeBannerAds();
        dfp.showBannerAd(new JSONObject("{}"));
        assertEquals(result(0, 6, null, "Set Ad UnitId First"), NativeGame.calls().get(1));
    }

    @Test
    public void rectangleTakesItsSizesAndMissingKeysAreReported() throws Exception {
        dfp.setrectangleAdUnitId("/1/rect");
        // Param1 and Param2 give the 300 by 250 ad size, Param3 and Param4 the 600 by 500 layout,
        // Param6 3 gives TOP|RIGHT, and Param7 and Param8 are margins 1 and 2.
        dfp.showRectangleAd(new JSONObject("{Param1:300,Param2:250,Param3:600,Param4:500,Param5:{},Param6:3,Param7:1,Param8:2}"));
        PublisherAdView first = dfp.mRectangleAds.adView;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) first.getLayoutParams();
        assertEquals(new AdSize(300, 250), first.getAdSize());
        assertEquals(List.of(600, 500, Gravity.TOP | Gravity.RIGHT, 1, 2),
                List.of(lp.width, lp.height, lp.gravity, lp.leftMargin, lp.topMargin));

        // Param2 is missing: the old view is removed, no new one is shown and the game is told.
        dfp.showRectangleAd(new JSONObject("{Param1:300}"));
        assertNull(first.getParent());
        assertNull(dfp.mRectangleAds.adView);
        assertEquals(List.of(result(1, 6, "/1/rect", "Invalid Ad Data")), NativeGame.calls());
    }

    @Test
    public void interstitialWithoutIdsOrLoadAndAfterAFailedLoad() throws Exception {
        // Showing before any unit id is set reports "Interestial Map is null", and showing after
        // the id is set but before a load reports "Showing Error".
        dfp.showInterstialAd("/1/int");
        dfp.setinterestialAdUnitId("/1/int");
        dfp.showInterstialAd("/1/int");
        dfp.loadInterstitialAd(new JSONObject("{Param1:'/1/int',Param2:{}}"));
        // The map entry keeps its interstitial in a non-public adView field, read here by
        // reflection.
        PublisherInterstitialAd ad = ReflectionHelpers.getField(dfp.interestialAdMap.get("/1/int"), "adView");
        assertEquals("/1/int", ad.getAdUnitId());
        // Waits until the offline load stops loading, which here means it failed.
        runOffline(() -> !ad.isLoading());
        assertFalse(ad.isLoading());

        // The failed load reports nothing (no failure handler); the next show finds it not loaded.
        dfp.showInterstialAd("/1/int");
        assertEquals(List.of(result(2, 2, "/1/int", "Interestial Map is null"), result(2, 6, "/1/int", "Showing Error"),
                result(2, 2, "/1/int", "Ad not loaded")), NativeGame.calls());
    }
}
