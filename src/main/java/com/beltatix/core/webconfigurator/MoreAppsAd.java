/*
 * Holds the result of scanning a JSON array of package names against the installed apps.
 * availablePackage and isAvailable are set together, so an ad whose isAvailable is false has a
 * null package.
 */
package com.beltatix.core.webconfigurator;

import android.content.Context;

import com.beltatix.core.app.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class MoreAppsAd {

	public String availablePackage;

	private boolean isAvailable = false;

	// Picks the first package from the list that is not installed yet
	public static MoreAppsAd create(Context c, JSONArray json) throws JSONException {
		MoreAppsAd ad = new MoreAppsAd();

		int packageCount = json.length();
		// An empty array, or one where every package is installed, leaves isAvailable false.
		for (int i = 0; i < packageCount; i++) {
			String curPackage = json.getString(i);
			if (!AppUtils.isPackageInstalled(c, curPackage)) {
				ad.availablePackage = curPackage;
				ad.isAvailable = true;
				break;
			}
		}
		return ad;
	}

	public boolean isAvailable() {
		return isAvailable;
	}
}
