package com.beltatix.core.webconfigurator;

import android.content.Context;

import com.beltatix.core.app.AppUtils;

public class PromoUrlBuilder {

	/**
	 * The referrer value is percent-encoded: %3D stands for '=' and %26 for '&'.
	 */
	public static String buildUrl(Context c, String packageName, String adName) {
		return "market://details?id=" + packageName + "&referrer=utm_source%3D"
				+ AppUtils.getPackageName(c) + "%26utm_medium%3D" + adName;
	}

	public static String getDefaultLink() {
		return "market://search?q=pub:examplestudio";
	}
}
