// Part of the shop server stand-in (the shop's own backend can't be had here): see ShopServer.
package com.talbetor.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the shop's own backend, which can't be had here: a small HTTP server on 127.0.0.1
 * with its state in memory, seeded from shop-data.json beside it. Each area's paths are
 * registered by its own *Api class; replies have the shapes that the app's beans read.
 */
public class ShopServer {
    public static final Path DATA = Paths.get("stubs/server/shop-data.json");

    final JsonObject data;
    private final Map<String, Function<Request, Object>> routes = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final HttpServer server;
    private int nextId = 1000;

    public ShopServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        DictApi.register(this);
        HomeApi.register(this);
        SearchApi.register(this);
        ProductApi.register(this);
        CartApi.register(this);
        AccountApi.register(this);
        OrderApi.register(this);
        MemberApi.register(this);
    }

    /** Starts a server and points the app at it through the "talbetor.server" setting. */
    public static ShopServer start() throws IOException {
        ShopServer shop = new ShopServer();
        shop.server.start();
        System.setProperty("talbetor.server", shop.url());
        return shop;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject data() {
        return data;
    }

    void route(String path, Function<Request, Object> handler) {
        routes.put(path, handler);
    }

    synchronized int newId() {
        return nextId++;
    }

    /** The product of the catalogue with this id, or null. */
    JsonObject product(int id) {
        for (JsonElement element : data.getAsJsonArray("products")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The member a token was handed to, or null. */
    public JsonObject member(String token) {
        return token == null ? null : tokens.get(token);
    }

    public String tokenFor(JsonObject member) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, member);
        return token;
    }

    void dropToken(String token) {
        tokens.remove(token);
    }

    /** Hands a token the server gave out earlier (with a public key) to a member at login. */
    void bindToken(String token, JsonObject member) {
        tokens.put(token, member);
    }

    /** A member's own list under the given key, made empty on first use. */
    static JsonArray list(JsonObject owner, String key) {
        if (!owner.has(key)) {
            owner.add(key, new JsonArray());
        }
        return owner.getAsJsonArray(key);
    }

    static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("msg", "成功");
        reply.add("data", new Gson().toJsonTree(data));
        return reply;
    }

    /** A reply that is a web page (the shop's H5 pages) rather than JSON. */
    static final class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        reply.addProperty("msg", msg);
        return reply;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        Function<Request, Object> handler = routes.get(path);
        int status = 200;
        Object reply;
        if (handler == null) {
            status = 404;
            reply = fail("no such path: " + path);
        } else {
            try {
                reply = handler.apply(new Request(exchange));
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                reply = fail(String.valueOf(e));
            }
        }
        boolean page = reply instanceof Page;
        boolean image = reply instanceof byte[];
        byte[] body = image ? (byte[]) reply : (page ? ((Page) reply).html : reply instanceof JsonElement ? reply.toString() : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", image ? "image/jpeg" : page ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A call's parameters: the query, and a urlencoded or multipart form; files by field name. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int otherwise) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        private void parseQuery(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = headerValue(headers, "name");
                if (name == null) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headerValue(headers, "filename") != null) {
                    files.put(name, bytes);
                } else {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String headerValue(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
