// Stand-in server endpoints of the start path (splash config check, login): see StubServer.
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
            o.addProperty("operationInterval", 60);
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
        on("/api/chat/stickers", c -> obj("packets", new JsonArray()));
        on("/api/room/config", c -> obj("hammers", new JsonArray()));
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
