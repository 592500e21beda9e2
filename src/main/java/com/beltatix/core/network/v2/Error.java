/*
 * Kinds of failure a v2 request reports through HttpResponseListener.onHttpError.
 */
package com.beltatix.core.network.v2;

public enum Error {
	CLIENT_PROTOCOL_EXCEPTION, NETWORK_IO_EXCEPTION, HANDLER_ERROR
}
