// Stand-in for the app's own server, which can't be had here. It listens on this machine and
// serves the files of a folder that its caller names, to GET and POST alike: a request for /x/y
// gets the file x/y under that folder, or 404. The message address /warning answers only when
// sign is the MD5 of userid + time + the key, and then with the file warning/<userid>.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {
    /** The port that the app's server addresses name (res/values/strings.xml). */
    public static final int PORT = 8765;

    private final HttpServer http;
    private final File root;
    private final String key;

    public BackendServer(File root, String key) throws IOException {
        this.root = root;
        this.key = key;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = null;
        if (path.equals("/warning")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String userid = query.get("userid");
            if (userid != null && md5(userid + query.get("time") + key).equals(query.get("sign"))) {
                file = new File(root, "warning/" + userid);
            }
        } else {
            file = new File(root, path);
        }
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
