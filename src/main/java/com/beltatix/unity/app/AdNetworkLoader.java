/*
 * Loads and shows full-screen interstitial ads from AdMob, AdBuddiz, Facebook Audience Network and
 * the house "nullapp" ads, with each network chosen by an integer code. create builds the AdMob
 * interstitial, loadAdditionalAdNetworkSDKs loads AdBuddiz and Facebook only when WebConfiguration
 * enables them, and loadNullappAds fetches an optional icon ad before the house interstitials.
 * showInterstitial dispatches on the code: an unknown code or a network with no ad ready calls
 * NativeHandler.breakCallback with false at once, while a shown ad reports true later from its
 * listener when it is closed or clicked. The AdMob and Facebook listeners request a fresh ad after
 * dismissal, so the next break can show one.
 */
package com.beltatix.unity.app;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.beltatix.core.debug.Debug;
import com.beltatix.core.webconfigurator.AdLoader;
import com.beltatix.core.webconfigurator.AdLoaderListener;
import com.beltatix.core.webconfigurator.HouseAd;
import com.beltatix.core.webconfigurator.HouseInterstitialAd;
import com.beltatix.core.webconfigurator.HouseInterstitialAdListener;
import com.beltatix.core.webconfigurator.WebConfiguration;
import com.beltatix.racer.R;
import com.beltatix.racer.UnityPlayerNativeActivity;
import com.beltatix.unity.NativeHandler;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

public class AdNetworkLoader {
    private static final String TAG = "AdNetworkLoader";

	/**
	 * Codes passed to showInterstitial and WebConfiguration.isAdNetworkSet; 4 has no constant, so
	 * it and 0 fall to the default branch.
	 */
	public static final int
            AD_NETWORK_DISABLED  = 0,
			AD_NETWORK_ADMOB     = 1,
			AD_NETWORK_ADBUDDIZ  = 2,
			AD_NETWORK_NULLAPP   = 3,
			AD_NETWORK_FACEBOOK  = 5;

    public InterstitialAd admobInterstitialAd;
    /**
     * Stays null unless loadAdFacebook ran with an id, and showFacebookInterstitial dereferences
     * it, so code 5 should only be passed after that load.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;

    /**
     * Instances come only from create, which wires up the AdMob listener.
     */
    private AdNetworkLoader() {}

    public static AdNetworkLoader create(UnityPlayerNativeActivity unityActivity) {
        AdNetworkLoader loader = new AdNetworkLoader();
        loader.admobInterstitialAd = new InterstitialAd(unityActivity);
        loader.admobInterstitialAd.setAdUnitId(unityActivity.getString(R.string.admob_interstitial_id));
        // The listener field's initializer has already run during construction, so it is non-null
        // here.
        loader.admobInterstitialAd.setAdListener(loader.admobInterstitialAdListener);
        return loader;
    }

    public void loadAdditionalAdNetworkSDKs(UnityPlayerNativeActivity unityActivity) {
        // Each network is checked independently, so both SDKs can be loaded.
        if(WebConfiguration.isAdNetworkSet(AD_NETWORK_ADBUDDIZ)) {
            loadAdBuddiz(unityActivity);
        }
        if(WebConfiguration.isAdNetworkSet(AD_NETWORK_FACEBOOK)) {
            loadAdFacebook(unityActivity);
        }
    }

    private void loadAdBuddiz(final UnityPlayerNativeActivity unityActivity) {
        final String adbuddizAdId = unityActivity.getString(R.string.adbuddiz_interstitial_id);
        if (adbuddizAdId == null) {
            Debug.warn(TAG, "AdBuddiz id not set");
        } else {
            // The key and delegate are set before cacheAds, so caching uses this key and hide
            // events reach adBuddizListener.
            AdBuddiz.setPublisherKey(adbuddizAdId);
            AdBuddiz.setDelegate(adBuddizListener);
            Debug.log(TAG, "AdBuddiz found. loading SDK...");
            AdBuddiz.cacheAds(unityActivity);
        }
    }

    private void loadAdFacebook(final UnityPlayerNativeActivity unityActivity) {
        final String facebookAdId = unityActivity.getString(R.string.facebook_interstitial_id);
        if (facebookAdId == null) {
            Debug.warn(TAG, "Facebook id not set");
        } else {
            AdSettings.addTestDevice("51a0b6b810f296b3917a87e53b264344");
            // The listener is attached before loadAd so that dismissals trigger the break callback
            // and the reload.
            facebookInterstitialAd = new com.facebook.ads.InterstitialAd(unityActivity, facebookAdId);
            facebookInterstitialAd.setAdListener(facebookAdListener);
            facebookInterstitialAd.loadAd();
        }
    }

