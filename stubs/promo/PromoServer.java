/*
 * Stand-in for the promo server: not the real service. It answers the splash and exit list addresses with
 * {"status":true,"ac_link":...,"privacy_link":...,"data":[apps]} from a data file (stubs/promo/apps.json, where
 * "{base}" becomes this server's address), serves the apps' icons from the data file's icons/ folder, and keeps
 * in memory the push tokens posted to /token.
 * Run: java -cp target/classes promo.PromoServer [port] [data-file]   (defaults 8090 and stubs/promo/apps.json)
 */
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PromoServer {
    /**
     * Appended from server threads while a test reads it, hence a copy-on-write list.
     */
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    public final HttpServer http;
    private final File dataFile;

    private PromoServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        // Bound to loopback only; a backlog of 0 takes the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        HttpHandler list = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Read again on every request, so edits to the data file show up without a
                // restart. It is trimmed so that the first character is the opening brace.
                String data = new String(Files.readAllBytes(PromoServer.this.dataFile.toPath()), "UTF-8").trim();
                String base = "http://" + ex.getRequestHeaders().getFirst("Host");
                // Drops that opening brace and puts status first: {"data":[]} becomes
                // {"status":true,"data":[]}. {base} takes the Host header the client sent, so
                // links carry the port it used.
                reply(ex, 200, ("{\"status\":true," + data.substring(1)).replace("{base}", base).getBytes("UTF-8"));
            }
        };
        http.createContext("/splash", list);
        // Both addresses share one handler and so get the same list.
        http.createContext("/exit", list);
        http.createContext("/icons/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Only the last path segment names the file: /icons/a/b.png serves icons/b.png.
                File icon = new File(new File(PromoServer.this.dataFile.getParentFile(), "icons"),
                        new File(ex.getRequestURI().getPath()).getName());
                if (icon.isFile()) {
                    ex.getResponseHeaders().set("Content-Type", "image/png");
                    reply(ex, 200, Files.readAllBytes(icon.toPath()));
                } else {
                    reply(ex, 404, new byte[0]);
                }
            }
        });
        http.createContext("/token", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The body is read as form pairs. Each token key is URL-decoded and appended,
                // repeats included, and other or malformed pairs are skipped. The reply is the
                // same whatever was sent.
                for (String pair : readAll(ex.getRequestBody()).split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2 && kv[0].equals("token")) {
                        tokens.add(URLDecoder.decode(kv[1], "UTF-8"));
                    }
                }
                reply(ex, 200, "{\"status\":true}".getBytes("UTF-8"));
            }
        });
        // Started only once every context is registered.
        http.start();
    }

    /** Starts on that port (0: a free one) on this machine's loopback address. */
    public static PromoServer start(int port, String dataFile) throws IOException {
        return new PromoServer(port, new File(dataFile));
    }

    public int port() {
        // Gives the bound port, so a start on port 0 reports the port actually chosen.
        return http.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops without waiting for open exchanges to finish.
        http.stop(0);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        // A length of -1 tells HttpExchange there is no body; 0 would mean a chunked body of
        // unknown length.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        PromoServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "stubs/promo/apps.json");
        System.out.println("Promo server on http://localhost:" + server.port() + "/splash, /exit, /token");
    }
}
