package com.beltatix.core.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

	private AppUtils() {
	}

	public static String getPackageName(Context c) {
		return c.getPackageName();
	}

	/**
	 * The installed versionCode of this app, or 0 when the package manager does not know it.
	 */
	public static int getCurrentVersion(Context c) {
		try {
			// Flags 0 are enough, since versionCode is part of the basic PackageInfo.
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * True when the package manager knows packageName; NameNotFoundException simply means not
	 * installed.
	 */
	public static boolean isPackageInstalled(Context c, String packageName) {
		try {
			c.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
