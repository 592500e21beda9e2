/*
 * Downloads promotional ad images, one per package id, from a fixed URL pattern and turns the
 * results into HouseAd objects delivered through an AdLoaderListener. loadAll builds one
 * DownloadItem per package and reports the whole batch; loadSingleAd downloads a single image.
 * Both set the shared static Downloader.TAG and return at once, with results arriving later
 * through callbacks.
 */
package com.beltatix.core.webconfigurator;

import com.beltatix.core.debug.Debug;
import com.beltatix.core.network.image.v2.DownloadItem;
import com.beltatix.core.network.image.v2.DownloadListener;
import com.beltatix.core.network.image.v2.Downloader;

public class AdLoader {

	private static final String TAG = "AdLoader";

	private AdLoader() {
	}

	/**
	 * The package name plus ".jpg" is appended to the icons base path, so each package maps to
	 * exactly one image URL.
	 */
	public static String getAdImageUrl(String packageName) {
		return "http://examplestudio.example/apps/promoter/icons_v3/" + packageName + ".jpg";
	}

	public static void loadAll(String[] packageArray, final AdLoaderListener listener) {
		// The listener is used here and in the callbacks without a null check, so loadAll requires
		// a non-null listener.
		if (packageArray == null) {
			listener.onLoadFailed("Packages are null");
			return;
		}

		DownloadItem[] downloadItems = new DownloadItem[packageArray.length];

		for (int i = 0; i < downloadItems.length; i++) {
			downloadItems[i] = DownloadItem.create(packageArray[i],
					getAdImageUrl(packageArray[i]));
		}

		// TAG is static, so this value applies to every Downloader until the next assignment,
		// including the one set by loadSingleAd.
		Downloader.TAG = "MultipleAdDownloader";

		Downloader downloader = new Downloader(new DownloadListener() {

			@Override
			public void OnDownloadFailed() {
				// A batch failure reports null instead of a package name.
				listener.onLoadFailed(null);
			}

			@Override
			public void onMultipleFileDownloadFinished(DownloadItem[] result) {
				// One HouseAd is built per downloaded item, in the order of the result array.
				HouseAd[] ads = new HouseAd[result.length];

				for (int i = 0; i < ads.length; i++) {
					ads[i] = HouseAd.create(result[i].id, result[i].downloadedPath);
				}

				listener.onAllAdsLoaded(ads);
			}
		});

		downloader.startAsyncDownload(downloadItems);
	}

	public static void loadSingleAd(final String packageId,
			final AdLoaderListener adLoaderListener) {

		Downloader.TAG = "SingleAdDownloader";

		Downloader downloader = new Downloader(new DownloadListener() {

			@Override
			public void OnDownloadFinished(DownloadItem result) {
				HouseAd ad = HouseAd.create(packageId, result.downloadedPath);

				// Unlike loadAll, this path tolerates a null listener.
				if (adLoaderListener != null) {
					adLoaderListener.onSingleAdLoaded(ad);
				}
			}

			@Override
			public void OnDownloadFailed() {
				if (adLoaderListener != null) {
					adLoaderListener.onLoadFailed(packageId);
				}
			}

		});

		Debug.log(TAG, "single ad download started...");

		downloader.startAsyncDownload(DownloadItem.create(packageId, getAdImageUrl(packageId)));
	}
}
