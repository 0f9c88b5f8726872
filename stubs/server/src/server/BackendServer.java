/*
 * Backend stand-in for the app's server (the paths of com.tortelin.parent.api.ParentService): plain Java on
 * the JDK's HTTP server, bound to 127.0.0.1 only. State lives in memory (server.Store), seeded from
 * seed.json. Started in-process by LaunchApp and the tests (BackendServer.startOnce()), or alone:
 *   java -cp target/test-classes:<gson jar> server.BackendServer [port]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {

    /** The path under which the app's API answers; Config.REQUEST_URL = http://127.0.0.1:PORT + BASE_PATH. */
    public static final String BASE_PATH = "/api/mp/app";
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** What an endpoint answers: an envelope, a status, or raw bytes. */
    public interface Route {
        Object handle(Request request);
    }

    /** One incoming call: query, form and multipart fields together in params, uploaded files apart. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        /** Every value of each form field, in order (a form may repeat a field, e.g. the crash log's app_version). */
        public final Map<String, List<String>> formValues = new LinkedHashMap<>();
        /** The account the call's access_token belongs to, or null. */
        public Store.Account account;

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** Whether the call carries this field at all (Retrofit leaves out fields whose value is null). */
        public boolean has(String name) {
            return params.containsKey(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A reply with an HTTP status other than 200 (e.g. 401 when the token is not valid). */
    public static class Status {
        final int code;

        public Status(int code) {
            this.code = code;
        }
    }

    /** A raw reply (an H5 page, a media file). */
    public static class Raw {
        final String contentType;
        final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static BackendServer running;
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static volatile long lastRequestNanos;

    private final HttpServer http;
    public volatile Store store;
    private final Map<String, Route> routes = new java.util.concurrent.ConcurrentHashMap<>();
    /** Routes that answer without a signed-in account. */
    private final Map<String, Route> open = new java.util.concurrent.ConcurrentHashMap<>();

    public BackendServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        registerApis();
    }

    /** Each API domain registers its routes over the current store (they keep that store). */
    private void registerApis() {
        CommonApi.register(this);
        AccountApi.register(this);
        ChildApi.register(this);
        HomeApi.register(this);
        LibraryApi.register(this);
        ReadingApi.register(this);
        CommonFileApi.register(this);
        ShopApi.register(this);
        AddressApi.register(this);
        MessageApi.register(this);
        ClockApi.register(this);
        PointsApi.register(this);
        DynamicsApi.register(this);
        AudioApi.register(this);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, for URLs the stand-in hands out (H5 pages, media). */
    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void openRoute(String path, Route route) {
        open.put(path, route);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** Starts the stand-in once per class loader on a free loopback port and returns that port. */
    public static synchronized int startOnce() {
        if (running == null) {
            try {
                running = new BackendServer(0, Store.seeded());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            running.start();
        }
        return running.port();
    }

    /** Puts the state back to the seed, so each test starts from the same data. */
    public synchronized void resetState() {
        store = Store.seeded();
        // The routes hold the store they were registered with, so they are registered again over the new one.
        routes.clear();
        open.clear();
        registerApis();
    }

    /** The running stand-in, for tests that look at or change its state. */
    public static BackendServer get() {
        return running;
    }

    /** The requests received since the last takeReceived(), one line each (LaunchApp prints them). */
    private static final java.util.concurrent.ConcurrentLinkedQueue<String> received = new java.util.concurrent.ConcurrentLinkedQueue<>();

    public static List<String> takeReceived() {
        List<String> lines = new ArrayList<>();
        String line;
        while ((line = received.poll()) != null) lines.add(line);
        return lines;
    }

    /** METHOD path name=value ..., without the session token, long values cut short. */
    private static String describe(Request req) {
        StringBuilder sb = new StringBuilder(req.method).append(' ').append(req.path);
        for (Map.Entry<String, List<String>> p : req.formValues.entrySet()) {
            if (p.getKey().equals("access_token")) continue;
            for (String v : p.getValue()) appendParam(sb, p.getKey(), v);
        }
        for (Map.Entry<String, String> p : req.params.entrySet()) {
            if (!req.formValues.containsKey(p.getKey()) && !p.getKey().equals("access_token")) appendParam(sb, p.getKey(), p.getValue());
        }
        for (String f : req.files.keySet()) sb.append(' ').append(f).append("=<file>");
        return sb.toString();
    }

    private static void appendParam(StringBuilder sb, String name, String value) {
        String v = value.replace("\n", "\\n");
        sb.append(' ').append(name).append('=').append(v.length() > 160 ? v.substring(0, 160) + "…(" + v.length() + " chars)" : v);
    }

    public static boolean busy() {
        return inFlight.get() > 0;
    }

    public static long millisSinceLastRequest() {
        return lastRequestNanos == 0 ? Long.MAX_VALUE : (System.nanoTime() - lastRequestNanos) / 1_000_000;
    }

    // ------------------------------------------------------------------ envelope helpers

    public static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> ok(Object data) {
        return envelope(100, "成功", data);
    }

    public static Map<String, Object> fail(int code, String message) {
        return envelope(code, message, null);
    }

    // ------------------------------------------------------------------ plumbing

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        lastRequestNanos = System.nanoTime();
        try {
            Request req = parse(ex);
            received.add(describe(req));
            Object reply;
            Route r = open.get(req.path);
            if (r == null) {
                r = routes.get(req.path);
                if (r != null) {
                    req.account = store.accountByToken(req.param("access_token"));
                    if (req.account == null) r = request -> new Status(401);
                }
            }
            if (r == null && req.path.startsWith("/media/")) {
                r = request -> media(request.path);
            }
            if (r == null) {
                reply = new Status(404);
            } else {
                synchronized (store) {
                    reply = r.handle(req);
                }
            }
            send(ex, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, new Status(500));
        } finally {
            lastRequestNanos = System.nanoTime();
            inFlight.decrementAndGet();
        }
    }

    /** A file the store keeps under /media/ (covers, banners, uploaded avatars). */
    private Object media(String path) {
        byte[] body = store.media.get(path);
        if (body == null) return new Status(404);
        return new Raw(path.endsWith(".png") ? "image/png" : path.endsWith(".amr") ? "audio/amr" : "image/jpeg", body);
    }

    private void send(HttpExchange ex, Object reply) throws IOException {
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] body;
        if (reply instanceof Status) {
            status = ((Status) reply).code;
            body = new byte[0];
        } else if (reply instanceof Raw) {
            type = ((Raw) reply).contentType;
            body = ((Raw) reply).body;
        } else {
            body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    private Request parse(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        req.path = path.startsWith(BASE_PATH + "/") ? path.substring(BASE_PATH.length() + 1) : path;
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, req.params, req.files);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
            parseForm(new String(body, StandardCharsets.UTF_8), req.formValues);
        }
        return req;
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(k, v);
            }
        }
    }

    static void parseForm(String raw, Map<String, List<String>> into) {
        Map<String, String> one = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            one.clear();
            parseQuery(pair, one);
            for (Map.Entry<String, String> e : one.entrySet()) {
                into.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(e.getValue());
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        BackendServer server = new BackendServer(port, Store.seeded());
        server.start();
        System.out.println("backend stand-in on " + server.origin() + BASE_PATH);
    }

    /** Text put into the stand-in's plain HTML pages. */
    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
