/*
 * Callback base with empty default methods, so subclasses override only the AdLoader events they
 * need.
 */
package com.beltatix.core.webconfigurator;

public abstract class AdLoaderListener {
	
	public void onAllAdsLoaded(HouseAd[] houseAds) {
		
	}
	
	public void onSingleAdLoaded(HouseAd adData) {

	}

	public void onLoadFailed(String packageName) {
		
	}
}
