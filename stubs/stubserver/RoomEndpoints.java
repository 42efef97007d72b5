// Stand-in server (see StubServer): the voice room a user is in (join, with a password room asking
// for its password; leave, close, detail) and its
// seats and switches (take, change, leave, lock, boss, hold and kick a seat, seat count, public
// screen, counter, timer, text and emotion messages, room settings and password, online users, kick, gifts with the balance and
// the wealth/charm ranks they make, a lucky gift's draw; mic and chat bans; users' ban state), working on the rooms of the Store.
// The owner (role 0) and its admins (role 1) manage; everyone else is role 2; only the owner closes the
// room. Each change that others see is sent as a room notify to every user in the room (notifyRoom).
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.StubServer.STORE;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

final class RoomEndpoints {
    /** The lucky gift (type 2 in the hall config) and the multiples of its price a draw wins. */
    static final long LUCKY_GIFT = 4;
    private static final int[] LUCKY_MULTIPLES = {0, 0, 0, 1, 2, 5, 10};
    /** Live state per room id: seats, switches and who is in it. */
    private static final Map<Long, JsonObject> LIVE = new ConcurrentHashMap<>();

    private RoomEndpoints() {
    }

    static void register() {
        // The voice engine is a stand-in (io.agora in stubs/): the libraries the app downloads
        // for it before joining a channel are served as placeholders.
        for (String abi : new String[]{"armeabi-v7a", "arm64-v8a"}) {
            for (String lib : new String[]{"rtc-sdk", "_fdkaac", "_mpg123", "-core", "-soundtouch", "-ffmpeg", "_ai_denoise_extension",
                    "_segmentation_extension", "_fd_extension", "_super_resolution_extension", "_video_process_extension",
                    "_full_audio_format_extension", "_ci_extension", "_spatial_audio_extension"}) {
                STORE.files.put("libs/" + abi + "/libagora" + (lib.startsWith("rtc") ? "-" : "") + lib + ".so", "stand-in".getBytes());
            }
        }
        // the room's animations, for the SVGA player stand-in, which draws nothing
        for (String svga : new String[]{"pk", "ripple_boy", "ripple_girl", "lucky_gift_lottery_item", "lucky_gift_lottery_pond1",
                "lucky_gift_lottery_pond2", "lucky_gift_lottery_pond3", "lucky_gift_lottery_pond4"}) {
            STORE.files.put("animations/room_svga_" + svga + ".svga", "stand-in".getBytes());
        }
        on("/api/room/join", c -> {
            JsonObject room = room(c.l("roomId", 0));
            JsonObject live = live(room);
            if (live.get("closed").getAsBoolean() && c.selfId() != room.get("ownerId").getAsLong()) {
                throw new StubServer.Fail(1, "房间已关闭");
            }
            String password = room.has("password") ? room.get("password").getAsString() : "";
            if (!password.isEmpty() && c.selfId() != room.get("ownerId").getAsLong() && !password.equals(c.s("password"))) {
                throw new StubServer.Fail(7, "请输入房间密码");
            }
            live.addProperty("closed", false);
            live.getAsJsonObject("in").addProperty(String.valueOf(c.selfId()), true);
            JsonObject enter = user(c.self());
            enter.addProperty("enter", true);
            notifyRoom(room, 4028, enter);
            return detail(room, c.selfId());
        });
        on("/api/room/detail", c -> detail(room(c.l("roomId", 0)), c.selfId()));
        on("/api/room/leave", c -> {
            JsonObject live = live(room(c.l("roomId", 0)));
            live.getAsJsonObject("in").remove(String.valueOf(c.selfId()));
            standUp(live, c.selfId());
            notifyRoom(room(c.l("roomId", 0)), 4028, user(c.self()));
            return null;
        });
        on("/api/room/close", c -> {
            JsonObject room = room(c.l("roomId", 0));
            if (room.get("ownerId").getAsLong() != c.selfId()) throw new StubServer.Fail(1, "没有权限");
            JsonObject live = live(room);
            live.addProperty("closed", true);
            notifyRoom(room, 4021, new JsonObject());
            live.add("in", new JsonObject());
            for (JsonElement seat : live.getAsJsonArray("seats")) seat.getAsJsonObject().remove("user");
            return null;
        });
        on("/api/room/mic/use", c -> {
            JsonObject live = live(room(c.l("roomId", 0)));
            if (isBlack(room(c.l("roomId", 0)), c.selfId())) throw new StubServer.Fail(1, "你已被房间拉黑");
            JsonObject seat = seat(live, c.i("seatNo", -1));
            if (seat.has("user")) throw new StubServer.Fail(1, "麦位已有人");
            if (seat.get("isLock").getAsBoolean()) throw new StubServer.Fail(1, "麦位已锁定");
            standUp(live, c.selfId());
            seat.add("user", STORE.publicUser(c.self()));
            notifyRoom(room(c.l("roomId", 0)), 4031, user(c.self()));
            return null;
        });
        on("/api/room/mic/change", c -> {
            JsonObject live = live(room(c.l("roomId", 0)));
            JsonObject seat = seat(live, c.i("seatNo", -1));
            if (seat.has("user")) throw new StubServer.Fail(1, "麦位已有人");
            if (!standUp(live, c.selfId())) throw new StubServer.Fail(1, "你不在麦上");
            seat.add("user", STORE.publicUser(c.self()));
            notifyRoom(room(c.l("roomId", 0)), 4031, user(c.self()));
            return null;
        });
        on("/api/room/mic/leave", c -> {
            if (!standUp(live(room(c.l("roomId", 0))), c.selfId())) throw new StubServer.Fail(1, "你不在麦上");
            notifyRoom(room(c.l("roomId", 0)), 4032, user(c.self()));
            return null;
        });
        on("/api/room/mic/apply", c -> {
            room(c.l("roomId", 0));
            return null;
        });
        on("/api/room/mic/lock", c -> flag(c, "isLock", true, 4004));
        on("/api/room/mic/unlock", c -> flag(c, "isLock", false, 4004));
        on("/api/room/mic/boss", c -> flag(c, "isBoss", true, 4001));
        on("/api/room/mic/boss_cancel", c -> flag(c, "isBoss", false, 4001));
        on("/api/room/mic/hold", c -> {
            JsonObject live = live(owned(c));
            JsonObject user = STORE.users.get(c.l("userId", 0));
            if (user == null) throw new StubServer.Fail(1, "用户不存在");
            JsonObject seat = seat(live, c.i("seatNo", -1));
            if (seat.has("user")) throw new StubServer.Fail(1, "麦位已有人");
            standUp(live, c.l("userId", 0));
            seat.add("user", STORE.publicUser(user));
            notifyRoom(room(c.l("roomId", 0)), 4031, user(user));
            return null;
        });
        on("/api/room/mic/kick", c -> {
            if (standUp(live(owned(c)), c.l("userId", 0))) notifyRoom(owned(c), 4032, user(STORE.users.get(c.l("userId", 0))));
            return null;
        });
        // a user's mic or public-screen ban in the room (its "micBans"/"chatBans"), the room's all-mic ban
        on("/api/room/mic/ban", c -> ban(c, "micBans", true, 4023));
        on("/api/room/mic/unban", c -> ban(c, "micBans", false, 4023));
        on("/api/room/chat/ban", c -> ban(c, "chatBans", true, 4025));
        on("/api/room/chat/unban", c -> ban(c, "chatBans", false, 4025));
        on("/api/room/mic/all_ban", c -> room(c, "isMicBan", true, 4018));
        on("/api/room/mic/all_unban", c -> room(c, "isMicBan", false, 4018));
        on("/api/room/mic/seat_num", c -> {
            JsonObject live = live(owned(c));
            JsonArray seats = live.getAsJsonArray("seats");
            int num = c.i("num", 8);
            while (seats.size() > num + 1) seats.remove(seats.size() - 1);
            while (seats.size() < num + 1) seats.add(newSeat(seats.size()));
            notifyRoom(owned(c), 4034, new JsonObject());
            return null;
        });
        on("/api/room/screen/open", c -> room(c, "isScreenOpen", true, 4010));
        on("/api/room/screen/close", c -> room(c, "isScreenOpen", false, 4010));
        on("/api/room/counter/start", c -> room(c, "isCounterOpen", true, 4007));
        on("/api/room/counter/close", c -> room(c, "isCounterOpen", false, 4007));
        on("/api/room/counter/reset", c -> {
            for (JsonElement seat : live(owned(c)).getAsJsonArray("seats")) seat.getAsJsonObject().addProperty("score", 0);
            notifyRoom(owned(c), 4007, new JsonObject());
            return null;
        });
        on("/api/room/timer/start", c -> {
            owned(c).addProperty("timerEndTime", System.currentTimeMillis() + c.l("seconds", 0) * 1000);
            notifyRoom(owned(c), 4008, new JsonObject());
            return null;
        });
        on("/api/room/timer/delay", c -> {
            JsonObject room = owned(c);
            long end = Math.max(Store.num(room, "timerEndTime"), System.currentTimeMillis());
            room.addProperty("timerEndTime", end + c.l("seconds", 0) * 1000);
            notifyRoom(room, 4009, new JsonObject());
            return null;
        });
        on("/api/room/timer/close", c -> {
            owned(c).addProperty("timerEndTime", 0);
            notifyRoom(owned(c), 4008, new JsonObject());
            return null;
        });
        on("/api/room/message/text", c -> {
            if (c.s("content") == null || c.s("content").trim().isEmpty()) throw new StubServer.Fail(1, "请输入内容");
            JsonObject text = user(c.self());
            text.addProperty("content", c.s("content"));
            notifyRoom(speak(c), 3015, text);
            return null;
        });
        on("/api/room/update", c -> {
            JsonObject room = owned(c);
            String[] keys = {"name", "topicId", "desc", "notice", "cover", "background", "micUseType", "password"};
            int[] types = {4029, 4011, 4029, 4015, 4029, 4022, 4030, 4019};
            for (int i = 0; i < keys.length; i++) {
                if (c.has(keys[i])) {
                    room.add(keys[i], c.p.get(keys[i]));
                    notifyRoom(room, types[i], new JsonObject());
                }
            }
            // the topic's name as the room config's topic columns give it
            for (JsonObject column : STORE.records.getOrDefault("roomColumns", Collections.emptyList())) {
                for (JsonElement topic : column.getAsJsonArray("topics")) {
                    if (c.has("topicId") && topic.getAsJsonObject().get("id").getAsLong() == c.l("topicId", 0)) room.add("topic", topic.getAsJsonObject().get("name"));
                }
            }
            return null;
        });
        on("/api/room/online_users", c -> {
            JsonArray users = new JsonArray();
            for (String id : live(room(c.l("roomId", 0))).getAsJsonObject("in").keySet()) {
                users.add(obj("user", STORE.publicUser(STORE.users.get(Long.parseLong(id)))));
            }
            return obj("users", users);
        });
        on("/api/room/user_info", c -> {
            JsonObject room = room(c.l("roomId", 0));
            JsonArray users = new JsonArray();
            for (JsonElement id : c.p.getAsJsonArray("userIds")) {
                JsonObject u = obj("userId", id.getAsLong());
                u.addProperty("isBlack", isBlack(room, id.getAsLong()));
                u.addProperty("isMicBan", listed(room, "micBans", id.getAsLong()));
                u.addProperty("isChatBan", listed(room, "chatBans", id.getAsLong()));
                users.add(u);
            }
            return obj("users", users);
        });
        on("/api/room/kick", c -> {
            JsonObject live = live(owned(c));
            notifyRoom(owned(c), 4035, user(STORE.users.get(c.l("userId", 0))));
            live.getAsJsonObject("in").remove(String.valueOf(c.l("userId", 0)));
            standUp(live, c.l("userId", 0));
            // the card's kick (its add-black button) also puts the user on the room's blacklist
            if (!owned(c).has("blacks")) owned(c).add("blacks", new JsonArray());
            if (!isBlack(owned(c), c.l("userId", 0))) owned(c).getAsJsonArray("blacks").add(c.l("userId", 0));
            return null;
        });
        // gifts paid from the diamond balance; each receiver's gift value counts on their seat and
        // in the room's wealth (senders) and charm (receivers) ranks
        on("/api/room/gift/shop", c -> {
            JsonObject room = room(c.l("roomId", 0));
            JsonArray targets = c.p.getAsJsonArray("targets");
            long price = CallMomentEndpoints.GIFT_PRICES.getOrDefault(c.l("giftId", 0), 0L);
            long cost = price * targets.size();
            JsonObject self = c.self();
            if (!STORE.move(self, "1", -cost, "房间送礼物")) throw new StubServer.Fail(13, "余额不足");
            JsonObject live = live(room);
            add(STORE.map(live, "wealth"), c.selfId(), cost);
            long won = 0;
            long pond = 0;
            for (JsonElement t : targets) {
                // a lucky gift draws a multiple of its price for each receiver, paid to the sender; a big one is from the pond
                long multiple = c.l("giftId", 0) == LUCKY_GIFT ? LUCKY_MULTIPLES[ThreadLocalRandom.current().nextInt(LUCKY_MULTIPLES.length)] : 0;
                won += multiple * price;
                if (multiple >= 5) pond += multiple * price;
                add(STORE.map(live, "charm"), t.getAsLong(), price);
                GameEndpoints.gift(c.selfId(), t.getAsLong(), price);
                for (JsonElement e : live.getAsJsonArray("seats")) {
                    JsonObject seat = e.getAsJsonObject();
                    if (seat.has("user") && seat.getAsJsonObject("user").get("userId").getAsLong() == t.getAsLong()) {
                        seat.addProperty("score", seat.get("score").getAsLong() + price);
                    }
                }
                JsonObject gift = obj("sender", STORE.publicUser(self));
                gift.add("receiver", STORE.publicUser(STORE.users.get(t.getAsLong())));
                gift.add("gift", obj("id", c.l("giftId", 0)));
                gift.addProperty("amount", 1);
                gift.addProperty("price", price);
                gift.addProperty("lottery", multiple * price);
                notifyRoom(room, 4000, gift);
            }
            if (won > 0) STORE.move(self, "1", won, "幸运礼物中奖");
            JsonObject o = obj("lottery", won);
            o.addProperty("lottery2", pond);
            return o;
        });
        on("/api/room/rank/wealth", c -> rank(live(room(c.l("roomId", 0))), "wealth"));
        on("/api/room/rank/charm", c -> rank(live(room(c.l("roomId", 0))), "charm"));
        // whether users are banned, asked before a chat opens from the room's private messages
        on("/api/user/ban/state", c -> {
            JsonArray users = new JsonArray();
            for (JsonElement id : c.p.getAsJsonArray("userIds")) {
                JsonObject u = obj("userId", id.getAsLong());
                JsonObject user = STORE.users.get(id.getAsLong());
                u.addProperty("banned", user != null && user.has("banned") && user.get("banned").getAsBoolean());
                users.add(u);
            }
            return obj("users", users);
        });
        on("/api/room/message/emotion", c -> {
            JsonObject emotion = user(c.self());
            emotion.addProperty("emotion", c.l("emotion", 0));
            notifyRoom(speak(c), 3014, emotion);
            return null;
        });
    }

