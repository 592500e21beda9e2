/*
 * Builds GET, form-POST and JSON-POST requests from stored pairs, headers and an optional JSON
 * body, then hands each to a Sender that runs it on a background thread. Callers add pairs and
 * headers and may set JSON, cache and user-agent options. They then call one execute method with a
 * listener for the outcome and a handler that parses the body. Errors found while building a
 * request reach the listener at once and nothing is sent; errors while sending arrive later
 * through CallbackWrapper. Pairs and headers are never cleared, so they build up across requests
 * on the same instance.
 */
package com.beltatix.core.network;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Client
{
	/**
	 * Both timeouts are in milliseconds and applied by Sender: 10,000 ms to connect and 6,000 ms
	 * of socket inactivity.
	 */
	public static final int				CONNECTION_TIMEOUT		= 1000 * 10;
	public final static int				ERR_NETWORK				= 0;
	public final static int				ERR_PROTOCOL			= 1;
	public final static int				ERR_UNKNOWN				= 3;
	public final static int				ERR_URL_SYNTAX			= 4;
	public static final int				SOCKET_TIMEOUT			= 1000 * 6;

	public final static int				ERR_SERVER_NOT_RESPONDING = 2;
	private static final int			ERR_UNSUPPORTED_ENCODING = 5;
	/**
	 * Serialized JSON body for executeJSONPost; once set, it stays for later JSON posts.
	 */
	String								jsonData;
	HttpResponseListener	 			responseListener;
	Sender								sender					= new Sender();
	/**
	 * Sent as query parameters by executeGet and as form fields by executePost.
	 */
	List<NameValuePair>					requestKeyValueList		= new ArrayList<NameValuePair>();
	List<NameValuePair>					headerKeyValueList		= new ArrayList<NameValuePair>();

	private HttpUriRequest addHeaders(HttpUriRequest httpRequest)
	{
		for (int i = 0, size = headerKeyValueList.size(); i < size; i++)
		{
			httpRequest.addHeader(headerKeyValueList.get(i).getName(), headerKeyValueList.get(i).getValue());
		}

		return httpRequest;
	}

	private HttpGet prepareGet(String url)
	{
		HttpGet request = new HttpGet();
		String params = getCompiledGetParams();

		try
		{
			// The compiled parameters always start with "?", so url must not already contain a
			// query string.
			request.setURI(new URI(url + params));
		} catch (URISyntaxException e)
		{
			e.printStackTrace();
			// responseListener has already been set by the calling execute method, so build errors
			// reach the current caller.
			responseListener.onHttpError(ERR_URL_SYNTAX);
			return null;
		}

		return (HttpGet) addHeaders(request);
	}

	private HttpPost prepareJSONPost(String url)
	{
		HttpPost request;

		try
		{
			// HttpPost(String) throws IllegalArgumentException for a malformed URL, which the
			// broad catch reports as ERR_URL_SYNTAX.
			request = new HttpPost(url);
		} catch (Exception e)
		{
			e.printStackTrace();
			responseListener.onHttpError(ERR_URL_SYNTAX);
			return null;
		}

		try
		{
			// Without setJSONObject, the POST is sent with no body.
			if (jsonData != null)
			{
				StringEntity entity = new StringEntity(jsonData, "utf-8");
				entity.setContentType("application/json");
				request.setEntity(entity);
			}
		} catch (UnsupportedCharsetException e)
		{
			e.printStackTrace();
			responseListener.onHttpError(ERR_UNSUPPORTED_ENCODING);
			return null;
		}

		return (HttpPost) addHeaders(request);
	}

	private HttpPost preparePost(String url)
	{
		HttpPost request;

		try
		{
			request = new HttpPost(url);
		} catch (Exception e)
		{
			e.printStackTrace();
			responseListener.onHttpError(ERR_URL_SYNTAX);
			return null;
		}

		try
		{
			// With no charset argument, UrlEncodedFormEntity encodes the pairs as ISO-8859-1 form
			// data.
			request.setEntity(new UrlEncodedFormEntity(requestKeyValueList));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			responseListener.onHttpError(ERR_UNSUPPORTED_ENCODING);
			return null;
		}

		return (HttpPost) addHeaders(request);
	}

	public void addHeader(String key, String value)
	{
		headerKeyValueList.add(new BasicNameValuePair(key, value));
	}

	public void addPair(String key, String value)
	{
		requestKeyValueList.add(new BasicNameValuePair(key, value));
	}

	public void executeGet(String url, HttpResponseListener callback, HttpResponseHandler handler)
	{
		// Stored so the prepare methods can report build errors to this call's listener.
		this.responseListener = callback;
		CallbackWrapper wrapper = new CallbackWrapper(callback);
		HttpGet request = prepareGet(url);

		if (request != null)
		{
			sender.sendRequest(request, handler, wrapper);
		}
	}

	public void executeJSONPost(String url, HttpResponseListener callback, HttpResponseHandler handler)
	{
		this.responseListener = callback;
		CallbackWrapper wrapper = new CallbackWrapper(callback);
		HttpPost request = prepareJSONPost(url);

		if (request != null)
		{
			sender.sendRequest(request, handler, wrapper);
		}
	}

	public void executePost(String url, HttpResponseListener callback, HttpResponseHandler handler)
	{
		this.responseListener = callback;
		CallbackWrapper wrapper = new CallbackWrapper(callback);
		HttpPost request = preparePost(url);

		if (request != null)
		{
			sender.sendRequest(request, handler, wrapper);
		}
	}

	public String getCompiledGetParams()
	{
		// Pairs a=1 and b="x y" give "?a=1&b=x+y", and no pairs give just "?"; only values are
		// URL-encoded, names are appended as they are.
		StringBuilder data = new StringBuilder("?");

		int counter = 0;

		for (int i = 0, size = requestKeyValueList.size(); i < size; i++)
		{
			try
			{
				data.append(requestKeyValueList.get(i).getName());
				data.append("=");
				data.append(URLEncoder.encode(requestKeyValueList.get(i).getValue(), "utf-8"));
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				responseListener.onHttpError(ERR_UNSUPPORTED_ENCODING);
				return null;
			}

			// counter always equals i here, so an ampersand goes between pairs but not after the
			// last.
			if (counter < requestKeyValueList.size() - 1)
			{
				data.append("&");
			}

			counter++;
		}

		return data.toString();
	}

	public void setCacheEnabled(boolean enabled)
	{
		sender.setCacheEnabled(enabled);
	}

	public void setCacheExpiration(long expirationSec)
	{
		sender.setCacheExpiration(expirationSec);
	}

	public void setCachePath(File path)
	{
		sender.setCachePath(path);
	}

	public void setJSONObject(JSONObject json)
	{
		// Serialized at once, so later changes to the JSONObject are not sent.
		this.jsonData = json.toString(); 
	}

	public void setUserAgent(String userAgent)
	{
		sender.setUserAgent(userAgent);
	}
}
