/*
 * Callback base with empty hooks; subclasses override only the download outcomes they need.
 */
package com.beltatix.core.network.image.v2;

public abstract class DownloadListener {
	public void OnDownloadFinished(DownloadItem downloadItem) {
	}

	public void onMultipleFileDownloadFinished(DownloadItem[] downloadedItems) {
	}

	public void OnDownloadFailed() {
	}
}
