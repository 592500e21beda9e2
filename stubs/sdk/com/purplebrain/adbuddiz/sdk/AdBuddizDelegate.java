package com.purplebrain.adbuddiz.sdk;

/** Stand-in for AdBuddiz's delegate (the ad service is not rebuilt here). */
public interface AdBuddizDelegate {

    void didCacheAd();

    void didShowAd();

    void didFailToShowAd(AdBuddizError error);

    void didHideAd();

    void didClick();
}
