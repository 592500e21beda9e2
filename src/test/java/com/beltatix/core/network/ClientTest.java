/*
 * Exercises core.network's Client against the local StudioServer. It checks how a GET, a form POST
 * and a JSON POST carry pairs, headers and the user agent, how the file cache answers while fresh,
 * and how failures reach the listener as ERR_ codes. The listener appends each outcome to heard.
 * awaitHeard runs the main looper until heard reaches a given count, so each request ends before
 * the next one starts and StudioServer.requests stays in call order.
 */
package com.beltatix.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltatix.AppTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    /**
     * Requests to this host are recorded in StudioServer.requests and answered from the site tree
     * that setUp prepares.
     */
    private static final String SITE = "http://examplestudio.example/apps/";

    /** What the listener heard: the body the handler got, or "error N". */
    private final List<String> heard = new ArrayList<String>();

    /**
     * Records "status body" for a response, or "error N" for a failure.
     */
    private final HttpResponseListener listener = new HttpResponseListener() {
        public void onHttpError(int errorCode) {
            heard.add("error " + errorCode);
        }

        public void onHttpResponse(HttpResponseHandler responseHandler) {
            // A status of 0 marks a body that came from the cache, as the cache test checks.
            heard.add(responseHandler.getStatusCode() + " " + ((Handler) responseHandler).data);
        }
    };

    /**
     * This handler only keeps the body, and the listener reads it back through the cast.
     */
    static class Handler extends HttpResponseHandler {
        String data;

        public void processResponse(String data) {
            this.data = data;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        // serve switches to a fresh temporary site tree, so only this file is served to this
        // class's tests.
        AppTestSupport.serve("apps/data.json", "{\"ok\":1}");
    }

    private void awaitHeard(int count) throws InterruptedException {
        AppTestSupport.await(() -> heard.size() == count);
    }

    @Test
    public void getPostAndJsonPostSendPairsHeadersAndUserAgent() throws Exception {
        Client client = new Client();
        // The space and the ampersand must be encoded: the GET query expects q=fast+car+%26+taxi.
        client.addPair("q", "fast car & taxi");
        client.addPair("n", "1");
        client.addHeader("X-Token", "abc");
        client.setUserAgent("racer/19");
        client.executeGet(SITE + "data.json", listener, new Handler());
        awaitHeard(1);
        client.executePost(SITE + "data.json", listener, new Handler());
        awaitHeard(2);
        client.setJSONObject(new JSONObject().put("speed", 120));
        client.executeJSONPost(SITE + "data.json", listener, new Handler());
        awaitHeard(3);

        assertEquals(List.of("200 {\"ok\":1}", "200 {\"ok\":1}", "200 {\"ok\":1}"), heard);
        String get = StudioServer.requests.get(0);
        // StudioServer records header names with only their first letter capitalised, as these
        // checks expect.
        assertTrue(get, get.startsWith("GET /apps/data.json?q=fast+car+%26+taxi&n=1 "));
        assertTrue(get, get.contains("X-token=[abc]") && get.contains("User-agent=[racer/19]"));
        // The POST sends the same encoded pairs, this time as its body.
        assertTrue(StudioServer.requests.get(1).endsWith(" q=fast+car+%26+taxi&n=1"));
        // setJSONObject makes the body the JSON text and adds the JSON content type.
        assertTrue(StudioServer.requests.get(2).endsWith(" {\"speed\":120}"));
        assertTrue(StudioServer.requests.get(2).contains("Content-type=[application/json]"));
    }

    @Test
    public void theFileCacheAnswersWhileFreshAndTheServerOnceExpiredOrAfterAnError() throws Exception {
        File cacheDir = Files.createTempDirectory("cache").toFile();
        Client client = new Client();
        client.setCachePath(cacheDir);
        // The expiry here is in seconds. A file backdated by 61000 ms is past 60.
        client.setCacheExpiration(60);
        client.setCacheEnabled(true);

        client.executeGet(SITE + "data.json", listener, new Handler());
        awaitHeard(1);
        client.executeGet(SITE + "data.json", listener, new Handler());
        awaitHeard(2);
        // Only one request reached the server. The second answer came from the cache, with status
        // 0.
        assertEquals(1, StudioServer.requests.size());
        assertEquals("0 {\"ok\":1}", heard.get(1));

        // Backdating the single cache file by 61 seconds expires it, so the next GET goes to the
        // server: two requests.
        cacheDir.listFiles()[0].setLastModified(System.currentTimeMillis() - 61000);
        client.executeGet(SITE + "data.json", listener, new Handler());
        awaitHeard(3);
        assertEquals(2, StudioServer.requests.size());

        // none.json does not exist. Both tries reach the server, taking the count from 2 to 4, so
        // a failed answer is not cached.
        client.executeGet(SITE + "none.json", listener, new Handler());
        awaitHeard(4);
        client.executeGet(SITE + "none.json", listener, new Handler());
        awaitHeard(5);
        assertEquals(4, StudioServer.requests.size());
        // A throw from the handler reaches the listener as ERR_UNKNOWN rather than as a response.
        client.executeGet(SITE + "data.json", listener, new Handler() {
            public void processResponse(String data) {
                throw new IllegalStateException(data);
            }
        });
        awaitHeard(6);
        assertEquals("error " + Client.ERR_UNKNOWN, heard.get(5));
    }

    @Test
    public void anUnreachableServerAndABadUrlReachTheListenerAsErrors() throws Exception {
        // Nothing answers on port 1, which gives ERR_SERVER_NOT_RESPONDING.
        new Client().executeGet("http://examplestudio.example:1/apps/data.json", listener, new Handler());
        awaitHeard(1);
        // No wait follows this call: the space in the url is reported as ERR_URL_SYNTAX before the
        // assertion runs.
        new Client().executeGet("http://examplestudio.example/a b", listener, new Handler());

        assertEquals(List.of("error " + Client.ERR_SERVER_NOT_RESPONDING, "error " + Client.ERR_URL_SYNTAX), heard);
    }
}
