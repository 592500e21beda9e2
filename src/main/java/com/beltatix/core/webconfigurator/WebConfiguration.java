/*
 * Global static store of the promo settings that WebConfigurator fills from the server response;
 * other code reads these fields directly. Ad network ids are plain ints, and each is 0 until
 * configuration sets it.
 */
package com.beltatix.core.webconfigurator;

import java.util.Arrays;

public class WebConfiguration {

	public static final int NO_BREAK_DEFINED = 0;
	
	/**
	 * Set to true only by WebConfigurator.run, when the device is offline and a listener is
	 * present.
	 */
	public static boolean NOT_AVAILABLE = false;

	/**
	 * The package fields stay null when configuration has not loaded or every listed package is
	 * already installed.
	 */
	public static String nullappMoreAppsAdPackage = null;
	public static String youtubeUrl = "http://examplestudio.example/apps/promoter/youtube.php";

	public static String nullappIconAdPackage = null;

	public static String[] nullappInterstitialPackages = null;

	public static boolean EUCookieMessageEnabled = false;
	public static boolean admobBannerEnabled = false;

	public static int menuAdNetwork = 0;
	public static int gameEnterAdNetwork = 0;
	public static int inGameAdNetwork = 0;
	public static int gameExitAdNetwork = 0;

	public static int menuExitAdNetwork = 0;

	private WebConfiguration() {

	}

	/**
	 * Each network field defaults to 0, so asking about id 0 returns true until all five are set
	 * to other values. Example: menu set to 2 and the rest 0 gives true for 2 and false for 3.
	 */
	public static boolean isAdNetworkSet(int adNetworkId) {
		return adNetworkId == menuAdNetwork || adNetworkId == gameEnterAdNetwork
				|| adNetworkId == inGameAdNetwork || adNetworkId == gameExitAdNetwork
				|| adNetworkId == menuExitAdNetwork;
	}

	/**
	 * Used for logging by WebConfigurator; it covers most fields but not youtubeUrl or
	 * menuExitAdNetwork.
	 */
	public static String print() {
		return "WebConfiguration [nullappMoreAppsAdPackage=" + nullappMoreAppsAdPackage
				+ ", nullappIconAdPackage=" + nullappIconAdPackage
				+ ", nullappInterstitialPackages=" + Arrays.toString(nullappInterstitialPackages)
				+ ", EUCookieMessageEnabled=" + EUCookieMessageEnabled + ", admobBannerEnabled="
				+ admobBannerEnabled + ", menuAdNetwork=" + menuAdNetwork + ", gameEnterAdNetwork="
				+ gameEnterAdNetwork + ", inGameAdNetwork=" + inGameAdNetwork
				+ ", gameExitAdNetwork=" + gameExitAdNetwork + "]";
	}
}
