/*
 * Carries either a response handler or an error code from the worker thread to the listener. run
 * calls onHttpError when an error code was set and onHttpResponse otherwise.
 */
package com.beltatix.core.network;

public class CallbackWrapper implements Runnable
{
	/**
	 * NO_ERROR is -1, so error code 0 (ERR_NETWORK) can still be told apart from success.
	 */
	private int					errorCode			= AsyncSender.NO_ERROR;
	private HttpResponseHandler	responseHandler;
	private HttpResponseListener	responseListener;

	public CallbackWrapper(HttpResponseListener responseListener)
	{
		this.responseListener = responseListener;
	}

	public void run()
	{
		if (errorCode == AsyncSender.NO_ERROR)
		{
			responseListener.onHttpResponse(responseHandler);
		} else
		{
			responseListener.onHttpError(errorCode);
		}
	}

	public void setErrorCode(int error)
	{
		this.errorCode = error;
	}

	public void setHttpResponseHandler(HttpResponseHandler responseHandler)
	{
		this.responseHandler = responseHandler;
	}
}
