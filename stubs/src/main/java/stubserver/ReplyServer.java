// Stand-in for the vendor's ranking, data and mailing-list servers, which cannot be had here: an
// HTTP server on a local port that answers each GET or POST with the file of its path in a folder
// of reply files (404 Not Found when there is none), whatever host the address names. Each request
// is added to requests.log in that folder, one line each: method, path and its form fields, then
// its User-Agent and Cookie headers after tabs.
// Point the RANKING_SERVER_LOCATION settings at http://127.0.0.1:<port>/<path>/, or make it the
// JVM's HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> -Dhttp.nonProxyHosts=) to
// take requests for fixed addresses.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ReplyServer {

    protected final File FOLDER;
    private final HttpServer SERVER;

    public ReplyServer(int port, File folder) throws IOException {
        FOLDER = folder;
        SERVER = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        SERVER.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /** Usage: ReplyServer port folder */
    public static void main(String[] args) throws IOException {
        new ReplyServer(Integer.parseInt(args[0]), new File(args[1])).start();
    }

    public void start() {
        SERVER.start();
    }

    public void stop() {
        SERVER.stop(0);
    }

    public int getPort() {
        return SERVER.getAddress().getPort();
    }

    protected void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = read(exchange.getRequestBody());
        String fields = query != null ? query : new String(body, StandardCharsets.UTF_8);
        synchronized (this) {
            try (OutputStream log = new FileOutputStream(new File(FOLDER, "requests.log"), true)) {
                log.write((exchange.getRequestMethod() + " " + path + " " + fields + "\t"
                    + exchange.getRequestHeaders().getFirst("User-Agent") + "\t"
                    + exchange.getRequestHeaders().getFirst("Cookie") + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        File reply = new File(FOLDER, path);
        byte[] data = reply.isFile() && !path.contains("..") ? Files.readAllBytes(reply.toPath())
            : "404 Not Found".getBytes(StandardCharsets.US_ASCII);
        send(exchange, reply.isFile() ? 200 : 404, "application/octet-stream", data);
    }

    protected static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    protected static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
            data.write(buffer, 0, n);
        }
        return data.toByteArray();
    }
}
