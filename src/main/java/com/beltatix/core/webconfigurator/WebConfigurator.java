/*
 * Fetches the promo configuration from the server and writes it into the static WebConfiguration
 * fields. run checks connectivity and starts PromoAsyncTask. Its background step sends a GET with
 * this app's package name, parses the JSON and filters package lists down to those not installed;
 * onPostExecute then notifies the listener on the main thread. When offline, run skips the request
 * and notifies at once, marking the configuration not available.
 */
package com.beltatix.core.webconfigurator;

import android.content.Context;
import android.os.AsyncTask;

import com.beltatix.core.app.AppUtils;
import com.beltatix.core.debug.Debug;
import com.beltatix.core.network.NetworkUtils;
import com.beltatix.core.network.v2.Client;
import com.beltatix.core.network.v2.RequestBuilder;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebConfigurator {

	private static final String TAG = "WebConfigurator";

	public static final String URL_API = "http://examplestudio.example/apps/promoter/api_v2.php";
	public static final String URL_AD_BASE = "http://examplestudio.example/apps/promoter/icons_v3/";

	private WebConfiguratorListener webConfiguratorListener;
	private Context context;

	public WebConfigurator(Context context, WebConfiguratorListener webConfiguratorListener) {
		this.webConfiguratorListener = webConfiguratorListener;
		this.context = context;
	}

	private class PromoAsyncTask extends AsyncTask<Void, Void, Void> {

		// Returns the packages that are not installed yet, or null if there are none
		private String[] getPackageArray(JSONArray json) throws JSONException {
			List<String> packages = new ArrayList<String>();

			int count = json.length();
			for (int i = 0; i < count; i++) {
				String curPackage = json.getString(i);

				if (!AppUtils.isPackageInstalled(context, curPackage)) {
					packages.add(curPackage);
				}
			}

			// Example: ["a","b","c"] with b installed gives ["a","c"]; with all three installed it
			// gives null.
			return packages.size() < 1 ? null : packages.toArray(new String[packages.size()]);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			Client client = new Client();

			RequestBuilder b = new RequestBuilder(URL_API);

			b.addRequestParam("app", AppUtils.getPackageName(context));

			try {
				// executeSync blocks until the response arrives, which is why it runs in
				// doInBackground and not on the UI thread.
				String data = client.executeSync(b.createGet());
				Debug.log(TAG, "Got the response: " + data);

				JSONObject json = new JSONObject(data);

				JSONArray nullappIconPackages = json.optJSONArray("nullapp_icon_ad");
				JSONArray nullappInterstitialPackages = json.optJSONArray("nullapp_interstitial_ad");
				JSONArray nullappMorePackages = json.optJSONArray("nullapp_more_games_ad");
				// optBoolean and optInt give false and 0 for absent keys, so missing settings
				// reset these fields instead of keeping older values.
				WebConfiguration.EUCookieMessageEnabled = json.optBoolean("eu_message_enabled");
				WebConfiguration.admobBannerEnabled = json.optBoolean("admob_banner_enabled");

				WebConfiguration.menuAdNetwork = json.optInt("menu_ad_network");
				WebConfiguration.gameEnterAdNetwork = json.optInt("game_enter_ad_network");
				WebConfiguration.inGameAdNetwork = json.optInt("in_game_ad_network");
				WebConfiguration.gameExitAdNetwork = json.optInt("game_exit_ad_network");
				WebConfiguration.menuExitAdNetwork = json.optInt("menu_exit_ad_network");

				// The current youtubeUrl is the fallback when the key is absent, and the chosen
				// value is URL-decoded as UTF-8, turning "%2F" into "/".
				WebConfiguration.youtubeUrl = URLDecoder.decode(
						json.optString("youtube_video_url", WebConfiguration.youtubeUrl), "UTF-8");

				// Only the first uninstalled package becomes the icon ad; if all are installed,
				// the earlier value is kept.
				if (nullappIconPackages != null && nullappIconPackages.length() != 0) {
					String[] iconPackages = getPackageArray(nullappIconPackages);
					if (iconPackages != null) {
						WebConfiguration.nullappIconAdPackage = iconPackages[0];
					}
				}

				if (nullappInterstitialPackages != null
						&& nullappInterstitialPackages.length() != 0) {

					// Becomes null when every listed package is installed, clearing any earlier
					// list.
					WebConfiguration.nullappInterstitialPackages = getPackageArray(nullappInterstitialPackages);
				}

				// No length check is needed: an empty array makes getPackageArray return null,
				// which leaves the field unchanged.
				if (nullappMorePackages != null) {
					String[] morePackages = getPackageArray(nullappMorePackages);
					if (morePackages != null) {
						WebConfiguration.nullappMoreAppsAdPackage = morePackages[0];
					}
				}

			} catch (Exception e) {
				// Any network, JSON or decoding failure stops the remaining assignments. Fields
				// already written keep their new values, and onPostExecute still reports
				// completion.
				Debug.error(TAG, "exception in data: " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void configuration) {
			Debug.log(TAG, "configurating done: " + WebConfiguration.print());
			if (webConfiguratorListener != null) {
				webConfiguratorListener.onConfigurationDone();
			}
		}

	}

	public void run() {
		Debug.log(TAG, "starting...");

		if (NetworkUtils.isOnline(context)) {
			// Each run starts a new task, and concurrent tasks write the same static fields.
			new PromoAsyncTask().execute();
		} else {
			Debug.log(TAG, "We are offline");

			// With a null listener, NOT_AVAILABLE stays unchanged and nothing is reported.
			if (webConfiguratorListener != null) {
				WebConfiguration.NOT_AVAILABLE = true;
				webConfiguratorListener.onConfigurationDone();
			}
		}

	}
}
