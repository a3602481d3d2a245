package com.zalleren.shortvideo.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, for tests and the start harness: one plain program that
 * serves the app's API over http on port 80 (api host, media hosts) and https on port 443 (login
 * host) of 127.0.0.1 (or the loopback address that -Dstub.address names), with all state in
 * memory. The host names reach it through the
 * hosts file that the test JVM is given. Each area of the app adds its endpoints in a class of
 * its own, registered in {@link #main}.
 *
 * Besides the app's paths it serves a few paths under /test/ that only tests call: to read what
 * would otherwise leave the machine (an SMS code) or to do what only an outside party can.
 */
public final class StubServer {

    /** A request as the endpoints see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String host;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, String host, Map<String, String> query,
                Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String param(String name) {
            return query.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public <T> T json(Class<T> type) {
            return GSON.fromJson(bodyText(), type);
        }
    }

    /** An answer: JSON of an object, or raw bytes with a content type. */
    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object value) {
            return new Response(200, "application/json; charset=utf-8",
                    GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Endpoint {
        Response handle(Request request) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static final Map<String, Endpoint> ROUTES = new HashMap<>();

    private StubServer() {
    }

    /** Serves {@code path} (without the leading slash), whatever the method. */
    public static void route(String path, Endpoint endpoint) {
        ROUTES.put(path, endpoint);
    }

    private static Endpoint fallback;

    /** Serves what no route names; it answers null where it has nothing either. */
    public static void fallback(Endpoint endpoint) {
        fallback = endpoint;
    }

    /** The main API's answer: the payload sits at data.result. */
    public static Response ok(Object result) {
        Map<String, Object> data = new HashMap<>();
        data.put("result", result);
        return envelope(10000, "success", data);
    }

    /** The login API's answer (and the video hosts'): the payload is data itself. */
    public static Response loginOk(Object data) {
        return envelope(10000, "success", data);
    }

    public static Response fail(int code, String message) {
        return envelope(code, message, null);
    }

    private static Response envelope(int code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        long now = System.currentTimeMillis();
        body.put("requestStartTime", now);
        body.put("requestEndTime", now);
        body.put("data", data);
        return Response.json(body);
    }

    public static void main(String[] args) throws Exception {
        Accounts.register();
        Files.register();
        // Each area's endpoints, one line each below its own comment:
        // area: feed
        Feeds.register();

        // area: publish
        Publish.register();

        // area: usercenter
        UserCenter.register();

        // area: appoint
        Appoint.register();

        // area: call
        Calls.register();

        // area: chat

        // area: pay-social
        Payments.register();

        // area: push-location
        Push.register();

        String keystore = args.length > 0 ? args[0] : "target/server.p12";
        int httpPort = Integer.getInteger("stub.httpPort", 80);
        int httpsPort = Integer.getInteger("stub.httpsPort", 443);

        String address = System.getProperty("stub.address", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(address, httpPort), 50);
        http.createContext("/", StubServer::dispatch);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();

        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        https.createContext("/", StubServer::dispatch);
        https.setExecutor(Executors.newFixedThreadPool(8));
        https.start();
        System.out.println("stub server: " + address + ", http " + httpPort + ", https " + httpsPort);
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            Request request = new Request(exchange.getRequestMethod(), path,
                    headers.getOrDefault("host", ""), query(exchange.getRequestURI().getRawQuery()),
                    headers, readAll(exchange.getRequestBody()));
            Endpoint endpoint = ROUTES.get(path);
            response = endpoint != null ? endpoint.handle(request)
                    : fallback != null ? fallback.handle(request) : null;
            if (response == null) {
                response = new Response(404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(key, value);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
