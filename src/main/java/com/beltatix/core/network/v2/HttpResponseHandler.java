package com.beltatix.core.network.v2;

import org.apache.http.HttpResponse;

/**
 * Processes a body on the request's background thread; httpResponse is null when the body came
 * from the cache. Anything thrown here reaches the listener as Error.HANDLER_ERROR.
 */
public interface HttpResponseHandler {

	/**
	 * data is the body; client is the Client that ran the request.
	 */
	public void processResponse(Client client, HttpResponse httpResponse, String data) throws Exception;
}
