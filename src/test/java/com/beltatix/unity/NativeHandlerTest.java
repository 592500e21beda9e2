/*
 * Exercises the static NativeHandler entry points the game calls. Ad breaks show an interstitial
 * from a configured network and then send a callback message to the game. House interstitials
 * cycle through promoted packages, the banner can be shown, hidden and destroyed, and link helpers
 * start ACTION_VIEW intents. Each test launches the activity online or offline through
 * AppTestSupport. It then reads results from UnityPlayer message logs, ad SDK logs and the
 * application's record of started activities.
 */
package com.beltatix.unity;

import static com.beltatix.AppTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltatix.AppTestSupport;
import com.beltatix.core.unity.NativeCallsHandler;
import com.beltatix.core.webconfigurator.HouseInterstitialAdActivity;
import com.beltatix.core.webconfigurator.WebConfiguration;
import com.beltatix.racer.R;
import com.beltatix.racer.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeHandlerTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    /**
     * Returns the most recently started activity intent and removes it from the record, or null
     * when none is left.
     */
    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void adBreaksShowTheConfiguredNetworkThenTellTheGame() throws Exception {
        UnityPlayerNativeActivity activity = AppTestSupport.launchConfigured();

        // Together the three calls leave shown lines in the AdBuddiz, AdMob and Facebook logs.
        NativeHandler.onGameEnter();
        NativeHandler.onGameBreak();
        NativeHandler.onGameExit();
        assertEquals(1, WebConfiguration.inGameAdNetwork);
        assertTrue(logs("AdBuddiz").contains("shown 00000000-0000-0000-0000-000000000003"));
        assertTrue(logs("AdMobInterstitial").contains("shown ca-app-pub-0000000000000000/0000000002"));
        assertTrue(logs("FacebookInterstitial").contains("shown 000000000000000_000000000000004"));
        // AdMob's show() clears its loaded flag, yet the interstitial is loaded again, so a new
        // load follows the close.
        assertTrue(NativeHandler.adNetworkLoader.admobInterstitialAd.isLoaded());

        // Menu exit finishes the activity but adds no message: the log holds the two startup
        // banner messages plus the three callbacks.
        NativeHandler.onMenuExit();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("game.OnGameEnterCallback()", "game.OnGameBreakCallback()",
                "game.OnGameExitCallback()"), logs(UnityPlayer.MESSAGE_TAG).subList(2, 5));
        assertEquals(5, logs(UnityPlayer.MESSAGE_TAG).size());
    }

    @Test
    public void breaksWithNoNetworkAnUnknownOneOrNoReadyAdTellTheGameAtOnce() {
        UnityPlayerNativeActivity activity = AppTestSupport.launchOffline();
        // Offline, 4 and 3 are set as the networks for game enter and menu exit, while menu break
        // keeps its default; each callback is still sent at once.
        WebConfiguration.gameEnterAdNetwork = 4;
        WebConfiguration.menuExitAdNetwork = 3;

        NativeHandler.onMenuBreak();
        NativeHandler.onGameEnter();
        NativeHandler.onMenuExit();

        assertEquals(Arrays.asList("game.OnMenuBreakCallback()", "game.OnGameEnterCallback()",
                "game.OnMenuExitCallback()"), logs(UnityPlayer.MESSAGE_TAG));
        // Unlike the online run, menu exit here leaves the activity running and starts nothing.
        assertFalse(activity.isFinishing());
        assertNull(nextIntent());
    }

    @Test
    public void houseInterstitialsRotateAndReportTapsAndCloses() throws Exception {
        AppTestSupport.launchConfigured();

        // A menu break starts the house interstitial activity, which the test builds from that
        // intent to inspect its image.
        NativeHandler.onMenuBreak();
        Activity ad = Robolectric.buildActivity(HouseInterstitialAdActivity.class, nextIntent()).setup().get();
        ImageView image = ad.findViewById(R.id.ad_image);
        // The sampled pixel shows which package's image loaded: truck on the first break, bike on
        // the second, so breaks rotate through the interstitial list.
        int pixel = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(10, 10);
        assertTrue(Color.blue(pixel) > 200 && Color.green(pixel) < 160); // the truck's blue
        image.performClick();
        // Here utm_source is interstitial_ad and utm_medium carries this app's package, unlike the
        // icon links.
        assertEquals("market://details?id=com.beltatix.racer.truck&referrer=utm_source%3Dinterstitial_ad"
                + "%26utm_medium%3Dinterstitial_com.beltatix.racer.police", nextIntent().getDataString());
        assertTrue(ad.isFinishing());

        NativeHandler.onMenuBreak();
        ad = Robolectric.buildActivity(HouseInterstitialAdActivity.class, nextIntent()).setup().get();
        image = ad.findViewById(R.id.ad_image);
        pixel = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(10, 10);
        assertTrue(Color.green(pixel) > 140 && Color.blue(pixel) < 100); // the bike's green
        // The close control is the second child of the image's parent; closing finishes the ad
        // without starting any activity.
        View close = ((ViewGroup) image.getParent()).getChildAt(1);
        close.performClick();
        assertTrue(ad.isFinishing());
        assertNull(nextIntent());

        // Each break's callback follows the two startup messages.
        assertEquals(Arrays.asList("game.OnMenuBreakCallback()", "game.OnMenuBreakCallback()"),
                logs(UnityPlayer.MESSAGE_TAG).subList(2, 4));
    }

    @Test
    public void bannerCallsReachTheBannerOnlyOnceItIsCreated() throws Exception {
        // Before any launch these calls leave nothing in the AdView log.
        NativeHandler.showAdmobBannerAd();
        NativeHandler.hideAdmobBannerAd();
        NativeHandler.destroy();
        assertTrue(logs("AdView").isEmpty());

        AppTestSupport.launchConfigured();
        View banner = ((ViewGroup) NativeHandler.gameActivity.findViewById(android.R.id.content)).getChildAt(1);
        NativeHandler.hideAdmobBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
        NativeHandler.showAdmobBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // destroy() detaches the banner from the content frame; pause and resume in the log match
        // the hide and show calls.
        NativeHandler.destroy();
        assertNull(banner.getParent());
        assertEquals(Arrays.asList("loadAd ca-app-pub-0000000000000000/0000000001", "pause", "resume", "destroy"),
                logs("AdView"));
    }

    @Test
    public void linksOpenTheirAddresses() {
        Activity activity = AppTestSupport.launchOffline();

        // A null address starts no activity.
        NativeHandler.toURL(null);
        assertNull(nextIntent());
        NativeHandler.toURL("http://example.org/news");
        NativeHandler.toMoreApps();
        NativeHandler.toYoutube();
        NativeHandler.toGooglePlay();
        NativeCallsHandler.checkForUpdates(activity);
        NativeCallsHandler.moreApps(activity);

        // The most recent intent comes first.
        String[] expected = {"", "http://examplestudio.example?from=mad-biker",
                "market://details?id=com.beltatix.racer.police",
                "http://examplestudio.example/apps/promoter/youtube.php", "market://search?q=pub:examplestudio",
                "http://example.org/news"};
        // Intents are read newest first, so expected runs from NativeCallsHandler.moreApps back to
        // the first toURL call.
        for (String url : expected) {
            Intent intent = nextIntent();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
    }
}
