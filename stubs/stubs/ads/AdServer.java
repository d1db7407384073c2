// Stand-in for the ad SDK's ad services: its config server (/user-module/getConfig, /user-module/getServerConfig/...),
// stats server (/user-module/v2/saveSDKAdUnitData), error log (/logger/v1/saveAdFailLog) and the RTB bid server
// (/v1/bid). An HTTP server on loopback: the config requests get the ad-unit config of the data file
// stubs/data/ads/config.json, the stats and log posts 200, and each bid request as many bids as it asks for, each
// built from the request (its ad unit, the asked size, the asked floor as price) with a plain creative: VAST video
// for rewarded (adType 3), HTML for banner and interstitial. The creatives' tracking URLs point back here; every
// request is counted by path (hits), the error-log posts are kept (logs). Point the SDK at it with the "ad_server_url" setting of the SDK's store
// (tech.jalvalor.core_sdk.network.AdServerUrl).
package stubs.ads;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer {
    private final HttpServer server;
    private final Path configFile;
    /** The path of every request answered, in order. */
    public final List<String> hits = new CopyOnWriteArrayList<>();
    /** The body of every error-log post, in order. */
    public final List<String> logs = new CopyOnWriteArrayList<>();

    private AdServer(HttpServer server, Path configFile) {
        this.server = server;
        this.configFile = configFile;
    }

    /** Starts the server on a free loopback port; configFile is the ad-unit config to answer config requests with. */
    public static AdServer start(Path configFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AdServer ads = new AdServer(server, configFile);
        server.createContext("/", ads::answer);
        server.start();
        return ads;
    }

    /** The address to put in the "ad_server_url" setting. */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.add(path);
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String body;
        if (path.startsWith("/user-module/get")) {
            body = Files.readString(configFile);
        } else if (path.equals("/v1/bid")) {
            body = bids(JsonParser.parseString(request).getAsJsonObject()).toString();
        } else if (path.startsWith("/user-module/") || path.startsWith("/logger/")) {
            if (path.startsWith("/logger/")) logs.add(request);
            body = "{}";
        } else {
            exchange.sendResponseHeaders(204, -1); // a tracking hit or the video file
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonArray bids(JsonObject request) {
        String unit = request.get("adUnitId").getAsString();
        int adType = request.get("adType").getAsInt();
        JsonArray sizes = request.has("sizes") ? request.getAsJsonArray("sizes") : new JsonArray();
        int width = sizes.size() == 0 ? 320 : sizes.get(0).getAsJsonObject().get("w").getAsInt();
        int height = sizes.size() == 0 ? 480 : sizes.get(0).getAsJsonObject().get("h").getAsInt();
        String track = baseUrl() + "/track/" + unit + "/";
        JsonArray bids = new JsonArray();
        for (int i = 0; i < Math.max(1, request.get("count").getAsInt()); i++) {
            JsonObject bid = new JsonObject();
            bid.addProperty("price", request.get("bidFloor").getAsDouble());
            bid.addProperty("adm", adType == 3 ? vast(track) : "<html><body><a href=\"" + track + "click\">Ad for " + unit
                    + "</a><img src=\"" + track + "pixel\" width=\"1\" height=\"1\"></body></html>");
            bid.addProperty("demandPartner", "stand-in");
            bid.addProperty("creativeWidth", width);
            bid.addProperty("creativeHeight", height);
            bid.addProperty("impressionTracker", track + "impression");
            bid.addProperty("clickTracker", track + "click");
            bid.addProperty("expiryTime", 300);
            bids.add(bid);
        }
        return bids;
    }

    private String vast(String track) {
        StringBuilder events = new StringBuilder();
        for (String event : new String[] {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
            events.append("<Tracking event=\"").append(event).append("\"><![CDATA[").append(track).append(event).append("]]></Tracking>");
        }
        return "<VAST version=\"4.0\"><Ad id=\"1\"><InLine><AdSystem>stand-in</AdSystem><AdTitle>Ad</AdTitle>"
                + "<Impression><![CDATA[" + track + "impression]]></Impression><Creatives><Creative id=\"1\"><Linear>"
                + "<Duration>00:00:15</Duration><TrackingEvents>" + events + "</TrackingEvents>"
                + "<VideoClicks><ClickTracking><![CDATA[" + track + "click]]></ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\"><![CDATA["
                + baseUrl() + "/media/ad.mp4]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }
}
