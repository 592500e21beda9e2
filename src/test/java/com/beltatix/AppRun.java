package com.beltatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.beltatix.core.debug.Debug;
import com.beltatix.unity.NativeHandler;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start here (not a test; the plain test run leaves it out):
 * mvn -q test -Dtest=AppRun -Dcalls=onMenuBreak,toURL=http://example.org/ [-Dstarts=3]
 * It starts the server stand-in, launches the activity as Android does, waits for the
 * configuration and downloads, then makes the game's calls to NativeHandler in order, launching
 * any activity of the app that a call starts, and prints what the game was told and the intents
 * the app started. -Dstarts=N starts the app N times first, as a player does over days.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        AppTestSupport.resetApp();
        Debug.IS_ENABLED = true;
        ShadowLog.stream = System.out;
        // Each pass launches a new activity, as a later start by the player would; -Dstarts
        // defaults to 1.
        for (int start = 1; start <= Integer.getInteger("starts", 1); start++) {
            System.out.println("== start " + start);
            AppTestSupport.launchConfigured();
        }
        // One simulated second on the main looper lets delayed posts run, such as a rating dialog
        // shown after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        startedActivities();
        // An empty -Dcalls gives one empty entry, which is skipped below.
        for (String call : System.getProperty("calls", "").split(",")) {
            if (call.isEmpty()) {
                continue;
            }
            System.out.println("== the game calls NativeHandler." + call);
            // name=value calls the one-String overload with everything after the first '=', so a
            // URL may hold more '='.
            int eq = call.indexOf('=');
            if (eq < 0) {
                NativeHandler.class.getMethod(call).invoke(null);
            } else {
                NativeHandler.class.getMethod(call.substring(0, eq), String.class)
                        .invoke(null, call.substring(eq + 1));
            }
            startedActivities();
        }
        System.out.println("== game activity finishing: " + NativeHandler.gameActivity.isFinishing());
        System.out.println("== dialogs shown:");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("  " + shadowOf((android.app.AlertDialog) dialog).getMessage());
        }
        System.out.println("== the game was told:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.MESSAGE_TAG)) {
            System.out.println("  " + item.msg);
        }
    }

    /** The host's part: prints each intent the app started and launches those of the app. */
    @SuppressWarnings("unchecked")
    private static void startedActivities() throws Exception {
        // Idle first so intents posted on the main thread are counted too.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("== intent started: " + (intent.getComponent() != null
                    ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString()));
            // Only explicit intents name a class of the app; implicit ones, like market links, are
            // just printed.
            if (intent.getComponent() != null) {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildActivity(type, intent).setup();
                System.out.println("== launched " + type.getSimpleName());
            }
        }
    }
}
