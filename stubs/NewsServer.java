/*
 * Stand-in for the news server and the licence server, which can't be had here. It serves the
 * news feed from a JSON file at GET /news, records and prints each share (POST /news/{id}/share),
 * and refuses every licence request (GET /license answers 403).
 *
 * Run: java stubs/NewsServer.java PORT FEED_FILE   (the app's news_server_url points at port 8765)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewsServer {
    /** The ids of the news shared so far. */
    public static final List<String> shares = new CopyOnWriteArrayList<>();

    public static HttpServer start(int port, Path feed) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/news", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            if ("POST".equals(exchange.getRequestMethod()) && path.length == 4 && "share".equals(path[3])) {
                shares.add(path[2]);
                System.out.println("share of news " + path[2]);
                answer(exchange, 204, new byte[0]);
            } else {
                answer(exchange, 200, Files.readAllBytes(feed));
            }
        });
        server.createContext("/license", exchange -> answer(exchange, 403, "licence refused".getBytes()));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("news and licence stand-in on http://localhost:" + args[0] + "/");
    }
}
