/*
 * Static helpers that each open the URL held in a public static field by starting an ACTION_VIEW
 * intent from the given activity; the fields can be reassigned before calling.
 */
package com.beltatix.core.unity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class NativeCallsHandler {
	
	public static String URL_WEB = "http://examplestudio.example?from=mad-biker";
	public static String URL_MORE_APPS = "";
	
	public static void checkForUpdates(Activity a) {
		a.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(URL_WEB)));
	}
	
	public static void moreApps(Activity a) {
		a.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(URL_MORE_APPS)));
	}

}