    static JsonObject room(long roomId) {
        for (JsonObject room : STORE.records.getOrDefault("rooms", Collections.emptyList())) {
            if (room.get("id").getAsLong() == roomId) return room;
        }
        throw new StubServer.Fail(1, "房间不存在");
    }

    /** The room the caller manages: its owner or one of its admins. */
    static JsonObject owned(StubServer.Call c) {
        JsonObject room = room(c.l("roomId", 0));
        if (role(room, c.selfId()) == 2) throw new StubServer.Fail(1, "没有权限");
        return room;
    }

    /** The user's role in the room: 0 owner, 1 admin (in its "managers"), 2 anyone else. */
    static int role(JsonObject room, long userId) {
        if (room.get("ownerId").getAsLong() == userId) return 0;
        for (JsonElement m : room.has("managers") ? room.getAsJsonArray("managers") : new JsonArray()) {
            if (m.getAsJsonObject().get("userId").getAsLong() == userId) return 1;
        }
        return 2;
    }

    static JsonObject live(JsonObject room) {
        return LIVE.computeIfAbsent(room.get("id").getAsLong(), id -> {
            JsonObject live = new JsonObject();
            JsonArray seats = new JsonArray();
            for (int i = 0; i <= 8; i++) seats.add(newSeat(i));
            live.add("seats", seats);
            live.add("in", new JsonObject());
            live.addProperty("closed", false);
            if (!room.has("isScreenOpen")) room.addProperty("isScreenOpen", true);
            return live;
        });
    }

