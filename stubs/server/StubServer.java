// Stand-in for the app's backend: a small HTTP server for the app's form posts, its files and the directions request.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves on 127.0.0.1: POST (or GET) to "/" runs the action named by the form field "a" (see Backend),
 * GET "/files/NAME" sends a file of the data folder's files/, and "/maps/api/directions/xml" answers the
 * directions request with a straight route. Any other path gets 404. The data folder is stubs/server, or
 * the system property stub.dir.
 */
public class StubServer implements HttpHandler {

    public static final String DIRECTIONS_PATH = "/maps/api/directions/xml";

    private final HttpServer http;
    private final File filesDir;
    private final Backend backend;
    private final String baseUrl;

    private StubServer(int port) throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        File dir = new File(System.getProperty("stub.dir", "stubs/server"));
        filesDir = new File(dir, "files");
        String text = new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8);
        backend = new Backend(text.replace("{base}", baseUrl));
        http.createContext("/", this);
        http.start();
    }

    /**
     * Starts a server on the given port of 127.0.0.1; 0 takes a free port.
     */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    /** "http://127.0.0.1:PORT/", the value for the setting app.AU. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The value for the setting app.directions. */
    public String directionsUrl() {
        return baseUrl + DIRECTIONS_PATH.substring(1) + "?";
    }

    /** The last 9-character code sent to this email (password reset or email change), or null. */
    public String lastCode(String email) {
        return backend.lastCode(email);
    }

    /** Copies of the forms stored by an action ("submitFeedback", "submitReservation"). */
    public List<Map<String, String>> stored(String action) {
        return backend.stored(action);
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            if (path.equals("/")) {
                send(exchange, 200, "application/json; charset=utf-8", backend.handle(params).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && path.indexOf('/', 7) < 0 && new File(filesDir, path.substring(7)).isFile()) {
                String name = path.substring(7);
                send(exchange, 200, contentType(name), Files.readAllBytes(new File(filesDir, name).toPath()));
            } else if (path.equals(DIRECTIONS_PATH)) {
                // Only origin and destination are read here; key, mode and the other parameters
                // the real directions service takes are ignored, and every valid pair gets one
                // straight step.
                send(exchange, 200, "application/xml; charset=utf-8",
                        Directions.straightRoute(params.get("origin"), params.get("destination")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "Server error".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".pdf")) return "application/pdf";
        if (lower.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Adds the fields of an url-encoded form (or query string) to params. */
    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Runs the server on the port given as the first argument (default 8080) until the process ends. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + server.baseUrl() + " (app.AU), directions at " + server.directionsUrl()
                + " (app.directions)");
        Thread.currentThread().join();
    }
}
