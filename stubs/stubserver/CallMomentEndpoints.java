// Stand-in server (see StubServer): moments, likes and heartbeats; one-to-one calls (apply, cancel,
// agree, refuse, end) and random matching, with the MQTT notifies the other side receives; a call's
// minutes paid at the callee's price once both are in its channel; gifts paid from the diamond
// balance during a call; paid one-to-one messages (the IM service's before-send check); the
// first-recharge goods. Calls and the matching queue are held here, users and moments in the Store.
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.StubServer.STORE;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.imsdk.v2.V2TIMHub;

import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class CallMomentEndpoints {
    /** Gift prices in diamonds, by gift id: the gifts a call can pay for. */
    static final Map<Long, Long> GIFT_PRICES = Map.of(1L, 10L, 2L, 99L, 3L, 520L, 4L, 20L);
    static final Map<String, long[]> CHAT_PRICES = Map.of("general", new long[]{0, 10, 20, 30, 50},
            "voice", new long[]{0, 50, 100, 150, 200}, "video", new long[]{0, 100, 200, 300, 400});
    /** Heartbeats (greetings) one user may send a day. */
    static final int HEARTBEAT_DAILY_LIMIT = 20;
    /** Goods by shop id: id, name, price in yuan and the price before the discount. */
    private static final Map<Integer, List<JsonObject>> SHOP_GOODS = Map.of(1, List.of(
            goods(101, "60钻石", 3, 6.0), goods(102, "300钻石", 15, 30.0)));
    private static final Map<Long, JsonObject> CALLS = new ConcurrentHashMap<>();
    private static final Map<Integer, JsonObject> WAITING = new ConcurrentHashMap<>();
    /** The minute charges of the calls whose count runs, by call id. */
    private static final Map<Long, ScheduledFuture<?>> CHARGES = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stubserver-match");
        t.setDaemon(true);
        return t;
    });

    private CallMomentEndpoints() {
    }

    static void register() {
        // moments
        on("/api/content/create", c -> {
            JsonObject m = new JsonObject();
            m.addProperty("id", STORE.nextId());
            m.addProperty("userId", c.selfId());
            for (String k : new String[]{"type", "content", "images", "audio", "video"}) {
                if (c.has(k)) m.add(k, c.p.get(k));
            }
            m.addProperty("time", System.currentTimeMillis());
            STORE.record("moments", m);
            return obj("contentId", m.get("id"));
        });
        on("/api/content/recommend", c -> {
            List<JsonObject> all = moments(null);
            int size = c.i("pageSize", 20);
            int from = Math.max(0, (c.i("pageNo", 1) - 1) * size);
            return obj("contents", details(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())), c.selfId()));
        });
        on("/api/content/focus", c -> {
            JsonArray focuses = STORE.list(c.self(), "focuses");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : moments(focuses)) {
                if (!c.has("lastId") || m.get("id").getAsLong() < c.l("lastId", 0)) list.add(m);
            }
            return obj("contents", details(list.subList(0, Math.min(c.i("pageSize", 20), list.size())), c.selfId()));
        });
        on("/api/content/like", c -> {
            JsonObject m = moment(c.l("contentId", 0));
            JsonArray likes = STORE.list(m, "likes");
            JsonElement self = obj("id", c.selfId()).get("id");
            likes.remove(self);
            if (c.b("like")) likes.add(self);
            return obj("likeNum", likes.size());
        });
        on("/api/hall/heartbeat", c -> {
            // A day's greetings are limited: past the limit a heartbeat is refused (code 700).
            JsonObject today = STORE.map(c.self(), "heartbeatsByDay");
            String day = java.time.LocalDate.now().toString();
            if (Store.num(today, day) >= HEARTBEAT_DAILY_LIMIT) throw new StubServer.Fail(700, "今日打招呼次数已用完");
            today.addProperty(day, Store.num(today, day) + 1);
            JsonArray beats = STORE.list(user(c.l("userId", 0)), "heartbeats");
            beats.add(c.selfId());
            return obj("giftId", 0);
        });
        on("/api/hall/heartbeat/status", c -> {
            JsonArray online = new JsonArray();
            for (long id : c.ids("userIds")) {
                if (STORE.tokens.containsValue(id)) online.add(id);
            }
            return obj("users", online);
        });

        // one-to-one calls
        on("/api/chat/call/apply", c -> apply(c.selfId(), c.l("userId", 0), c.i("type", 1)));
        on("/api/chat/call/back", c -> apply(c.selfId(), c.l("userId", 0), c.i("type", 1)));
        on("/api/chat/call/apply/video/variable", c -> apply(c.selfId(), c.l("userId", 0), 2));
        // a recommended video call accepted: a video call to the recommended user
        on("/api/chat/call/apply/video", c -> apply(c.selfId(), c.l("userId", 0), 2));
        on("/api/chat/call/random/video_match_user", c -> {
            for (long id : STORE.tokens.values()) {
                if (id != c.selfId()) return obj("userId", id);
            }
            return obj("userId", null);
        });
        on("/api/chat/call/cancel", c -> {
            JsonObject call = CALLS.remove(c.l("callId", 0));
            if (call != null) notify(call.get("callee").getAsLong(), 1001002, obj("callId", call.get("callId")));
            return null;
        });
        on("/api/chat/call/refuse", c -> {
            JsonObject call = CALLS.remove(c.l("callId", 0));
            if (call != null) notify(call.get("caller").getAsLong(), 7002, obj("callId", call.get("callId")));
            return null;
        });
        on("/api/chat/call/agree", c -> {
            JsonObject call = call(c.l("callId", 0));
            JsonObject channel = channel(call);
            JsonObject success = obj("callId", call.get("callId"));
            success.add("userId", call.get("caller"));
            success.add("user", STORE.publicUser(user(call.get("callee").getAsLong())));
            success.add(call.get("type").getAsInt() == 1 ? "voice" : "video", channel);
            notify(call.get("caller").getAsLong(), 7001, success);
            return obj(call.get("type").getAsInt() == 1 ? "voice" : "video", channel);
        });
        on("/api/chat/call/end", c -> {
            JsonObject call = CALLS.remove(c.l("callId", 0));
            stopCharges(c.l("callId", 0));
            if (call != null) {
                long other = call.get("caller").getAsLong() == c.selfId() ? call.get("callee").getAsLong() : call.get("caller").getAsLong();
                notify(other, 7008, obj("callId", call.get("callId")));
            }
            return null;
        });

        // a call's count starts once its caller and callee are both in its channel
        RtcEngine.channelJoins = (channel, uid) -> {
            if (!channel.matches("call_\\d+")) return;
            synchronized (STORE) {
                JsonObject call = CALLS.get(Long.parseLong(channel.substring(5)));
                if (call == null || call.has("countStart")) return;
                JsonArray joined = STORE.list(call, "joined");
                if (!joined.contains(new JsonPrimitive(uid))) joined.add(uid);
                if (joined.contains(call.get("caller")) && joined.contains(call.get("callee"))) startCount(call);
            }
        };

        // random matching: two users waiting for the same type are put into one call
        on("/api/chat/match/start", c -> {
            int type = c.i("type", 1);
            long matchId = STORE.nextId();
            JsonObject other = WAITING.remove(type);
            if (other != null && other.get("userId").getAsLong() != c.selfId()) {
                long otherId = other.get("userId").getAsLong();
                JsonObject call = newCall(otherId, c.selfId(), type);
                JsonObject channel = channel(call);
                // told after the answer, as a match found later is: the app takes it only once it holds the match id
                TIMER.schedule(() -> {
                    synchronized (STORE) {
                        matched(otherId, c.selfId(), call, channel);
                        matched(c.selfId(), otherId, call, channel);
                    }
                }, 200, TimeUnit.MILLISECONDS);
                return obj("matchId", matchId);
            }
            JsonObject waiting = obj("userId", c.selfId());
            waiting.addProperty("matchId", matchId);
            WAITING.put(type, waiting);
            TIMER.schedule(() -> {
                synchronized (STORE) {
                    if (WAITING.remove(type, waiting)) notify(c.selfId(), 1001010, obj("matchId", matchId));
                }
            }, Long.getLong("stubserver.match.timeout.ms", 30000), TimeUnit.MILLISECONDS);
            return obj("matchId", matchId);
        });
        on("/api/chat/match/cancel", c -> {
            WAITING.values().removeIf(w -> w.get("userId").getAsLong() == c.selfId());
            return null;
        });

        // paid chat: a one-to-one message to a user with a message price costs the sender that many diamonds
        // each charm level L may ask the first L + 2 prices of each kind (levels above 3 as 3)
        on("/api/chat/setting/config", c -> {
            JsonArray prices = new JsonArray();
            for (int level = 0; level < 4; level++) {
                JsonObject tier = obj("level", level);
                for (String kind : CHAT_PRICES.keySet()) tier.add(kind, chatPrices(kind, level));
                prices.add(tier);
            }
            return obj("prices", prices);
        });
        on("/api/chat/setting/info", c -> {
            JsonObject u = c.self();
            JsonObject o = obj("match", !u.has("chatMatch") || u.get("chatMatch").getAsBoolean());
            for (String kind : CHAT_PRICES.keySet()) o.addProperty(kind + "Price", Store.num(u, kind + "Price"));
            return o;
        });
        on("/api/chat/setting/match", c -> {
            c.self().addProperty("chatMatch", c.b("enabled"));
            return null;
        });
        for (String kind : CHAT_PRICES.keySet()) {
            on("/api/chat/setting/" + kind + "_price", c -> {
                setChatPrice(c.self(), kind, c.l("price", 0));
                return null;
            });
        }
        // the IM's check runs on the sender's thread, under the store's lock as the endpoints do
        V2TIMHub.sendCheck = (msg, sender, receiver, groupID) -> {
            synchronized (STORE) {
                JsonObject from = imUser(sender);
                JsonObject to = imUser(receiver);
                // kept for the interaction status (DiscoveryEndpoints)
                if (from != null && to != null && !STORE.list(from, "messaged").contains(to.get("userId"))) STORE.list(from, "messaged").add(to.get("userId"));
                long price = to == null ? 0 : Store.num(to, "generalPrice");
                if (from == null || price == 0) return null;
                if (!STORE.move(from, "1", -price, "私信")) return new V2TIMHub.Refusal(120001, "余额不足");
                MineEndpoints.earn(to, price, "私信收益");
                return null;
            }
        };

        // the shops' goods the user has not bought yet (shop 1: the first-recharge offers of the charge shop)
        on("/api/trans/shop/goods/un_purchase_only", c -> {
            JsonArray bought = STORE.list(c.self(), "purchased");
            JsonArray goods = new JsonArray();
            for (JsonObject g : SHOP_GOODS.getOrDefault(c.i("shopId", 0), List.of())) {
                if (!bought.contains(g.get("id"))) goods.add(g);
            }
            return obj("goods", goods);
        });
        on("/api/trans/shop/goods/purchased_only", c -> {
            JsonArray bought = STORE.list(c.self(), "purchased");
            JsonArray goods = new JsonArray();
            for (JsonObject g : SHOP_GOODS.getOrDefault(c.i("shopId", 0), List.of())) {
                if (bought.contains(g.get("id"))) goods.add(g);
            }
            return obj("goods", goods);
        });

        // gifts paid from the diamond balance
        on("/api/hall/gift_shop", c -> {
            long giftId = c.l("giftId", 0);
            Long price = GIFT_PRICES.get(giftId);
            if (price == null) throw new StubServer.Fail(1, "礼物不存在");
            JsonObject self = c.self();
            long cost = price * c.i("amount", 1);
            if (!STORE.move(self, "1", -cost, "送礼物")) throw new StubServer.Fail(13, "余额不足");
            return sentGift(c, giftId, price);
        });
        on("/api/hall/gift_bag", c -> {
            long giftId = c.l("giftId", 0);
            JsonObject bags = STORE.map(c.self(), "bags");
            int amount = c.i("amount", 1);
            if (Store.num(bags, String.valueOf(giftId)) < amount) throw new StubServer.Fail(1, "背包礼物不足");
            bags.addProperty(String.valueOf(giftId), Store.num(bags, String.valueOf(giftId)) - amount);
            return sentGift(c, giftId, GIFT_PRICES.getOrDefault(giftId, 0L));
        });
    }

    private static JsonObject sentGift(StubServer.Call c, long giftId, long price) {
        JsonObject gifts = STORE.map(user(c.l("userId", 0)), "gifts");
        gifts.addProperty(String.valueOf(giftId), Store.num(gifts, String.valueOf(giftId)) + c.i("amount", 1));
        GameEndpoints.gift(c.selfId(), c.l("userId", 0), price * c.i("amount", 1));
        JsonObject gift = obj("id", giftId);
        gift.addProperty("price", price);
        JsonObject o = obj("gift", gift);
        o.addProperty("lottery", 0);
        return o;
    }

    /** A call is refused (not enough money) when the caller can't pay its first minute at the callee's price. */
    private static JsonObject apply(long caller, long callee, int type) {
        JsonObject target = user(callee);
        long price = Store.num(target, (type == 1 ? "voice" : "video") + "Price");
        if (Store.num(STORE.map(user(caller), "coins"), "1") < price) throw new StubServer.Fail(13, "余额不足");
        JsonObject call = newCall(caller, callee, type);
        call.addProperty("price", price);
        JsonObject order = obj("callId", call.get("callId"));
        order.add("user", STORE.publicUser(user(caller)));
        order.addProperty("endTime", System.currentTimeMillis() + 60000);
        order.addProperty("from", 1);
        order.addProperty("type", type);
        order.addProperty("consumerUserId", caller);
        notify(target.get("userId").getAsLong(), 7000, order);
        return obj("callId", call.get("callId"));
    }

    private static JsonObject newCall(long caller, long callee, int type) {
        JsonObject call = obj("callId", STORE.nextId());
        call.addProperty("caller", caller);
        call.addProperty("callee", callee);
        call.addProperty("type", type);
        CALLS.put(call.get("callId").getAsLong(), call);
        return call;
    }

    /** Both are told the count started (7003); the caller pays the first minute now and each further one as it begins. */
    private static void startCount(JsonObject call) {
        call.addProperty("countStart", System.currentTimeMillis());
        for (String side : new String[]{"caller", "callee"}) notify(call.get(side).getAsLong(), 7003, obj("callId", call.get("callId")));
        long minute = Long.getLong("stubserver.call.minute.ms", 60000);
        if (Store.num(call, "price") > 0 && charge(call)) {
            CHARGES.put(call.get("callId").getAsLong(), TIMER.scheduleAtFixedRate(() -> {
                synchronized (STORE) {
                    charge(call);
                }
            }, minute, minute, TimeUnit.MILLISECONDS));
        }
    }

    /**
     * Charges the caller a minute of the call, the callee earning the share: the caller is warned (7004) when the
     * balance left won't pay the next one; a minute that can't be paid ends the call (7007, then 7005, to both).
     */
    private static boolean charge(JsonObject call) {
        long callId = call.get("callId").getAsLong();
        if (CALLS.get(callId) != call) return false;
        JsonObject caller = user(call.get("caller").getAsLong());
        long price = Store.num(call, "price");
        String content = call.get("type").getAsInt() == 1 ? "语音通话" : "视频通话";
        if (STORE.move(caller, "1", -price, content)) {
            MineEndpoints.earn(user(call.get("callee").getAsLong()), price, content + "收益");
            if (Store.num(STORE.map(caller, "coins"), "1") < price) notify(call.get("caller").getAsLong(), 7004, obj("callId", callId));
            return true;
        }
        CALLS.remove(callId);
        stopCharges(callId);
        for (int type : new int[]{7007, 7005}) {
            for (String side : new String[]{"caller", "callee"}) notify(call.get(side).getAsLong(), type, obj("callId", callId));
        }
        return false;
    }

    private static void stopCharges(long callId) {
        ScheduledFuture<?> charges = CHARGES.remove(callId);
        if (charges != null) charges.cancel(false);
    }

    private static void matched(long to, long other, JsonObject call, JsonObject channel) {
        JsonObject success = obj("callId", call.get("callId"));
        success.add("userId", call.get("caller"));
        success.add("user", STORE.publicUser(user(other)));
        success.add(call.get("type").getAsInt() == 1 ? "voice" : "video", channel);
        notify(to, 7001, success);
    }

    private static JsonObject channel(JsonObject call) {
        JsonObject channel = obj("channel", "call_" + call.get("callId").getAsLong());
        channel.addProperty("token", UUID.randomUUID().toString());
        return channel;
    }

    private static JsonObject call(long callId) {
        JsonObject call = CALLS.get(callId);
        if (call == null) throw new StubServer.Fail(1, "通话已结束");
        return call;
    }

    private static void notify(long userId, int type, JsonObject data) {
        JsonObject n = obj("type", type);
        n.addProperty("time", System.currentTimeMillis());
        n.add("data", data);
        StubServer.notifyUser(userId, n);
    }

    private static JsonObject user(long id) {
        JsonObject u = STORE.users.get(id);
        if (u == null) throw new StubServer.Fail(1, "用户不存在");
        return u;
    }

    private static JsonObject goods(long id, String name, long price, double originalPrice) {
        JsonObject g = obj("id", id);
        g.addProperty("name", name);
        g.addProperty("price", price);
        g.addProperty("originalPrice", originalPrice);
        return g;
    }

    /** The user an IM id names (the user id in digits), if any. */
    private static JsonObject imUser(String imId) {
        return imId == null || !imId.matches("\\d{1,18}") ? null : STORE.users.get(Long.parseLong(imId));
    }

    static JsonObject moment(long id) {
        for (JsonObject m : STORE.records.getOrDefault("moments", new ArrayList<>())) {
            if (m.get("id").getAsLong() == id) return m;
        }
        throw new StubServer.Fail(1, "动态不存在");
    }

    /** Moments newest first; only those of the given users when users is not null. */
    static List<JsonObject> moments(JsonArray users) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : STORE.records.getOrDefault("moments", new ArrayList<>())) {
            if (users == null || users.contains(m.get("userId"))) list.add(0, m);
        }
        return list;
    }

    static JsonArray details(List<JsonObject> moments, long selfId) {
        JsonArray out = new JsonArray();
        for (JsonObject m : moments) {
            JsonObject d = m.deepCopy();
            d.remove("likes");
            d.add("user", STORE.publicUser(user(m.get("userId").getAsLong())));
            JsonArray likes = STORE.list(m, "likes");
            d.addProperty("likeNum", likes.size());
            d.addProperty("isLike", likes.contains(obj("id", selfId).get("id")));
            d.addProperty("commentNum", MomentEndpoints.comments(m.get("id").getAsLong()).size());
            out.add(d);
        }
        return out;
    }

    /** Sets the user's price of a chat kind (general, voice, video) within the user's charm level: both APIs set it so. */
    static void setChatPrice(JsonObject u, String kind, long price) {
        if (!chatPrices(kind, (int) Math.min(3, Store.num(u, "charmLvl"))).contains(new JsonPrimitive(price))) {
            throw new StubServer.Fail(1, "魅力等级不足，无法设置该价格");
        }
        u.addProperty(kind + "Price", price);
    }

    static JsonArray chatPrices(String kind, int level) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < level + 2; i++) out.add(CHAT_PRICES.get(kind)[i]);
        return out;
    }
}
