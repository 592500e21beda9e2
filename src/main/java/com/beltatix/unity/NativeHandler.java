/*
 * A static bridge between the Unity game and the Android side. The activity fills gameActivity and
 * adNetworkLoader at startup and admobBanner once configuration is done; calls from the game then
 * use them to open links, toggle the banner and show interstitials at game breaks. Each break
 * method stores a BreakCallback in the shared breakCallback field, then asks adNetworkLoader on
 * the UI thread to show the interstitial for that break's configured network; executing that
 * callback sends the matching message to the Unity object named "game". Only one callback is held
 * at a time, so a new break replaces any earlier one that has not run.
 */
package com.beltatix.unity;

import com.beltatix.core.app.ActivityUtils;
import com.beltatix.core.app.AppUtils;
import com.beltatix.core.debug.Debug;
import com.beltatix.core.webconfigurator.HouseAd;
import com.beltatix.core.webconfigurator.PromoUrlBuilder;
import com.beltatix.core.webconfigurator.WebConfiguration;
import com.beltatix.racer.UnityPlayerNativeActivity;
import com.beltatix.unity.ads.Banner;
import com.beltatix.unity.app.AdNetworkLoader;
import com.beltatix.unity.app.BreakCallback;
import com.unity3d.player.UnityPlayer;

public class NativeHandler {
    private static final String TAG = "UnityNativeHandler";

    /**
     * Set in the activity's onCreate; the link, break and icon-ad methods use it without a null
     * check.
     */
    public static UnityPlayerNativeActivity gameActivity;
    /**
     * Starts as the default promo link; the activity replaces it once the remote configuration is
     * done.
     */
    public static String MORE_APPS_URL = PromoUrlBuilder.getDefaultLink();
    public static AdNetworkLoader adNetworkLoader;
    /**
     * While this is null, sendNullappIconAdCallback sends nothing to Unity.
     */
    public static HouseAd nullappIconAd = null;
    /**
     * Stays null when the banner is disabled, which makes the three methods below do nothing.
     */
    public static Banner admobBanner = null;

    /**
     * Holds the action for the most recent break; each on... method below overwrites it before
     * requesting the ad.
     */
    public static BreakCallback breakCallback;

    public static void hideAdmobBannerAd() {
        if(admobBanner != null) {
            admobBanner.hide();
        }
    }
    public static void showAdmobBannerAd() {
        if(admobBanner != null) {
            admobBanner.show();
        }
    }
    public static void destroy() {
        if(admobBanner != null) {
            admobBanner.destroy();
        }
    }

    public static void onMenuExit() {
        Debug.log(TAG, "called break: onMenuExit");
        breakCallback = new BreakCallback() {
            @Override
            public void execute(boolean onCrashExit) {
                // With the crash-exit flag set, the activity is finished and Unity gets no exit
                // message; otherwise Unity is told that the menu exit has completed.
                if(onCrashExit) {
                    gameActivity.finish();
                }
                else {
                    sendMenuExitCallback();
                }
            }
        };
        showInterstitialAd(WebConfiguration.menuExitAdNetwork);
    }

    public static void onMenuBreak() {
        Debug.log(TAG, "called break: onMenuBreak");
        breakCallback = new BreakCallback() {
            @Override
            public void execute(boolean onCrashExit) {
                sendMenuBreakCallback();
            }
        };
        showInterstitialAd(WebConfiguration.menuAdNetwork);
    }

    public static void onGameEnter() {
        Debug.log(TAG, "called break: onGameEnter");
        breakCallback = new BreakCallback() {
            @Override
            public void execute(boolean onCrashExit) {
                sendGameEnterCallback();
            }
        };
        showInterstitialAd(WebConfiguration.gameEnterAdNetwork);
    }

    public static void onGameBreak() {
        Debug.log(TAG, "called break: onGameBreak");
        breakCallback = new BreakCallback() {
            @Override
            public void execute(boolean onCrashExit) {
                sendGameBreakCallback();
            }
        };
        // A disabled in-game network falls back to AdMob, and the change is written back to
        // WebConfiguration, so later game breaks skip this warning.
        if(WebConfiguration.inGameAdNetwork == AdNetworkLoader.AD_NETWORK_DISABLED) {
            Debug.warn(TAG, "no defined ad network. setting admob as default...");
            WebConfiguration.inGameAdNetwork = AdNetworkLoader.AD_NETWORK_ADMOB;
        }
        showInterstitialAd(WebConfiguration.inGameAdNetwork);
    }

