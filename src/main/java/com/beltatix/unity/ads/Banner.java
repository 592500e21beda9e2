/*
 * Shows one AdMob banner as an overlay on top of an Activity's existing content. Every public
 * method wraps its work in a Runnable passed to runOnUiThread, so it can be called from any thread
 * while the view is only touched on the UI thread. The adView field is assigned only inside the
 * runnable that create posts, so create must run before destroy, hide, loadAd or show, which all
 * dereference it.
 */
package com.beltatix.unity.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.beltatix.core.debug.Debug;

public class Banner {
    protected static final String TAG = "AdmobBannerAd";

    /**
     * Position codes accepted by create; each one maps to a gravity in its switch, and any other
     * value leaves the gravity at the layout params' default.
     */
    public static final int
            POSITION_TOP = 0,
            POSITION_BOTTOM = 1,
            POSITION_TOP_LEFT = 2,
            POSITION_TOP_RIGHT = 3,
            POSITION_BOTTOM_LEFT = 4,
            POSITION_BOTTOM_RIGHT = 5;

    private Activity activity;
    /**
     * Null until create's runnable has run; each later create call replaces it with a new view.
     */
    private AdView adView;

    public Banner(Activity activity) {
        this.activity = activity;
    }

    public void create(final String publisherId, final AdSize adSize, final int position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView = new AdView(activity);
                // A transparent background keeps any space around the ad from painting over the
                // content underneath.
                adView.setBackgroundColor(Color.TRANSPARENT);
                adView.setAdUnitId(publisherId);
                adView.setAdSize(adSize);

                // WRAP_CONTENT sizes the view to the ad, so the gravity below can pin it to an
                // edge or corner of the full-screen content frame.
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);

                // For example, POSITION_BOTTOM_RIGHT (5) gives RIGHT | BOTTOM, placing the banner
                // in the lower right corner.
                switch (position) {
                    case POSITION_TOP:
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        break;
                    case POSITION_TOP_LEFT:
                        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                        break;
                    case POSITION_TOP_RIGHT:
                        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                        break;
                    case POSITION_BOTTOM:
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        break;
                    case POSITION_BOTTOM_LEFT:
                        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        break;
                    case POSITION_BOTTOM_RIGHT:
                        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        break;
                }

                // addContentView adds the banner on top of the current content view instead of
                // replacing it.
                activity.addContentView(adView, layoutParams);
            }
        });
    }

    /**
     * Releases the ad view's resources, then detaches it from the parent that addContentView
     * attached it to.
     */
    public void destroy() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Debug.log(TAG, "Calling destroy() on Android");
                adView.destroy();

                ViewParent parent = adView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(adView);
                }
            }
        });
    }

    public void hide() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Debug.log(TAG, "Calling hide() on Android");
                // GONE hides the view without it taking layout space, and pause stops the ad's
                // activity while hidden; show undoes both steps.
                adView.setVisibility(View.GONE);
                adView.pause();
            }
        });
    }

    public void loadAd(final AdRequest request) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Debug.log(TAG, "Calling loadAd() on Android");
                // The request is built by the caller, and the ad only appears once create has
                // placed the view.
                adView.loadAd(request);
            }
        });
    }

    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Debug.log(TAG, "Calling show() on Android");
                adView.setVisibility(View.VISIBLE);
                adView.resume();
            }
        });
    }
}
