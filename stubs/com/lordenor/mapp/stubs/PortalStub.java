/*
 * Stand-in for the study site's API, which cannot be reached here: a small HTTP server on
 * localhost that serves GET /api/home.php and GET /api/mock_tests.php (filtered by ?category=)
 * from stubs/portal-data.json, as MainViewModel reads them. The tests and the README's start
 * command run it on a free port; on its own: see README.
 */
package com.lordenor.mapp.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

public final class PortalStub {
    private final HttpServer server;

    public PortalStub(int port) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/portal-data.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/home.php", exchange -> {
            JsonObject home = new JsonObject();
            home.add("slides", data.get("slides"));
            home.add("courses", data.get("courses"));
            send(exchange, home);
        });
        server.createContext("/api/mock_tests.php", exchange -> {
            String category = queryParameter(exchange, "category");
            JsonArray tests = new JsonArray();
            for (JsonElement test : data.getAsJsonArray("mock_tests")) {
                if (category == null || category.equals(test.getAsJsonObject().get("category").getAsString())) tests.add(test);
            }
            send(exchange, tests);
        });
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static void send(HttpExchange exchange, JsonElement body) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        PortalStub stub = new PortalStub(Integer.getInteger("portal.port", 8080));
        System.out.println("Portal stand-in serving " + stub.url() + "/api/home.php and /api/mock_tests.php");
    }
}
