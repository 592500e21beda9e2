/*
 * Hosts the Unity game view as the app's main screen and connects it to ads, analytics and a
 * remote configuration. onCreate publishes the activity and a new ad network loader into
 * NativeHandler's static fields, installs a UnityPlayer as the content view, then starts SDK
 * setup, the configuration fetch and the rating prompt. When the configurator reports completion,
 * promoterListener loads an interstitial, and only when a configuration is available does it set
 * the more-apps link, show the cookie notice, load the other ad networks and finally the banner.
 * Lifecycle, key, touch, motion, configuration and focus events are forwarded to the UnityPlayer.
 */
package com.beltatix.racer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltatix.core.debug.Debug;
import com.beltatix.core.legals.CookieDialog;
import com.beltatix.core.webconfigurator.PromoUrlBuilder;
import com.beltatix.core.webconfigurator.WebConfiguration;
import com.beltatix.core.webconfigurator.WebConfigurator;
import com.beltatix.core.webconfigurator.WebConfiguratorListener;
import com.beltatix.unity.NativeHandler;
import com.beltatix.unity.ads.Banner;
import com.beltatix.unity.app.AdNetworkLoader;
import com.beltatix.unity.app.addons.RatingRequestDialog;
import com.unity3d.player.UnityPlayer;

import ru.lenovo.banner_2;

public class UnityPlayerNativeActivity extends Activity {

    protected UnityPlayer mUnityPlayer;
    RatingRequestDialog ratingDialog;
    private static String TAG = "UnityPlayerNativeActivityV2";

    /**
     * Runs only when the remote configuration has enabled the banner; otherwise
     * NativeHandler.admobBanner keeps its current value, so NativeHandler's show, hide and destroy
     * calls do nothing while it is null.
     */
    private void loadBannerAds() {
        if(!WebConfiguration.admobBannerEnabled) {
            Debug.log(TAG, "banner ad disabled");
            return;
        }
        Debug.log(TAG, "loading banner ad");
        NativeHandler.admobBanner = new Banner(this);
        // The corner comes from admobBannerPosition, so a subclass can move the banner without
        // touching this method.
        NativeHandler.admobBanner.create(getString(R.string.admob_banner_id), AdSize.BANNER, admobBannerPosition());
        // The request registers two devices as test devices before it is built.
        NativeHandler.admobBanner.loadAd(new AdRequest.Builder()
                .addTestDevice("39CF5BA308FF6157F3B5ADD1CA17EF54")
                .addTestDevice("6DF8E8799B94D3BD3CA76583A4E5859D")
                .build());
        Debug.log(TAG, "banner ad loaded");
    }

    /**
     * Called once from onCreate after the UnityPlayer exists; the configuration fetch starts here,
     * but its results arrive later through promoterListener.
     */
    private void loadNullappStuff() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        Debug.log(TAG, "loading webconfiguration");
        loadWebConfiguration();
        Debug.log(TAG, "preparing notification if defined");
        prepareNotification();
        prepareRatingRequestDialog();
        // The returned instance is discarded; this call is the only Firebase use in this class.
        FirebaseAnalytics.getInstance(this);
    }



    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState) {
        banner_2.lenovo(this);
        // Removing the title bar has to be requested before any content is set, which happens a
        // few lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // NativeHandler's link, break and icon-ad methods dereference gameActivity, and its break
        // methods use adNetworkLoader, so both are set before Unity can start calling in.
        NativeHandler.gameActivity = this;
        NativeHandler.adNetworkLoader = AdNetworkLoader.create(this);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        loadNullappStuff();
    }

    /**
     * Unity is shut down before the activity's own teardown, while onPause and onResume let the
     * framework run first.
     */
    @Override protected void onDestroy ()   { mUnityPlayer.quit(); super.onDestroy(); }
    @Override protected void onPause()      { super.onPause();     mUnityPlayer.pause(); }
    @Override protected void onResume()     {
        super.onResume();
        mUnityPlayer.resume();
        // Logs an app activation on each resume; FacebookSdk was initialised during onCreate,
        // which runs before the first resume.
        AppEventsLogger.activateApp(this);
    }
    /**
     * ACTION_MULTIPLE events go straight to Unity; the rest take normal dispatch, which reaches
     * onKeyDown and onKeyUp below and so also ends up in Unity.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)           { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)         { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)                { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)        { return mUnityPlayer.injectEvent(event); }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // custom methods
    protected int admobBannerPosition() {
        return Banner.POSITION_TOP_RIGHT;
    }
    /**
     * Empty hook that subclasses can override; it runs after the configuration fetch has been
     * started.
     */
    protected void prepareNotification() {
    }

    protected void prepareRatingRequestDialog() {
        ratingDialog = RatingRequestDialog.create(this);
        // The current launch is registered before readiness is checked, so this start already
        // counts toward showing the dialog.
        ratingDialog.registerGameStart();
        if(ratingDialog.isRatingDialogReady()) {
            ratingDialog.createAndShowDialog(1000);
        }
    }

    protected void loadWebConfiguration() {
        // Passing promoterListener ties the end of the fetch to the ad and link setup below.
        WebConfigurator configurator = new WebConfigurator(this, promoterListener);
        configurator.run();
    }

    WebConfiguratorListener promoterListener = new WebConfiguratorListener() {
        @Override
        public void onConfigurationDone() {
            // The interstitial is loaded even when no configuration is available, so break ads can
            // still be shown; everything inside the check below needs a configuration.
            NativeHandler.adNetworkLoader.loadAdmobInterstitial(UnityPlayerNativeActivity.this);
            if(!WebConfiguration.NOT_AVAILABLE) {
                //webconfiguration done. setting stuff;
                if(WebConfiguration.nullappMoreAppsAdPackage != null) {
                    Debug.log(TAG, "Promoter: more apps ready -> " + WebConfiguration.nullappMoreAppsAdPackage);
                    // Replaces NativeHandler's default more-apps link with a promo link for the
                    // configured package, tagged with the button's name.
                    NativeHandler.MORE_APPS_URL = PromoUrlBuilder.buildUrl(UnityPlayerNativeActivity.this, WebConfiguration.nullappMoreAppsAdPackage, "more_apps_btn");
                }
                else {
                    NativeHandler.MORE_APPS_URL = PromoUrlBuilder.getDefaultLink();
                }

                if(WebConfiguration.EUCookieMessageEnabled) {
                    CookieDialog.showCookieDialog(UnityPlayerNativeActivity.this);
                }

                NativeHandler.adNetworkLoader.loadNullappAds(UnityPlayerNativeActivity.this);
                NativeHandler.adNetworkLoader.loadAdditionalAdNetworkSDKs(UnityPlayerNativeActivity.this);
                // The banner loads last, after the other ad networks have been started.
                loadBannerAds();
            }
        }
    };
}
