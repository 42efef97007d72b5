// Stand-in server (see StubServer): the rooms recommended in a game room (the open rooms, most
// online first), the online users of a sing room (the game's players in the room, the others audience), and
// the home rank boards, computed from the gift log that every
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
        on("/api/room/recommend", c -> {
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject room : STORE.records.getOrDefault("rooms", Collections.emptyList())) {
                if (!RoomEndpoints.live(room).get("closed").getAsBoolean()) open.add(room);
            }
            open.sort((a, b) -> online(b).size() - online(a).size());
            JsonArray rooms = new JsonArray();
            for (JsonObject room : open) {
                JsonObject o = obj("id", room.get("id"));
                o.addProperty("mode", room.has("mode") ? room.get("mode").getAsInt() : 0);
                if (room.has("game")) o.add("gameId", room.get("game"));
                o.add("name", room.get("name"));
                if (room.has("cover")) o.add("cover", room.get("cover"));
                o.addProperty("onlineNum", online(room).size());
                rooms.add(o);
            }
            return obj("rooms", rooms);
        });
        on("/api/room/sing/online", GameEndpoints::gameOnline);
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

    private static JsonObject online(JsonObject room) {
        return RoomEndpoints.live(room).getAsJsonObject("in");
    }

    private static JsonObject gameOnline(StubServer.Call c) {
        JsonObject room = null;
        for (JsonObject r : STORE.records.getOrDefault("rooms", Collections.emptyList())) {
            if (r.get("id").getAsLong() == c.l("roomId", 0)) room = r;
        }
        if (room == null) throw new StubServer.Fail(1, "房间不存在");
        List<String> seated = new ArrayList<>();
        JsonArray players = new JsonArray();
        for (com.google.gson.JsonElement user : SingGameEndpoints.players(room)) {
            if (online(room).has(user.getAsJsonObject().get("userId").getAsString())) {
                seated.add(user.getAsJsonObject().get("userId").getAsString());
                players.add(user);
            }
        }
        JsonArray audiences = new JsonArray();
        for (String id : online(room).keySet()) {
            if (!seated.contains(id)) audiences.add(STORE.publicUser(STORE.users.get(Long.parseLong(id))));
        }
        JsonObject o = obj("players", players);
        o.add("audiences", audiences);
        return o;
    }

    /** Logs a gift of the given value (diamonds) from one user to another, who earns their share of it. */
    static void gift(long from, long to, long value) {
        if (from != to && STORE.users.containsKey(to)) MineEndpoints.earn(STORE.users.get(to), value, "礼物收益");
        JsonObject g = obj("from", from);
        g.addProperty("to", to);
        g.addProperty("value", value);
        g.addProperty("time", System.currentTimeMillis());
        STORE.record("giftLog", g);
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
        for (JsonObject g : STORE.records.getOrDefault("giftLog", Collections.emptyList())) {
            if (g.get("time").getAsLong() >= since.getTimeInMillis()) out.add(g);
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
