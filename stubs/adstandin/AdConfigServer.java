// Stand-in for the ad-config server: serves one config JSON file (stubs/ad-config.json by default)
// on the loopback address, whatever path is asked for. Tests start it on a free port; a run starts
// it with `main` on the port of the manifest's AD_CONFIG_BASE_URL.
package adstandin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdConfigServer {
    public static final int DEFAULT_PORT = 8731;
    public static final String DEFAULT_CONFIG = "stubs/ad-config.json";
    private final HttpServer server;

    /** Port 0 picks a free port. A missing file is answered with 404. */
    public AdConfigServer(int port, final File configFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = configFile.isFile() ? Files.readAllBytes(configFile.toPath()) : null;
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: [port [config file]]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File file = new File(args.length > 1 ? args[1] : DEFAULT_CONFIG);
        System.out.println("ad config server " + new AdConfigServer(port, file).getBaseUrl() + " serving " + file);
    }
}
