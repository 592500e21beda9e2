package com.beltatix.core.network.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.beltatix.core.network.image.v2.DownloadItem;
import com.beltatix.core.network.image.v2.DownloadListener;
import com.beltatix.core.network.image.v2.Downloader;

/**
 * Shows a remote image in an ImageView: the file is downloaded (or reused) off the main thread
 * by Downloader, then decoded and set on the view on the main thread.
 */
public class ImageLoader {

	public interface ImageLoadListener {
		public void OnImageLoaded(ImageView imageView);
	}

	/**
	 * The context is not kept; nothing here needs it.
	 */
	public ImageLoader(Context context) {
	}

	/**
	 * stubImageId is shown until the image arrives; -1 shows none. The listener hears only of an
	 * image that was set.
	 */
	public void DisplayImage(String url, int stubImageId, final ImageView imageView,
			final ImageLoadListener listener) {
		if (stubImageId != -1) {
			imageView.setImageResource(stubImageId);
		}
		// A new Downloader per call, so each listener hears only its own item; the url also serves
		// as the item's id.
		new Downloader(new DownloadListener() {

			@Override
			public void OnDownloadFinished(DownloadItem downloadItem) {
				// decodeFile gives null for a missing or undecodable file, and then the stub
				// stays.
				Bitmap bitmap = BitmapFactory.decodeFile(downloadItem.downloadedPath);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					if (listener != null) {
						listener.OnImageLoaded(imageView);
					}
				}
			}
		}).startAsyncDownload(DownloadItem.create(url, url));
	}
}
