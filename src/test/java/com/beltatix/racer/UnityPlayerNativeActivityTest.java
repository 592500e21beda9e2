/*
 * Drives the game's main activity through Robolectric to check what startup does with and without
 * a served web configuration. It looks at which views sit in the content frame, which ad networks
 * load and what the game is told through UnityPlayer messages. It also checks which promoted
 * packages remain once installed ones are dropped. Results are read from static fields on
 * WebConfiguration and NativeHandler and from log lines captured per tag through
 * AppTestSupport.logs. Because so much of that state is static, setup calls resetApp before every
 * test.
 */
package com.beltatix.racer;

import static com.beltatix.AppTestSupport.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.beltatix.AppTestSupport;
import com.beltatix.core.webconfigurator.HouseInterstitialAd;
import com.beltatix.core.webconfigurator.PromoUrlBuilder;
import com.beltatix.core.webconfigurator.WebConfiguration;
import com.beltatix.unity.NativeHandler;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {

    /**
     * This app's own package, which appears as utm_source in the referral links built for other
     * packages.
     */
    private static final String SELF = "com.beltatix.racer.police";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @Test
    public void offlineStartShowsThePlayerAndLoadsOnlyTheAdmobInterstitial() {
        // Offline, the configuration is flagged as not available, yet the AdMob interstitial still
        // loads; no banner or alert dialog exists.
        UnityPlayerNativeActivity activity = AppTestSupport.launchOffline();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player is the first child of the content frame; when a banner is added online, it
        // sits at index 1.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(WebConfiguration.NOT_AVAILABLE);
        assertTrue(NativeHandler.adNetworkLoader.admobInterstitialAd.isLoaded());
        assertNull(NativeHandler.admobBanner);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lifecycleKeysTouchesAndFocusReachThePlayer() {
        // Built directly rather than through AppTestSupport's launch helpers, so the test controls
        // each lifecycle step itself.
        ActivityController<UnityPlayerNativeActivity> controller =
                Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        UnityPlayerNativeActivity activity = controller.get();
        long now = SystemClock.uptimeMillis();

        controller.pause().resume();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));
        // A multiple-character key event built from a string; with the two button events, the
        // touch and the hover it makes the five injectEvent entries expected.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, "text", 0, 0)));
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        activity.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 5, 5, 0));
        activity.onWindowFocusChanged(false);
        activity.onConfigurationChanged(new Configuration());
        controller.pause().stop().destroy();

        List<String> calls = new ArrayList<String>();
        // Keeps only the first word of each UnityPlayer log line, the call name, so arguments do
        // not affect the comparison.
        for (String message : logs(UnityPlayer.TAG)) {
            calls.add(message.split(" ")[0]);
        }
        // The first resume comes from setup(); then the pause/resume pair, the five events, focus
        // and configuration; destroy shows up as quit after the final pause, and stop adds no
        // entry.
        assertEquals(Arrays.asList("resume", "pause", "resume", "injectEvent", "injectEvent", "injectEvent",
                "injectEvent", "injectEvent", "windowFocusChanged", "configurationChanged", "pause", "quit"), calls);
    }

    @Test
    public void onlineStartAppliesTheServedConfiguration() throws Exception {
        UnityPlayerNativeActivity activity = AppTestSupport.launchConfigured();

        // With no promoted package installed, taxi is the icon package and truck then bike form
        // the interstitial list.
        assertEquals("com.beltatix.racer.taxi", WebConfiguration.nullappIconAdPackage);
        assertArrayEquals(new String[] {"com.beltatix.racer.truck", "com.beltatix.racer.bike"},
                WebConfiguration.nullappInterstitialPackages);
        assertEquals("https://www.youtube.com/watch?v=racerTrailer", WebConfiguration.youtubeUrl);
        // The more-apps link promotes rally, with utm_medium more_apps_btn, encoded like the other
        // referral links.
        assertEquals("market://details?id=com.beltatix.racer.rally&referrer=utm_source%3D" + SELF
                + "%26utm_medium%3Dmore_apps_btn", NativeHandler.MORE_APPS_URL);
        // A notice dialog is showing here; there is none offline or when the configuration carries
        // no notice.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        String iconPath = NativeHandler.nullappIconAd.adImagePath;
        // The game is told the icon's link first and then the local path of its loaded image;
        // these are the only messages so far.
        assertEquals(Arrays.asList(
                "game.SetBannerAdUrl(market://details?id=com.beltatix.racer.taxi&referrer=utm_source%3D" + SELF
                        + "%26utm_medium%3DnullappIconAd)",
                "game.OnBannerAdAvailable(" + iconPath + ")"), logs(UnityPlayer.MESSAGE_TAG));
        // One AdBuddiz cacheAds and one Facebook loadAd, each logged with the key or placement id
        // taken from the configuration.
        assertEquals(Arrays.asList("cached 00000000-0000-0000-0000-000000000003"), logs("AdBuddiz"));
        assertEquals(Arrays.asList("loaded 000000000000000_000000000000004"), logs("FacebookInterstitial"));
        assertNotNull(NativeHandler.admobBanner);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The AdMob banner view sits after the player in the content frame.
        assertTrue(content.getChildAt(1) instanceof AdView);
    }

    @Test
    public void packagesTheDeviceHasAreNotPromoted() throws Exception {
        // Installing taxi and bike moves the icon ad to rally and trims the interstitial list to
        // truck alone.
        AppTestSupport.install("com.beltatix.racer.taxi", "com.beltatix.racer.bike");
        AppTestSupport.launchConfigured();

        assertEquals("com.beltatix.racer.rally", WebConfiguration.nullappIconAdPackage);
        assertArrayEquals(new String[] {"com.beltatix.racer.truck"}, WebConfiguration.nullappInterstitialPackages);
        assertEquals("com.beltatix.racer.rally", NativeHandler.nullappIconAd.packageId);
    }

    @Test
    public void withEveryPromotedPackageInstalledNoHouseAdIsLoadedAndTheLinkIsTheDefault() throws Exception {
        // With all four promoted packages installed, both fields end null, the more-apps link
        // falls back to the default, no house interstitial is ready and the game gets no messages.
        AppTestSupport.install("com.beltatix.racer.taxi", "com.beltatix.racer.bike",
                "com.beltatix.racer.truck", "com.beltatix.racer.rally");
        AppTestSupport.launchConfigured();

        assertNull(WebConfiguration.nullappIconAdPackage);
        assertNull(WebConfiguration.nullappInterstitialPackages);
        assertEquals(PromoUrlBuilder.getDefaultLink(), NativeHandler.MORE_APPS_URL);
        assertFalse(HouseInterstitialAd.isReady());
        assertTrue(logs(UnityPlayer.MESSAGE_TAG).isEmpty());
    }

    @Test
    public void aConfigurationWithoutHouseAdsBannerOrNoticeLoadsNone() throws Exception {
        // Only a menu network and a disabled banner are served: the menu network is applied, while
        // house ads, the other networks, the banner and the notice stay unloaded and the link
        // stays default.
        AppTestSupport.serveConfiguration("{\"menu_ad_network\": 1, \"admob_banner_enabled\": false}");
        AppTestSupport.launchConfigured();

        assertEquals(1, WebConfiguration.menuAdNetwork);
        assertEquals(PromoUrlBuilder.getDefaultLink(), NativeHandler.MORE_APPS_URL);
        assertNull(NativeHandler.nullappIconAd);
        assertFalse(HouseInterstitialAd.isReady());
        assertTrue(logs("AdBuddiz").isEmpty());
        assertTrue(logs("FacebookInterstitial").isEmpty());
        assertNull(NativeHandler.admobBanner);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anUnreadableAnswerLeavesTheDefaultsAndStillLoadsAdmob() throws Exception {
        // A non-JSON answer still clears NOT_AVAILABLE, but every field keeps its default, and
        // menuAdNetwork stays 0.
        AppTestSupport.serveConfiguration("<html>Service unavailable</html>");
        AppTestSupport.launchConfigured();

        assertFalse(WebConfiguration.NOT_AVAILABLE);
        assertEquals("http://examplestudio.example/apps/promoter/youtube.php", WebConfiguration.youtubeUrl);
        assertEquals(0, WebConfiguration.menuAdNetwork);
        assertEquals(PromoUrlBuilder.getDefaultLink(), NativeHandler.MORE_APPS_URL);
        assertNull(NativeHandler.admobBanner);
    }
}
