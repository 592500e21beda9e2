/*
 * Drives the cookie notice through full app launches. The first launch shows a non-cancelable
 * alert whose message carries a tappable privacy link, and a second launch shows it again while it
 * is unanswered. Once its neutral button is tapped, even a reset app launches without it.
 */
package com.beltatix.core.legals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.beltatix.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CookieDialogTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @Test
    public void theNoticeShowsAtStartUntilGotItIsTapped() throws Exception {
        AppTestSupport.launchConfigured();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Because the dialog is not cancelable, back or an outside tap cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        TextView message = dialog.findViewById(android.R.id.message);
        // LinkMovementMethod is what lets the URLSpan in the message respond to a tap.
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals("http://vendor.example/privacy.html", links[0].getURL());

        AppTestSupport.launchConfigured();
        // The notice was not answered, so the second launch shows a second dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // resetApp does not touch the preferences, so the answer kept by the tap outlives the
        // reset.
        AppTestSupport.resetApp();
        AppTestSupport.launchConfigured();
        // The count is still two, so the third launch showed no notice.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
