package com.telbeRix.securetextmessage;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serves the feed stand-in folder stubs/feed on 127.0.0.1:8765, the address of the url_games and
 * url_themes settings, as the README's http.server command does.
 */
public class FeedServer implements AutoCloseable {
    private final HttpServer server;

    public FeedServer() throws IOException {
        final Path root = Paths.get("stubs/feed").toAbsolutePath();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            // The leading slash is stripped and the path normalized, so a request such as /../x
            // resolves outside root and fails the startsWith check. Directories and missing files
            // also get a 404.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
