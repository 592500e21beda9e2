package com.beltatix.core.network.image.v2;

import android.os.AsyncTask;
import android.os.Environment;

import com.beltatix.core.debug.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Downloader {

	public static String DEFAULT_DOWNLOAD_FOLDER = "/nullapp";
	public static String TAG = "Downloader";
	/**
	 * Three days: 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in an int before
	 * widening to long.
	 */
	public static long FILE_EXPIRATION_TIME_MS = 3 * 24 * 60 * 60 * 1000;

	private DownloadListener downloadListener = null;
	private boolean isError = false;

	public Downloader() {
		
	}

	public Downloader(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	/**
	 * Extracts the filename from the url supplied
	 * 
	 * @param url
	 * @return the filename without the path
	 */
	private static String getFileNameFromUrl(String url) {
		String[] urlParts = url.split("/");
		// Takes the text after the last slash, so a query string stays in the name, and a URL
		// ending in "/" leaves the last path segment instead, because split drops trailing empty
		// strings.
		return urlParts[urlParts.length - 1];
	}

	/**
	 * Downloads the file from the remote URL, into the local disk
	 * 
	 * @param urlToDownLoad the file to download
	 * @return A String value that represents the path of the file.
	 * 
	 */
	protected String downloadFile(String urlToDownLoad) {
		File directory = null;
		File targetFile = null;
		FileOutputStream fos = null;
		HttpURLConnection urlConnection = null;
		try {
			Debug.log(TAG, "background task started");
			
			URL actualURL = new URL(urlToDownLoad);

			String sdCard = Environment.getExternalStorageDirectory()
					.toString();
			directory = new File(sdCard + DEFAULT_DOWNLOAD_FOLDER);
			Debug.log(TAG, "checking download directory: " + sdCard + DEFAULT_DOWNLOAD_FOLDER);	
			if (!directory.exists()) {
				Debug.log(TAG, "no folder found. creating...");
				directory.mkdir();
			}
			
			try {
				// A failure here is logged and ignored; the download goes on without the .nomedia
				// marker.
				if(writeNoMediaFile(sdCard + DEFAULT_DOWNLOAD_FOLDER)) {
					Debug.log(TAG, ".nomedia created");
				}
			} catch (Exception e) {
				Debug.error(TAG, e.getMessage());
			}
			// Resolve the destination file inside the download folder
			String filename = getFileNameFromUrl(urlToDownLoad);
			targetFile = new File(directory, filename);
			Debug.log(TAG, "target file path: " + targetFile.getAbsolutePath());
			if(targetFile.exists()){
				Debug.log(TAG, "file already exists. checking expiration time of " + FILE_EXPIRATION_TIME_MS);
				long modificationTimeOfFile = targetFile.lastModified();
				// A file younger than the expiration window is reused without any network call, so
				// a cached copy is returned even if the remote file changed.
				if(modificationTimeOfFile + FILE_EXPIRATION_TIME_MS >= System.currentTimeMillis()){
					String path = targetFile.getAbsolutePath();
					Debug.log(TAG, "file expiration ok. no need to download. aborting background");					
					return path;
				} else {
					Debug.log(TAG, "file expired (last modified at: " + modificationTimeOfFile + "). deleting...");					
					targetFile.delete();
				}				
			}

			// Open a connection to that URL.
			Debug.log(TAG, "opening a connection...");
			urlConnection = (HttpURLConnection) actualURL
					.openConnection();

			urlConnection.setRequestMethod("GET");

			urlConnection.connect();

			int statusCode = urlConnection.getResponseCode();
			if (statusCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = urlConnection.getInputStream();

				/**
				 * Read bytes to the Buffer until there is nothing more to read.
				 */
				byte[] buffer = new byte[1024];
				int bufferLength = 0;

				/**
				 * Convert the InputStream to a File
				 */
				Debug.log(TAG, "opening a file...");
			
				// The target is opened only after a 200 response, so an HTTP error never truncates
				// an existing file.
				fos = new FileOutputStream(targetFile);
				// May be -1 when the server sends no length; it is only logged, never checked
				// against downloadedSize.
				int totalSize = urlConnection.getContentLength();
				int downloadedSize = 0;
				// Stops on a read of 0 as well as end of stream, so a zero-length read ends the
				// copy early.
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fos.write(buffer, 0, bufferLength);
					downloadedSize += bufferLength;
					Debug.log(TAG, "progress: downloadedSize:" +downloadedSize + "totalSize:" +  totalSize) ;

				}
				fos.close();
				String path = targetFile.getAbsolutePath();
				Debug.log(TAG, "file downloaded successfully. exiting background");					
				return path;
			}
			else{
				Debug.error(TAG, "error while downloading item. HTTP response: " + urlConnection.getResponseCode());
			}
		} catch (Exception e) {
			// Sets the outer Downloader flag, which a batch clears when it starts.
			isError = true;
			e.printStackTrace();
			if (fos != null) {
				// A file cut short must not be reused as a fresh copy.
				try {
					fos.close();
				} catch (Exception closeError) {
					closeError.printStackTrace();
				}
				targetFile.delete();
			}
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		// Null means failure: an exception or a non-200 status both end here.
		return null;
	}

	/**
	 * Implementing Downloader to download a single item.
	 */
	private class SingleDownloadTask extends AsyncTask<Void, Void, Void> {

		private DownloadItem downloadItem;
		private String downloadedFilePath;
		/**
		 * This field shadows Downloader.isError and is never set after construction, so failure is
		 * detected only through a null path.
		 */
		private boolean isError = false;

		private SingleDownloadTask(DownloadItem downloadItem) {
			this.downloadItem = downloadItem;
			isError = false;
		}

		@Override
		protected Void doInBackground(Void... params) {
			downloadedFilePath = downloadFile(this.downloadItem.url);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (downloadListener != null) {
				if (isError) {
					downloadListener.OnDownloadFailed();
				} else {
					// A null path covers both exceptions and non-200 responses.
					if (downloadedFilePath == null) {
						downloadListener.OnDownloadFailed();
					} else {
						downloadItem.downloadedPath = downloadedFilePath;
						downloadListener.OnDownloadFinished(downloadItem);
					}
				}
			}
		}
	}

	/**
	 * Implementing Downloader to download multiple items.
	 */
	private class MultipleDownloadTask extends AsyncTask<Void, Void, Void> {

		private DownloadItem[] downloadItems;
		private List<DownloadItem> downloadedItems;

		private MultipleDownloadTask(DownloadItem[] downloadItems) {
			this.downloadItems = downloadItems;
		}

		@Override
		protected Void doInBackground(Void... params) {
			downloadedItems = new ArrayList<DownloadItem>();
			isError = false;
			// Items are downloaded one after another on the same background thread; a failed item
			// is skipped rather than ending the batch.
			for (int i = 0; i < downloadItems.length; i++) {
				String downloadedPath = downloadFile(downloadItems[i].url);
				if (downloadedPath != null) {
					downloadItems[i].downloadedPath = downloadedPath;
					downloadedItems.add(downloadItems[i]);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (downloadListener != null) {
				if (isError) {
					downloadListener.OnDownloadFailed();
				} else {
					// Fails only when every item failed; a partial batch is reported as finished
					// with just the successful items.
					if (downloadedItems.size() < 1) {
						downloadListener.OnDownloadFailed();
					} else {
						downloadListener.onMultipleFileDownloadFinished(
								downloadedItems.toArray(new DownloadItem[downloadedItems.size()]));
					}
				}
			}
		}
	}

	/**
	 * Starts the Download operation in a separate thread and notifies the
	 * result through the Listener
	 * 
	 * @param downloadItem the DownLoadItem to download.
	 */
	public void startAsyncDownload(DownloadItem downloadItem) {
		new SingleDownloadTask(downloadItem).execute();
	}

	/**
	 * Starts the Download operation in a separate thread and notifies the
	 * result through the Listener
	 * 
	 * @param downloadItems the Array of DownLoadItem.
	 */
	public void startAsyncDownload(DownloadItem[] downloadItems) {
		new MultipleDownloadTask(downloadItems).execute();
	}

	/**
	 * To write .nomedia file to the directory passed as an argument into this
	 * function
	 * 
	 * @return The boolean containing the result of sucess or failure.
	 * */
	public boolean writeNoMediaFile(String directoryPath) {
				
		boolean result = true;
		// Any state but mounted counts as unwritable.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			try {
				File targetFile = new File(directoryPath, ".nomedia");

				// An existing marker counts as success, so repeated downloads do not rewrite it.
				if (targetFile.exists()) {
					// need not re-write the file
					Debug.log(TAG, ".no media appears to exist already, returning without writing a new file");
					return result;
				}

				FileOutputStream fos = new FileOutputStream(targetFile);
				// Writes a single zero byte; only the file's presence matters.
				fos.write(0);
				fos.close();
			} catch (Exception e) {
				Debug.log(TAG, "error writing file");
				e.printStackTrace();
				result = false;
			}
		} else {
			Debug.log(TAG, "storage appears unwritable");
			result = false;
		}

		return result;

	}
}
