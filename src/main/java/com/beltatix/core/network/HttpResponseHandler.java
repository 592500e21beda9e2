package com.beltatix.core.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;

public abstract class HttpResponseHandler
{
	private int	responseStatusCode;

	/**
	 * Reads the whole body into memory and decodes it with the platform default charset.
	 */
	public static String getData(HttpResponse httpResponse) throws IOException
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		httpResponse.getEntity().writeTo(outStream);

		byte[] bytes = outStream.toByteArray();
		return new String(bytes);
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
