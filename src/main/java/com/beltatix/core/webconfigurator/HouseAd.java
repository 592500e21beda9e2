/*
 * Pairs a promoted package id with the local path of its downloaded ad image; isReady is true only
 * when both fields are non-null.
 */
package com.beltatix.core.webconfigurator;

public class HouseAd {

	public String packageId;
	public String adImagePath;

	public static HouseAd create(String adId, String adImagePath) {
		HouseAd ad = new HouseAd();
		ad.packageId = adId;
		ad.adImagePath = adImagePath;
		return ad;
	}

	public boolean isReady() {
		return packageId != null && adImagePath != null;
	}

	@Override
	public String toString() {
		return "HouseAd [packageId=" + packageId + ", adImagePath=" + adImagePath + "]";
	}

}
