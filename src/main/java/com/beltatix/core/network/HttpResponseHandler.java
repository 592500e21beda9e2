package com.beltatix.core.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public abstract class HttpResponseHandler
{
	private int	responseStatusCode;

	/**
	 * Reads the whole body into memory and decodes it with the charset given by the response,
	 * UTF-8 when it gives none.
	 */
	public static String getData(HttpResponse httpResponse) throws IOException
	{
		return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
	}

	public int getStatusCode()
	{
		return responseStatusCode;
	}

	public abstract void processResponse(String data);

	/**
	 * Not called on cache hits, so the code then stays at its last value or 0.
	 */
	public void setStatusCode(HttpResponse httpResponse)
	{
		responseStatusCode = httpResponse.getStatusLine().getStatusCode();
	}
}
