// Stand-in server endpoints of the start path (splash config check, login): see StubServer.
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class StartEndpoints {
    private StartEndpoints() {
    }

    static void register() {
        on("/api/common/config", c -> BaseEndpoints.apiConfig());
        on("/api/user/level/configs", c -> obj("exps", levels()));
        on("/api/user/charm_level/configs", c -> obj("exps", levels()));
        on("/api/user/intimacy/level_config", c -> {
            JsonArray levels = new JsonArray();
            for (int level = 0; level <= 10; level++) {
                JsonObject l = obj("level", level);
                l.addProperty("intimacy", level * level * 10);
                l.addProperty("title", "Lv" + level);
                levels.add(l);
            }
            return obj("levels", levels);
        });
        on("/api/user/greet/config", c -> {
            JsonObject u = c.token == null || !StubServer.STORE.tokens.containsKey(c.token) ? new JsonObject() : c.self();
            JsonObject o = obj("isRealPerson", u.has("isRealPerson") && u.get("isRealPerson").getAsBoolean());
            o.addProperty("isCertified", u.has("isCertified") && u.get("isCertified").getAsBoolean());
            o.addProperty("isWithdraw", false);
            o.addProperty("unreadMessageCount", 20);
            o.addProperty("videoRefuseCount", 5);
            o.addProperty("callNotifySwitch", true);
            o.addProperty("operationInterval", 60000);
            return o;
        });
        on("/api/user/info/extend", c -> {
            JsonArray users = new JsonArray();
            for (long id : c.ids("userIds")) {
                JsonObject u = StubServer.STORE.users.get(id);
                if (u == null) continue;
                JsonObject e = obj("userId", id);
                e.add("city", u.get("region"));
                e.add("attributes", new JsonArray());
                e.add("tags", new JsonArray());
                users.add(e);
            }
            return obj("users", users);
        });
        // The IM sign-in: the IM id is the user id; the password is the caller's token.
        on("/api/im/login_info", c -> {
            JsonObject o = obj("chatId", String.valueOf(c.selfId()));
            o.addProperty("password", c.token);
            return o;
        });
        // No first-purchase discount is running on this server, unless one was granted to the user
        // (discountDeadline) and the user has not recharged yet.
        on("/api/hall/un_purchase_discount_deadline", c -> {
            JsonObject u = c.self();
            return obj("deadline", u.get("isCharged").getAsBoolean() ? 0 : Store.num(u, "discountDeadline"));
        });
        on("/api/common/dics", c -> obj("dics", new JsonArray()));
        // the sticker packets are the operator's records of kind "stickers"
        on("/api/chat/stickers", c -> obj("packets", StubServer.array(StubServer.STORE.records.getOrDefault("stickers", new java.util.ArrayList<>()))));
        on("/api/room/config", c -> obj("hammers", new JsonArray()));
        // The auto-greet session: start opens one (its id kept on the user), stop ends it, info reads it.
        on("/api/user/greet/start", c -> {
            JsonObject u = c.self();
            if (Store.num(u, "greetId") == 0) u.addProperty("greetId", StubServer.STORE.nextId());
            return obj("greetId", u.get("greetId"));
        });
        on("/api/user/greet/stop", c -> {
            c.self().remove("greetId");
            return null;
        });
        // A recommended video call the user turned down is only kept.
        on("/api/chat/call/cancel/video", c -> {
            JsonObject r = obj("notifyId", c.l("notifyId", 0));
            r.addProperty("from", c.selfId());
            StubServer.STORE.record("recommendRefusals", r);
            return null;
        });
        on("/api/user/greet/info", c -> obj("greetId", Store.num(c.self(), "greetId")));
        // One-time welfare tasks, each complete when the user's profile shows it: 30 avatar, 27 real person, 1 real name.
        on("/api/user/task/v2/list", c -> obj("tasks", tasks(c.self())));
        on("/api/user/task/v2/info", c -> task(c.self(), c.l("taskId", 0)));
        // A completed task's 20 diamonds (coin 1), once.
        on("/api/user/task/v2/reward", c -> {
            JsonObject u = c.self();
            JsonObject t = task(u, c.l("taskId", 0));
            if (t.get("completeValue").getAsInt() < 1) throw new StubServer.Fail(1, "任务未完成");
            if (t.get("rewardState").getAsInt() == 1) throw new StubServer.Fail(1, "已领取");
            StubServer.STORE.list(u, "taskRewarded").add(c.l("taskId", 0));
            StubServer.STORE.move(u, "1", 20, "任务奖励");
            JsonObject r = obj("id", 1);
            r.addProperty("num", 20);
            return r;
        });
        // The new-user gift bag: open for a week after registering, 100 diamonds (coin 1) once.
        on("/api/hall/daily_activity/register_info_v2", c -> {
            JsonObject u = c.self();
            JsonObject a = obj("open", System.currentTimeMillis() - Store.num(u, "registerTime") < 7 * 24 * 3600 * 1000L);
            a.addProperty("award", u.has("registerAwarded"));
            a.addProperty("image", "");
            a.add("rewards", registerRewards());
            return obj("activity", a);
        });
        on("/api/hall/daily_activity/register_award", c -> {
            JsonObject u = c.self();
            if (u.has("registerAwarded")) throw new StubServer.Fail(1, "已领取");
            u.addProperty("registerAwarded", true);
            StubServer.STORE.move(u, "1", 100, "新人礼包");
            return obj("rewards", registerRewards());
        });
    }

    private static JsonArray registerRewards() {
        JsonObject reward = obj("id", 1);
        reward.addProperty("num", 100);
        JsonArray rewards = new JsonArray();
        rewards.add(reward);
        return rewards;
    }

    private static JsonArray tasks(JsonObject u) {
        JsonArray tasks = new JsonArray();
        tasks.add(task(u, 30, "上传头像", u.has("portrait") && !u.get("portrait").getAsString().isEmpty()));
        tasks.add(task(u, 27, "真人认证", u.get("isRealPerson").getAsBoolean()));
        tasks.add(task(u, 1, "实名认证", u.get("isCertified").getAsBoolean()));
        return tasks;
    }

    private static JsonObject task(JsonObject u, long id) {
        for (JsonElement t : tasks(u)) {
            if (t.getAsJsonObject().getAsJsonObject("taskInfo").get("id").getAsLong() == id) return t.getAsJsonObject();
        }
        throw new StubServer.Fail(1, "任务不存在");
    }

    private static JsonObject task(JsonObject u, int type, String title, boolean done) {
        JsonObject item = obj("id", 1);
        item.addProperty("num", 20);
        item.addProperty("max", 20);
        JsonObject reward = obj("type", 0);
        reward.add("item", item);
        JsonObject info = obj("id", type);
        info.addProperty("type", type);
        info.addProperty("period", 0);
        info.addProperty("title", title);
        info.addProperty("content", title);
        info.addProperty("target", 1);
        info.add("rewardV2", reward);
        JsonObject t = obj("taskInfo", info);
        t.addProperty("completeValue", done ? 1 : 0);
        t.addProperty("deadline", -1);
        t.addProperty("rewardNum", 20);
        t.addProperty("rewardState", StubServer.STORE.list(u, "taskRewarded").contains(new JsonPrimitive((long) type)) ? 1 : 0);
        return t;
    }

    /** Level thresholds: level n needs n*n*100 experience. */
    private static JsonArray levels() {
        JsonArray exps = new JsonArray();
        for (int level = 0; level <= 50; level++) {
            JsonObject e = obj("level", level);
            e.addProperty("exp", level * level * 100);
            e.addProperty("title", "Lv" + level);
            exps.add(e);
        }
        return exps;
    }
}
