/*
 * Stand-in for the published-version source (the store listing that the app reads its newest
 * version name from), which can't be had here. It serves the version name given on its command
 * line at http://localhost:18765/version, where R.string.version_check_url points.
 *
 *   java stubs/version-server/versionserver/VersionServer.java 1.1
 */
package versionserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer {
    public static final int PORT = 18765;

    public static HttpServer start(int port, String versionName) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/version", exchange -> {
            byte[] body = (versionName + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: VersionServer <published version name>");
            System.exit(2);
        }
        start(PORT, args[0]);
        System.out.println("Serving version " + args[0] + " at http://localhost:" + PORT + "/version");
    }
}
