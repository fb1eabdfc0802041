package com.game.standin.server;

import com.game.sdk.util.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the platform backend the SDK calls (util/Constants endpoints): HTTPS on one port
 * (self-signed localhost certificate, keystore made by the build), plain HTTP on another for the
 * route service. State lives in memory; platform content comes from platform-content.json.
 * Answers are {code, message, data}, code 0 = ok. Codes "sent" by SMS or voice are printed.
 */
public final class StandInServer {
    public static final String PASSWORD = "standin";
    static final Gson GSON = new Gson();

    public final String httpsBase;
    public final String httpBase;
    final JsonObject content;
    final Accounts accounts;
    final Rooms rooms;
    /** Reports and statistics received, in order: {path, body, user}. */
    final List<JsonObject> records = new ArrayList<>();
    /** Files served under /download/ (update packages and the like). */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpsServer https;
    private final HttpServer http;

    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    /** One request: query and JSON body merged for reading, plus the signed-in user if any. */
    static final class Req {
        String path;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        String token;
        Accounts.User user;

        String p(String key) {
            JsonElement e = body.get(key);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            String q = query.get(key);
            return q == null ? "" : q;
        }

        int i(String key) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** Starts on free ports of 127.0.0.1. */
    public static StandInServer start() {
        return start(0, 0);
    }

    public static StandInServer start(int httpsPort, int httpPort) {
        try {
            return new StandInServer(httpsPort, httpPort);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server: " + e, e);
        }
    }

    private StandInServer(int httpsPort, int httpPort) throws Exception {
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        httpsBase = "https://127.0.0.1:" + https.getAddress().getPort();
        httpBase = "http://127.0.0.1:" + http.getAddress().getPort();
        content = loadContent();
        accounts = new Accounts(this);
        rooms = new Rooms(this);
        accounts.routes(routes);
        rooms.routes(routes);
        routes();
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", this::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
        log("started: " + httpsBase + " (https), " + httpBase + " (http)");
    }

    /** Points the SDK at this server through the public settings of util/Constants. */
    public StandInServer pointSdk() {
        Constants.requestNetWorkMain = httpsBase;
        Constants.requestNetPutMain = httpsBase + "/openapi";
        Constants.WEBVIEWURL = httpsBase;
        Constants.JUMP_KEFU_PAGE = httpsBase;
        Constants.KEFU_URL = httpsBase + "/customer/service?guessId=%s&game=%s&agent=%s&from=%s";
        Constants.IMG_HOST = httpsBase + "/images/auto_increment/";
        Constants.ROUTE_HOST = httpBase;
        return this;
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
    }

    /** The last code sent to a mobile by SMS or voice (null if none). */
    public String lastCode(String mobile) {
        return accounts.lastCode.get(mobile);
    }

    /** The requests recorded for a path (statistics, reports), oldest first. */
    public List<JsonObject> records(String path) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (records) {
            for (JsonObject o : records) if (o.get("path").getAsString().equals(path)) out.add(o);
        }
        return out;
    }

    /** Serves bytes at /download/name and returns that URL. */
    public String putFile(String name, byte[] data) {
        files.put(name, data);
        return httpsBase + "/download/" + name;
    }

    /** Admin: the same as POST /admin/set and /admin/post, for tests. */
    public synchronized JsonObject admin(String what, String json) throws Exception {
        Req r = new Req();
        r.path = "/admin/" + what;
        r.body = JsonParser.parseString(json).getAsJsonObject();
        return routes.get(r.path).handle(r);
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443,
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        log("point the SDK at it: Constants.requestNetWorkMain etc. = " + s.httpsBase + ", ROUTE_HOST = " + s.httpBase);
        Thread.currentThread().join();
    }

    static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    // ---- routes of this class: route service, statistics, reports, admin

