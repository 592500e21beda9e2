/*
 * Builds a dialog ad from a JSON object with ad_id, message and package fields. The ad is marked
 * available only when the promoted package is not installed, and its market URL is tagged
 * "dialog_ad" by PromoUrlBuilder.
 */
package com.beltatix.core.webconfigurator;

import android.content.Context;

import com.beltatix.core.app.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogAd {
	public int adId;
	public String adUrl;
	public String message;
	public String packageId;

	private boolean isAvailable = false;

	/**
	 * A missing or mistyped required field throws JSONException, and no ad is returned.
	 */
	public static DialogAd create(Context c, JSONObject json) throws JSONException {
		DialogAd ad = new DialogAd();

		ad.adId = json.getInt("ad_id");
		ad.message = json.getString("message");
		ad.packageId = json.getString("package");

		if (AppUtils.isPackageInstalled(c, ad.packageId)) {
			ad.isAvailable = false;
		} else {
			ad.isAvailable = true;
		}

		ad.adUrl = PromoUrlBuilder.buildUrl(c, ad.packageId, "dialog_ad");
		return ad;
	}

	public boolean isAvailable() {
		return isAvailable;
	}
}
