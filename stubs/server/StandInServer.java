// Backend stand-in for the app's one HTTP API server; not the real service.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes every request by method and path regex to a handler registered by an area class
 * (HomeApi, MineApi, SquareApi, TopicApi). A handler returns the "data" value; the server wraps
 * it as {"code":200,"msg":"ok","data":...}. A handler throws {@link #fail} for an error envelope
 * (still HTTP 200), and {@link Req#me()} throws the 401 envelope when the token is unknown.
 * A handler may return a {@link Raw} to answer bytes instead of an envelope.
 */
public final class StandInServer {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A non-envelope answer (images, the beacon). */
    public static final class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** An error envelope {"code":code,"msg":msg}. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static Fail fail(int code, String msg) {
        return new Fail(code, msg);
    }

    /** One request as the handlers see it. */
    public static final class Req {
        public String method, path, body = "", token;
        /** Regex groups of the route: g[1] is the first group. */
        public String[] g;
        public final Map<String, String> query = new HashMap<>();
        /** The body parsed as a JSON object, or an empty object. */
        public JsonObject json = new JsonObject();
        /** The multipart field "file" of an upload, or null. */
        public byte[] file;
        /** The user the token header belongs to, or null. */
        public Store.User user;

        /** The user, or the 401 envelope. */
        public Store.User me() {
            if (user == null) throw fail(401, "请先登录");
            return user;
        }

        /** A value from the JSON body, else the query; null when missing. */
        public String s(String key) {
            JsonElement e = json.get(key);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return query.get(key);
        }

        public String s(String key, String def) {
            String v = s(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public long l(String key, long def) {
            try {
                return Long.parseLong(s(key).trim());
            } catch (Exception e) {
                return def;
            }
        }

        public int i(String key, int def) {
            return (int) l(key, def);
        }

        /** A required value, or an error envelope naming it. */
        public String need(String key) {
            String v = s(key);
            if (v == null || v.trim().isEmpty()) throw fail(400, "缺少参数 " + key);
            return v.trim();
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    public final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    public final Store store = new Store();
    /** What the service's staff enter: data.json with {host} replaced by {@link #base()}. */
    public JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private int port;

    /** Registers a handler for a method ("GET", "POST", "PATCH" or "DELETE") and a full-path regex. */
    public void route(String method, String pathRegex, Handler h) {
        routes.add(new Route(method, Pattern.compile(pathRegex), h));
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.port = s.http.getAddress().getPort();
        s.data = s.loadData();
        s.registerAll();
        s.http.createContext("/", s::serve);
        s.http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        s.http.start();
        return s;
    }

    public String base() {
        return "http://127.0.0.1:" + port;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening at " + s.base());
    }

    /** A static image URL on this server: a generated solid-colour PNG. */
    public String staticUrl(String name) {
        return base() + "/static/" + name + ".png";
    }

    private void registerAll() {
        route("GET", "/static/([\\w.-]+)\\.png", r -> new Raw("image/png", Images.solid(r.g[1])));
        route("GET", "/upload/(\\d+)", r -> {
            byte[] b = store.images.get(Long.parseLong(r.g[1]));
            if (b == null) throw fail(404, "no such image");
            return new Raw("image/*", b);
        });
        route("POST", "/luna/image/upload", r -> {
            if (r.file == null || r.file.length == 0) throw fail(400, "没有文件");
            long id = store.nextId();
            store.images.put(id, r.file);
            return base() + "/upload/" + id;
        });
        HomeApi.register(this);
        MineApi.register(this);
        SquareApi.register(this);
        TopicApi.register(this);
    }

    private JsonObject loadData() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/server/data.json")) {
            if (in == null) throw new IOException("data.json missing from the class path");
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{host}", base());
            return JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (kv.isEmpty()) continue;
                r.query.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && ctype.startsWith("multipart/form-data")) {
                readMultipart(r, raw, ctype);
            } else {
                r.body = new String(raw, StandardCharsets.UTF_8);
                try {
                    JsonElement e = JsonParser.parseString(r.body);
                    if (e.isJsonObject()) r.json = e.getAsJsonObject();
                } catch (Exception ignored) {
                    // not JSON: the raw body stays in r.body
                }
            }
            r.token = ex.getRequestHeaders().getFirst("token");
            Object out;
            synchronized (store) {
                r.user = r.token == null ? null : store.tokens.get(r.token);
                out = dispatch(r);
            }
            if (out instanceof Raw) {
                Raw rawOut = (Raw) out;
                ex.getResponseHeaders().set("Content-Type", rawOut.type);
                send(ex, 200, rawOut.bytes);
                return;
            }
            JsonObject env = new JsonObject();
            env.addProperty("code", 200);
            env.addProperty("msg", "ok");
            env.add("data", out instanceof JsonElement ? (JsonElement) out : gson.toJsonTree(out));
            json(ex, env);
        } catch (Fail f) {
            JsonObject env = new JsonObject();
            env.addProperty("code", f.code);
            env.addProperty("msg", f.getMessage());
            json(ex, env);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject env = new JsonObject();
            env.addProperty("code", 500);
            env.addProperty("msg", String.valueOf(e));
            json(ex, env);
        }
    }

    private Object dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route rt : routes) {
            Matcher m = rt.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!rt.method.equalsIgnoreCase(r.method)) continue;
            r.g = new String[m.groupCount() + 1];
            for (int i = 0; i <= m.groupCount(); i++) r.g[i] = m.group(i);
            return rt.handler.handle(r);
        }
        throw fail(pathKnown ? 405 : 404, (pathKnown ? "method not allowed: " : "no such path: ") + r.method + " " + r.path);
    }

    private void json(HttpExchange ex, JsonObject env) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] b) throws IOException {
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Puts the part named "file" in r.file and every other part's text in r.query. */
    private static void readMultipart(Req r, byte[] raw, String ctype) {
        int bi = ctype.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = ctype.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // skip CRLF
            int next = indexOf(raw, delim, start);
            if (next < 0 || start >= raw.length) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            part.write(raw, headEnd + 4, Math.max(0, next - 2 - (headEnd + 4)));
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            String name = nm.find() ? nm.group(1) : "";
            if (name.equals("file")) {
                r.file = part.toByteArray();
            } else {
                r.query.put(name, part.toString(StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
