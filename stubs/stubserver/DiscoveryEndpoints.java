// Stand-in server (see StubServer): the hall's user lists (nearby by the distance between the users'
// reported GPS, newcomers registered in the last 7 days, recommended with the online users first),
// the voice hall's lists, fate users, whether two users have interacted (a greeting or a message
// either way), user types and the users' video intros. Lists are computed from the Store's users.
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.StubServer.STORE;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class DiscoveryEndpoints {
    /** A user registered less than this long ago is a newcomer. */
    static final long NEWCOMER_MS = 7L * 24 * 3600 * 1000;
    private static final int FATE_USERS = 4;

    private DiscoveryEndpoints() {
    }

    static void register() {
        for (String kind : new String[]{"nearby", "new_comer", "recommend"}) {
            on("/api/hall/" + kind, c -> {
                JsonObject self = c.self();
                JsonArray focuses = STORE.list(self, "focuses");
                JsonArray users = new JsonArray();
                for (JsonObject u : users(c, kind, c.i("pageSize", 20))) {
                    JsonObject o = obj("user", STORE.publicUser(u));
                    o.add("distance", distanceTo(self, u));
                    o.addProperty("isFocus", focuses.contains(u.get("userId")));
                    o.addProperty("isNewcomer", newcomer(u));
                    users.add(o);
                }
                return obj("users", users);
            });
        }
        // the voice hall's lists
        for (String kind : new String[]{"nearby", "active", "new_comer", "new_comer_v2", "recommend", "recommend_v2"}) {
            on("/api/hall/user/" + kind, c -> {
                c.self();
                JsonArray users = new JsonArray();
                for (JsonObject u : users(c, kind.replace("_v2", ""), c.i("prows", 20))) users.add(STORE.publicUser(u));
                return obj("users", users);
            });
        }
        // fate: the online users of the other gender, newest first
        on("/api/hall/fate", c -> {
            long gender = Store.num(c.self(), "gender") == 0 ? 1 : 0;
            JsonArray ids = new JsonArray();
            for (JsonObject u : sorted(STORE.users.values(), Comparator.comparingLong(u -> -Store.num(u, "registerTime")))) {
                if (ids.size() < FATE_USERS && online(u) && Store.num(u, "gender") == gender && !u.has("forbidden")) ids.add(u.get("userId"));
            }
            return obj("users", ids);
        });
        on("/api/hall/interaction_status", c -> {
            JsonObject self = c.self();
            JsonObject other = STORE.users.get(c.l("userId", 0));
            if (other == null) throw new StubServer.Fail(1, "用户不存在");
            return obj("interacted", met(self, other) || met(other, self));
        });
        // a user who takes paid messages (a message price set) is of type 2, any other of type 1
        on("/api/user/info/type", c -> {
            JsonArray users = new JsonArray();
            for (long id : c.ids("userIds")) {
                JsonObject u = STORE.users.get(id);
                if (u == null) continue;
                JsonObject o = obj("userId", id);
                o.addProperty("type", Store.num(u, "generalPrice") > 0 ? 2 : 1);
                users.add(o);
            }
            return obj("users", users);
        });
        on("/api/user/video/upload", c -> {
            JsonObject video = obj("url", c.s("url"));
            video.addProperty("duration", c.l("duration", 0));
            c.self().add("video", video);
            return null;
        });
        on("/api/user/video/info", c -> {
            JsonArray users = new JsonArray();
            for (long id : c.ids("userIds")) {
                JsonObject u = STORE.users.get(id);
                if (u != null && u.has("video")) {
                    JsonObject v = u.getAsJsonObject("video").deepCopy();
                    v.addProperty("userId", id);
                    users.add(v);
                }
            }
            return obj("users", users);
        });
    }

    /**
     * One page (page from 1) of the other users the filters let through: gender (male, when given,
     * before gender), age, province and city (in the user's region); nearby needs both users' GPS
     * and sorts by distance, new_comer keeps the newcomers, newest first, the others put the
     * online users first.
     */
    private static List<JsonObject> users(StubServer.Call c, String kind, int size) {
        JsonObject self = c.self();
        Long gender = c.has("male") ? Long.valueOf(c.b("male") ? 1 : 0) : c.has("gender") ? Long.valueOf(c.l("gender", 0)) : null;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : STORE.users.values()) {
            int age = age(u);
            if (u == self || u.has("forbidden")
                    || gender != null && Store.num(u, "gender") != gender
                    || c.has("minAge") && age < c.i("minAge", 0) || c.has("maxAge") && age > c.i("maxAge", 0)
                    || !inRegion(u, c.s("province")) || !inRegion(u, c.s("city"))
                    || kind.equals("nearby") && distanceTo(self, u) == null
                    || kind.equals("new_comer") && !newcomer(u)
                    || kind.equals("active") && !online(u)) continue;
            list.add(u);
        }
        Comparator<JsonObject> newest = Comparator.comparingLong(u -> -Store.num(u, "registerTime"));
        list = sorted(list, kind.equals("nearby") ? Comparator.comparingDouble(u -> distanceTo(self, u).getAsDouble())
                : kind.equals("new_comer") ? newest : Comparator.<JsonObject, Boolean>comparing(u -> !online(u)).thenComparing(newest));
        int from = Math.max(0, (c.i("page", 1) - 1) * size);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static List<JsonObject> sorted(Iterable<JsonObject> users, Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>();
        users.forEach(list::add);
        list.sort(order);
        return list;
    }

    private static JsonElement distanceTo(JsonObject self, JsonObject u) {
        if (!self.has("gps") || !u.has("gps")) return null;
        return new JsonPrimitive(BaseEndpoints.distance(self.getAsJsonObject("gps"), u.getAsJsonObject("gps")));
    }

    /** Whether a greeted b or sent b a message. */
    private static boolean met(JsonObject a, JsonObject b) {
        return STORE.list(b, "heartbeats").contains(a.get("userId")) || STORE.list(a, "messaged").contains(b.get("userId"));
    }

    private static boolean newcomer(JsonObject u) {
        return System.currentTimeMillis() - Store.num(u, "registerTime") < NEWCOMER_MS;
    }

    private static boolean online(JsonObject u) {
        return STORE.tokens.containsValue(u.get("userId").getAsLong());
    }

    private static boolean inRegion(JsonObject u, String place) {
        return place == null || place.isEmpty() || u.has("region") && u.get("region").getAsString().contains(place);
    }

    /** Years since the birthday: the app's time in ms, or the second set's "yyyy-mm-dd". */
    private static int age(JsonObject u) {
        JsonElement birth = u.get("birthday");
        if (birth != null && !birth.isJsonNull() && birth.getAsString().matches("-?\\d+")) {
            return (int) ((System.currentTimeMillis() - birth.getAsLong()) / (365.25 * 24 * 3600 * 1000));
        }
        return MoliaoPlusEndpoints.age(u);
    }
}
