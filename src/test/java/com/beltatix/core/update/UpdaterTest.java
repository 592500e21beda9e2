/*
 * Checks Updater end to end under Robolectric. Each test builds an Updater on a fresh Activity and
 * attaches a listener that records callback names into a shared list. It then runs the Updater and
 * waits until enough callbacks or log lines have arrived. The first test follows an answer
 * reporting version 21, while the app sends 19, through the POST request, the parsed APP_DATA and
 * the update dialog. The second covers an answer with the same version, an unreachable port and a
 * device with no active network, using StudioServer.requests to see what reached the server.
 */
package com.beltatix.core.update;

import static com.beltatix.AppTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.beltatix.AppTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {

    /**
     * Default update endpoint; the second test swaps in port 1 on the same host to make the
     * request fail.
     */
    private static final String URL = "http://examplestudio.example/apps/update.php";

    /**
     * Callback names in arrival order; assertions compare the whole list, so order matters.
     */
    private final List<String> heard = new ArrayList<String>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        // APP_DATA is static, so clearing it keeps one test's parsed answer from satisfying the
        // next test's assertions.
        Updater.APP_DATA = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * heard is never cleared within a test, so the sizes awaited after several updaters run are
     * cumulative.
     */
    private Updater updater(String url) {
        Updater updater = new Updater(activity, url);
        updater.setOnUpdateListener(new Updater.OnUpdateListener() {
            public void onMessageAvailable() {
                heard.add("message");
            }

            public void onCompleted() {
                heard.add("completed");
            }
        });
        return updater;
    }

    @Test
    public void aNewerVersionIsAnnouncedAndItsDialogOpensTheStore() throws Exception {
        updater(URL).run();
        // Waits until both callbacks are recorded; the expected order puts completed before
        // message.
        AppTestSupport.await(() -> heard.size() == 2);

        assertEquals(List.of("completed", "message"), heard);
        assertTrue(StudioServer.requests.get(0).startsWith("POST /apps/update.php "));
        // The app sends version 19 and reads back 21; when the second test serves 19, no message
        // callback arrives.
        assertTrue(StudioServer.requests.get(0).endsWith(" app=com.beltatix.racer.police&version=19"));
        assertEquals(21, Updater.APP_DATA.VERSION_CODE);
        assertTrue(Updater.APP_DATA.ADS_ACTIVE);

        AlertDialog dialog = (AlertDialog) Updater.createUpdateDialog(activity);
        dialog.show();
        assertEquals(Updater.APP_DATA.MESSAGE, shadowOf(dialog).getMessage());
        // The main looper is idled after the click so queued work has run before the started
        // intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.beltatix.racer.police",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noMessageForTheSameVersionNothingSentOfflineAndFailuresReachOnHttpError() throws Exception {
        // Serves an answer whose versionCode equals the sent 19, so only completed should be
        // heard.
        AppTestSupport.serve("apps/update/com.beltatix.racer.police.json", "{\"versionCode\": \"19\", \"message\": \"m\","
                + " \"marketUrl\": \"market://x\", \"more_apps_url\": \"market://y\"}");
        updater(URL).run();
        AppTestSupport.await(() -> heard.size() == 1);
        // Idling after the first callback gives a late message callback a chance to land before
        // the list is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("completed"), heard);

        // Port 1 fails the request; the test waits for an Http Error line under tag
        // examplestudio:updater instead of a callback.
        updater("http://examplestudio.example:1/apps/update.php").run();
        AppTestSupport.await(() -> logs("examplestudio:updater").contains("Http Error"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, run() sends nothing: after a 200 ms pause the server still holds
        // only the first run's request.
        shadowOf(cm).setActiveNetworkInfo(null);
        updater(URL).run();
        Thread.sleep(200);
        assertEquals(1, StudioServer.requests.size());
    }
}
