package com.zalleren.shortvideo.server;

import static com.zalleren.shortvideo.server.StubServer.Response;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The file hosts: what the storage client PUTs under a path is served back by a GET of that path.
 */
final class Files {

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private Files() {
    }

    /** Whether something was uploaded under the path (an object key). */
    static boolean has(String path) {
        return path != null && FILES.containsKey(path);
    }

    /** Puts a file of the server's own (a gift's picture) under the path. */
    static void put(String path, byte[] data) {
        FILES.put(path, data);
    }

    static void register() {
        StubServer.fallback((request) -> {
            if ("PUT".equals(request.method)) {
                FILES.put(request.path, request.body);
                return new Response(200, "text/plain", new byte[0]);
            }
            byte[] data = FILES.get(request.path);
            // "-ms" asks the image host for its display style of the image: the image itself here.
            if (data == null && request.path.endsWith("-ms")) {
                data = FILES.get(request.path.substring(0, request.path.length() - 3));
            }
            return data == null ? null : new Response(200, "application/octet-stream", data);
        });
    }
}
