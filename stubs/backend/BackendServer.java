/*
 * Stand-in for the game's backend server, not the server itself: it takes the five POST paths
 * that AdReqUtils uses, prints each path and body and answers success.
 * Run: java stubs/backend/BackendServer.java [port]   (port 8765 when none is given)
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BackendServer {
    static final String[] PATHS = {"/app/feedback/opinion", "/app/events/adRecord",
            "/app/events/adRecordWithAdType", "/app/events/customEvents", "/app/events/levelRecord"};
    /**
     * Each request taken, as "path body".
     */
    public static final BlockingQueue<String> RECEIVED = new LinkedBlockingQueue<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String path : PATHS) {
            server.createContext(path, exchange -> {
                boolean taken = exchange.getRequestMethod().equals("POST")
                        && exchange.getRequestURI().getPath().equals(path);
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                byte[] reply = (taken ? "{\"code\":0,\"msg\":\"success\"}" : "{\"code\":404}")
                        .getBytes(StandardCharsets.UTF_8);
                if (taken) {
                    System.out.println(path + " " + body);
                    RECEIVED.add(path + " " + body);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(taken ? 200 : 404, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            });
        }
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port);
    }
}
