// Stand-in for the discovery feed server (the search page's Discovery cards, which the app reaches through
// net.ellazo.ApiClient2 / DiscoveryApi: GET discovery?lang=&page=): an HTTP server on loopback that answers
// each request from its parameters with the items of the data file stubs/data/discovery/items.json, given
// the language asked, their time set to "age" seconds before now, paged by 10 with the paging state for
// the page asked. Point the app at it with the "discovery_api_url" setting of the launcher's preferences.
package stubs.discovery;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class DiscoveryServer {
    private static final int LIMIT = 10;
    private final HttpServer server;
    private final Path dataFile;

    private DiscoveryServer(HttpServer server, Path dataFile) {
        this.server = server;
        this.dataFile = dataFile;
    }

    /** Starts the server on a free loopback port; dataFile is the items JSON to answer with. */
    public static DiscoveryServer start(Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        DiscoveryServer discovery = new DiscoveryServer(server, dataFile);
        server.createContext("/api/discovery", discovery::answer);
        server.start();
        return discovery;
    }

    /** The address to put in the "discovery_api_url" setting. */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        int status;
        byte[] body;
        try {
            String lang = query.get("lang");
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            if (lang == null || lang.isEmpty() || page < 1) {
                throw new IllegalArgumentException();
            }
            JsonArray all = JsonParser.parseString(Files.readString(dataFile)).getAsJsonArray();
            long now = System.currentTimeMillis();
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * LIMIT; i < Math.min(all.size(), page * LIMIT); i++) {
                JsonObject item = all.get(i).getAsJsonObject().deepCopy();
                item.addProperty("language", lang);
                item.addProperty("time", now - item.remove("age").getAsLong() * 1000);
                data.add(item);
            }
            int pages = (all.size() + LIMIT - 1) / LIMIT;
            JsonObject pagination = new JsonObject();
            pagination.addProperty("total", all.size());
            pagination.addProperty("page", page);
            pagination.addProperty("limit", LIMIT);
            pagination.addProperty("total_pages", pages);
            pagination.addProperty("has_next_page", page < pages);
            pagination.addProperty("has_prev_page", page > 1);
            JsonObject response = new JsonObject();
            response.addProperty("status", true);
            response.add("data", data);
            response.add("pagination", pagination);
            status = 200;
            body = response.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"status\":false,\"data\":[]}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
