// Stand-in for the bank's content server: a small JDK HTTP server that serves the files of one folder.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the files under a folder for GET and POST (the form fields are read and logged, the file
 * is the reply), keeps a session per JSESSIONID cookie, and answers a manifest request (one that
 * carries "mac", the MD5 of the client's copy) with the manifestMD5 and manifest-change headers.
 * Usage: java stubs.server.SiteServer [folder] [port]
 */
public final class SiteServer implements HttpHandler {

    private final File root;
    private final HttpServer server;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    /** One line per request: "METHOD path {fields}", and " session=ID" when it came with one. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public SiteServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public static SiteServer start(File root, int port) throws IOException {
        SiteServer s = new SiteServer(root, port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/site");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
        start(root, port);
        System.out.println("serving " + root.getCanonicalPath() + " on http://127.0.0.1:" + port + "/");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            // The client appends GET fields as "&k=v" to a path without "?".
            int amp = path.indexOf('&');
            if (amp >= 0) {
                query = path.substring(amp + 1) + (query == null ? "" : "&" + query);
                path = path.substring(0, amp);
            }
            Map<String, String> fields = parse(query);
            if ("POST".equals(ex.getRequestMethod()))
                fields.putAll(parse(new String(readAll(ex.getRequestBody()), "UTF-8")));
            String id = session(ex.getRequestHeaders().getFirst("Cookie"));
            requests.add(ex.getRequestMethod() + " " + path + " " + fields + (id != null ? " session=" + id : ""));
            if (id == null) {
                id = newSessionId();
                sessions.add(id);
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
            }

            File file = new File(root, URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath()) || !file.isFile()) {
                reply(ex, 404, ("not found: " + path).getBytes("UTF-8"));
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            String type = URLConnection.guessContentTypeFromName(file.getName());
            ex.getResponseHeaders().add("Content-Type", type != null ? type : "text/plain; charset=UTF-8");
            if (fields.containsKey("mac")) {
                String md5 = md5(body);
                ex.getResponseHeaders().add("manifestMD5", md5);
                ex.getResponseHeaders().add("manifest-change", String.valueOf(!md5.equalsIgnoreCase(fields.get("mac"))));
            }
            reply(ex, 200, body);
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** The session id of the cookie header if this server issued it, else null. */
    private String session(String cookies) {
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.contains(kv[1]))
                    return kv[1];
            }
        }
        return null;
    }

    private String newSessionId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++)
            sb.append("0123456789ABCDEF".charAt(random.nextInt(16)));
        return sb.toString();
    }

    private static Map<String, String> parse(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (s != null && s.length() > 0) {
            for (String pair : s.split("&")) {
                String[] kv = pair.split("=", 2);
                m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data))
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
