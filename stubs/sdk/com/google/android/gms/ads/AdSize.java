package com.google.android.gms.ads;

/** Stand-in for AdMob's ad size (the ad service is not rebuilt here). */
public class AdSize {

    /**
     * No dimensions, unlike AdMob's 320 by 50 dp banner.
     */
    public static final AdSize BANNER = new AdSize();
}
