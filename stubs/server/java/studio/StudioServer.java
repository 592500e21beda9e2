package studio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the studio's web server (http://examplestudio.example/, mapped to 127.0.0.1 by
 * stubs/hosts), serving the site tree stubs/server/www: a file by its path, and for a ".php" path
 * with an "app" parameter (query or form body) the file "path without .php/app.json". Anything
 * else is a 404. It holds no answers itself; the files are the data.
 */
public class StudioServer {

    /** The site tree; a test may point it at a tree of its own. */
    public static File www = new File("stubs/server/www");

    /** Its access log: each request as "METHOD uri headers body", oldest first. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private static HttpServer server;

    /** Starts the server on 127.0.0.1:80 once per JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", StudioServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                + exchange.getRequestHeaders().entrySet() + " " + body);
        File file = null;
        if (path.endsWith(".php")) {
            String app = param(exchange.getRequestURI().getRawQuery(), "app");
            if (app == null) {
                app = param(body, "app");
            }
            if (app != null && !app.contains("/")) {
                file = new File(www, path.substring(0, path.length() - 4) + "/" + app + ".json");
            }
        } else if (!path.contains("..")) {
            file = new File(www, path);
        }
        byte[] data = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".jpg") ? "image/jpeg" : "application/json");
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
