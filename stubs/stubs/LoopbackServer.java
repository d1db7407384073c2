// Shared part of the loopback stand-in servers of stubs/ (forecast, discovery): an HTTP server on a free loopback
// port, its data file, its address, the query of a request and a JSON reply.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public abstract class LoopbackServer {
    private final HttpServer server;
    /** The JSON file that the replies are made from. */
    protected final Path dataFile;

    /** Starts answering the requests under path on a free loopback port, from dataFile. */
    protected LoopbackServer(Path dataFile, String path) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, this::answer);
        server.start();
    }

    /** The JSON reply to a request with these query parameters; a RuntimeException means a bad request. */
    protected abstract String reply(Map<String, String> query) throws IOException;

    /** The JSON reply (status 400) to a request that reply refused with e. */
    protected abstract String failure(RuntimeException e);

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        int status;
        String body;
        try {
            body = reply(query);
            status = 200;
        } catch (RuntimeException e) {
            status = 400;
            body = failure(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** This server's address followed by path. */
    protected final String address(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** The request's query parameters, decoded (the last of a repeated name). */
    private static Map<String, String> query(HttpExchange exchange) {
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
        return query;
    }
}
