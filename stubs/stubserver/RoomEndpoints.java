// Stand-in server (see StubServer): the voice room a user is in (join, with a password room asking
// for its password; leave, close, detail) and its
// seats and switches (take, change, leave, lock, boss, hold and kick a seat, seat count, public
// screen, counter, timer, text and emotion messages), working on the rooms of the Store. Only the
// owner (role 0) manages; everyone else is role 2.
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

final class RoomEndpoints {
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
            return detail(room, c.selfId());
        });
        on("/api/room/detail", c -> detail(room(c.l("roomId", 0)), c.selfId()));
        on("/api/room/leave", c -> {
            JsonObject live = live(room(c.l("roomId", 0)));
            live.getAsJsonObject("in").remove(String.valueOf(c.selfId()));
            standUp(live, c.selfId());
            return null;
        });
        on("/api/room/close", c -> {
            JsonObject room = owned(c);
            JsonObject live = live(room);
            live.addProperty("closed", true);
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
            return null;
        });
        on("/api/room/mic/change", c -> {
            JsonObject live = live(room(c.l("roomId", 0)));
            JsonObject seat = seat(live, c.i("seatNo", -1));
            if (seat.has("user")) throw new StubServer.Fail(1, "麦位已有人");
            if (!standUp(live, c.selfId())) throw new StubServer.Fail(1, "你不在麦上");
            seat.add("user", STORE.publicUser(c.self()));
            return null;
        });
        on("/api/room/mic/leave", c -> {
            if (!standUp(live(room(c.l("roomId", 0))), c.selfId())) throw new StubServer.Fail(1, "你不在麦上");
            return null;
        });
        on("/api/room/mic/apply", c -> {
            room(c.l("roomId", 0));
            return null;
        });
        on("/api/room/mic/lock", c -> flag(c, "isLock", true));
        on("/api/room/mic/unlock", c -> flag(c, "isLock", false));
        on("/api/room/mic/boss", c -> flag(c, "isBoss", true));
        on("/api/room/mic/boss_cancel", c -> flag(c, "isBoss", false));
        on("/api/room/mic/hold", c -> {
            JsonObject live = live(owned(c));
            JsonObject user = STORE.users.get(c.l("userId", 0));
            if (user == null) throw new StubServer.Fail(1, "用户不存在");
            JsonObject seat = seat(live, c.i("seatNo", -1));
            if (seat.has("user")) throw new StubServer.Fail(1, "麦位已有人");
            standUp(live, c.l("userId", 0));
            seat.add("user", STORE.publicUser(user));
            return null;
        });
        on("/api/room/mic/kick", c -> {
            standUp(live(owned(c)), c.l("userId", 0));
            return null;
        });
        on("/api/room/mic/seat_num", c -> {
            JsonObject live = live(owned(c));
            JsonArray seats = live.getAsJsonArray("seats");
            int num = c.i("num", 8);
            while (seats.size() > num + 1) seats.remove(seats.size() - 1);
            while (seats.size() < num + 1) seats.add(newSeat(seats.size()));
            return null;
        });
        on("/api/room/screen/open", c -> room(c, "isScreenOpen", true));
        on("/api/room/screen/close", c -> room(c, "isScreenOpen", false));
        on("/api/room/counter/start", c -> room(c, "isCounterOpen", true));
        on("/api/room/counter/close", c -> room(c, "isCounterOpen", false));
        on("/api/room/counter/reset", c -> {
            for (JsonElement seat : live(owned(c)).getAsJsonArray("seats")) seat.getAsJsonObject().addProperty("score", 0);
            return null;
        });
        on("/api/room/timer/close", c -> {
            owned(c).addProperty("timerEndTime", 0);
            return null;
        });
        on("/api/room/message/text", c -> {
            if (c.s("content") == null || c.s("content").trim().isEmpty()) throw new StubServer.Fail(1, "请输入内容");
            speak(c);
            return null;
        });
        on("/api/room/message/emotion", c -> {
            speak(c);
            return null;
        });
    }

    private static JsonObject room(long roomId) {
        for (JsonObject room : STORE.records.getOrDefault("rooms", Collections.emptyList())) {
            if (room.get("id").getAsLong() == roomId) return room;
        }
        throw new StubServer.Fail(1, "房间不存在");
    }

    /** The caller's own room; only its owner manages it. */
    private static JsonObject owned(StubServer.Call c) {
        JsonObject room = room(c.l("roomId", 0));
        if (room.get("ownerId").getAsLong() != c.selfId()) throw new StubServer.Fail(1, "没有权限");
        return room;
    }

    private static JsonObject live(JsonObject room) {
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

    private static Object flag(StubServer.Call c, String key, boolean value) {
        seat(live(owned(c)), c.i("seatNo", -1)).addProperty(key, value);
        return null;
    }

    private static Object room(StubServer.Call c, String key, boolean value) {
        owned(c).addProperty(key, value);
        return null;
    }

    private static void speak(StubServer.Call c) {
        JsonObject room = room(c.l("roomId", 0));
        if (!live(room).getAsJsonObject("in").has(String.valueOf(c.selfId()))) throw new StubServer.Fail(1, "你不在房间中");
        if (!room.get("isScreenOpen").getAsBoolean()) throw new StubServer.Fail(1, "公屏已关闭");
    }

    /** The room's blacklist: the user ids in its "blacks". */
    private static boolean isBlack(JsonObject room, long userId) {
        return room.has("blacks") && room.getAsJsonArray("blacks").contains(new com.google.gson.JsonPrimitive(userId));
    }

    private static JsonObject detail(JsonObject room, long selfId) {
        JsonObject live = live(room);
        JsonObject detail = obj("mode", room.has("mode") ? room.get("mode").getAsInt() : 0);
        detail.add("game", obj("id", room.has("game") ? room.get("game").getAsInt() : 0));
        detail.add("room", room);
        detail.add("ownerId", room.get("ownerId"));
        JsonObject my = obj("role", room.get("ownerId").getAsLong() == selfId ? 0 : 2);
        my.addProperty("isBlack", isBlack(room, selfId));
        detail.add("my", my);
        JsonObject voice = obj("channel", "room_" + room.get("id").getAsLong());
        voice.addProperty("token", "token_" + selfId);
        detail.add("voice", voice);
        detail.add("seats", live.getAsJsonArray("seats"));
        detail.add("pk", obj("phase", 0));
        detail.addProperty("isSpeakerEnabled", true);
        return detail;
    }
}
