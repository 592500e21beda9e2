/*
 * Receives the close and click events of a house interstitial ad.
 */
package com.beltatix.core.webconfigurator;

public interface HouseInterstitialAdListener {
	public void onClosed();

	public void onAdClicked();
}