    private static JsonObject newSeat(int seatNo) {
        JsonObject seat = obj("seatNo", seatNo);
        seat.addProperty("isBoss", false);
        seat.addProperty("isLock", false);
        seat.addProperty("isMicOff", false);
        seat.addProperty("score", 0);
        return seat;
    }

    private static JsonObject seat(JsonObject live, int seatNo) {
        JsonArray seats = live.getAsJsonArray("seats");
        if (seatNo < 0 || seatNo >= seats.size()) throw new StubServer.Fail(1, "麦位不存在");
        return seats.get(seatNo).getAsJsonObject();
    }

    /** Frees the user's seat; false when the user had none. */
    private static boolean standUp(JsonObject live, long userId) {
        for (JsonElement e : live.getAsJsonArray("seats")) {
            JsonObject seat = e.getAsJsonObject();
            if (seat.has("user") && seat.getAsJsonObject("user").get("userId").getAsLong() == userId) {
                seat.remove("user");
                return true;
            }
        }
        return false;
    }

    private static Object flag(StubServer.Call c, String key, boolean value, int notifyType) {
        seat(live(owned(c)), c.i("seatNo", -1)).addProperty(key, value);
        notifyRoom(owned(c), notifyType, new JsonObject());
        return null;
    }

    private static Object room(StubServer.Call c, String key, boolean value, int notifyType) {
        owned(c).addProperty(key, value);
        notifyRoom(owned(c), notifyType, new JsonObject());
        return null;
    }

