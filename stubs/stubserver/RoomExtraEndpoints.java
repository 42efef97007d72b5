// Stand-in server (see StubServer): a voice room's gift income (today/yesterday/week stat and the
// records), logged from the gifts bought in the room.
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

final class RoomExtraEndpoints {
    private RoomExtraEndpoints() {
    }

    static void register() {
        // each gift bought in a room is logged for that room once the shop has taken it
        StubServer.Endpoint shop = StubServer.route("/api/room/gift/shop");
        on("/api/room/gift/shop", c -> {
            Object result = shop.handle(c);
            long price = CallMomentEndpoints.GIFT_PRICES.getOrDefault(c.l("giftId", 0), 0L);
            for (JsonElement t : c.p.getAsJsonArray("targets")) {
                JsonObject log = obj("id", STORE.nextId());
                log.addProperty("roomId", c.l("roomId", 0));
                log.addProperty("senderId", c.selfId());
                log.addProperty("receiverId", t.getAsLong());
                log.addProperty("giftId", c.l("giftId", 0));
                log.addProperty("num", 1);
                log.addProperty("reward", price);
                log.addProperty("time", System.currentTimeMillis());
                synchronized (STORE.records) {
                    STORE.record("roomGiftLog", log);
                }
            }
            return result;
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

    private static List<JsonObject> logs(long roomId) {
        List<JsonObject> logs = new ArrayList<>();
        synchronized (STORE.records) {
            for (JsonObject log : STORE.records.getOrDefault("roomGiftLog", Collections.emptyList())) {
                if (log.get("roomId").getAsLong() == roomId) logs.add(log);
            }
        }
        return logs;
    }
}
