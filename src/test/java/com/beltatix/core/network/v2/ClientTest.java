/*
 * Checks the v2 Client and RequestBuilder against the local StudioServer. An async GET or POST
 * hands its body first to the HttpResponseHandler and then tells the listener, while executeSync
 * returns the body directly. The file cache answers a fresh repeat with a null HttpResponse and a
 * different POST body with a new request. A throwing handler or an unreachable host arrives as an
 * Error. Handler and listener both append to heard, so its order shows the handler-before-listener
 * sequence, and each test waits on its size.
 */
package com.beltatix.core.network.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltatix.AppTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    private static final String URL = "http://examplestudio.example/apps/data.json";

    /** In order: what the handler got ("status body", status 0 from the cache), then what the listener heard. */
    private final List<String> heard = new ArrayList<String>();

    /**
     * A status of 0 stands for the null HttpResponse that a cache hit passes.
     */
    private final HttpResponseHandler handler = new HttpResponseHandler() {
        public void processResponse(Client client, HttpResponse httpResponse, String data) {
            heard.add((httpResponse == null ? 0 : httpResponse.getStatusLine().getStatusCode()) + " " + data);
        }
    };

    private final HttpResponseListener listener = new HttpResponseListener() {
        public void onHttpResponse(HttpResponseHandler httpResponseHandler) {
            heard.add("response");
        }

        public void onHttpError(Error error) {
            heard.add(error.name());
        }
    };

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.serve("apps/data.json", "{\"ok\":1}");
    }

    @Test
    public void requestsAreBuiltAndBodiesReachTheHandlerThenTheListener() throws Exception {
        Client client = new Client();
        // The two async requests run at the same time, so their entries in heard can interleave.
        // Only the last of the four is certain to be a listener "response".
        client.executeAsync(new RequestBuilder(URL).addRequestParam("q", "a b&c").addRequestParam("n", "1")
                .addRequestHeader("X-Token", "abc").createGet(), listener, handler);
        // This lambda handler tags its body with "post" to tell it apart from the GET's.
        client.executeAsync(new RequestBuilder(URL).addRequestParam("q", "a b").createPost(), listener,
                (c, response, data) -> heard.add("post " + data));
        AppTestSupport.await(() -> heard.size() == 4);
        // executeSync blocks and returns the body string, with no handler or listener involved.
        String body = client.executeSync(new RequestBuilder(URL).setJSONEntity("{\"speed\":1}").createPost());

        assertEquals("response", heard.get(3));
        // Sorting removes the interleaving of the two requests before the comparison.
        heard.sort(null);
        assertEquals(List.of("200 {\"ok\":1}", "post {\"ok\":1}", "response", "response"), heard);
        assertEquals("{\"ok\":1}", body);
        // "a b&c" is sent as a+b%26c: the space becomes a plus and the ampersand is escaped.
        assertTrue(StudioServer.requests.get(0).startsWith("GET /apps/data.json?q=a+b%26c&n=1 "));
        assertTrue(StudioServer.requests.get(0).contains("X-token=[abc]"));
        assertTrue(StudioServer.requests.get(1).endsWith(" q=a+b"));
        assertTrue(StudioServer.requests.get(2).endsWith(" {\"speed\":1}"));
        assertTrue(StudioServer.requests.get(2).contains("Content-type=[application/json]"));
        // With no params, createGet leaves the url without a query string.
        assertEquals("http://examplestudio.example/apps/data.json", new RequestBuilder(URL).createGet().getURI().toString());
    }

    @Test
    public void theCacheAnswersWhileFreshAndOnlyTheSameBody() throws Exception {
        File cacheDir = Files.createTempDirectory("cache").toFile();
        Client client = new Client();
        client.setCacheDir(cacheDir);
        // The expiry here is in milliseconds. 60000 ms has passed for a file backdated by 61000
        // ms.
        client.setCacheExpirationMs(60000);
        client.setCacheEnabled(true);
        client.executeAsync(new RequestBuilder(URL).createGet(), listener, handler);
        AppTestSupport.await(() -> heard.size() == 2);
        client.executeAsync(new RequestBuilder(URL).createGet(), listener, handler);
        AppTestSupport.await(() -> heard.size() == 4);
        // The second answer came from the cache: the handler saw status 0, that is, a null
        // HttpResponse.
        assertEquals(List.of("200 {\"ok\":1}", "response", "0 {\"ok\":1}", "response"), heard);

        // Expiring the one cache file sends the next GET to the server, the second request.
        cacheDir.listFiles()[0].setLastModified(System.currentTimeMillis() - 61000);
        client.executeAsync(new RequestBuilder(URL).createGet(), listener, handler);
        AppTestSupport.await(() -> heard.size() == 6);
        assertEquals(2, StudioServer.requests.size());

        // Two POSTs with different params each reach the server, as requests 3 and 4, so a cached
        // body is not reused for a different request body.
        client.executeAsync(new RequestBuilder(URL).addRequestParam("n", "1").createPost(), listener, handler);
        client.executeAsync(new RequestBuilder(URL).addRequestParam("n", "2").createPost(), listener, handler);
        AppTestSupport.await(() -> heard.size() == 10);
        assertEquals(4, StudioServer.requests.size());
    }

    @Test
    public void aFailingHandlerOrNetworkReachesTheListenerAsAnError() throws Exception {
        // A JSONException thrown by the handler arrives as HANDLER_ERROR alone, with no "response"
        // entry after it.
        new Client().executeAsync(new RequestBuilder(URL).createGet(), listener, new HttpResponseHandler() {
            public void processResponse(Client client, HttpResponse httpResponse, String data) throws Exception {
                throw new org.json.JSONException("unreadable");
            }
        });
        AppTestSupport.await(() -> heard.size() == 1);
        // Nothing answers on port 1, which gives NETWORK_IO_EXCEPTION.
        new Client().executeAsync(new RequestBuilder("http://examplestudio.example:1/").createGet(), listener, handler);
        AppTestSupport.await(() -> heard.size() == 2);

        assertEquals(List.of("HANDLER_ERROR", "NETWORK_IO_EXCEPTION"), heard);
    }
}
