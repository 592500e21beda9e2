/*
 * Runs one HTTP request on its own thread, using a still-valid cached body for the request URI
 * when one exists and otherwise executing the request through the shared HttpClient.
 * processResponse runs on this worker thread. The result is then posted as a CallbackWrapper to
 * the Handler, so the listener runs on that Handler's looper. All setters, and setCacheManager
 * when caching is wanted, must be called before start.
 */
package com.beltatix.core.network;

import android.os.Handler;

import com.beltatix.core.security.MD5;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class AsyncSender extends Thread
{
	public static final int		NO_ERROR	= -1;

	private CacheManager		cacheManager;
	private HttpClient			httpClient;
	private HttpUriRequest		request;
	private HttpResponseHandler	responseHandler;
	/**
	 * Created at construction, so it is bound to the looper of the constructing thread, which
	 * therefore needs one.
	 */
	private Handler				handler		= new Handler();
	private CallbackWrapper		wrapper;

	private String generateCacheFilename()
	{
		// The cache key is the MD5 of the full URI with its query, so GET requests with different
		// parameters use different files; POST bodies are not part of the key.
		return MD5.getMD5Hash(request.getURI().toString());
	}

	private String loadFromCache()
	{
		String data = null;
		String filename = generateCacheFilename();

		if ((cacheManager != null) && cacheManager.isValid(filename))
		{
			data = cacheManager.load(filename);
		}

		return data;
	}

	private void storeToCache(String data)
	{
		String filename = generateCacheFilename();

		if (cacheManager != null)
		{
			cacheManager.store(filename, data);
		}
	}

	protected CacheManager getCacheManager()
	{
		return cacheManager;
	}

	@Override
	public void run()
	{
		int error = NO_ERROR;
		String data = loadFromCache();

		if (data != null)
		{
			try
			{
				// On a cache hit setStatusCode is not called, so the handler keeps whatever status
				// it held, which is 0 for a new handler.
				responseHandler.processResponse(data);
			} catch (Exception e)
			{
				error = Client.ERR_UNKNOWN;
				e.printStackTrace();
			}
		} else
		{
			// All AsyncSenders started by one Sender share this client, so their network calls run
			// one at a time.
			synchronized (httpClient)
			{

				try
				{
					HttpResponse httpResponse = httpClient.execute(request);
					data = HttpResponseHandler.getData(httpResponse);
					responseHandler.setStatusCode(httpResponse);
					// Caching happens before processing, so a 200 answer is stored even if
					// processResponse throws; an error status is not cached.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					{
						storeToCache(data);
					}
					responseHandler.processResponse(data);
				} catch (ClientProtocolException e)
				{
					error = Client.ERR_PROTOCOL;
					e.printStackTrace();
				} catch (IOException e)
				{
					error = Client.ERR_SERVER_NOT_RESPONDING;
					e.printStackTrace();
				} catch (Exception e)
				{
					error = Client.ERR_UNKNOWN;
					e.printStackTrace();
				}
			}
		}

		// Both branches post the same wrapper; whether an error code was set decides in
		// CallbackWrapper.run which listener method fires.
		if (error == NO_ERROR)
		{
			wrapper.setHttpResponseHandler(responseHandler);
			handler.post(wrapper);
		} else
		{
			wrapper.setErrorCode(error);
			handler.post(wrapper);
		}
	}

	protected void setCacheManager(CacheManager cacheManager)
	{
		this.cacheManager = cacheManager;
	}

	public void setCallbackWrapper(CallbackWrapper wrapper)
	{
		this.wrapper = wrapper;
	}

	public void setHttpClient(HttpClient httpClient)
	{
		this.httpClient = httpClient;
	}

	public void setHttpResponseHandler(HttpResponseHandler responseHandler)
	{
		this.responseHandler = responseHandler;
	}

	public void setRequest(HttpUriRequest request)
	{
		this.request = request;
	}

}
