/*
 * Lets tests observe the app's HTTP calls. A JDK HttpServer bound to loopback records each request
 * as a Request and replies 200 with the current body. Tests read requests on their own thread
 * while the handler adds to it on the server's thread, which is why the list is synchronized and
 * body is volatile.
 */
package com.pelnelio.base;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An HTTP server on 127.0.0.1 that answers every path with its body and keeps each request it got. */
final class LocalServer implements AutoCloseable {
    /** One request: "METHOD path?query", its Referer and its body. */
    static final class Request {
        final String line;
        final String referer;
        final String body;

        Request(String line, String referer, String body) {
            this.line = line;
            this.referer = referer;
            this.body = body;
        }
    }

    final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    volatile String body;
    private final HttpServer server;

    LocalServer(int port, String body) throws Exception {
        this.body = body;
        // Port 0 lets the system pick a free port; url() reads the bound port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream stream = exchange.getRequestBody()) {
                // The whole body is read before the request is recorded, so a recorded Request is
                // complete.
                stream.transferTo(in);
            }
            requests.add(new Request(exchange.getRequestMethod() + " " + exchange.getRequestURI(),
                    exchange.getRequestHeaders().getFirst("Referer"), in.toString(StandardCharsets.UTF_8)));
            // The body is read at reply time, so a body set after start applies to later requests.
            byte[] answer = this.body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
