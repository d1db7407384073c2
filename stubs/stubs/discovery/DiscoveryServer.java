// Stand-in for the discovery feed server (the search page's Discovery cards, which the app reaches through
// net.ellazo.ApiClient2 / DiscoveryApi: GET discovery?lang=&page=): an HTTP server on loopback that answers
// each request from its parameters with the items of the data file stubs/data/discovery/items.json, given
// the language asked, their time set to "age" seconds before now, paged by 10 with the paging state for
// the page asked. Point the app at it with the "discovery_api_url" setting of the launcher's preferences.
package stubs.discovery;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubs.LoopbackServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public final class DiscoveryServer extends LoopbackServer {
    private static final int LIMIT = 10;

    private DiscoveryServer(Path dataFile) throws IOException {
        super(dataFile, "/api/discovery");
    }

    /** Starts the server on a free loopback port; dataFile is the items JSON to answer with. */
    public static DiscoveryServer start(Path dataFile) throws IOException {
        return new DiscoveryServer(dataFile);
    }

    /** The address to put in the "discovery_api_url" setting. */
    public String baseUrl() {
        return address("/api/");
    }

    @Override
    protected String reply(Map<String, String> query) throws IOException {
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
        return response.toString();
    }

    @Override
    protected String failure(RuntimeException e) {
        return "{\"status\":false,\"data\":[]}";
    }
}
