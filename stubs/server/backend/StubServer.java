/*
 * Stand-in for the app's backend server (the real one cannot be had here): a small HTTP server on
 * this machine only (loopback), built on the JDK's own HTTP server. It serves the files in
 * stubs/data (category, news, header news, RSS feed, images, store page), writing its own address
 * where a file says $SERVER; a JSON file with a "main" array is cut into pages of PAGE_SIZE items
 * when the request asks for ?page=N. It takes the log and push-id POSTs (/log, /push), records
 * each body and answers with how many it has recorded.
 * It also stands in for the outside IP-lookup service that PublicClass.getInfoCountry asks
 * (http://ip-api.com/json), reached with the JVM's HTTP proxy setting (http.proxyHost /
 * http.proxyPort) pointed at this server: its /json answers the place of the address the request
 * came from, looked up in stubs/data/lokasi_ip.json, or a fail status for an address not there.
 */
package backend;

import com.fenrovex.shortcut.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final int PAGE_SIZE = 10;
    private static final Pattern PAGE = Pattern.compile("(?:^|&)page=(\\d+)");

    private final HttpServer server;
    private final File dataDir;
    private final List<String> requests = new ArrayList<>();
    private final List<String[]> posts = new ArrayList<>();

    public StubServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/json", this::lokasi);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public StubServer() throws IOException {
        this(new File("stubs/data"), 0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the app's server addresses (Config) at this server. */
    public void pointConfig() {
        String s = url();
        Config.URL_KATEGORI = s + "kategori.json";
        Config.URL_NEWS = s + "news.json";
        Config.URL_RSS_FEED = s + "rss.xml";
        Config.URL_HEADER_NEWS = s + "header.json";
        Config.URL_SEND_LOG_SERVER = s + "log";
        Config.ServerKirimServiceData = s + "push";
        Config.BACKGROUND_HEADER = s + "img/header.png";
        Config.URL_STORE_PAGE = s + "store.html?id=";
    }

    /** The bodies recorded for a POST path such as "log" or "push". */
    public synchronized List<String> received(String path) {
        List<String> out = new ArrayList<>();
        for (String[] p : posts) {
            if (p[0].equals(path)) {
                out.add(p[1]);
            }
        }
        return out;
    }

    /** Every path with its query that was asked, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String query = ex.getRequestURI().getQuery();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        int count;
        synchronized (this) {
            requests.add(path + (query == null ? "" : "?" + query));
            if (path.equals("log") || path.equals("push")) {
                posts.add(new String[]{path, body});
            }
            count = received(path).size();
        }
        if (path.equals("log") || path.equals("push")) {
            send(ex, 200, "application/json", ("{\"status\":\"ok\",\"received\":" + count + "}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(dataDir, path);
        if (path.isEmpty() || path.contains("..") || !file.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        if (path.endsWith(".png")) {
            send(ex, 200, "image/png", data);
            return;
        }
        String text = new String(data, StandardCharsets.UTF_8).replace("$SERVER/", url());
        Matcher page = PAGE.matcher(query == null ? "" : query);
        if (path.endsWith(".json") && page.find()) {
            text = page(text, Integer.parseInt(page.group(1)));
        }
        String type = path.endsWith(".json") ? "application/json" : path.endsWith(".xml") ? "application/rss+xml" : "text/html";
        send(ex, 200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    // the IP-lookup service's answer: the place of the asking address, and that address as "query"
    private void lokasi(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        JSONObject answer = new JSONObject();
        try {
            JSONObject table = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "lokasi_ip.json").toPath()), StandardCharsets.UTF_8));
            if (table.has(ip)) {
                answer = new JSONObject(table.getJSONObject(ip).toString());
                answer.put("status", "success");
            } else {
                answer.put("status", "fail").put("message", "no place known for this address");
            }
            answer.put("query", ip);
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    // page N (from 1) of the "main" array, the other keys as they are
    private static String page(String json, int n) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray all = root.getJSONArray("main");
            JSONArray part = new JSONArray();
            for (int i = (n - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.length(), n * PAGE_SIZE); i++) {
                part.put(all.get(i));
            }
            root.put("main", part);
            return root.toString();
        } catch (Exception e) {
            return json;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
