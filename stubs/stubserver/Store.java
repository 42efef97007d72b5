// Stand-in server's in-memory store (see StubServer): users with their per-user data, login tokens,
// verification codes that were sent, the uploaded files and the IM groups the operator sets up.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMHub;
import com.tencent.imsdk.v2.V2TIMManager;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    /** The user columns the app keeps (TUser); the rest of a user record stays on the server. */
    static final String[] USER_KEYS = {"userId", "nickName", "chatNo", "portrait", "gender", "sign", "region",
            "birthday", "job", "star", "remark", "level", "charmLvl", "vip", "isCertified", "isCharged", "isRealPerson"};

    public final Map<Long, JsonObject> users = new ConcurrentHashMap<>();
    public final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** phone -> the last verification code sent to it. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Feedback, reports and other records that are only kept: kind -> entries. */
    public final Map<String, List<JsonObject>> records = new ConcurrentHashMap<>();
    /** IM groups (GroupEndpoints): group id -> the group as its detail shows it. */
    public final Map<Long, JsonObject> groups = new ConcurrentHashMap<>();
    /** Android versionCode the server config announces; above the app's own it asks to upgrade. */
    public volatile int androidVersionCode = 0;
    /** The version of the gift list the hall config announces; the operator raises it when gifts change. */
    public volatile int giftVersion = 1;
    /** The sensitive-word list the server config points at (a JSON array of words). */
    static final String SENSITIVE_WORDS = "config/sensitive_words.json";
    /** The chat quick words the server config points at: pools by the sender's gender, short ones open a chat. */
    static final String QUICK_WORDS = "config/quick_words.json";
    private final AtomicLong mIds = new AtomicLong(100000);
    private final SecureRandom mRandom = new SecureRandom();

    Store() {
        files.put(SENSITIVE_WORDS, "[\"赌博\",\"诈骗\"]".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        files.put(QUICK_WORDS, ("{\"male\":[\"在忙什么呢\",\"周末有空吗\"],\"female\":[\"今天过得怎么样\",\"我也喜欢旅行\",\"你平时喜欢听什么歌\"],"
                + "\"maleShort\":[\"你好呀\"],\"femaleShort\":[\"嗨\",\"在吗\",\"欢迎来[AppName]\"]}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public long nextId() {
        return mIds.incrementAndGet();
    }

    public synchronized JsonObject newUser(String key, String value) {
        JsonObject u = new JsonObject();
        long id = nextId();
        u.addProperty("userId", id);
        u.addProperty("chatNo", String.valueOf(id));
        u.addProperty("nickName", "用户" + id);
        u.addProperty("gender", 2);
        u.addProperty("level", 0);
        u.addProperty("charmLvl", 0);
        u.addProperty("exp", 0);
        u.addProperty("charmExp", 0);
        u.addProperty("isCertified", false);
        u.addProperty("isCharged", false);
        u.addProperty("isRealPerson", false);
        u.addProperty("registerTime", System.currentTimeMillis());
        if (key != null) u.addProperty(key, value);
        users.put(id, u);
        return u;
    }

    /** Sets up an IM group owned by the user; the IM hub's group of the same id holds its members. */
    public JsonObject newGroup(long ownerId, String name) {
        long id = nextId();
        JsonObject g = new JsonObject();
        g.addProperty("groupId", id);
        g.addProperty("hxGroupId", String.valueOf(id));
        g.addProperty("groupName", name);
        g.addProperty("ownerId", ownerId);
        g.add("memberIds", new JsonArray());
        g.getAsJsonArray("memberIds").add(ownerId);
        g.add("managerIds", new JsonArray());
        groups.put(id, g);
        V2TIMHub.createGroup(V2TIMManager.GROUP_TYPE_PUBLIC, String.valueOf(id), name, String.valueOf(ownerId));
        return g;
    }

    public JsonObject find(String key, String value) {
        for (JsonObject u : users.values()) {
            if (u.has(key) && !u.get(key).isJsonNull() && u.get(key).getAsString().equals(value)) return u;
        }
        return null;
    }

    public String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("userId").getAsLong());
        return token;
    }

    public String sendCode(String phone) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    /** A code is good once: the last one sent to the phone. */
    public void checkCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            throw new StubServer.Fail(1, "验证码错误");
        }
        codes.remove(phone);
    }

    public JsonObject publicUser(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : USER_KEYS) {
            if (u.has(k)) o.add(k, u.get(k));
        }
        return o;
    }

    /** A per-user array (musics, tones, focuses...), created on first use. */
    public synchronized JsonArray list(JsonObject u, String key) {
        if (!u.has(key)) u.add(key, new JsonArray());
        return u.getAsJsonArray(key);
    }

    /** A per-user object (coins, bags, gifts...), created on first use. */
    public synchronized JsonObject map(JsonObject u, String key) {
        if (!u.has(key)) u.add(key, new JsonObject());
        return u.getAsJsonObject(key);
    }

    /**
     * Moves an amount of one of the user's coins (1 the diamonds, the one diamond balance; 2 the
     * earned coins; negative amounts are charges) and writes its record (the user's "accountLogs");
     * false, with nothing moved, when the balance is too low.
     */
    public synchronized boolean move(JsonObject user, String coin, long amount, String content) {
        JsonObject coins = map(user, "coins");
        if (num(coins, coin) + amount < 0) return false;
        coins.addProperty(coin, num(coins, coin) + amount);
        JsonObject log = new JsonObject();
        log.addProperty("id", nextId());
        log.addProperty("coinId", Integer.parseInt(coin));
        log.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        log.addProperty("content", content);
        log.addProperty("num", amount);
        log.addProperty("amount", (amount < 0 ? "" : "+") + amount);
        list(user, "accountLogs").add(log);
        return true;
    }

    public synchronized void record(String kind, JsonObject entry) {
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }
}
