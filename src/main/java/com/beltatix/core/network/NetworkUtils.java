/*
 * Reports whether the device is online: true only when ConnectivityManager has an active network
 * that is connected, so no active network counts as offline.
 */
package com.beltatix.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	private NetworkUtils() {
	}

	public static boolean isOnline(Context c) {
		ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
