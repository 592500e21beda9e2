/*
 * Hears how a request ended: after its handler ran, or with an Error.
 */
package com.beltatix.core.network.v2;

public interface HttpResponseListener {

	public void onHttpResponse(HttpResponseHandler httpResponseHandler);

	public void onHttpError(Error error);
}