    /** The caller's room, once they may speak on its public screen. */
    private static JsonObject speak(StubServer.Call c) {
        JsonObject room = room(c.l("roomId", 0));
        if (!live(room).getAsJsonObject("in").has(String.valueOf(c.selfId()))) throw new StubServer.Fail(1, "你不在房间中");
        if (!room.get("isScreenOpen").getAsBoolean()) throw new StubServer.Fail(1, "公屏已关闭");
        if (listed(room, "chatBans", c.selfId())) throw new StubServer.Fail(1, "你已被禁言");
        return room;
    }

    /** Notify data naming the user it is about. */
    static JsonObject user(JsonObject user) {
        return obj("user", STORE.publicUser(user));
    }

    /**
     * Sends a room notify (types of the app's notify.Constants: 4000s, 3014 emotion and 3015 text
     * messages) to every user now in the room; its data carries the room id.
     */
    static void notifyRoom(JsonObject room, int type, JsonObject data) {
        data.addProperty("roomId", room.get("id").getAsLong());
        JsonObject notify = obj("type", type);
        notify.addProperty("time", System.currentTimeMillis());
        notify.add("data", data);
        for (String id : live(room).getAsJsonObject("in").keySet()) StubServer.notifyUser(Long.parseLong(id), notify);
    }

