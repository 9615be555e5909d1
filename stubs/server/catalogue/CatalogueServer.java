// Stand-in for the catalogue server (http://media.example/kuasha_collection/...), which can't be
// had here. It answers the two paths the app asks, /kuasha_collection/month and
// /kuasha_collection/month/<month_year_id>, from the JSON files in stubs/server/data; a month it
// doesn't hold, or any other path, gets 404. The JVM's proxy settings point the app's URLs at it.
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CatalogueServer {
    private static final Pattern PATH = Pattern.compile("/kuasha_collection/(month(/\\w+)?)");
    private static final Path DATA = Paths.get("stubs", "server", "data");
    private final HttpServer server;

    /** Starts serving on 127.0.0.1 at port (0: any free one). */
    public CatalogueServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
        Path file = m.matches() ? DATA.resolve(m.group(1) + ".json") : null;
        boolean found = file != null && Files.isRegularFile(file);
        byte[] body = found ? Files.readAllBytes(file) : "Not Found".getBytes();
        exchange.getResponseHeaders().set("Content-Type", found ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