    public void loadAdmobInterstitial(UnityPlayerNativeActivity unityActivity) {
        Debug.log(TAG, "loading admob");
        // Builds the same request as the reload in admobInterstitialAdListener.
        admobInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("39CF5BA308FF6157F3B5ADD1CA17EF54") // GT-I9195
                .addTestDevice("6DF8E8799B94D3BD3CA76583A4E5859D") // nexus 5
                .build());
    }

    public void loadNullappAds(final UnityPlayerNativeActivity unityActivity) {
        // The listener is registered first, so closes and clicks on any house interstitial loaded
        // below report back.
        HouseInterstitialAd.setAdListener(nullappInterstitialAdListener);

        if(WebConfiguration.nullappIconAdPackage != null) {
            Debug.log(TAG, "(1) icon ads is available. downloading it first");
            // Loading is asynchronous, and both outcomes go on to loadNullappInterstitial, so
            // interstitials still load when the icon download fails.
            AdLoader.loadSingleAd(WebConfiguration.nullappIconAdPackage, new AdLoaderListener() {
                public void onLoadFailed(String errorMsg) {
                    Debug.error(TAG, "icon ads download failed! loading interstitial ads");
                    loadNullappInterstitial();
                }
                public void onSingleAdLoaded(final HouseAd ad) {
                    Debug.log(TAG, "HouseAd loaded: " + ad);
                    // The ad is stored before the callback is sent, so the receiver of that
                    // message can read it.
                    NativeHandler.nullappIconAd = ad;

                    Debug.log(TAG, "sending messages to unity...");
                    NativeHandler.sendNullappIconAdCallback();

                    Debug.log(TAG, "(2) loading interstitial ads");
                    loadNullappInterstitial();
                }
            });
        } else if(WebConfiguration.nullappInterstitialPackages != null) {
            Debug.log(TAG, "(1) no icon ad. loading interstitials only");
            loadNullappInterstitial();
        } else {
            Debug.error(TAG, "NO HOUSE ADS!");
        }
    }

    private void loadNullappInterstitial() {
        // Checked again because the icon path calls here without testing for interstitial
        // packages.
        if(WebConfiguration.nullappInterstitialPackages == null) {
            Debug.error(TAG, "NO HOUSE INTERSTITIAL ADS");
            return;
        }
        HouseInterstitialAd.loadAll(WebConfiguration.nullappInterstitialPackages);
    }

    /**
     * For example, code 2 shows AdBuddiz if it has an ad cached, while code 4 reaches the default
     * branch and reports false immediately.
     */
    public void showInterstitial(int adNetwork, UnityPlayerNativeActivity unityActivity) {
        switch(adNetwork) {
            case AD_NETWORK_ADMOB:
                showAdmobInterstitial();
                break;
            case AD_NETWORK_ADBUDDIZ:
                showAdBuddizInterstitial(unityActivity);
                break;
            case AD_NETWORK_NULLAPP:
                showNullappInterstitial(unityActivity);
                break;
            case AD_NETWORK_FACEBOOK:
                showFacebookInterstitial();
                break;
            default:
                Debug.log(TAG, "no ad network defined for this break. sending callback...");
                NativeHandler.breakCallback.execute(false);
        }
    }

    private void showAdmobInterstitial() {
        Debug.log(TAG, "admob found");
        // If the ad is not loaded yet, the caller gets false instead of waiting for it.
        if(admobInterstitialAd.isLoaded()) {
            admobInterstitialAd.show();
        } else {
            Debug.warn(TAG, "admob is not ready");
            NativeHandler.breakCallback.execute(false);
        }
    }

    private void showAdBuddizInterstitial(UnityPlayerNativeActivity unityActivity) {
        Debug.log(TAG, "adbuddiz found");
        if(AdBuddiz.isReadyToShowAd(unityActivity)) {
            AdBuddiz.showAd(unityActivity);
        } else {
            Debug.warn(TAG, "adbuddiz is not ready");
            NativeHandler.breakCallback.execute(false);
        }
    }

    private void showFacebookInterstitial() {
        Debug.log(TAG, "facebook found");
        if(facebookInterstitialAd.isAdLoaded()) {
            facebookInterstitialAd.show();
        } else {
            Debug.warn(TAG, "facebook is not ready");
            NativeHandler.breakCallback.execute(false);
        }
    }

    private void showNullappInterstitial(UnityPlayerNativeActivity unityActivity) {
        Debug.log(TAG, "nullapp ads found");
        if(HouseInterstitialAd.isReady()) {
            HouseInterstitialAd.show(unityActivity);
        } else {
            Debug.warn(TAG, "nullapp is not ready");
            NativeHandler.breakCallback.execute(false);
        }
    }

    /**
     * Only hiding the ad reports that the break has finished (true); the other events are ignored.
     */
    private AdBuddizDelegate adBuddizListener = new AdBuddizDelegate() {
		public void didCacheAd() {}

		public void didShowAd() {}

		public void didFailToShowAd(AdBuddizError error) {}

		public void didHideAd() {
            NativeHandler.breakCallback.execute(true);
        }

		public void didClick() {}
	};

	/**
	 * A close and a click both report true, so the caller resumes either way.
	 */
	private HouseInterstitialAdListener nullappInterstitialAdListener = new HouseInterstitialAdListener() {
	    public void onClosed() {
	        NativeHandler.breakCallback.execute(true);
	    }

	    public void onAdClicked() {
	        NativeHandler.breakCallback.execute(true);
        }
	};

	/**
	 * Reports the break as finished, then requests the next ad right away; other AdListener events
	 * keep their default empty behaviour.
	 */
	private AdListener admobInterstitialAdListener = new AdListener() {
		public void onAdClosed() {
            NativeHandler.breakCallback.execute(true);
            admobInterstitialAd.loadAd(new AdRequest.Builder()
                    .addTestDevice("39CF5BA308FF6157F3B5ADD1CA17EF54") // GT-I9195
                    .addTestDevice("6DF8E8799B94D3BD3CA76583A4E5859D") // nexus 5
                    .build());
        }
	};

	private InterstitialAdListener facebookAdListener = new InterstitialAdListener() {
		public void onError(Ad ad, AdError error) {}

		public void onAdLoaded(Ad ad) {}

		public void onInterstitialDisplayed(Ad ad) {}

		// Reports true, then reloads the same instance so an ad is ready for the next
		// showInterstitial call.
		public void onInterstitialDismissed(Ad ad) {
            NativeHandler.breakCallback.execute(true);
            facebookInterstitialAd.loadAd();
        }

		// A click also reports true, on its own and separately from the dismiss event.
		public void onAdClicked(Ad ad) {
            NativeHandler.breakCallback.execute(true);
        }
	};
}
