/*
 * Starts an HTTP server on a free loopback port in its constructor. Every request to any path gets
 * the fixed status and body, and its method and UTF-8 body are appended to requests. Tests pass
 * url() as the server address, read requests afterwards and close the server with
 * try-with-resources.
 */
package com.getui.gtc;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A server on 127.0.0.1 for the tests: answers every request with one status and body and keeps what it got. */
public final class LocalServer implements AutoCloseable {
    /**
     * Written from the server's handler threads and read on the test thread, hence a copy-on-write
     * list.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LocalServer(int status, String body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                is.transferTo(in);
            }
            // Each entry is the method, a space, then the body, for example POST {"a":1}.
            requests.add(exchange.getRequestMethod() + " " + in.toString(StandardCharsets.UTF_8));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // In HttpServer, -1 means no body follows; an empty body sent with length 0 would be
            // chunked instead.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
