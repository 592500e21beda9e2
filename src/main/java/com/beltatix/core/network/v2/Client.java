/*
 * Sends Apache HttpClient requests either on the caller's thread or on an AsyncTask that can
 * answer from a file cache. The asynchronous path first looks for a cache file named by the MD5 of
 * the request and still fresh within cacheExpirationMs. Otherwise it executes the request while
 * holding a lock on the shared client, and stores the body when the status is 200. The body string
 * then goes to the handler in the background, and on the UI thread the listener gets either the
 * handler or an Error. One DefaultHttpClient is created lazily and reused by every request of this
 * instance. Cache files are resolved against cacheDir, so it needs setting before the cache is
 * enabled.
 */
package com.beltatix.core.network.v2;

import android.os.AsyncTask;

import com.beltatix.core.debug.Debug;
import com.beltatix.core.security.MD5;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class Client {

	private static final String TAG = "Client";

	private File cacheDir;
	private boolean isCacheEnabled;
	private long cacheExpirationMs;
	private HttpResponseHandler httpResponseHandler;
	private HttpResponseListener httpResponseListener;
	private String userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_3) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.151 Safari/535.19";
	private DefaultHttpClient httpClient;
	private BasicHttpParams httpClientParams;

	/**
	 * Defaults: cache off, a 5000 ms cache lifetime, 10000 ms to connect and 6000 ms of socket
	 * inactivity before a read times out.
	 */
	public Client() {
		isCacheEnabled = false;
		cacheExpirationMs = 5000;
		httpClientParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpClientParams, 10000);
		HttpConnectionParams.setSoTimeout(httpClientParams, 6000);
	}

	private HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient(httpClientParams);
		}
		// Applied on every call, so a setUserAgent change reaches later requests even after the
		// client exists.
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		return httpClient;
	}

	private static String getResponseData(HttpResponse response) throws IOException {
		// Decodes with the charset given by the response, UTF-8 when it gives none.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	private class RequestSender extends AsyncTask<Void, Void, Void> {
		
		private HttpUriRequest request;
		private HttpClient httpClient;
		/**
		 * Field initialisers run when the task is constructed, capturing the pair executeAsync has
		 * just stored.
		 */
		private HttpResponseHandler httpResponseHandler = Client.this.httpResponseHandler;
		private HttpResponseListener httpResponseListener = Client.this.httpResponseListener;
		private Error error = null;

		public RequestSender(HttpUriRequest request) {
			this.request = request;
		}
		
		/**
		 * The cache key is the hash of the request line (method, URI, version) and the POST body;
		 * headers do not affect it.
		 */
		private String createCacheFilename() {
			String key = request.getRequestLine().toString();
			if (request instanceof HttpEntityEnclosingRequest) {
				try {
					// If reading the body fails, the key falls back to the request line alone.
					key += EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return MD5.getMD5Hash(key);
		}
		
		private boolean isCacheValid() {
			
			boolean isCacheValid = false;
			
			String filename = createCacheFilename();
			File cacheFile = new File(cacheDir, filename);
			
			if(cacheFile.exists()) {
				long lastModified = cacheFile.lastModified();
				// Example: with the default lifetime, a file written at time t stays valid through
				// t + 5000 ms, so a repeat request within five seconds skips the network.
				if(System.currentTimeMillis() <= lastModified + cacheExpirationMs) {
					isCacheValid = true;
				}
			}
			
			return isCacheValid;
		}
		
		private String loadFromCache() {
			
			// Starts empty, so a file that vanished after isCacheValid yields an empty body rather
			// than null.
			String httpResponseData = "";
			String filename = createCacheFilename();
			File cacheFile = new File(cacheDir, filename);
			
			try {
				BufferedReader reader = new BufferedReader(new FileReader(cacheFile)); 
				char[] buffer = new char[1024];
				int length;
				while((length = reader.read(buffer)) != -1) {
					httpResponseData += new String(buffer, 0, length);
				}
				reader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return httpResponseData;
			
		}
		
		private void storeToCache(String data) {
			
			String filename = createCacheFilename();
			File cacheFile = new File(cacheDir, filename);
			// Encoded with the platform default charset, which is also what FileReader uses in
			// loadFromCache.
			byte[] dataBytes = data.getBytes();
			
			FileOutputStream outputStream;
			try {
				outputStream = new FileOutputStream(cacheFile);
				outputStream.write(dataBytes);
				outputStream.flush();
				outputStream.close();
			} catch (FileNotFoundException e) {
				Debug.log(TAG, e.getMessage());
			} catch (IOException e) {
				Debug.log(TAG, e.getMessage());
			}
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			HttpResponse httpResponse = null;
			String httpResponseString = null;
			
			if (isCacheEnabled() && isCacheValid()) {
				
				// On a cache hit httpResponse stays null, so the handler receives a null response
				// alongside the cached string.
				httpResponseString = loadFromCache();
				Debug.log(TAG, "loaded from cache");
				
			} else {
				
				// Tasks of the same Client run their network calls one at a time on the shared
				// client.
				synchronized (httpClient) {
					
					try {
						
						Debug.log(TAG, "loading from web");
						
						httpResponse = httpClient.execute(request);
						httpResponseString = Client.getResponseData(httpResponse);
						
						// Only a 200 answer is cached, so error pages are not served from the cache.
						if (isCacheEnabled() && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							
							storeToCache(httpResponseString);
							Debug.log(TAG, "saved to cache");
							
						}
						
						
					} catch (ClientProtocolException e) {
						
						error = Error.CLIENT_PROTOCOL_EXCEPTION;
						e.printStackTrace();
						
					} catch (IOException e) {
						
						error = Error.NETWORK_IO_EXCEPTION;
						e.printStackTrace();
						
					}
				}
			}
			
			// Runs the handler only when no network error was recorded; its exceptions become
			// HANDLER_ERROR rather than escaping the AsyncTask.
			if (error == null) {
			
				try {
					httpResponseHandler.processResponse(Client.this, httpResponse, httpResponseString);
				} catch (Exception e) {
					error = Error.HANDLER_ERROR;
					e.printStackTrace();
				}
	
			}
			
			return null;
		}
		
		/**
		 * Runs on the UI thread once doInBackground returns, reporting exactly one of the two
		 * listener callbacks.
		 */
		@Override
		protected void onPostExecute(Void result) {
			
			if (error == null) {
				httpResponseListener.onHttpResponse(httpResponseHandler);
			} else {
				httpResponseListener.onHttpError(error);
			}
			
		}
		
		/**
		 * Runs on the thread that calls execute, before doInBackground, so the client reference is
		 * set before the background code locks on it.
		 */
		@Override
		protected void onPreExecute() {
			
			httpClient = getHttpClient();
			
		}
	}
	
	public void executeAsync(HttpUriRequest request, HttpResponseListener httpResponseListener, HttpResponseHandler httpResponseHandler) {

		// Each task keeps the handler and listener it was started with.
		this.httpResponseHandler = httpResponseHandler;
		this.httpResponseListener = httpResponseListener;

		new RequestSender(request).execute();
		

	}
	
	/**
	 * Bypasses cache, handler and listener; protocol and IO errors propagate to the caller, and
	 * the body is returned whatever the status code.
	 */
	public String executeSync(HttpUriRequest request) throws ClientProtocolException, IOException {
		
		HttpClient httpClient = getHttpClient();
		HttpResponse response = httpClient.execute(request);
		return Client.getResponseData(response);
		
	}

	public File getCacheDir() {
		return cacheDir;
	}
	
	public long getCacheExpirationMs() {
		return cacheExpirationMs;
	}
	
	public String getUserAgent() {
		
		return userAgent;
		
	}
	
	public boolean isCacheEnabled() {
		return isCacheEnabled;
	}
	
	public void setCacheDir(File cacheDir) {
		this.cacheDir = cacheDir;
	}
	
	public void setCacheEnabled(boolean isCacheEnabled) {
		this.isCacheEnabled = isCacheEnabled;
	}
	
	public void setCacheExpirationMs(long cacheExpirationMs) {
		this.cacheExpirationMs = cacheExpirationMs;
	}
	
	/**
	 * In milliseconds; stored in the params passed to the client when getHttpClient first creates
	 * it.
	 */
	public void setConnectionTimeout(int timeout) {
		
		HttpConnectionParams.setConnectionTimeout(httpClientParams, timeout);
		
	}
	
	public void setSocketTimeout(int timeout) {
		
		HttpConnectionParams.setSoTimeout(httpClientParams, timeout);
		
	}
	
	public void setUserAgent(String userAgent) {
		
		this.userAgent = userAgent;
		
	}

}
