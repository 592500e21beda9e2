package com.beltatix.core.update;

/**
 * The update record the server sends, as UpdateMessageHandler reads it.
 */
public class AppData {
	public int VERSION_CODE;
	public String MESSAGE;
	public String URL_MARKET;
	public String URL_MORE_APPS;
	public boolean ADS_ACTIVE;
}
