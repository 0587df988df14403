/*
 * Wraps an Ad Manager interstitial for the plugin. loadInterstitialAd builds a new ad object and a
 * request carrying key/value extras plus the app version, attaches a listener that reports load,
 * open and close to AdsWrapper.onAlnoliaAdsResult, and starts loading. showAd then shows the ad
 * only if it has finished loading. showAd relies on loadInterstitialAd having run first: before
 * that adView is null, the resulting NullPointerException is caught, and code 6 is reported.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Map;

public class InterestialAd extends Adds {

	private PublisherInterstitialAd adView;

	public InterestialAd(AdDfp adapter, Context context, String adUnitId) {
		super(adapter, context, adUnitId);
	}

	@Override
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;

	}

	@Override
	public void showAd() {
		try {
			if (adView.isLoaded()) {
				adView.show();
			} else {
				AdsWrapper.onAlnoliaAdsResult(mAdapter, 2,
						2, adUnitId,
						"Ad not loaded");
			}
		} catch (Exception e) {
			AdsWrapper.onAlnoliaAdsResult(mAdapter, 2,
					6, adUnitId,
					"Showing Error");
		}

	}

	public void loadInterstitialAd() {
		// Create an interstitial ad object with the context and ad unit id
		Bundle bundle = new Bundle();
		// Each load replaces the previous ad object; the listener reads the field adView, so its
		// callbacks report the unit id of the current object.
		adView = new PublisherInterstitialAd(context);
		adView.setAdUnitId(adUnitId);
		// Every entry of the map from getMapData is copied into the bundle as a string extra.
		for (Map.Entry<String, String> entry : getMapData(data.getJsonMap())
				.entrySet()) {
			bundle.putString(entry.getKey(), entry.getValue());
		}
		// Written after the loop, so this overrides any "version" key that came from the map data.
		bundle.putString("version", getAppVersionName());

		// Create an ad request.
		PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
		adRequestBuilder.addTestDevice(testDeviceId);

		// The same bundle is sent both as AdMob extras and as Facebook adapter extras.
		adRequestBuilder.addNetworkExtras(new AdMobExtras(bundle))
				.addNetworkExtrasBundle(FacebookAdapter.class, bundle);
		adRequestBuilder.addCustomTargeting("version", getAppVersionName());
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				AdsWrapper.onAlnoliaAdsResult(mAdapter, 2,
						0,
						adUnitId,
						adView.getAdUnitId());
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				AdsWrapper.onAlnoliaAdsResult(mAdapter, 2,
						1,
						adUnitId,
						adView.getAdUnitId());
			}

			@Override
			public void onAdClosed() {
				AdsWrapper.onAlnoliaAdsResult(mAdapter, 2,
						2,
						adUnitId,
						adView.getAdUnitId());
			}

		});
		try {
			// Start loading the ad in the background.
			adView.loadAd(adRequestBuilder.build());
		} catch (Exception e) {
			// A failure to start loading is reported with code 6, the same code showAd uses for a
			// show failure.
			AdsWrapper.onAlnoliaAdsResult(mAdapter, 2,
					6,
					adUnitId,
					adView.getAdUnitId());
		}

	}

}
