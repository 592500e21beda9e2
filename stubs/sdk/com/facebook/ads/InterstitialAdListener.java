package com.facebook.ads;

/** Stand-in for Facebook Audience Network's interstitial listener (the ad service is not rebuilt here). */
public interface InterstitialAdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onAdClicked(Ad ad);
}
