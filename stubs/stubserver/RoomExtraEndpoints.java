// Stand-in server (see StubServer): a voice room's gift income (today/yesterday/week stat and the
// records, the most valuable gift a user received there), logged from the gifts bought in the room and announced to all
// users (2005); a manager's PK (ready, cancel, start, stop) shown in the room's detail and told to the room (4006), the
// gifts sent during it scored for the side of their receiver's seat; the hammers of the golden egg game in the room config (items held in
// the bag); the owner's guild on the room (its card: detail with the members, apply); the rooms'
// daily and weekly tasks done by gifts received and sent there, their rewards paid once and logged.
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.StubServer.STORE;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class RoomExtraEndpoints {
    /** roomId -> the room's PK: phase 0 not open, 1 ready, 2 running, 3 punishment. */
    private static final Map<Long, JsonObject> PK = new ConcurrentHashMap<>();
    private static final long PK_MILLIS = 5 * 60 * 1000L;
    /** Bag item ids of the golden egg hammers: HAMMER_ITEM + type (1–3). */
    static final long HAMMER_ITEM = 100;

    /** The rooms' tasks: id, title, content, type (1 gift value received, 2 gifts sent), period (0 day, 1 week), target, reward. */
    private static final Object[][] TASKS = {
            {1L, "今日收礼", "在麦上收到100钻石的礼物", 1, 0, 100L, 10L},
            {2L, "今日送礼", "在房间送出1个礼物", 2, 0, 1L, 5L},
            {3L, "本周收礼", "在麦上收到1000钻石的礼物", 1, 1, 1000L, 50L},
    };

    private RoomExtraEndpoints() {
    }

    static void register() {
        StubServer.Endpoint config = StubServer.route("/api/room/config");
        on("/api/room/config", c -> {
            JsonObject o = (JsonObject) config.handle(c);
            JsonArray hammers = new JsonArray();
            for (int type = 1; type <= 3; type++) {
                JsonObject hammer = obj("id", HAMMER_ITEM + type);
                hammer.addProperty("type", type);
                hammers.add(hammer);
            }
            o.add("hammers", hammers);
            return o;
        });
        for (String path : new String[]{"/api/room/join", "/api/room/detail"}) {
            StubServer.Endpoint detail = StubServer.route(path);
            on(path, c -> {
                Object result = detail.handle(c);
                if (result instanceof JsonObject && ((JsonObject) result).has("pk")) {
                    ((JsonObject) result).add("pk", pk(c.l("roomId", 0)));
                    JsonObject owner = STORE.users.get(((JsonObject) result).get("ownerId").getAsLong());
                    if (owner != null && owner.has("guildId")) ((JsonObject) result).add("guildId", owner.get("guildId"));
                }
                return result;
            });
        }
        on("/api/guild/detail", c -> {
            JsonObject guild = guild(c.l("guildId", 0));
            JsonArray members = new JsonArray();
            for (JsonObject u : STORE.users.values()) {
                if (Store.num(u, "guildId") == guild.get("id").getAsLong()) members.add(STORE.publicUser(u));
            }
            JsonObject o = obj("guildInfo", guild);
            o.add("masterId", guild.get("masterId"));
            o.add("members", members);
            return o;
        });
        on("/api/guild/apply", c -> {
            JsonObject guild = guild(c.l("guildId", 0));
            if (Store.num(c.self(), "guildId") == guild.get("id").getAsLong()) throw new StubServer.Fail(1, "已在该公会中");
            JsonObject apply = obj("guildId", guild.get("id").getAsLong());
            apply.addProperty("userId", c.selfId());
            apply.addProperty("msg", c.has("msg") ? c.s("msg") : "");
            STORE.record("guildApplies", apply);
            return null;
        });
        on("/api/room/pk/ready", c -> told(c, pkPhase(c, 0, 1)));
        on("/api/room/pk/ready_cancel", c -> told(c, pkPhase(c, 1, 0)));
        on("/api/room/pk/start", c -> {
            JsonObject pk = pkPhase(c, -1, 2);
            pk.addProperty("endTime", System.currentTimeMillis() + PK_MILLIS);
            pk.addProperty("redScore", 0);
            pk.addProperty("blueScore", 0);
            pk.remove("result");
            return told(c, pk);
        });
        on("/api/room/pk/stop", c -> {
            JsonObject pk = pkPhase(c, 2, 3);
            long red = pk.get("redScore").getAsLong();
            long blue = pk.get("blueScore").getAsLong();
            pk.addProperty("result", Long.compare(blue, red));
            pk.addProperty("endTime", System.currentTimeMillis() + PK_MILLIS);
            return told(c, pk);
        });
        // each gift bought in a room is logged for that room once the shop has taken it
        StubServer.Endpoint shop = StubServer.route("/api/room/gift/shop");
        on("/api/room/gift/shop", c -> {
            Object result = shop.handle(c);
            long price = CallMomentEndpoints.GIFT_PRICES.getOrDefault(c.l("giftId", 0), 0L);
            JsonObject room = RoomEndpoints.room(c.l("roomId", 0));
            JsonObject pk = pk(c.l("roomId", 0));
            for (JsonElement t : c.p.getAsJsonArray("targets")) {
                // during a PK a gift counts for the side of its receiver's seat: 1, 2, 5, 6 red (left), 3, 4, 7, 8 blue
                for (JsonElement e : RoomEndpoints.live(room).getAsJsonArray("seats")) {
                    JsonObject seat = e.getAsJsonObject();
                    int seatNo = seat.get("seatNo").getAsInt();
                    if (pk.get("phase").getAsInt() == 2 && seatNo > 0 && seat.has("user") && seat.getAsJsonObject("user").get("userId").getAsLong() == t.getAsLong()) {
                        String side = (seatNo - 1) % 4 < 2 ? "redScore" : "blueScore";
                        pk.addProperty(side, pk.get(side).getAsLong() + price);
                        RoomEndpoints.notifyRoom(room, 4006, new JsonObject());
                    }
                }
                JsonObject log = obj("id", STORE.nextId());
                log.addProperty("roomId", c.l("roomId", 0));
                log.addProperty("senderId", c.selfId());
                log.addProperty("receiverId", t.getAsLong());
                log.addProperty("giftId", c.l("giftId", 0));
                log.addProperty("num", 1);
                log.addProperty("reward", price);
                log.addProperty("time", System.currentTimeMillis());
                STORE.record("roomGiftLog", log);
            }
            JsonObject data = obj("roomId", c.l("roomId", 0));
            data.addProperty("content", c.self().get("nickName").getAsString() + "在" + RoomEndpoints.room(c.l("roomId", 0)).get("name").getAsString()
                    + "送出礼物" + c.l("giftId", 0));
            JsonObject notify = obj("type", 2005);
            notify.addProperty("time", System.currentTimeMillis());
            notify.add("data", data);
            for (long userId : new ArrayList<>(STORE.users.keySet())) StubServer.notifyUser(userId, notify);
            return result;
        });
        // the room's tasks with the caller's progress; a finished task's reward is paid once a
        // period: the owner's into the income coins, another user's into the diamonds, and logged
        on("/api/room/anchor/task/list", c -> obj("tasks", tasks(RoomEndpoints.room(c.l("roomId", 0)), c.selfId())));
        on("/api/room/anchor/task/reward", c -> {
            JsonObject room = RoomEndpoints.room(c.l("roomId", 0));
            JsonObject u = c.self();
            for (JsonElement e : tasks(room, c.selfId())) {
                JsonObject task = e.getAsJsonObject();
                JsonObject info = task.getAsJsonObject("taskInfo");
                if (info.get("id").getAsLong() != c.l("taskId", 0)) continue;
                if (task.get("rewardState").getAsInt() == 1) throw new StubServer.Fail(1, "奖励已领取");
                if (task.get("completeValue").getAsLong() < info.get("target").getAsLong()) throw new StubServer.Fail(1, "任务未完成");
                long num = info.getAsJsonArray("reward").get(0).getAsJsonObject().get("num").getAsLong();
                STORE.move(u, room.get("ownerId").getAsLong() == c.selfId() ? "2" : "1", num, "房间任务奖励");
                JsonObject log = obj("id", STORE.nextId());
                log.addProperty("taskId", info.get("id").getAsLong());
                log.add("desc", info.get("title"));
                log.add("reward", info.get("reward"));
                log.addProperty("time", System.currentTimeMillis());
                STORE.list(u, "roomTaskLogs").add(log);
                return null;
            }
            throw new StubServer.Fail(1, "任务不存在");
        });
        // the caller's rewards taken, newest first, a page after lastId
        on("/api/room/anchor/task/log", c -> {
            JsonArray logs = STORE.list(c.self(), "roomTaskLogs");
            JsonArray page = new JsonArray();
            boolean after = !c.has("lastId");
            for (int i = logs.size() - 1; i >= 0; i--) {
                JsonObject log = logs.get(i).getAsJsonObject();
                if (after && page.size() < c.i("limit", 20)) page.add(log);
                if (!after && log.get("id").getAsLong() == c.l("lastId", 0)) after = true;
            }
            return obj("logs", page);
        });
        // the room's income today, yesterday, this week and last week
        on("/api/room/gift/stat", c -> {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            long today = day.getTimeInMillis();
            long yesterday = today - 86400000L;
            day.set(Calendar.DAY_OF_WEEK, day.getFirstDayOfWeek());
            if (day.getTimeInMillis() > today) day.add(Calendar.DAY_OF_MONTH, -7);
            long week = day.getTimeInMillis();
            long lastWeek = week - 7 * 86400000L;
            double[] sums = new double[4];
            for (JsonObject log : logs(c.l("roomId", 0))) {
                long time = log.get("time").getAsLong();
                double reward = log.get("reward").getAsDouble();
                if (time >= today) sums[0] += reward;
                else if (time >= yesterday) sums[1] += reward;
                if (time >= week) sums[2] += reward;
                else if (time >= lastWeek) sums[3] += reward;
            }
            JsonObject reward = obj("today", sums[0]);
            reward.addProperty("yesterday", sums[1]);
            reward.addProperty("thisWeek", sums[2]);
            reward.addProperty("lastWeek", sums[3]);
            return obj("reward", reward);
        });
        // the most valuable gift the user received in the room (the first of equal ones), with its sender
        on("/api/room/gift/recv_max_value", c -> {
            JsonObject max = null;
            for (JsonObject log : logs(c.l("roomId", 0))) {
                if (log.get("receiverId").getAsLong() == c.l("userId", 0) && (max == null || log.get("reward").getAsLong() > max.get("reward").getAsLong())) max = log;
            }
            if (max == null) throw new StubServer.Fail(1, "暂未收到礼物");
            JsonObject o = obj("sender", STORE.publicUser(STORE.users.get(max.get("senderId").getAsLong())));
            JsonObject gift = obj("name", "礼物" + max.get("giftId").getAsLong());
            gift.addProperty("icon", "");
            o.add("gift", gift);
            o.add("num", max.get("num"));
            return o;
        });
        // the room's gift records, newest first, a page after lastId
        on("/api/room/gift/logs", c -> {
            List<JsonObject> all = logs(c.l("roomId", 0));
            Collections.reverse(all);
            JsonArray page = new JsonArray();
            boolean after = !c.has("lastId");
            for (JsonObject log : all) {
                if (after && page.size() < c.l("limit", 20)) {
                    JsonObject row = obj("id", log.get("id").getAsLong());
                    row.add("senderInfo", STORE.publicUser(STORE.users.get(log.get("senderId").getAsLong())));
                    row.add("receiverInfo", STORE.publicUser(STORE.users.get(log.get("receiverId").getAsLong())));
                    JsonObject gift = obj("name", "礼物" + log.get("giftId").getAsLong());
                    gift.addProperty("icon", "");
                    row.add("gift", gift);
                    row.add("num", log.get("num"));
                    row.add("reward", log.get("reward"));
                    row.add("time", log.get("time"));
                    page.add(row);
                }
                if (!after && log.get("id").getAsLong() == c.l("lastId", 0)) after = true;
            }
            return obj("logs", page);
        });
    }

    /** The room's tasks as JSON for the caller: its progress from the room's gift log and whether its reward was taken. */
    private static JsonArray tasks(JsonObject room, long userId) {
        JsonArray tasks = new JsonArray();
        for (Object[] t : TASKS) {
            long id = (Long) t[0];
            JsonObject info = obj("id", id);
            info.addProperty("title", (String) t[1]);
            info.addProperty("content", (String) t[2]);
            info.addProperty("type", (Integer) t[3]);
            info.addProperty("period", (Integer) t[4]);
            info.addProperty("target", (Long) t[5]);
            JsonArray reward = new JsonArray();
            reward.add(obj("num", t[6]));
            info.add("reward", reward);
            long since = periodStart((Integer) t[4]);
            long done = 0;
            for (JsonObject log : logs(room.get("id").getAsLong())) {
                if (log.get("time").getAsLong() < since) continue;
                // type 1: gift value received; type 2: gifts sent
                if ((Integer) t[3] == 1 && log.get("receiverId").getAsLong() == userId) done += log.get("reward").getAsLong();
                if ((Integer) t[3] == 2 && log.get("senderId").getAsLong() == userId) done++;
            }
            JsonObject task = obj("taskInfo", info);
            task.addProperty("completeValue", done);
            boolean taken = false;
            for (JsonElement log : STORE.list(STORE.users.get(userId), "roomTaskLogs")) {
                taken |= log.getAsJsonObject().get("taskId").getAsLong() == id && log.getAsJsonObject().get("time").getAsLong() >= since;
            }
            task.addProperty("rewardState", taken ? 1 : 0);
            tasks.add(task);
        }
        return tasks;
    }

    /** The start of today (period 0) or of this week, from Monday (period 1). */
    private static long periodStart(int period) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        if (period == 1) {
            while (day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return day.getTimeInMillis();
    }

    private static JsonObject guild(long guildId) {
        for (JsonObject guild : STORE.records.getOrDefault("guilds", Collections.emptyList())) {
            if (guild.get("id").getAsLong() == guildId) return guild;
        }
        throw new StubServer.Fail(1, "公会不存在");
    }

    private static JsonObject pk(long roomId) {
        return PK.computeIfAbsent(roomId, id -> obj("phase", 0));
    }

    /** A manager moves the room's PK from one phase (-1 any) to another. */
    private static JsonObject pkPhase(StubServer.Call c, int from, int to) {
        JsonObject pk = pk(RoomEndpoints.owned(c).get("id").getAsLong());
        if (from >= 0 && pk.get("phase").getAsInt() != from) throw new StubServer.Fail(1, "PK状态已变");
        pk.addProperty("phase", to);
        return pk;
    }

    /** The PK as changed, told to everyone in the room (4006) so that their screens reload it. */
    private static JsonObject told(StubServer.Call c, JsonObject pk) {
        RoomEndpoints.notifyRoom(RoomEndpoints.room(c.l("roomId", 0)), 4006, new JsonObject());
        return pk;
    }

    private static List<JsonObject> logs(long roomId) {
        List<JsonObject> logs = new ArrayList<>();
        for (JsonObject log : STORE.records.getOrDefault("roomGiftLog", Collections.emptyList())) {
            if (log.get("roomId").getAsLong() == roomId) logs.add(log);
        }
        return logs;
    }
}