    private static void add(JsonObject sums, long userId, long value) {
        sums.addProperty(String.valueOf(userId), Store.num(sums, String.valueOf(userId)) + value);
    }

    private static JsonObject rank(JsonObject live, String kind) {
        java.util.List<java.util.Map.Entry<String, JsonElement>> entries = new java.util.ArrayList<>(STORE.map(live, kind).entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue().getAsLong(), a.getValue().getAsLong()));
        JsonArray list = new JsonArray();
        for (java.util.Map.Entry<String, JsonElement> e : entries) {
            JsonObject item = obj("user", STORE.publicUser(STORE.users.get(Long.parseLong(e.getKey()))));
            item.add("num", e.getValue());
            list.add(item);
        }
        return obj("list", list);
    }

    /** The room's blacklist: the user ids in its "blacks". */
    static boolean isBlack(JsonObject room, long userId) {
        return listed(room, "blacks", userId);
    }

    private static boolean listed(JsonObject room, String list, long userId) {
        return room.has(list) && room.getAsJsonArray(list).contains(new com.google.gson.JsonPrimitive(userId));
    }

    private static Object ban(StubServer.Call c, String list, boolean banned, int notifyType) {
        JsonObject room = owned(c);
        if (!room.has(list)) room.add(list, new JsonArray());
        room.getAsJsonArray(list).remove(new com.google.gson.JsonPrimitive(c.l("userId", 0)));
        if (banned) room.getAsJsonArray(list).add(c.l("userId", 0));
        notifyRoom(room, notifyType, user(STORE.users.get(c.l("userId", 0))));
        return null;
    }

    private static JsonObject detail(JsonObject room, long selfId) {
        JsonObject live = live(room);
        JsonObject detail = obj("mode", room.has("mode") ? room.get("mode").getAsInt() : 0);
        detail.add("game", obj("id", room.has("game") ? room.get("game").getAsInt() : 0));
        JsonObject shown = room.deepCopy();
        shown.addProperty("hasPassword", shown.has("password") && !shown.remove("password").getAsString().isEmpty());
        shown.addProperty("onlineNum", live.getAsJsonObject("in").size());
        detail.add("room", shown);
        detail.add("ownerId", room.get("ownerId"));
        JsonObject my = obj("role", role(room, selfId));
        my.addProperty("isBlack", isBlack(room, selfId));
        my.addProperty("isChatBan", listed(room, "chatBans", selfId));
        detail.add("my", my);
        JsonObject voice = obj("channel", "room_" + room.get("id").getAsLong());
        voice.addProperty("token", "token_" + selfId);
        detail.add("voice", voice);
        JsonArray seats = live.getAsJsonArray("seats").deepCopy();
        for (JsonElement seat : seats) {
            if (seat.getAsJsonObject().has("user")) {
                long userId = seat.getAsJsonObject().getAsJsonObject("user").get("userId").getAsLong();
                seat.getAsJsonObject().addProperty("isMicBan", listed(room, "micBans", userId));
            }
        }
        detail.add("seats", seats);
        detail.add("pk", obj("phase", 0));
        detail.addProperty("isSpeakerEnabled", true);
        return detail;
    }
}
