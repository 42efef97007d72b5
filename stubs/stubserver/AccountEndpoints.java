// Stand-in server (see StubServer): the data layer's account, VIP, intimacy, photo and video calls,
// computed from the Store: the coin records (Store.move), the gift log (GameEndpoints: intimacy is the
// value of the gifts between two users, a guard one who sent gifts), the album photos the second set
// also keeps ("albums"), the user's video and the recommended video calls turned down.
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.StubServer.STORE;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AccountEndpoints {
    private static final long DAY_MS = 24 * 3600 * 1000L;

    private AccountEndpoints() {
    }

    static void register() {
        // the records of one coin, newest first, older than lastId
        on("/api/user/account/logs", c -> {
            JsonArray logs = new JsonArray();
            JsonArray all = STORE.list(c.self(), "accountLogs");
            for (int i = all.size() - 1; i >= 0 && logs.size() < c.i("num", 20); i--) {
                JsonObject log = all.get(i).getAsJsonObject();
                if (log.get("coinId").getAsInt() == c.i("coinId", 0) && (!c.has("lastId") || log.get("id").getAsLong() < c.l("lastId", 0))) logs.add(log);
            }
            return obj("logs", logs);
        });
        // the earned coins exchanged for diamonds (MineEndpoints' exchange shop), newest first
        on("/api/user/account/exchange_logs", c -> {
            JsonArray logs = new JsonArray();
            JsonArray all = STORE.list(c.self(), "accountLogs");
            for (int i = all.size() - 1; i >= 0 && logs.size() < c.i("pageSize", 20); i--) {
                JsonObject log = all.get(i).getAsJsonObject();
                if (log.get("content").getAsString().equals("兑换钻石") && (!c.has("lastId") || log.get("id").getAsLong() < c.l("lastId", 0))) logs.add(log);
            }
            return obj("logs", logs);
        });
        on("/api/user/vip/privileges", c -> {
            JsonObject u = c.self();
            JsonObject o = obj("vip", Store.num(u, "vip"));
            o.addProperty("expireTime", Store.num(u, "vipExpireTime"));
            o.add("privileges", new JsonArray());
            return o;
        });
        // the hammers a recharge gives: as in the room config, none are set up on this server
        on("/api/trans/recharge/hammer", c -> obj("items", new JsonArray()));
        // the largest diamond recharge in the user's records
        on("/api/user/mine/max_charge", c -> {
            long max = 0;
            for (JsonElement e : STORE.list(c.self(), "accountLogs")) {
                JsonObject log = e.getAsJsonObject();
                if (log.get("coinId").getAsInt() == 1 && log.get("content").getAsString().equals("充值")) max = Math.max(max, log.get("num").getAsLong());
            }
            return obj("maxCharge", max);
        });
        on("/api/chat/call/refuse_video_count", c -> {
            int count = 0;
            for (JsonObject r : STORE.records.getOrDefault("recommendRefusals", new ArrayList<>())) {
                if (r.get("from").getAsLong() == c.selfId()) count++;
            }
            return obj("count", count);
        });
        on("/api/user/info/intimacy", c -> {
            JsonArray users = new JsonArray();
            for (long id : c.ids("userIds")) {
                JsonObject o = obj("userId", id);
                o.addProperty("intimacy", intimacy(c.selfId(), id));
                users.add(o);
            }
            return obj("users", users);
        });
        // the intimacy a call with the user needs: calls on this server need none (CallMomentEndpoints)
        on("/api/chat/call/intimacy", c -> obj("intimacy", 0));
        on("/api/user/intimacy/guard_self", c -> obj("users", guards(c.l("userId", 0), false, c)));
        on("/api/user/intimacy/guard_others", c -> obj("users", guards(c.selfId(), true, c)));

        // the photos are the album the second set keeps
        on("/api/user/photo/list", c -> obj("photos", page(STORE.list(user(c.l("userId", 0)), "albums"), c)));
        on("/api/user/photo/info", c -> album(c.self(), c.l("photoId", 0)));
        on("/api/user/photo/upload", c -> {
            JsonArray albums = STORE.list(c.self(), "albums");
            JsonElement paths = c.has("paths") ? c.p.get("paths") : new JsonArray();
            if (paths.isJsonPrimitive()) paths = JsonParser.parseString(paths.getAsString());
            JsonArray photos = new JsonArray();
            for (JsonElement path : paths.getAsJsonArray()) {
                JsonObject a = obj("id", STORE.nextId());
                a.addProperty("status", 1);
                a.add("filePath", path);
                a.add("litimgUrl", a.get("filePath"));
                albums.add(a);
                photos.add(a);
            }
            if (photos.size() == 0) throw new StubServer.Fail(1, "没有要上传的图片");
            return obj("photos", photos);
        });
        on("/api/user/photo/delete", c -> {
            JsonArray albums = STORE.list(c.self(), "albums");
            for (long id : c.ids("photoIds")) albums.remove(album(c.self(), id));
            return null;
        });
        on("/api/user/photo/move", c -> {
            JsonArray albums = STORE.list(c.self(), "albums");
            JsonObject a = album(c.self(), c.l("photoId", 0));
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement e : albums) {
                if (e != a) list.add(e);
            }
            list.add(Math.max(0, Math.min(c.i("position", 0), list.size())), a);
            while (albums.size() > 0) albums.remove(0);
            for (JsonElement e : list) albums.add(e);
            return null;
        });
        on("/api/user/video/my", c -> {
            JsonObject u = c.self();
            return u.has("video") ? u.getAsJsonObject("video") : new JsonObject();
        });
    }

    private static JsonObject user(long id) {
        JsonObject u = STORE.users.get(id);
        if (u == null) throw new StubServer.Fail(1, "用户不存在");
        return u;
    }

    private static JsonObject album(JsonObject u, long id) {
        for (JsonElement e : STORE.list(u, "albums")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        throw new StubServer.Fail(1, "照片不存在");
    }

    private static JsonArray page(JsonArray all, StubServer.Call c) {
        int size = c.i("pageSize", 20), from = Math.max(0, (c.i("pageNo", 1) - 1) * size);
        JsonArray out = new JsonArray();
        for (int i = from; i < all.size() && out.size() < size; i++) out.add(all.get(i));
        return out;
    }

    private static List<JsonObject> giftLog() {
        return new ArrayList<>(STORE.records.getOrDefault("giftLog", new ArrayList<>()));
    }

    /** The value of the gifts two users sent each other. */
    private static long intimacy(long a, long b) {
        long sum = 0;
        for (JsonObject g : giftLog()) {
            long from = g.get("from").getAsLong(), to = g.get("to").getAsLong();
            if (from == a && to == b || from == b && to == a) sum += g.get("value").getAsLong();
        }
        return sum;
    }

    /**
     * A user's guards (those who sent the user gifts) or, with others, the users the user guards;
     * by intimacy, with the days since the first gift and what the guard paid out.
     */
    private static JsonArray guards(long userId, boolean others, StubServer.Call c) {
        Map<Long, long[]> payouts = new HashMap<>();
        for (JsonObject g : giftLog()) {
            long from = g.get("from").getAsLong(), to = g.get("to").getAsLong();
            if (from == to || (others ? from : to) != userId) continue;
            long[] p = payouts.computeIfAbsent(others ? to : from, k -> new long[]{0, g.get("time").getAsLong()});
            p[0] += g.get("value").getAsLong();
        }
        List<JsonObject> sorted = new ArrayList<>();
        for (Map.Entry<Long, long[]> e : payouts.entrySet()) {
            JsonObject o = obj("userId", e.getKey());
            o.addProperty("intimacy", intimacy(userId, e.getKey()));
            o.addProperty("days", (System.currentTimeMillis() - e.getValue()[1]) / DAY_MS + 1);
            o.addProperty("payout", e.getValue()[0]);
            sorted.add(o);
        }
        sorted.sort((a, b) -> Long.compare(b.get("intimacy").getAsLong(), a.get("intimacy").getAsLong()));
        return page(StubServer.array(sorted), c);
    }
}
