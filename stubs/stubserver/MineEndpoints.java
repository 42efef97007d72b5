// Stand-in server (see StubServer): the endpoints the mine and user screens call beyond the base
// modules: rating, withdraw state, real-person check, rooms and collections, feedback, medals,
// greetings, the WeChat card, guild members and the shops (goods, orders), working on the Store.
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.StubServer.STORE;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class MineEndpoints {
    /** Greeting lists a user may fill: kind -> the most entries kept. */
    private static final String[] GREET_KINDS = {"texts", "audios", "images"};

    /** The shops' goods: earned coins to diamonds (exchange shop 2), VIP (3), dresses (4). */
    private static final JsonObject[] GOODS = {
            goods(2, 2001, "60钻石", 600, "{\"diamonds\":60}"),
            goods(3, 3001, "VIP月卡", 3000, "{\"vipDays\":30}"),
            goods(4, 4001, "星光头像框", 100, "{\"type\":0,\"days\":7,\"dress\":{\"itemId\":401,\"icon\":\"dress/401.png\",\"resource\":\"dress/401.png\",\"effect\":\"\"}}"),
            goods(4, 4002, "流光座驾", 300, "{\"type\":1,\"days\":7,\"dress\":{\"itemId\":402,\"icon\":\"dress/402.png\",\"resource\":\"\",\"effect\":\"dress/402.svga\"}}")};

    private static JsonObject goods(int shopId, long id, String name, long price, String more) {
        JsonObject g = com.google.gson.JsonParser.parseString(more).getAsJsonObject();
        g.addProperty("shopId", shopId);
        g.addProperty("id", id);
        g.addProperty("name", name);
        g.addProperty("price", price);
        return g;
    }

    private MineEndpoints() {
    }

    /** The user's share, in percent, of what others pay for messages, calls and gifts: the rating answers it, earn pays it. */
    static long incomePercent(JsonObject u) {
        return 30 + 5 * Math.min(4, Store.num(u, "charmLvl"));
    }

    /** Credits the receiver's earned coins (2) with their share of what another user paid them (diamonds). */
    static void earn(JsonObject receiver, long paid, String content) {
        long share = paid * incomePercent(receiver) / 100;
        if (share > 0) STORE.move(receiver, "2", share, content);
    }

    static void register() {
        // The hall settings this server runs with: coins per yuan withdrawn, the video seconds after
        // which a WeChat card is offered for sale, and the ids of the shops.
        on("/api/hall/config", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("chargeShopId", 1);
            o.addProperty("exchangeShopId", 2);
            o.addProperty("vipShopId", 3);
            o.addProperty("dressShopId", 4);
            o.addProperty("unreadMessageCount", 20);
            o.addProperty("withdrawRatio", 100);
            o.addProperty("wechatVideoTimeLimit", 300);
            o.addProperty("giftVersion", STORE.giftVersion);
            o.addProperty("worldChatRoom", FamilyEndpoints.WORLD_GROUP);
            JsonArray dresses = new JsonArray();
            for (JsonObject g : GOODS) {
                if (g.has("dress")) dresses.add(g.get("dress"));
            }
            o.add("dresses", dresses);
            // the gifts the server prices (CallMomentEndpoints.GIFT_PRICES)
            JsonArray gifts = new JsonArray();
            for (long id : CallMomentEndpoints.GIFT_PRICES.keySet()) {
                JsonObject g = obj("giftId", id);
                g.addProperty("name", "礼物" + id);
                // the lucky gift (type 2) plays its win from pond 1
                g.addProperty("type", id == RoomEndpoints.LUCKY_GIFT ? 2 : 1);
                if (id == RoomEndpoints.LUCKY_GIFT) g.addProperty("pondLevel", 1);
                gifts.add(g);
            }
            o.add("gifts", gifts);
            return o;
        });
        on("/api/trans/shop/goods", c -> {
            JsonArray goods = new JsonArray();
            for (JsonObject g : GOODS) {
                if (c.ids("shopIds").contains(g.get("shopId").getAsLong())) goods.add(g);
            }
            return obj("goods", goods);
        });
        // Pays with the shop's coin (the exchange shop takes earned coins, 2; the others diamonds,
        // 1) and delivers: diamonds, or VIP or a dress whose time is added to any left.
        on("/api/trans/shop/submitOrder", c -> {
            JsonObject u = c.self();
            JsonObject g = null;
            for (JsonObject e : GOODS) {
                if (e.get("id").getAsLong() == c.l("goodsId", 0)) g = e;
            }
            if (g == null) throw new StubServer.Fail(1, "商品不存在");
            int num = Math.max(1, c.i("num", 1));
            String coin = g.get("shopId").getAsInt() == 2 ? "2" : "1";
            long cost = Store.num(g, "price") * num;
            if (!STORE.move(u, coin, -cost, "购买" + g.get("name").getAsString())) throw new StubServer.Fail(3, "余额不足");
            if (g.has("diamonds")) {
                STORE.move(u, "1", Store.num(g, "diamonds") * num, "兑换钻石");
            } else if (g.has("vipDays")) {
                long from = Math.max(System.currentTimeMillis(), Store.num(u, "vipExpireTime"));
                u.addProperty("vip", 1);
                u.addProperty("vipExpireTime", from + Store.num(g, "vipDays") * num * 24 * 3600 * 1000);
            } else {
                long itemId = g.getAsJsonObject("dress").get("itemId").getAsLong();
                JsonObject owned = null;
                for (JsonElement e : STORE.list(u, "dresses")) {
                    if (e.getAsJsonObject().get("itemId").getAsLong() == itemId) owned = e.getAsJsonObject();
                }
                if (owned == null) {
                    owned = new JsonObject();
                    owned.addProperty("itemId", itemId);
                    owned.add("type", g.get("type"));
                    owned.addProperty("isInUse", false);
                    STORE.list(u, "dresses").add(owned);
                }
                long from = Math.max(System.currentTimeMillis(), Store.num(owned, "endTime"));
                owned.addProperty("endTime", from + Store.num(g, "days") * num * 24 * 3600 * 1000);
            }
            return obj("orderId", STORE.nextId());
        });
        on("/api/user/mine/rating", c -> {
            JsonObject u = c.self();
            JsonObject ratio = new JsonObject();
            double r = incomePercent(u) / 100.0;
            ratio.addProperty("message", r);
            ratio.addProperty("call", r);
            ratio.addProperty("gift", r);
            JsonObject o = new JsonObject();
            o.addProperty("icon", "");
            o.add("incomeRatio", ratio);
            Calendar next = Calendar.getInstance();
            next.set(Calendar.HOUR_OF_DAY, 0);
            next.set(Calendar.MINUTE, 0);
            next.set(Calendar.SECOND, 0);
            next.set(Calendar.MILLISECOND, 0);
            next.add(Calendar.DAY_OF_YEAR, 7 - (next.get(Calendar.DAY_OF_WEEK) + 5) % 7);
            o.addProperty("nextRatingTime", next.getTimeInMillis());
            return o;
        });
        on("/api/trans/withdraw/state", c -> obj("state", !c.self().has("withdrawForbidden")));

        on("/api/user/real_person_certify/id", c -> {
            String id = UUID.randomUUID().toString().replace("-", "");
            c.self().addProperty("realPersonCertifyId", id);
            return obj("certifyId", id);
        });
        on("/api/user/real_person_certify/verify", c -> {
            JsonObject u = c.self();
            if (!u.has("realPersonCertifyId") || !u.get("realPersonCertifyId").getAsString().equals(c.s("certifyId"))) {
                throw new StubServer.Fail(1, "认证失败");
            }
            u.addProperty("isRealPerson", true);
            return null;
        });

        on("/api/room/own", c -> {
            JsonArray rooms = new JsonArray();
            for (JsonObject room : STORE.records.getOrDefault("rooms", java.util.Collections.emptyList())) {
                if (room.get("ownerId").getAsLong() == c.l("userId", 0)) rooms.add(room);
            }
            return obj("rooms", rooms);
        });
        on("/api/room/collect", c -> {
            JsonObject room = room(c.l("roomId", 0));
            JsonArray list = STORE.list(c.self(), "collections");
            for (JsonElement e : list) {
                if (e.getAsJsonObject().get("roomId").getAsLong() == room.get("id").getAsLong()) return null;
            }
            JsonObject col = new JsonObject();
            col.addProperty("id", STORE.nextId());
            col.add("roomId", room.get("id"));
            col.add("name", room.get("name"));
            col.add("cover", room.get("cover"));
            col.add("luckyNo", room.get("luckyNo"));
            list.add(col);
            return null;
        });
        on("/api/room/collect/cancel", c -> {
            JsonArray list = STORE.list(c.self(), "collections");
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAsJsonObject().get("roomId").getAsLong() == c.l("roomId", 0)) {
                    list.remove(i);
                    return null;
                }
            }
            throw new StubServer.Fail(1, "未收藏该房间");
        });
        on("/api/room/collect/list", c -> obj("collections", after(STORE.list(c.self(), "collections"), c, c.i("pageSize", 20))));

        on("/api/user/feedback", c -> {
            if (c.s("content") == null || c.s("content").trim().isEmpty()) throw new StubServer.Fail(1, "请填写反馈内容");
            JsonObject entry = c.p.deepCopy();
            entry.addProperty("from", c.selfId());
            STORE.record("feedback", entry);
            return null;
        });

        on("/api/user/ban/list", c -> {
            JsonArray users = new JsonArray();
            java.util.List<JsonObject> bans = STORE.records.getOrDefault("bans", java.util.Collections.emptyList());
            int size = c.i("pageSize", 20);
            for (int i = (c.i("pageNo", 1) - 1) * size; i >= 0 && i < bans.size() && users.size() < size; i++) users.add(bans.get(i));
            return obj("users", users);
        });

        on("/api/user/medal/config", c -> obj("medals", STORE.records.getOrDefault("medals", new java.util.ArrayList<>())));
        on("/api/user/medal/owned", c -> {
            JsonObject u = STORE.users.get(c.l("userId", 0));
            if (u == null) throw new StubServer.Fail(1, "用户不存在");
            return obj("medals", STORE.list(u, "medals"));
        });

        on("/api/user/greet/texts", c -> obj("texts", STORE.list(c.self(), "greetTexts")));
        on("/api/user/greet/audios", c -> obj("audios", STORE.list(c.self(), "greetAudios")));
        on("/api/user/greet/images", c -> obj("images", STORE.list(c.self(), "greetImages")));
        on("/api/user/greet/add_text", c -> {
            String text = c.s("text");
            if (text == null || text.trim().isEmpty() || text.length() > 50) throw new StubServer.Fail(1, "招呼内容需在1到50字之间");
            JsonObject o = new JsonObject();
            o.addProperty("text", text);
            return addGreet(c, "greetTexts", 10, o);
        });
        on("/api/user/greet/add_audio", c -> {
            long duration = c.l("duration", 0);
            if (duration < 6000 || duration > 60000) throw new StubServer.Fail(1, "语音时长需在6到60秒之间");
            JsonObject o = new JsonObject();
            o.addProperty("url", c.s("url"));
            o.addProperty("duration", duration);
            return addGreet(c, "greetAudios", 3, o);
        });
        on("/api/user/greet/add_image", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("url", c.s("url"));
            o.addProperty("width", c.i("width", 0));
            o.addProperty("height", c.i("height", 0));
            return addGreet(c, "greetImages", 3, o);
        });
        on("/api/user/greet/delete", c -> {
            for (String kind : GREET_KINDS) {
                JsonArray list = STORE.list(c.self(), "greet" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1));
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getAsJsonObject().get("id").getAsLong() == c.l("id", 0)) {
                        list.remove(i);
                        return null;
                    }
                }
            }
            throw new StubServer.Fail(1, "不存在");
        });

        on("/api/user/wechat/info", c -> {
            JsonObject u = c.self();
            JsonObject o = new JsonObject();
            o.add("wechat", u.get("wechat"));
            o.add("price", u.get("wechatPrice"));
            return o;
        });
        on("/api/user/wechat/setting", c -> {
            String code = c.s("code");
            long price = c.l("price", 0);
            if (code == null || !code.matches("[-_0-9A-Za-z]{6,20}")) throw new StubServer.Fail(1, "微信号格式错误");
            if (price < 100 || price > 29990) throw new StubServer.Fail(1, "价格需在100到29990之间");
            JsonObject u = c.self();
            u.addProperty("wechat", code);
            u.addProperty("wechatPrice", price);
            return null;
        });
        on("/api/user/wechat/have", c -> obj("have", user(c.l("userId", 0)).has("wechat")));
        on("/api/user/wechat/view", c -> {
            JsonObject self = c.self();
            JsonObject other = user(c.l("userId", 0));
            JsonObject o = new JsonObject();
            if (!other.has("wechat")) {
                o.addProperty("status", 0);
                o.add("notSet", obj("invite", contains(STORE.list(self, "wechatInvited"), other.get("userId").getAsLong())));
            } else if (!contains(STORE.list(self, "wechatBought"), other.get("userId").getAsLong())) {
                o.addProperty("status", 1);
                JsonObject np = new JsonObject();
                np.addProperty("videoTime", Store.num(STORE.map(self, "videoTime"), other.get("userId").getAsString()));
                np.add("price", other.get("wechatPrice"));
                o.add("notPurchased", np);
            } else {
                o.addProperty("status", 2);
                JsonObject p = new JsonObject();
                p.add("wechat", other.get("wechat"));
                p.addProperty("canComplaint", true);
                o.add("purchased", p);
            }
            return o;
        });
        on("/api/user/wechat/invite", c -> {
            JsonObject other = user(c.l("userId", 0));
            JsonArray invited = STORE.list(c.self(), "wechatInvited");
            if (!contains(invited, other.get("userId").getAsLong())) invited.add(other.get("userId"));
            return null;
        });
        // Invitation: the code is the chat number; invitees registered or bound with it. Income is
        // what recharges of invitees earned (inviteIncome: invitee id -> amount).
        on("/api/user/invitation/user_info", c -> obj("code", c.self().get("chatNo").getAsString()));
        on("/api/user/invitation/info", c -> obj("count", SocialEndpoints.invitees(c.self()).size()));
        on("/api/user/invitation/bind", c -> {
            JsonObject self = c.self();
            JsonObject inviter = STORE.find("chatNo", c.s("code"));
            if (inviter == null || inviter == self) throw new StubServer.Fail(1, "邀请码无效");
            if (self.has("invitationCode")) throw new StubServer.Fail(1, "已绑定邀请码");
            self.addProperty("invitationCode", c.s("code"));
            return null;
        });
        on("/api/user/invitation/users", c -> {
            JsonArray users = new JsonArray();
            for (JsonElement e : SocialEndpoints.invitees(c.self())) {
                JsonObject u = e.getAsJsonObject();
                if (users.size() == c.i("pageSize", 20) || (c.has("lastId") && Store.num(u, "userId") <= c.l("lastId", 0))) continue;
                JsonObject o = obj("id", u.get("userId"));
                o.add("userId", u.get("userId"));
                o.add("time", u.get("registerTime"));
                users.add(o);
            }
            return obj("users", users);
        });
        on("/api/user/invitation/income/detail", c -> {
            List<JsonElement> users = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : STORE.map(c.self(), "inviteIncome").entrySet()) {
                JsonObject o = obj("userId", Long.parseLong(e.getKey()));
                o.add("amount", e.getValue());
                users.add(o);
            }
            return obj("users", pageNo(users, c));
        });
        on("/api/user/invitation/reward/rank_list", c -> {
            List<JsonElement> users = new ArrayList<>();
            for (JsonObject u : STORE.users.values()) {
                double amount = 0;
                for (Map.Entry<String, JsonElement> a : STORE.map(u, "inviteIncome").entrySet()) amount += a.getValue().getAsDouble();
                if (amount <= 0) continue;
                JsonObject o = obj("nickname", u.get("nickName").getAsString());
                o.add("portrait", u.get("portrait"));
                o.addProperty("amount", amount);
                users.add(o);
            }
            users.sort((a, b) -> Double.compare(b.getAsJsonObject().get("amount").getAsDouble(), a.getAsJsonObject().get("amount").getAsDouble()));
            return obj("users", pageNo(users, c));
        });
        on("/api/user/wechat/purchase", c -> {
            JsonObject self = c.self();
            JsonObject other = user(c.l("userId", 0));
            if (!other.has("wechat")) throw new StubServer.Fail(1, "TA还没有设置微信");
            long price = Store.num(other, "wechatPrice");
            if (!STORE.move(self, "1", -price, "购买微信")) throw new StubServer.Fail(3, "余额不足");
            STORE.move(other, "2", price, "出售微信");
            STORE.list(self, "wechatBought").add(other.get("userId"));
            return obj("wechat", other.get("wechat").getAsString());
        });

        on("/api/user/setting/info", c -> {
            JsonObject u = c.self();
            JsonObject o = new JsonObject();
            o.addProperty("contentNotification", !u.has("contentNotification") || u.get("contentNotification").getAsBoolean());
            o.addProperty("oppositeSexRecommend", !u.has("oppositeSexRecommend") || u.get("oppositeSexRecommend").getAsBoolean());
            return o;
        });
        for (String key : new String[]{"content_notification", "opposite_sex_recommend"}) {
            String field = key.startsWith("content") ? "contentNotification" : "oppositeSexRecommend";
            on("/api/user/setting/" + key, c -> {
                c.self().addProperty(field, Boolean.parseBoolean(c.s("open")));
                return null;
            });
        }
        on("/api/user/setting/show_guard", c -> {
            c.self().addProperty("showGuard", Boolean.parseBoolean(c.s("showGuard")));
            return null;
        });

        on("/api/guild/member/delete", c -> {
            JsonObject self = c.self();
            if (Store.num(self, "guildId") != c.l("guildId", -1)) throw new StubServer.Fail(1, "你不是该公会的会长");
            JsonObject member = user(c.l("userId", 0));
            if (Store.num(member, "guildId") != c.l("guildId", -1)) throw new StubServer.Fail(1, "该用户不在公会中");
            member.remove("guildId");
            return null;
        });
    }

    private static Object addGreet(StubServer.Call c, String key, int max, JsonObject entry) {
        JsonArray list = STORE.list(c.self(), key);
        if (list.size() >= max) throw new StubServer.Fail(1, "最多添加" + max + "条");
        long id = STORE.nextId();
        entry.addProperty("id", id);
        entry.addProperty("state", 1);
        list.add(entry);
        return obj("id", id);
    }

    private static JsonArray after(JsonArray list, StubServer.Call c, int count) {
        JsonArray out = new JsonArray();
        boolean started = !c.has("lastId");
        for (JsonElement e : list) {
            if (started && out.size() < count) out.add(e);
            if (!started && e.getAsJsonObject().get("id").getAsLong() == c.l("lastId", 0)) started = true;
        }
        return out;
    }

    private static boolean contains(JsonArray ids, long id) {
        for (JsonElement e : ids) {
            if (e.getAsLong() == id) return true;
        }
        return false;
    }

    private static JsonObject user(long userId) {
        JsonObject u = STORE.users.get(userId);
        if (u == null) throw new StubServer.Fail(1, "用户不存在");
        return u;
    }

    private static JsonObject room(long roomId) {
        for (JsonObject room : STORE.records.getOrDefault("rooms", java.util.Collections.emptyList())) {
            if (room.get("id").getAsLong() == roomId) return room;
        }
        throw new StubServer.Fail(1, "房间不存在");
    }

    private static JsonArray pageNo(List<JsonElement> list, StubServer.Call c) {
        int size = c.i("pageSize", 20), from = Math.max(0, (c.i("pageNo", 1) - 1) * size);
        JsonArray out = new JsonArray();
        for (int i = from; i < list.size() && out.size() < size; i++) out.add(list.get(i));
        return out;
    }
}
