package com.beltatix.core.network.image.v2;

/**
 * One file to download: the caller's id, its url, and the local path once downloaded.
 */
public class DownloadItem {
	public String id;
	public String url;
	public String downloadedPath;

	/**
	 * downloadedPath starts null; it is set once the file is on disk.
	 */
	public static DownloadItem create(String id, String url) {
		DownloadItem item = new DownloadItem();
		item.id = id;
		item.url = url;
		return item;
	}
}