    private void routes() {
        routes.put("/GetSdkJson", r -> {
            String pf = r.p("pf");
            String url = pf.endsWith("_toufang") ? httpsBase + "/openapi"
                    : httpsBase;
            JsonObject o = new JsonObject();
            o.addProperty("result", "X" + Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8)) + "X");
            return o;
        });
        for (String p : new String[]{"/sdkapi/statistics/collectburiedpoint", "/sdkapi/growingio/collectdata",
                "/sdkapi/growingio/collectdata/nologin", "/openapi/spread/game/event",
                "/sdkapi/members/updateAppDownloadStatus", "/sdkapi/sdkcommunity/sdkstat/time",
                "/sdkapi/floatball/readFloatball", "/sdkapi/floatball/clickFloatball",
                "/sdkapi/gameWiki/clickPopUp", "/sdkapi/gameWiki/lookPopUp", "/sdkapi/yunXinImSdk/roomMessageCount"}) {
            // content "reportsDown": true makes these answer a failure (the SDK keeps its queues)
            routes.put(p, r -> content.has("reportsDown") && content.get("reportsDown").getAsBoolean() ? res(1, "busy") : ok(null));
        }
        routes.put("/admin/set", r -> {
            JsonObject b = r.body;
            if (b.has("username")) {
                Accounts.User u = accounts.byName.get(b.get("username").getAsString());
                if (u == null) return res(1, "no such user");
                accounts.set(u, b);
            } else {
                for (String k : b.keySet()) content.add(k, resolve(b.get(k)));
            }
            return ok(null);
        });
        routes.put("/admin/post", rooms::adminPost);
    }

    // ---- HTTP plumbing

    private void serve(HttpExchange ex) {
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            byte[] in = readAll(ex.getRequestBody());
            if (in.length > 0) {
                try {
                    r.body = JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON: no body fields
                }
            }
            r.token = ex.getRequestHeaders().getFirst("token");
            if (r.token == null || r.token.isEmpty()) r.token = r.p("token");
            r.user = accounts.byToken.get(r.token);
            Handler h = routes.get(r.path);
            if (h != null) {
                if (r.path.startsWith("/admin/")) log("admin " + r.path + " " + r.body);
                JsonObject out;
                synchronized (this) {
                    if (!r.path.startsWith("/admin/") && !r.path.equals("/GetSdkJson")) record(r);
                    out = h.handle(r);
                }
                log(ex.getRequestMethod() + " " + r.path + " -> " + out.get("code"));
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (r.path.startsWith("/sdkapi/captcha/getcode")) {
                send(ex, 200, "image/png", Images.png(accounts.captcha(r.p("commitKey"))));
            } else if (r.path.startsWith("/download/") && files.containsKey(r.path.substring(10))) {
                send(ex, 200, "application/octet-stream", files.get(r.path.substring(10)));
            } else if (r.path.matches(".*\\.(png|jpg|jpeg|gif|webp)$")) {
                send(ex, 200, "image/png", Images.png(null));
            } else if (r.path.startsWith("/sdkapi/") || r.path.startsWith("/admin/")) {
                log(ex.getRequestMethod() + " " + r.path + " -> 404");
                send(ex, 404, "text/plain", "not served".getBytes(StandardCharsets.UTF_8));
            } else {
                // a platform web page: the WebView under Robolectric loads none, a person sees its name
                String page = "<html><body><h3>stand-in page " + r.path + "</h3>"
                        + (r.path.startsWith("/cp/recharge") ? "<p>未支付 (unpaid)</p>" : "") + "</body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log("error on " + ex.getRequestURI() + ": " + e);
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // connection gone
            }
        }
    }

    private void record(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("path", r.path);
        JsonObject b = r.body.deepCopy();
        for (Map.Entry<String, String> e : r.query.entrySet()) b.addProperty(e.getKey(), e.getValue());
        o.add("body", b);
        o.addProperty("user", r.user == null ? "" : r.user.username);
        synchronized (records) {
            records.add(o);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("standin.keystore", "target/standin-keystore.p12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** platform-content.json from -Dstandin.content, else beside this class; "/x" strings become server URLs. */
    private JsonObject loadContent() throws Exception {
        String path = System.getProperty("standin.content");
        try (InputStream in = path != null ? Files.newInputStream(Paths.get(path))
                : StandInServer.class.getResourceAsStream("platform-content.json")) {
            return resolve(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))).getAsJsonObject();
        }
    }

    JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            // linkType 2-4 links are paths on the platform's page site (the SDK adds WEBVIEWURL), but a web popup
            // (styleType 2) loads its link as it comes, so it gets the full address
            JsonElement t = e.getAsJsonObject().get("linkType"), style = e.getAsJsonObject().get("styleType");
            boolean sitePath = t != null && t.isJsonPrimitive() && t.getAsInt() >= 2 && t.getAsInt() <= 4
                    && !(style != null && style.isJsonPrimitive() && style.getAsInt() == 2);
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), sitePath && en.getKey().equals("linkUrl") ? en.getValue() : resolve(en.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolve(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new com.google.gson.JsonPrimitive(httpsBase + e.getAsString());
        }
        return e;
    }

    // ---- answers

    static JsonObject res(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject ok(Object data) {
        JsonObject o = res(0, "success");
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    /** A JSON object from key, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }
}
