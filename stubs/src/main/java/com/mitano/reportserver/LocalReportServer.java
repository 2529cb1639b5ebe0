// Replacement for the activation report server behind REPORT_URL, which cannot be had: a small
// HTTP server on this machine's loopback (a free port) that takes the JSON report that ReportApi
// posts, keeps and prints it, and answers a ResponseBean: status "200" when every required field
// is there, "400" naming the missing ones otherwise.
package com.mitano.reportserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalReportServer {
    public static final String PATH = "/applets-trd/vivo/report";
    private static final String[] REQUIRED = {"srcType", "pkgName", "userIdType", "userId", "cvType", "channelType"};

    private final List<String> received = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /**
     * @return host:port to give RequestCenter's "ym.network.host"
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> getReceived() {
        return received;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("[report server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        int code = 200;
        JsonObject answer = new JsonObject();
        if (!"POST".equals(exchange.getRequestMethod())) {
            code = 405;
            answer.addProperty("status", "405");
            answer.addProperty("success", "false");
        } else {
            received.add(body);
            List<String> missing = new ArrayList<>();
            try {
                JsonObject report = JsonParser.parseString(body).getAsJsonObject();
                for (String field : REQUIRED) {
                    if (!report.has(field) || report.get(field).isJsonNull() || report.get(field).getAsString().isEmpty()) {
                        missing.add(field);
                    }
                }
            } catch (RuntimeException e) {
                missing.add("body");
            }
            answer.addProperty("status", missing.isEmpty() ? "200" : "400");
            answer.addProperty("success", missing.isEmpty() ? "true" : "missing " + missing);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
