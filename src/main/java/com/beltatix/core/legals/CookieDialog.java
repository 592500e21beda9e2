/*
 * Shows a notice about ad and analytics identifiers, with a privacy link, until the user
 * acknowledges it. The flag lives in the "localPreferences" file and is cleared only by the single
 * button, because the dialog cannot be cancelled.
 */
package com.beltatix.core.legals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class CookieDialog
{
	public static void showCookieDialog(Activity activity)
	{
		final SharedPreferences settings = activity.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);

		boolean isFirstRun = settings.getBoolean("isFirstRun", true);

		if (isFirstRun)
		{
			AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(Html.fromHtml("We use device identifiers to personalise ads and to analyse our traffic. We also share such identifiers and other information from your device with our advertising and analytics partners. - See more <a href=\"http://vendor.example/privacy.html\">here</a>")).setNeutralButton("Got it!", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("isFirstRun", false);
					editor.commit();
				}
			}).setCancelable(false).create();

			// The message view can be found only after show(), so the link movement method is set
			// afterwards; without it the anchor is drawn but does not respond to taps.
			dialog.show();
			((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
