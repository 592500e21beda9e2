/*
 * Parses an HTTP response body as JSON into an AppData object, which callers read through getData
 * after processResponse has run. A failure is only logged, and data may then be unchanged, null or
 * partly filled, depending on which field failed.
 */
package com.beltatix.core.update;

import android.util.Log;

import com.beltatix.core.network.HttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMessageHandler extends HttpResponseHandler {
	
	private AppData data;

	private void parseJSONData(String message) throws JSONException {
		JSONObject json = new JSONObject(message);
		
		data = new AppData();
		
		// versionCode is read as a string and then parsed, so a non-numeric value throws
		// NumberFormatException, which is caught by the generic catch in processResponse.
		data.VERSION_CODE = Integer.parseInt(json.getString("versionCode"));
		data.MESSAGE = json.getString("message");
		data.URL_MARKET = json.getString("marketUrl");
		data.URL_MORE_APPS = json.getString("more_apps_url");
		// optBoolean gives false when "ads_active" is absent, while the getString fields above
		// throw when their key is missing.
		data.ADS_ACTIVE = json.optBoolean("ads_active");
	}

	public AppData getData() {
		return data;
	}

	@Override
	public void processResponse(String message) {
		try {
			parseJSONData(message);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("examplestudio:updater","Error while parsing update message");
		}
	}

}
