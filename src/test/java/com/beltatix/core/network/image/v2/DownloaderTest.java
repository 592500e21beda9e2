/*
 * Checks Downloader's single and batch downloads against the local StudioServer. Files land in a
 * nullapp folder under the url's last path segment. They are reused without a new request while
 * younger than FILE_EXPIRATION_TIME_MS, and a download that yields nothing ends in
 * OnDownloadFailed. The listener appends "id path" or "failed" to heard, and each step waits on
 * heard's size before the next starts.
 */
package com.beltatix.core.network.image.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.beltatix.AppTestSupport;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    /**
     * Shared url prefix. The last path segment, such as com.beltatix.racer.taxi.jpg, becomes the
     * local file name.
     */
    private static final String ICONS = "http://examplestudio.example/apps/promoter/icons_v3/com.beltatix.racer.";

    /** What the listener heard: "id path" per downloaded item, or "failed". */
    private final List<String> heard = new ArrayList<String>();

    /**
     * One downloader serves every step of a test. Batch results are flattened into one entry per
     * item, so singles and batches count alike in heard.
     */
    private final Downloader downloader = new Downloader(new DownloadListener() {
        public void OnDownloadFinished(DownloadItem item) {
            heard.add(item.id + " " + item.downloadedPath);
        }

        public void onMultipleFileDownloadFinished(DownloadItem[] items) {
            for (DownloadItem item : items) {
                OnDownloadFinished(item);
            }
        }

        public void OnDownloadFailed() {
            heard.add("failed");
        }
    });

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @Test
    public void filesAreDownloadedOnceAndReusedForThreeDays() throws Exception {
        downloader.startAsyncDownload(DownloadItem.create("taxi", ICONS + "taxi.jpg"));
        AppTestSupport.await(() -> heard.size() == 1);
        File taxi = new File(heard.get(0).split(" ")[1]);
        // 773 is the size of taxi.jpg in the served tree, and the file sits in the nullapp folder.
        assertEquals(773, taxi.length());
        assertEquals("nullapp", taxi.getParentFile().getName());

        // taxi is still fresh, van does not exist on the server, and bike is new. The batch
        // reports only taxi and bike, which brings heard to 3.
        downloader.startAsyncDownload(new DownloadItem[] {DownloadItem.create("taxi", ICONS + "taxi.jpg"),
                DownloadItem.create("van", ICONS + "van.jpg"), DownloadItem.create("bike", ICONS + "bike.jpg")});
        AppTestSupport.await(() -> heard.size() == 3);
        assertEquals("taxi " + taxi, heard.get(1));
        assertEquals("bike " + new File(taxi.getParentFile(), "com.beltatix.racer.bike.jpg"), heard.get(2));
        // There are three requests in all: taxi once, then van and bike. The reused taxi needed
        // none.
        assertEquals(3, StudioServer.requests.size());

        // Backdating one second past the expiry forces a fresh download, the fourth request.
        taxi.setLastModified(System.currentTimeMillis() - Downloader.FILE_EXPIRATION_TIME_MS - 1000);
        downloader.startAsyncDownload(DownloadItem.create("taxi", ICONS + "taxi.jpg"));
        AppTestSupport.await(() -> heard.size() == 4);
        assertEquals(4, StudioServer.requests.size());
    }

    @Test
    public void aBatchWithNoFileReportsFailure() throws Exception {
        // van.jpg is missing on the server, so a batch in which nothing downloads reports
        // "failed".
        downloader.startAsyncDownload(new DownloadItem[] {DownloadItem.create("van", ICONS + "van.jpg")});
        AppTestSupport.await(() -> heard.size() == 1);
        assertEquals("failed", heard.get(0));
    }

    @Test
    public void aDownloadCutShortLeavesNoFileAndSpoilsNoLaterBatch() throws Exception {
        // Port 0 picks a free port. This one-shot server serves only the cut download.
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            try (Socket cut = server.accept()) {
                // It sends one four-byte chunk of a chunked body and then closes without the final
                // zero-length chunk, so the read breaks off midway.
                cut.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nhalf\r\n".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
        downloader.startAsyncDownload(DownloadItem.create("cut", "http://localhost:" + server.getLocalPort() + "/cut.jpg"));
        AppTestSupport.await(() -> heard.size() == 1);
        // A batch after the failure must still download normally.
        downloader.startAsyncDownload(new DownloadItem[] {DownloadItem.create("bike", ICONS + "bike.jpg")});
        AppTestSupport.await(() -> heard.size() == 2);
        server.close();

        File folder = new File(Environment.getExternalStorageDirectory(), "nullapp");
        assertEquals(List.of("failed", "bike " + new File(folder, "com.beltatix.racer.bike.jpg")), heard);
        // No partial cut.jpg is left in the folder, so a half file cannot later be reused as a
        // fresh one.
        assertFalse(new File(folder, "cut.jpg").exists());
    }
}
