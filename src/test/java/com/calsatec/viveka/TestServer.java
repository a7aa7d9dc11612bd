package com.calsatec.viveka;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tests' own events server on a free local port, reached through the JVM's proxy settings as
 * the app's server host is: it answers the events call with {@link #eventsJson} and serves
 * {@link #files} by path.
 */
class TestServer implements AutoCloseable {

    final HttpServer server;
    final List<String> requests = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<String> lastDates = new ArrayList<>();
    /** null: the events call answers 404. */
    String eventsJson = "{\"response\": \"success\", \"events\": []}";

    TestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                requests.add(path);
            }
            byte[] body = files.get(path);
            if (path.endsWith("/get_calendar_events_android.php")) {
                String query = exchange.getRequestURI().getRawQuery();
                synchronized (this) {
                    lastDates.add(URLDecoder.decode(query.substring(query.indexOf("lastDate=") + 9), "UTF-8"));
                }
                body = eventsJson == null ? null : eventsJson.getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    synchronized int count(String path) {
        int count = 0;
        for (String request : requests) {
            count += request.equals(path) ? 1 : 0;
        }
        return count;
    }

    /** One event in the server's JSON form. */
    static String event(String id, String date, String title, String image, String enabled, String updated) {
        return String.format("{\"id\": \"%s\", \"event_date\": \"%s\", \"event_title\": \"%s\", "
                + "\"event_description\": \"About %s\", \"image\": \"%s\", \"event_enabled\": \"%s\", \"updated\": \"%s\"}",
                id, date, title, title, image, enabled, updated);
    }

    void answer(String... events) {
        eventsJson = "{\"response\": \"success\", \"events\": [" + String.join(", ", events) + "]}";
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
