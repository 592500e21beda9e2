package com.beltatix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltatix.core.webconfigurator.HouseInterstitialAd;
import com.beltatix.core.webconfigurator.PromoUrlBuilder;
import com.beltatix.core.webconfigurator.WebConfiguration;
import com.beltatix.racer.UnityPlayerNativeActivity;
import com.beltatix.unity.NativeHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import studio.StudioServer;

/** The app keeps its state in statics, which outlive a test: each test starts from a fresh app. */
public final class AppTestSupport {

    private AppTestSupport() {}

    public static void resetApp() throws Exception {
        WebConfiguration.NOT_AVAILABLE = false;
        WebConfiguration.nullappMoreAppsAdPackage = null;
        WebConfiguration.youtubeUrl = "http://examplestudio.example/apps/promoter/youtube.php";
        WebConfiguration.nullappIconAdPackage = null;
        WebConfiguration.nullappInterstitialPackages = null;
        WebConfiguration.EUCookieMessageEnabled = false;
        WebConfiguration.admobBannerEnabled = false;
        WebConfiguration.menuAdNetwork = 0;
        WebConfiguration.gameEnterAdNetwork = 0;
        WebConfiguration.inGameAdNetwork = 0;
        WebConfiguration.gameExitAdNetwork = 0;
        WebConfiguration.menuExitAdNetwork = 0;
        NativeHandler.MORE_APPS_URL = PromoUrlBuilder.getDefaultLink();
        NativeHandler.nullappIconAd = null;
        NativeHandler.admobBanner = null;
        NativeHandler.breakCallback = null;
        setStatic(HouseInterstitialAd.class, "houseAds", null);
        setStatic(HouseInterstitialAd.class, "currentAdIndex", -1);
        HouseInterstitialAd.adListener = null;
        StudioServer.www = new File("stubs/server/www");
        StudioServer.start();
        ShadowLog.clear();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Android starts the launcher activity: created, started, resumed, visible. */
    public static UnityPlayerNativeActivity launch() {
        return Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, for 15 seconds at the most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Launches the activity and waits until the configuration is applied and the house ads are downloaded. */
    public static UnityPlayerNativeActivity launchConfigured() throws InterruptedException {
        UnityPlayerNativeActivity activity = launch();
        await(() -> NativeHandler.adNetworkLoader.admobInterstitialAd.isLoaded()
                && (WebConfiguration.nullappIconAdPackage == null || NativeHandler.nullappIconAd != null)
                && (WebConfiguration.nullappInterstitialPackages == null || HouseInterstitialAd.isReady()));
        return activity;
    }
}
