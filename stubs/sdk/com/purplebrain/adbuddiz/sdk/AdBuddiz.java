package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the AdBuddiz SDK (the ad service is not rebuilt here): cacheAds makes an ad ready,
 * and it stays ready; showAd reports it shown, then hidden, to the delegate.
 */
public class AdBuddiz {

    private static final String TAG = "AdBuddiz";

    private static String publisherKey;
    private static AdBuddizDelegate delegate;
    private static boolean ready;

    public static void setPublisherKey(String key) {
        publisherKey = key;
    }

    public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
        delegate = adBuddizDelegate;
    }

    public static void cacheAds(Activity activity) {
        // Ready at once without any network request, unlike the SDK.
        ready = true;
        Log.i(TAG, "cached " + publisherKey);
        if (delegate != null) {
            delegate.didCacheAd();
        }
    }

    public static boolean isReadyToShowAd(Activity activity) {
        return ready;
    }

    public static void showAd(Activity activity) {
        Log.i(TAG, "shown " + publisherKey);
        if (delegate != null) {
            delegate.didShowAd();
            delegate.didHideAd();
        }
    }
}
