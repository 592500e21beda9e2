/*
 * Checks when the rating request dialog appears across repeated game starts and how each answer
 * changes later starts. start() launches the game offline, lets one second of main-looper time
 * pass and returns the running total of shown dialogs. answer() clicks a button on the latest
 * dialog. The total only grows, so an unchanged total after a start means no dialog was shown.
 */
package com.beltatix.unity.app.addons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.beltatix.AppTestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingRequestDialogTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    /** Starts the game; returns how many dialogs have been shown in all, a second later. */
    private static int start() {
        AppTestSupport.launchOffline();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowDialog.getShownDialogs().size();
    }

    /**
     * Idling after the click lets the work it queues on the main looper run before its effects are
     * checked.
     */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theThirdStartOffersToRateAndRatingStopsTheAsking() {
        // The first two starts show nothing; the third shows the dialog.
        assertEquals(0, start());
        assertEquals(0, start());
        assertEquals(1, start());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Rating opens this app's store page; a fourth start then shows no new dialog and starts
        // no activity.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.beltatix.racer.police", store.getDataString());

        assertEquals(1, start());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void laterAsksAgainAtTheNextStartAndNeverStopsTheAsking() {
        start();
        start();
        assertEquals(1, start());
        // Neutral makes the fourth start ask again, raising the total to 2; negative after that
        // keeps every later total at 2.
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(2, start());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, start());
        assertEquals(2, start());
    }
}
