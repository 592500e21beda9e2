package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for AdMob's banner view (the ad service is not rebuilt here): a plain View that keeps
 * its unit id and logs each call (tag "AdView").
 */
public class AdView extends View {

    private static final String TAG = "AdView";

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The size is ignored, unlike AdMob, which needs one before loadAd.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "loadAd " + adUnitId);
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }
}
