// Stand-in for the app's own servers, which can't be had here: one in-process HTTP server (JDK
// com.sun.net.httpserver) with an in-memory Store, serving the com.evdarex API in the envelope that
// HttpResponseBean reads ({"code":0,"message":"","data":...}), the server and API config, file
// upload/download, and an embedded Moquette MQTT broker for the push. Endpoints live in one dispatch
// table (on(path, endpoint)); the base modules' endpoints are in BaseEndpoints. The endpoints answer one at a
// time, each holding the store's lock (Gson's trees aren't thread-safe); timer tasks take the same lock.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {
    /** The port that src/main/assets/app/config.json names; -Dstubserver.port overrides it (0 = any free port). */
    public static final int DEFAULT_PORT = 18480;
    public static final Gson GSON = new Gson();
    public static final Store STORE = new Store();
    private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, Endpoint> RAW_ROUTES = new ConcurrentHashMap<>();
    private static String sBaseUrl;
    private static String sMqttUrl;
    private static Server sBroker;

    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    /** Thrown by an endpoint: answered as {"code":code,"message":message,"data":data}. */
    public static final class Fail extends RuntimeException {
        final int code;
        final Object data;

        public Fail(int code, String message) {
            this(code, message, null);
        }

        public Fail(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One request: its JSON (or form/query) parameters and the caller's token. */
    public static final class Call {
        public final String path;
        public final JsonObject p;
        public final String token;

        Call(String path, JsonObject p, String token) {
            this.path = path;
            this.p = p;
            this.token = token;
        }

        /** The logged-in caller; code 9 (token invalid) otherwise. */
        public JsonObject self() {
            Long id = token == null ? null : STORE.tokens.get(token);
            if (id == null) throw new Fail(9, "登录已失效，请重新登录");
            JsonObject u = STORE.users.get(id);
            // A banned account's requests are refused with the ban (code 12).
            if (u.has("forbidden")) throw new Fail(12, "账号已被封禁", u.get("forbidden"));
            return u;
        }

        public long selfId() {
            return self().get("userId").getAsLong();
        }

        public boolean has(String k) {
            return p.has(k) && !p.get(k).isJsonNull();
        }

        public String s(String k) {
            return has(k) ? p.get(k).getAsString() : null;
        }

        public long l(String k, long def) {
            return has(k) ? p.get(k).getAsLong() : def;
        }

        public int i(String k, int def) {
            return has(k) ? p.get(k).getAsInt() : def;
        }

        public boolean b(String k) {
            return has(k) && p.get(k).getAsBoolean();
        }

        public List<Long> ids(String k) {
            List<Long> ids = new ArrayList<>();
            if (has(k)) {
                JsonElement e = p.get(k);
                if (e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
                for (JsonElement id : e.getAsJsonArray()) ids.add(id.getAsLong());
            }
            return ids;
        }
    }

    private StubServer() {
    }

    /** Adds an endpoint answered in the envelope. */
    public static void on(String path, Endpoint endpoint) {
        ROUTES.put(path, endpoint);
    }

    /** The endpoint registered for the path, for one that adds to it. */
    static Endpoint route(String path) {
        return ROUTES.get(path);
    }

    /** Adds an endpoint whose result is sent as plain JSON, without the envelope. */
    public static void onRaw(String path, Endpoint endpoint) {
        RAW_ROUTES.put(path, endpoint);
    }

    /**
     * Starts the HTTP server and the MQTT broker once per JVM (the URL is kept in the system
     * property stubserver.url) and returns the base URL, e.g. http://127.0.0.1:18480.
     */
    public static synchronized String start() throws IOException {
        String running = System.getProperty("stubserver.url");
        if (running != null) return running;
        int port = Integer.getInteger("stubserver.port", DEFAULT_PORT);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        sBaseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        int mqttPort = Integer.getInteger("stubserver.mqtt.port", 0);
        if (mqttPort == 0) {
            try (ServerSocket s = new ServerSocket(0)) {
                mqttPort = s.getLocalPort();
            }
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(mqttPort));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        sBroker = new Server();
        sBroker.startServer(props);
        sMqttUrl = "tcp://127.0.0.1:" + mqttPort;
        BaseEndpoints.register();
        CallMomentEndpoints.register();
        // after CallMomentEndpoints: it adds to the like served there
        MomentEndpoints.register();
        MoliaoPlusEndpoints.register();
        WalletProfileEndpoints.register();
        MineEndpoints.register();
        FamilyEndpoints.register();
        GroupEndpoints.register();
        RoomEndpoints.register();
        StartEndpoints.register();
        SocialEndpoints.register();
        GameEndpoints.register();
        SingGameEndpoints.register();
        BoxGameEndpoints.register();
        DiscoveryEndpoints.register();
        RoomSettingEndpoints.register();
        // after RoomSettingEndpoints: it wraps the room config and detail that file and RoomEndpoints serve
        RoomExtraEndpoints.register();
        // after RoomEndpoints: a text in a game room's public screen is also a guess
        GuessGameEndpoints.register();
        AccountEndpoints.register();
        http.createContext("/", StubServer::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.setProperty("stubserver.url", sBaseUrl);
        return sBaseUrl;
    }

    public static String baseUrl() {
        return sBaseUrl;
    }

    public static String mqttUrl() {
        return sMqttUrl;
    }

    /** The topic a user's client subscribes for its notifies. */
    public static String userTopic(long userId) {
        return "user/" + userId;
    }

    /** Publishes a notify ({"type":N,...}) to one user's topic. */
    public static void notifyUser(long userId, Object notify) {
        publish(userTopic(userId), notify);
    }

    public static void publish(String topic, Object message) {
        String json = message instanceof String ? (String) message : GSON.toJson(message);
        sBroker.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer(json.getBytes(StandardCharsets.UTF_8)))
                .build(), "stubserver");
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("/upload/")) {
                STORE.files.put(path.substring("/upload/".length()), body);
                send(ex, 200, new byte[0], null);
            } else if (path.startsWith("/files/")) {
                byte[] file = STORE.files.get(path.substring("/files/".length()));
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
            } else if (path.startsWith("/page/")) {
                String html = "<html><body><h1>" + path.substring("/page/".length()) + "</h1></body></html>";
                send(ex, 200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
            } else if (RAW_ROUTES.containsKey(path) || ROUTES.containsKey(path)) {
                Call call = new Call(path, params(ex, body), ex.getRequestHeaders().getFirst("token"));
                Object raw = null;
                JsonElement out;
                synchronized (STORE) {
                    if (RAW_ROUTES.containsKey(path)) {
                        raw = RAW_ROUTES.get(path).handle(call);
                        out = raw instanceof String ? null : GSON.toJsonTree(raw);
                    } else {
                        JsonObject envelope = new JsonObject();
                        try {
                            Object data = ROUTES.get(path).handle(call);
                            envelope.addProperty("code", 0);
                            envelope.addProperty("message", "");
                            envelope.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
                        } catch (Fail f) {
                            envelope.addProperty("code", f.code);
                            envelope.addProperty("message", f.getMessage());
                            envelope.add("data", f.data == null ? JsonNull.INSTANCE : GSON.toJsonTree(f.data));
                        }
                        out = envelope;
                    }
                }
                // a page (a String) is sent as HTML
                if (raw instanceof String) {
                    send(ex, 200, ((String) raw).getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
                    return;
                }
                send(ex, 200, GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
            } else {
                send(ex, 404, new byte[0], null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private static JsonObject params(HttpExchange ex, byte[] body) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.contains("multipart")) {
            JsonObject o = new JsonObject();
            o.addProperty("contentType", type);
            o.addProperty("body", new String(body, StandardCharsets.ISO_8859_1));
            return o;
        }
        if (type.contains("json")) {
            JsonElement e = text.isEmpty() ? null : JsonParser.parseString(text);
            if (e != null && e.isJsonObject()) return e.getAsJsonObject();
            JsonObject o = new JsonObject();
            if (e != null) o.add("body", e);
            return o;
        }
        String query = ex.getRequestURI().getRawQuery();
        String form = type.contains("form") ? text : query == null ? "" : query;
        JsonObject o = new JsonObject();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            o.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return o;
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static JsonArray array(Iterable<?> items) {
        return GSON.toJsonTree(items).getAsJsonArray();
    }
}