    public static void onGameExit() {
        Debug.log(TAG, "called break: onGameExit");
        breakCallback = new BreakCallback() {
            @Override
            public void execute(boolean onCrashExit) {
                sendGameExitCallback();
            }
        };
        showInterstitialAd(WebConfiguration.gameExitAdNetwork);
    }

    public static void toURL(final String url) {
        // A null URL is ignored; the link itself is opened through runOnUiThread, so callers need
        // not be on the main thread.
        if(url != null) {
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityUtils.goToUrl(gameActivity, url);
                }
            });
        }
    }

    public static void toMoreApps() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.goToUrl(gameActivity, MORE_APPS_URL);
            }
        });
    }

    public static void toYoutube() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike toURL, the configured YouTube URL is passed on without a null check.
                ActivityUtils.goToUrl(gameActivity, WebConfiguration.youtubeUrl);
            }
        });
    }

    public static void toGooglePlay() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.goToUrl(gameActivity, "market://details?id=" + AppUtils.getPackageName(gameActivity));
            }
        });
    }

    public static void requestNullappIconAd() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The messages to Unity are sent from the UI thread.
                sendNullappIconAdCallback();
            }
        });
    }

    public static void sendNullappIconAdCallback() {
        if(nullappIconAd != null) {
            Debug.log(TAG, "sending house banner params: package=" + nullappIconAd.packageId + ", imagePath:" + nullappIconAd.adImagePath);
            try {
                // The click URL is sent before the image path, so the game has the link by the
                // time it is told the icon is available; either failure is only logged.
                UnityPlayer.UnitySendMessage("game", "SetBannerAdUrl", PromoUrlBuilder.buildUrl(gameActivity, nullappIconAd.packageId, "nullappIconAd"));
                UnityPlayer.UnitySendMessage("game", "OnBannerAdAvailable", nullappIconAd.adImagePath);
            } catch (Exception e) {
                Debug.error(TAG, "UnitySendMessage failed" + e.getMessage());
            }
        }
    }

    /**
     * Each send method catches and logs any exception, so a failed message never propagates into
     * the ad flow that runs the callback.
     */
    public static void sendMenuExitCallback() {
        try {
            UnityPlayer.UnitySendMessage("game", "OnMenuExitCallback", "");
        } catch (Exception e) {
            Debug.error(TAG, "UnitySendMessage failed" + e.getMessage());
        }
    }

    public static void sendMenuBreakCallback() {
        try {
            UnityPlayer.UnitySendMessage("game", "OnMenuBreakCallback", "");
        } catch (Exception e) {
            Debug.error(TAG, "UnitySendMessage failed" + e.getMessage());
        }
    }

    public static void sendGameEnterCallback() {
        try {
            UnityPlayer.UnitySendMessage("game", "OnGameEnterCallback", "");
        } catch (Exception e) {
            Debug.error(TAG, "UnitySendMessage failed" + e.getMessage());
        }
    }

    public static void sendGameBreakCallback() {
        try {
            UnityPlayer.UnitySendMessage("game", "OnGameBreakCallback", "");
        } catch (Exception e) {
            Debug.error(TAG, "UnitySendMessage failed" + e.getMessage());
        }
    }

    public static void sendGameExitCallback() {
        try {
            UnityPlayer.UnitySendMessage("game", "OnGameExitCallback", "");
        } catch (Exception e) {
            Debug.error(TAG, "UnitySendMessage failed" + e.getMessage());
        }
    }

    /**
     * adBreak is a network identifier taken from WebConfiguration, such as
     * AdNetworkLoader.AD_NETWORK_ADMOB; the loader decides what to show for it.
     */
    private static void showInterstitialAd(final int adBreak) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Debug.log(TAG, "looking for ad network at this break...");
                adNetworkLoader.showInterstitial(adBreak, gameActivity);
            }
        });
    }
}
