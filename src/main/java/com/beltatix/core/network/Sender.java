/*
 * Owns one DefaultHttpClient with fixed connect and socket timeouts and starts a new AsyncSender
 * thread for each request, all sharing that client. Cache settings are copied into a new
 * CacheManager on each send, so changing them affects only requests sent afterwards.
 */
package com.beltatix.core.network;

import java.io.File;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

public class Sender
{
	private BasicHttpParams	params;
	private boolean			cacheEnabled	= false;
	private File			cacheDir		= null;
	private long			cacheExpiration	= 0;
	private DefaultHttpClient	httpClient;

	public Sender()
	{
		setHttpParams();
		// The params are built first because the client is constructed with them.
		httpClient = new DefaultHttpClient(params);
	}

	private void setHttpParams()
	{
		params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, Client.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, Client.SOCKET_TIMEOUT);
	}

	public void sendRequest(HttpUriRequest request, HttpResponseHandler callback, CallbackWrapper wrapper)
	{
		AsyncSender sender = new AsyncSender();
		sender.setHttpClient(httpClient);
		sender.setHttpResponseHandler(callback);
		sender.setRequest(request);
		sender.setCallbackWrapper(wrapper);

		if (cacheEnabled)
		{
			// Caching also needs setCachePath; otherwise cacheDir is null and java.io.File
			// resolves names against the process working directory.
			CacheManager cacheManager = new CacheManager(cacheDir);
			// Without setCacheExpiration this is 0 seconds.
			cacheManager.setExpirationSec(cacheExpiration);
			sender.setCacheManager(cacheManager);
		}

		sender.start();
	}

	protected void setCacheEnabled(boolean enabled)
	{
		cacheEnabled = enabled;
	}

	protected void setCacheExpiration(long expirationSec)
	{
		cacheExpiration = expirationSec;
	}

	protected void setCachePath(File path)
	{
		cacheDir = path;
	}

	public void setUserAgent(String userAgent)
	{
		// Changes the shared client's parameters, so it applies to every request the client
		// executes afterwards.
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
	}
}
