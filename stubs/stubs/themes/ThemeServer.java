// Stand-in for the theme content server (the app's ThemeApi, IconPackApi, WallpaperApi and WidgetService, all
// under "hk/"): an HTTP server on loopback that answers from the data files under stubs/data/themes/, routed by
// path: "hk/x" answers hk/x.json, or hk/x/type-<type>.json when the request names a type; "hk/x/<id>" answers the
// item of hk/x.json with that id, or hk/x.json itself when that file holds no such item (the suggestion lists);
// category_ids / category_id keep the items whose category (or collection_id) is one of them; pages after the
// first are empty. "{base}" in a file stands for this server's address; "img/<name>.png" is a plain one-colour
// picture. Point the app at it with the "theme_api_url" setting of its theme preferences (theme_pack.PREFERENCES).
package stubs.themes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public final class ThemeServer {
    private final HttpServer server;
    private final Path dataDir;

    private ThemeServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts the server on a free loopback port; dataDir holds the hk/ files. */
    public static ThemeServer start(Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ThemeServer themes = new ThemeServer(server, dataDir);
        server.createContext("/", themes::answer);
        server.start();
        return themes;
    }

    /** The address to put in the "theme_api_url" setting. */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, List<String>> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.computeIfAbsent(pair.substring(0, eq), k -> new ArrayList<>())
                            .add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        if (path.startsWith("img/") && path.endsWith(".png")) {
            send(exchange, 200, "image/png", picture(path));
            return;
        }
        JsonObject body = route(path, query);
        if (body == null) {
            send(exchange, 404, "application/json", "{\"status\":false,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject route(String path, Map<String, List<String>> query) throws IOException {
        String last = path.substring(path.lastIndexOf('/') + 1);
        JsonObject file;
        if (!last.isEmpty() && last.chars().allMatch(Character::isDigit)) {
            String parent = path.substring(0, path.lastIndexOf('/'));
            file = read(parent + ".json");
            if (file == null) return null;
            JsonArray item = new JsonArray();
            for (JsonElement e : items(file)) {
                if (e.getAsJsonObject().has("id") && last.equals(e.getAsJsonObject().get("id").getAsString())) item.add(e);
            }
            if (item.size() > 0) {
                file.add("data", item);
                return file;
            }
        } else {
            String type = query.containsKey("type") ? query.get("type").get(0) : null;
            file = type != null ? read(path + "/type-" + type + ".json") : null;
            if (file == null) file = read(path + ".json");
            if (file == null) return null;
        }
        List<String> categories = new ArrayList<>();
        for (String key : new String[]{"category_ids", "category_id"}) {
            for (String v : query.getOrDefault(key, List.of())) {
                for (String id : v.split(",")) if (!id.isEmpty()) categories.add(id);
            }
        }
        JsonArray kept = new JsonArray();
        boolean firstPage = !query.containsKey("page") || "1".equals(query.get("page").get(0));
        for (JsonElement e : items(file)) {
            if (firstPage && (categories.isEmpty() || categories.contains(categoryOf(e.getAsJsonObject())))) kept.add(e);
        }
        file.add("data", kept);
        return file;
    }

    private static String categoryOf(JsonObject item) {
        JsonElement category = item.get("category");
        if (category != null && category.isJsonArray() && category.getAsJsonArray().size() > 0) category = category.getAsJsonArray().get(0);
        if (category != null && category.isJsonObject()) return category.getAsJsonObject().get("id").getAsString();
        return item.has("collection_id") ? item.get("collection_id").getAsString() : null;
    }

    private static JsonArray items(JsonObject file) {
        JsonElement data = file.get("data");
        return data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
    }

    private JsonObject read(String name) throws IOException {
        Path file = dataDir.resolve(name);
        if (!Files.isRegularFile(file)) return null;
        return JsonParser.parseString(Files.readString(file).replace("{base}", baseUrl())).getAsJsonObject();
    }

    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (name.hashCode() & 0x3f3f3f);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) image.setRGB(x, y, colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
