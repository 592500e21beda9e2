package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook Audience Network's interstitial (the ad service is not rebuilt here):
 * loadAd makes it loaded; show() reports it displayed, and at once dismissed and no longer loaded.
 */
public class InterstitialAd implements Ad {

    private static final String TAG = "FacebookInterstitial";

    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // Loads at once and never calls onError, unlike the network-backed SDK.
        loaded = true;
        Log.i(TAG, "loaded " + placementId);
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        Log.i(TAG, "shown " + placementId);
        loaded = false;
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
            adListener.onInterstitialDismissed(this);
        }
    }
}
