// Stand-in server (see StubServer): the home rank boards, computed from the gift log that every
// gift sent (hall, room, family) adds to: wealth = value sent, charm = value received,
// intimacy = value sent between the two users of a pair; period 0 today, 1 the last 7 days,
// 2 all time.
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.StubServer.STORE;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class GameEndpoints {
    private GameEndpoints() {
    }

    static void register() {
        on("/api/user/level/rank_list", c -> userRank(c.i("days", 0), true));
        on("/api/user/charm_level/rank_list", c -> userRank(c.i("days", 0), false));
        on("/api/user/intimacy/rank_list", c -> {
            Map<String, Long> pairs = new HashMap<>();
            for (JsonObject g : gifts(c.i("type", 0))) {
                long a = g.get("from").getAsLong(), b = g.get("to").getAsLong();
                if (a != b) pairs.merge(Math.min(a, b) + "-" + Math.max(a, b), g.get("value").getAsLong(), Long::sum);
            }
            JsonArray users = new JsonArray();
            for (Map.Entry<String, Long> e : top(pairs)) {
                String[] ids = e.getKey().split("-");
                JsonObject o = obj("userId1", Long.parseLong(ids[0]));
                o.addProperty("userId2", Long.parseLong(ids[1]));
                o.addProperty("intimacy", e.getValue());
                users.add(o);
            }
            return obj("users", users);
        });
    }

    /** Logs a gift of the given value (diamonds) from one user to another. */
    static void gift(long from, long to, long value) {
        JsonObject g = obj("from", from);
        g.addProperty("to", to);
        g.addProperty("value", value);
        g.addProperty("time", System.currentTimeMillis());
        synchronized (STORE.records) {
            STORE.record("giftLog", g);
        }
    }

    private static List<JsonObject> gifts(int period) {
        Calendar since = Calendar.getInstance();
        if (period == 2) {
            since.setTimeInMillis(0);
        } else {
            since.set(Calendar.HOUR_OF_DAY, 0);
            since.set(Calendar.MINUTE, 0);
            since.set(Calendar.SECOND, 0);
            if (period == 1) since.add(Calendar.DAY_OF_MONTH, -6);
        }
        List<JsonObject> out = new ArrayList<>();
        synchronized (STORE.records) {
            for (JsonObject g : STORE.records.getOrDefault("giftLog", Collections.emptyList())) {
                if (g.get("time").getAsLong() >= since.getTimeInMillis()) out.add(g);
            }
        }
        return out;
    }

    private static JsonObject userRank(int period, boolean wealth) {
        Map<String, Long> sums = new HashMap<>();
        for (JsonObject g : gifts(period)) {
            sums.merge(g.get(wealth ? "from" : "to").getAsString(), g.get("value").getAsLong(), Long::sum);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> e : top(sums)) {
            JsonObject u = STORE.users.get(Long.parseLong(e.getKey()));
            if (u == null) continue;
            JsonObject o = obj("num", e.getValue());
            o.add("user", STORE.publicUser(u));
            list.add(o);
        }
        return obj("list", list);
    }

    private static List<Map.Entry<String, Long>> top(Map<String, Long> sums) {
        List<Map.Entry<String, Long>> all = new ArrayList<>(sums.entrySet());
        all.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return all.subList(0, Math.min(50, all.size()));
    }
}
