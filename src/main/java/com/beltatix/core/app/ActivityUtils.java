/*
 * Starts activities for callers: one of the app's own activity classes by an explicit intent, or
 * any URL through ACTION_VIEW for the system to resolve.
 */
package com.beltatix.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ActivityUtils {

	private ActivityUtils() {
	}

	public static void startActivity(Activity a, Class<?> activityClass) {
		a.startActivity(new Intent(a, activityClass));
	}

	public static void goToUrl(Context c, String url) {
		c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
