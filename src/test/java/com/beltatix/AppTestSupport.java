package com.beltatix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.beltatix.core.webconfigurator.HouseInterstitialAd;
import com.beltatix.core.webconfigurator.PromoUrlBuilder;
import com.beltatix.core.webconfigurator.WebConfiguration;
import com.beltatix.racer.UnityPlayerNativeActivity;
import com.beltatix.unity.NativeHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import studio.StudioServer;

/** The app keeps its state in statics, which outlive a test: each test starts from a fresh app. */
public final class AppTestSupport {

    private AppTestSupport() {}

    public static void resetApp() throws Exception {
        // Every static the app sets goes back to its starting value here; a new static belongs
        // here too.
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
        // Private fields, so setStatic sets them by reflection.
        setStatic(HouseInterstitialAd.class, "houseAds", null);
        setStatic(HouseInterstitialAd.class, "currentAdIndex", -1);
        HouseInterstitialAd.adListener = null;
        // Back to the shared stub site; serve() leaves it unwritten by switching to a temp tree.
        StudioServer.www = new File("stubs/server/www");
        StudioServer.requests.clear();
        StudioServer.start();
        // Cleared last, so logs of earlier tests cannot meet this test's expectations.
        ShadowLog.clear();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Points the server stand-in at a site tree of its own whose configuration answer is the given text. */
    public static void serveConfiguration(String answer) throws Exception {
        serve("apps/promoter/api_v2/com.beltatix.racer.police.json", answer);
    }

    /** Points the server stand-in at a site tree of its own (made at the first call) holding this file. */
    public static void serve(String path, String text) throws Exception {
        // Only the first call per test makes the temp tree, so later files land beside the first
        // and the stub tree is never written.
        if (StudioServer.www.equals(new File("stubs/server/www"))) {
            StudioServer.www = Files.createTempDirectory("www").toFile();
        }
        File file = new File(StudioServer.www, path);
        // mkdirs covers nested paths like apps/promoter/api_v2.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The device has these apps installed. */
    public static void install(String... packageNames) {
        for (String packageName : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** The messages of this tag in the log, in order. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Android starts the launcher activity: created, started, resumed, visible. */
    public static UnityPlayerNativeActivity launch() {
        return Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
    }

    /** Android starts the activity with no network. */
    public static UnityPlayerNativeActivity launchOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkUtils.isOnline false.
        shadowOf(cm).setActiveNetworkInfo(null);
        return launch();
    }

    /** Runs the main looper until the condition holds, for 15 seconds at the most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 300 rounds with a 50 ms sleep make the 15 seconds; idle runs main-thread work that
        // background threads posted.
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
        // Ready once the interstitial has loaded and every house ad the configuration names has
        // finished downloading.
        await(() -> NativeHandler.adNetworkLoader.admobInterstitialAd.isLoaded()
                && (WebConfiguration.nullappIconAdPackage == null || NativeHandler.nullappIconAd != null)
                && (WebConfiguration.nullappInterstitialPackages == null || HouseInterstitialAd.isReady()));
        return activity;
    }
}
