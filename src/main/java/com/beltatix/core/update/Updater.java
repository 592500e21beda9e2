/*
 * Asks a server whether a newer app version exists. run posts the package name and current version
 * code, UpdateMessageHandler parses the reply, and onHttpResponse stores the result in the static
 * APP_DATA and notifies the listener. The listener hears onCompleted when data arrives, and
 * onMessageAvailable when the server's version code is higher than the installed one;
 * createUpdateDialog then builds a dialog from APP_DATA. The listener must be set before the
 * response arrives to receive anything.
 */
package com.beltatix.core.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.beltatix.core.app.AppUtils;
import com.beltatix.core.network.Client;
import com.beltatix.core.network.HttpResponseHandler;
import com.beltatix.core.network.HttpResponseListener;
import com.beltatix.core.network.NetworkUtils;

public class Updater implements HttpResponseListener {

	public interface OnUpdateListener {
		public void onMessageAvailable();
		
		public void onCompleted();
	}

	/**
	 * Shared by all instances and read by createUpdateDialog; it is overwritten on every response,
	 * with null when parsing failed.
	 */
	public static AppData APP_DATA = null;

	String updateUrl;

	Context context;

	OnUpdateListener updateListener;

	public Updater(Context c, String url) {
		updateUrl = url;
		context = c;
	}

	/**
	 * Returns null when context or APP_DATA is null, so callers must check before showing the
	 * dialog.
	 */
	public static Dialog createUpdateDialog(final Context context) {
		AlertDialog alert = null;

		if (context != null && APP_DATA != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Not cancelable, so back does not dismiss it; the user must pick Upgrade or Later.
			builder.setMessage(APP_DATA.MESSAGE).setCancelable(false)
					.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							// Any failure to start the market intent, such as no activity handling
							// the URL, is swallowed silently.
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(APP_DATA.URL_MARKET));
								context.startActivity(intent);
							} catch (Exception e) {
								// failed to go to the market
							}

						}
					}).setNegativeButton("Later", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			alert = builder.create();
		}
		return alert;
	}

	@Override
	public void onHttpError(int errorCode) {
		Log.w("examplestudio:updater", "Http Error");
	}

	@Override
	public void onHttpResponse(HttpResponseHandler responseHandler) {
		// The cast holds because run always passes an UpdateMessageHandler to the client.
		UpdateMessageHandler messageHandler = (UpdateMessageHandler) responseHandler;
		APP_DATA = messageHandler.getData();

		if (APP_DATA != null) {
			int appVersionCode = AppUtils.getCurrentVersion(context);
			
			if(updateListener!=null){
				// onCompleted fires on every parsed response, before and regardless of the version
				// check.
				updateListener.onCompleted();
			}
			
			// Example: installed code 5 and server code 7 triggers onMessageAvailable; 7 and 7, or
			// 8 and 7, do not.
			if (appVersionCode < APP_DATA.VERSION_CODE) {				
				if (updateListener != null) {
					updateListener.onMessageAvailable();
				}
			}
		}
	}

	public void run() {
		Client client = new Client();
		client.addPair("app", AppUtils.getPackageName(context));
		client.addPair("version", "" + AppUtils.getCurrentVersion(context));
		// When offline, no request is made and no listener callback ever fires.
		if(NetworkUtils.isOnline(context)){
			client.executePost(updateUrl, this, new UpdateMessageHandler());			
		}
	}
	
	public void setOnUpdateListener(OnUpdateListener l) {
		updateListener = l;
	}

}
