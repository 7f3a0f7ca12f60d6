/*
 * Binds to the loopback address only and starts serving in the constructor. Query values are
 * URL-decoded, and a pair without "=" is dropped. The interstitial reply escapes backslashes and
 * quotes in the scene before putting it into JSON. A stats post with no key gets 403 after its
 * body is read, and it is not recorded.
 */
package com.pridalor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's ad server, not the real one: it answers each interstitial request with an
 * ad made from the request and prints the stats it is sent. Run alone with the port as argument.
 */
public class AdServer {
    /** Each stats post received, as its stats key, a space and its body. */
    public final List<String> stats = new CopyOnWriteArrayList<String>();
    private final HttpServer server;

    public AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/interstitial", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                String appKey = query.get("appKey");
                String scene = query.get("sceneID");
                if (appKey == null || appKey.isEmpty() || scene == null || scene.isEmpty()) {
                    answer(exchange, 400, "appKey and sceneID are required");
                    return;
                }
                scene = scene.replace("\\", "\\\\").replace("\"", "\\\"");
                answer(exchange, 200, "{\"campaignID\":\"campaign" + scene + "\",\"packageID\":\"com.example.game"
                        + scene + "\",\"adType\":\"interstitial\",\"text\":\"Play game " + scene + "\"}");
            }
        });
        server.createContext("/stats", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String statsKey = query(exchange).get("statsKey");
                InputStream in = exchange.getRequestBody();
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (statsKey == null || statsKey.isEmpty()) {
                    answer(exchange, 403, "statsKey is required");
                    return;
                }
                System.out.println("AdServer stats " + statsKey + " " + body);
                stats.add(statsKey + " " + body);
                answer(exchange, 200, "OK");
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    values.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        new AdServer(Integer.parseInt(args[0]));
        System.out.println("AdServer listening on 127.0.0.1:" + args[0]);
    }
}
