// Stand-in server (see StubServer): a voice room's settings kept on the Store's rooms – its admins
// (list by cursor, search by user id or lucky number, add, remove), its blacklist together with the
// users in the room, and the room config's background images and topic columns. The owner names
// the admins (a change told to the room, 4026); the owner and the admins manage the blacklist.
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.StubServer.STORE;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class RoomSettingEndpoints {
    private RoomSettingEndpoints() {
    }

    static void register() {
        // the config of the rooms (in place of StartEndpoints' one without images and topics): no
        // hammers, the operator's background images ("url" of the records) and topic columns
        on("/api/room/config", c -> {
            JsonObject config = obj("hammers", new JsonArray());
            JsonArray images = new JsonArray();
            for (JsonObject bg : STORE.records.getOrDefault("roomBackgrounds", new java.util.ArrayList<>())) images.add(bg.get("url"));
            config.add("images", images);
            config.add("columns", StubServer.array(STORE.records.getOrDefault("roomColumns", new java.util.ArrayList<>())));
            return config;
        });
        // the admins in the order added, each entry with an id of its own as the page cursor
        on("/api/room/manager/list", c -> {
            JsonObject room = RoomEndpoints.room(c.l("roomId", 0));
            long lastId = c.l("lastId", 0);
            int limit = c.i("limit", 10);
            JsonArray managers = new JsonArray();
            for (JsonElement e : managers(room)) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("id").getAsLong() <= lastId || managers.size() >= limit) continue;
                JsonObject item = obj("id", m.get("id"));
                item.add("user", STORE.publicUser(STORE.users.get(m.get("userId").getAsLong())));
                managers.add(item);
            }
            return obj("managers", managers);
        });
        on("/api/room/manager/search", c -> {
            JsonObject room = RoomEndpoints.room(c.l("roomId", 0));
            String keyword = c.s("keyword");
            for (JsonObject u : STORE.users.values()) {
                if (keyword.equals(u.get("userId").getAsString()) || u.has("luckyNo") && keyword.equals(u.get("luckyNo").getAsString())) {
                    long id = u.get("userId").getAsLong();
                    JsonObject found = obj("code", 0);
                    found.add("user", STORE.publicUser(u));
                    found.addProperty("role", id == room.get("ownerId").getAsLong() ? 0 : managerIndex(room, id) >= 0 ? 1 : 2);
                    return found;
                }
            }
            return obj("code", 1);
        });
        on("/api/room/manager/add", c -> {
            JsonObject room = owner(c);
            long userId = c.l("userId", 0);
            if (STORE.users.get(userId) == null) throw new StubServer.Fail(1, "用户不存在");
            if (userId == room.get("ownerId").getAsLong() || managerIndex(room, userId) >= 0) throw new StubServer.Fail(1, "已是管理员");
            JsonObject m = obj("id", STORE.nextId());
            m.addProperty("userId", userId);
            managers(room).add(m);
            RoomEndpoints.notifyRoom(room, 4026, RoomEndpoints.user(STORE.users.get(userId)));
            return null;
        });
        on("/api/room/manager/remove", c -> {
            JsonObject room = owner(c);
            int at = managerIndex(room, c.l("userId", 0));
            if (at < 0) throw new StubServer.Fail(1, "不是管理员");
            managers(room).remove(at);
            RoomEndpoints.notifyRoom(room, 4026, RoomEndpoints.user(STORE.users.get(c.l("userId", 0))));
            return null;
        });
        // the blacklisted users first, then the others in the room
        on("/api/room/black/list", c -> {
            JsonObject room = RoomEndpoints.room(c.l("roomId", 0));
            JsonArray users = new JsonArray();
            for (JsonElement id : blacks(room)) users.add(blackEntry(id.getAsLong(), true));
            for (String id : RoomEndpoints.live(room).getAsJsonObject("in").keySet()) {
                long userId = Long.parseLong(id);
                if (!RoomEndpoints.isBlack(room, userId) && userId != room.get("ownerId").getAsLong()) users.add(blackEntry(userId, false));
            }
            return obj("users", users);
        });
        on("/api/room/black/add", c -> {
            JsonObject room = RoomEndpoints.owned(c);
            long userId = c.l("userId", 0);
            if (userId == room.get("ownerId").getAsLong()) throw new StubServer.Fail(1, "不能拉黑房主");
            if (!RoomEndpoints.isBlack(room, userId)) blacks(room).add(userId);
            RoomEndpoints.notifyRoom(room, 4017, RoomEndpoints.user(STORE.users.get(userId)));
            return null;
        });
        on("/api/room/black/remove", c -> {
            blacks(RoomEndpoints.owned(c)).remove(new JsonPrimitive(c.l("userId", 0)));
            RoomEndpoints.notifyRoom(RoomEndpoints.owned(c), 4017, RoomEndpoints.user(STORE.users.get(c.l("userId", 0))));
            return null;
        });
    }

    /** Only the room's owner names or drops its admins. */
    private static JsonObject owner(StubServer.Call c) {
        JsonObject room = RoomEndpoints.room(c.l("roomId", 0));
        if (room.get("ownerId").getAsLong() != c.selfId()) throw new StubServer.Fail(1, "没有权限");
        return room;
    }

    private static JsonArray managers(JsonObject room) {
        if (!room.has("managers")) room.add("managers", new JsonArray());
        return room.getAsJsonArray("managers");
    }

    private static int managerIndex(JsonObject room, long userId) {
        JsonArray managers = managers(room);
        for (int i = 0; i < managers.size(); i++) {
            if (managers.get(i).getAsJsonObject().get("userId").getAsLong() == userId) return i;
        }
        return -1;
    }

    private static JsonArray blacks(JsonObject room) {
        if (!room.has("blacks")) room.add("blacks", new JsonArray());
        return room.getAsJsonArray("blacks");
    }

    private static JsonObject blackEntry(long userId, boolean isBlack) {
        JsonObject entry = obj("user", STORE.publicUser(STORE.users.get(userId)));
        entry.addProperty("isBlack", isBlack);
        return entry;
    }
}
