/*
 * Computes a Base64-encoded SHA digest of the app's signing certificate, logged as a Facebook
 * hash, and returns "Not found" when the package lookup or digest algorithm fails.
 */
package com.beltatix.core.facebook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookUtils
{
	public final static String	TAG	= "FacebookUtils";

	public static String getKeyHash(Context context)
	{
		Log.i(TAG, "Getting Facebook hash...");

		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

			// Only the first signature is hashed
			for (int i = 0; i < info.signatures.length; i++)
			{
				Signature signature = info.signatures[i];
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Base64.DEFAULT does not use NO_WRAP, so the result ends with a line break that a
				// caller may need to trim.
				return Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}

		} catch (PackageManager.NameNotFoundException e)
		{

		} catch (NoSuchAlgorithmException e)
		{

		}

		// Reached only when there is no signature or an exception was swallowed, because a
		// successful hash returns before this log line.
		Log.i(TAG, "done.");

		return "Not found";
	}
}
