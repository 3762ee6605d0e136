/*
 * A plain stand-in for the ad server that the SDK talks to, for tries and tests on this machine;
 * not the real service. It serves one data folder for one app key:
 *   /offers?key=K          offers.json as it is
 *   /placement?key=K&id=P  {"code":0,"type":T} from placements.properties (id=type); code 3 for an
 *                          unknown placement, 5 for an unknown key
 *   /event?key=K&channel=C&type=T  printed and kept in events, then 200
 *   any other path         the file of the data folder at that path (images)
 * Start: java stubs/AdServer.java PORT DIR KEY
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class AdServer implements HttpHandler {

    /**
     * Each recorded event as "channel:type".
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;
    private final File dir;
    private final String key;

    public AdServer(int port, File dir, String key) throws IOException {
        this.dir = dir;
        this.key = key;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this);
        this.server.start();
    }

    public static void main(String[] args) throws IOException {
        new AdServer(Integer.parseInt(args[0]), new File(args[1]), args[2]);
        System.out.println("ad server stand-in on http://127.0.0.1:" + args[0]);
    }

    public String url() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        boolean keyKnown = this.key.equals(query.get("key"));
        int status = 200;
        byte[] body = new byte[0];
        File file = new File(this.dir, path);
        if ("/placement".equals(path)) {
            Properties placements = new Properties();
            InputStream in = new FileInputStream(new File(this.dir, "placements.properties"));
            placements.load(in);
            in.close();
            String type = placements.getProperty(String.valueOf(query.get("id")));
            body = (!keyKnown ? "{\"code\":5}" : type == null ? "{\"code\":3}"
                    : "{\"code\":0,\"type\":" + type + "}").getBytes("UTF-8");
        } else if (("/offers".equals(path) || "/event".equals(path)) && !keyKnown) {
            status = 403;
        } else if ("/offers".equals(path)) {
            body = Files.readAllBytes(new File(this.dir, "offers.json").toPath());
        } else if ("/event".equals(path)) {
            String event = query.get("channel") + ":" + query.get("type");
            System.out.println("event " + event);
            this.events.add(event);
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
