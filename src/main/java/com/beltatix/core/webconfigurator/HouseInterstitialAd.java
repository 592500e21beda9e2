/*
 * Keeps the downloaded interstitial ads in static state and rotates through them. loadAll fills
 * houseAds via AdLoader. Each show advances currentAdIndex and starts HouseInterstitialAdActivity,
 * which reads the current ad and its URL back from here. Call show only after isReady returns
 * true, because nextAd takes the index modulo houseAds.length.
 */
package com.beltatix.core.webconfigurator;

import android.app.Activity;
import android.content.Context;

import com.beltatix.core.app.ActivityUtils;
import com.beltatix.core.app.AppUtils;
import com.beltatix.core.debug.Debug;

public class HouseInterstitialAd {

	protected static final String TAG = "HouseInterstitialAd";

	public static HouseInterstitialAdListener adListener;

	/**
	 * Starts at -1 so the first show moves it to 0; getAppUrl and getCurrentHouseAd need at least
	 * one show before they are called.
	 */
	private static int currentAdIndex = -1;

	private HouseInterstitialAd() {

	}

	public static String getAppUrl(Context c) {
		return "market://details?id=" + houseAds[currentAdIndex].packageId
				+ "&referrer=utm_source%3Dinterstitial_ad%26utm_medium%3Dinterstitial_"
				+ AppUtils.getPackageName(c);
	}

	public static HouseAd getCurrentHouseAd() {
		return houseAds[currentAdIndex];
	}

	public static boolean isReady() {
		return houseAds != null;
	}

	private static HouseAd[] houseAds;

	public static void loadAll(String[] packageArray) {
		AdLoader.loadAll(packageArray, new AdLoaderListener() {

			@Override
			public void onAllAdsLoaded(HouseAd[] _houseAds) {
				// A new batch replaces the previous one entirely.
				houseAds = _houseAds;
				Debug.log(TAG, "House interstitials available: " + houseAds.length);
			}

			@Override
			public void onLoadFailed(String message) {
				// On failure houseAds keeps its previous value, so earlier ads can still be shown.
				Debug.error(TAG, "NO ADS TO SHOW: " + message);
			}
		});
	}

	private static void nextAd() {
		Debug.log(TAG, "index incremented: " + currentAdIndex);
		// Wraps around: with 3 ads, successive shows move the index from -1 to 0, 1, 2, then back
		// to 0.
		currentAdIndex = (currentAdIndex + 1) % houseAds.length;
	}

	public static void setAdListener(HouseInterstitialAdListener listener) {
		HouseInterstitialAd.adListener = listener;
	}

	public static void show(Activity a) {
		nextAd();
		ActivityUtils.startActivity(a, HouseInterstitialAdActivity.class);
	}
}
