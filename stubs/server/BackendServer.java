// Stand-in for the app's backend and the ad backend: a small local server (JDK HttpServer + fastjson) that answers from its own state and the request.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    private static final String[] LOGIN_FIELDS = {"package", "cid", "aid", "adName"};
    private static final String[] REPORT_FIELDS =
            {"adId", "action", "package", "msg", "firmId", "position", "adType", "cid", "aid", "adName"};

    private final int requestedPort;
    private final Path configFile;
    private final Map<String, Map<String, String>> attributions = new ConcurrentHashMap<>();
    private final Set<String> blackList = ConcurrentHashMap.newKeySet();
    private final List<Map<String, String>> logins = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public BackendServer(int port, String configPath) {
        this.requestedPort = port;
        this.configFile = Paths.get(configPath);
    }

    /** Decodes a Base64 (basic, UTF-8) value such as the cp header or the data form field. */
    public static String decode(String value) {
        return new String(Base64.getDecoder().decode(value.trim()), StandardCharsets.UTF_8);
    }

    public synchronized void start() throws IOException {
        // Binds to the loopback address, so only clients on this machine can connect, while the
        // backend it stands in for is reached over the network.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized int port() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    public void putAttribution(String deviceId, String adName, String group, String cid, String adid) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("adName", adName);
        record.put("group", group);
        record.put("cid", cid);
        record.put("adid", adid);
        attributions.put(deviceId, record);
    }

    public void addBlack(String deviceId) {
        blackList.add(deviceId);
    }

    public List<Map<String, String>> logins() {
        synchronized (logins) {
            return new ArrayList<>(logins);
        }
    }

    public List<Map<String, String>> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/ad/")) {
                handleAd(ex, method, path.substring("/ad".length()));
            } else if (path.startsWith("/api/")) {
                handleApi(ex, method, path);
            } else {
                send(ex, 404, error(404, "not found: " + path));
            }
        } catch (IllegalArgumentException e) {
            send(ex, 400, error(400, "bad request: " + e.getMessage()));
        } catch (Exception e) {
            send(ex, 500, error(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void handleApi(HttpExchange ex, String method, String path) throws IOException {
        JSONObject cp;
        try {
            cp = JSON.parseObject(decode(ex.getRequestHeaders().getFirst("cp")));
            if (cp == null) throw new IllegalArgumentException("empty");
        } catch (RuntimeException e) {
            send(ex, 400, error(400, "missing or undecodable cp header"));
            return;
        }
        Map<String, String> form = readForm(ex);
        if (form.containsKey("data")) {
            try {
                form.put("data", decode(form.get("data")));
            } catch (IllegalArgumentException e) {
                send(ex, 400, error(400, "undecodable data field"));
                return;
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("code", 0);
        boolean read = "GET".equals(method) || "POST".equals(method);
        if (read && "/api/config".equals(path)) {
            body.put("data", readConfig());
        } else if (read && "/api/feedback".equals(path)) {
            Map<String, String> record = attributions.get(String.valueOf(cp.getString("uuid")));
            body.put("data", record == null ? null : new JSONObject(new LinkedHashMap<>(record)));
        } else {
            send(ex, 404, error(404, "not found: " + method + " " + path));
            return;
        }
        send(ex, 200, body);
    }

    private void handleAd(HttpExchange ex, String method, String path) throws IOException {
        String uuid = ex.getRequestHeaders().getFirst("uuid");
        JSONObject body = new JSONObject(true);
        body.put("code", 0);
        if ("POST".equals(method) && "/device/login".equals(path)) {
            logins.add(record(readForm(ex), LOGIN_FIELDS, uuid));
            body.put("msg", "ok");
        } else if ("POST".equals(method) && "/upload".equals(path)) {
            reports.add(record(readForm(ex), REPORT_FIELDS, uuid));
            body.put("msg", "ok");
        } else if ("GET".equals(method) && "/check".equals(path)) {
            JSONObject data = new JSONObject();
            data.put("isBlack", uuid != null && blackList.contains(uuid));
            body.put("data", data);
        } else {
            send(ex, 404, error(404, "not found: " + method + " /ad" + path));
            return;
        }
        send(ex, 200, body);
    }

    private static Map<String, String> record(Map<String, String> form, String[] fields, String uuid) {
        Map<String, String> rec = new LinkedHashMap<>();
        for (String f : fields) {
            if (form.containsKey(f)) rec.put(f, form.get(f));
        }
        rec.put("uuid", uuid);
        return Collections.unmodifiableMap(rec);
    }

    private JSONObject readConfig() throws IOException {
        StringBuilder json = new StringBuilder();
        for (String line : Files.readAllLines(configFile, StandardCharsets.UTF_8)) {
            if (!line.trim().startsWith("//")) json.append(line).append('\n');
        }
        return JSON.parseObject(json.toString(), Feature.OrderedField);
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static JSONObject error(int code, String msg) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("msg", msg);
        return body;
    }

    private static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = JSON.toJSONString(body, SerializerFeature.WriteMapNullValue)
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String config = args.length > 1 ? args[1] : "stubs/server/config.json";
        BackendServer server = new BackendServer(port, config);
        server.start();
        System.out.println("BackendServer listening on http://127.0.0.1:" + server.port() + "/ (config " + config + ")");
    }
}
