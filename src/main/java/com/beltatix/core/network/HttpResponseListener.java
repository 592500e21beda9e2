package com.beltatix.core.network;

/**
 * Hears the outcome of one Client request: the handler that processed the body, or an ERR_ code
 * of Client.
 */
public interface HttpResponseListener
{
	public void onHttpError(int errorCode);

	/**
	 * Called after the handler has processed the body; its getStatusCode() is 0 when the cache
	 * answered.
	 */
	public void onHttpResponse(HttpResponseHandler responseHandler);
}
