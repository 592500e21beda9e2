package com.facebook.ads;

/** Stand-in for Facebook Audience Network's settings (the ad service is not rebuilt here). */
public class AdSettings {

    /**
     * Empty, unlike the SDK, which registers the device for test ads.
     */
    public static void addTestDevice(String deviceHash) {
    }
}
