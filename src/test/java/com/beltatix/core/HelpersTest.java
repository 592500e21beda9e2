/*
 * Checks three helper areas against Robolectric's application context: PrefsHelper's staged and
 * committed writes, round trips of private files through FileHelper, and the MD5 and key-hash
 * digests. The key-hash test sets the app's signatures by editing the shadow package manager's own
 * package info, then reads them back through FacebookUtils.
 */
package com.beltatix.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.util.Base64;

import com.beltatix.core.facebook.FacebookUtils;
import com.beltatix.core.helpers.PrefsHelper;
import com.beltatix.core.io.FileHelper;
import com.beltatix.core.security.MD5;

import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void prefsCommitAtOnceWhileTmpWritesWaitForTheNextCommit() {
        PrefsHelper prefs = new PrefsHelper(context);
        // The Tmp puts only stage their values. A new PrefsHelper reads what was stored, so it
        // still sees the default 0 until some committing put runs.
        prefs.putIntTmp("laps", 5);
        prefs.putFloatTmp("best", 61.5f);
        assertEquals(0, new PrefsHelper(context).getInt("laps", 0));
        // putString commits, and the staged laps and best are written with it.
        prefs.putString("car", "police");
        assertEquals(5, new PrefsHelper(context).getInt("laps", 0));
        assertEquals(61.5f, new PrefsHelper(context).getFloat("best", 0), 0);

        // The second argument is the value used when the key is absent. Starting from 10, each
        // call adds one, giving 11 and then 12.
        prefs.incrementInteger("starts", 10);
        prefs.incrementInteger("starts", 10);
        assertEquals(12, prefs.getInt("starts", 0));
    }

    @Test
    public void privateFilesAreWrittenReadListedAndDeleted() throws Exception {
        // The space and the slash both become underscores, so the result is a plain file name with
        // no directory part.
        String name = FileHelper.getValidFilename("best lap/1.txt");
        assertEquals("best_lap_1.txt", name);
        FileHelper.writePrivateFile(context, name, "61.5\nseconds");
        // The read joins lines without their line breaks, so the written newline does not come
        // back.
        assertEquals("61.5seconds", FileHelper.readPrivateFile(context, name));
        // Index 0 relies on this being the only private file at this point.
        assertEquals(name, FileHelper.getPrivateFiles(context)[0].getName());
        FileHelper.deletePrivateFile(context, name);
        assertFalse(FileHelper.privatefileExists(context, name));
    }

    @Test
    public void digestsAndTheKeyHash() throws Exception {
        // The standard MD5 test vector for "abc", written as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5Hash("abc"));

        Signature signature = new Signature(new byte[] {1, 2, 3});
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[] {signature};
        // The expected key hash is the SHA-1 digest of the signature bytes. getKeyHash returns
        // that digest Base64-encoded.
        byte[] expected = MessageDigest.getInstance("SHA").digest(signature.toByteArray());
        assertArrayEquals(expected, Base64.decode(FacebookUtils.getKeyHash(context), Base64.DEFAULT));

        // With no signatures at all, getKeyHash falls back to the text "Not found".
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[0];
        assertEquals("Not found", FacebookUtils.getKeyHash(context));
    }
}
