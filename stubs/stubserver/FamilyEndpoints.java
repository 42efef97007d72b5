// Stand-in server (see StubServer): families (create, list, detail, join, apply and review, roles,
// mute, kick, transfer, quit, disband, settings, sign-in, gifts and the member ranks), family
// visitors and the world channel (its users, gifts and their messages), working on the Store. Each family is an IM group of the IM hub
// stand-in (group id = family id, member id = user id), kept in step with its members; the world
// channel is the IM group WORLD_GROUP.
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.StubServer.STORE;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMHub;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class FamilyEndpoints {
    /** The IM group id of the world channel (the hall config's worldChatRoom). */
    static final String WORLD_GROUP = "900001";
    static final int MAX_MEMBERS = 50;
    /** Family level thresholds: level, exp from which it holds. */
    private static final long[][] LEVELS = {{1, 0}, {2, 100}, {3, 300}, {4, 1000}, {5, 3000}};
    private static final int ROLE_OWNER = 0;
    private static final int ROLE_MANAGER = 1;
    private static final int ROLE_MEMBER = 2;
    static final Map<Long, JsonObject> FAMILIES = new ConcurrentHashMap<>();

    private FamilyEndpoints() {
    }

    static void register() {
        on("/api/family/level_config", c -> {
            JsonArray levels = new JsonArray();
            for (long[] l : LEVELS) {
                JsonObject o = obj("level", l[0]);
                o.addProperty("exp", l[1]);
                levels.add(o);
            }
            return obj("levels", levels);
        });
        on("/api/family/id", c -> {
            JsonArray users = new JsonArray();
            for (long id : c.ids("body")) {
                JsonObject u = STORE.users.get(id);
                if (u != null && u.has("familyId")) {
                    JsonObject o = obj("userId", id);
                    o.add("familyId", u.get("familyId"));
                    users.add(o);
                }
            }
            return obj("users", users);
        });
        on("/api/family/base_info", c -> {
            JsonArray families = new JsonArray();
            for (long id : c.ids("body")) {
                JsonObject f = FAMILIES.get(id);
                if (f != null) {
                    JsonObject o = obj("id", id);
                    o.add("name", f.get("name"));
                    o.add("portrait", f.get("portrait"));
                    families.add(o);
                }
            }
            return obj("families", families);
        });
        on("/api/family/list", c -> {
            List<JsonObject> all = new ArrayList<>(FAMILIES.values());
            all.sort(Comparator.comparingLong((JsonObject f) -> Store.num(f, "exp")).reversed()
                    .thenComparingLong(f -> Store.num(f, "id")));
            JsonArray families = new JsonArray();
            for (JsonObject f : page(all, c.i("pageNo", 1), c.i("pageSize", 20))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "portrait", "desc", "exp", "maxMemberNum"}) o.add(k, f.get(k));
                o.addProperty("memberNum", members(f).size());
                families.add(o);
            }
            return obj("families", families);
        });
        on("/api/family/detail", c -> {
            JsonObject f = family(c);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "imId", "name", "portrait", "desc", "notice", "exp", "maxMemberNum", "ownerId",
                    "isPublic", "isShutUpVisitor", "isFreeJoin"}) o.add(k, f.get(k));
            o.addProperty("memberNum", members(f).size());
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : sortedMembers(f, "exp")) {
                JsonObject m = obj("userId", Long.parseLong(e.getKey()));
                m.add("role", e.getValue().getAsJsonObject().get("role"));
                list.add(m);
            }
            o.add("members", list);
            JsonObject mine = members(f).getAsJsonObject(String.valueOf(c.selfId()));
            o.add("selfInfo", mine == null ? null : obj("role", mine.get("role")));
            o.addProperty("isSigned", today().equals(mine == null ? null : str(mine, "signDay")));
            return o;
        });
        on("/api/family/role", c -> {
            JsonObject mine = members(family(c)).getAsJsonObject(String.valueOf(c.selfId()));
            return obj("role", mine == null ? null : mine.get("role"));
        });
        on("/api/family/create", c -> {
            JsonObject self = c.self();
            if (self.has("familyId")) throw new StubServer.Fail(1, "您已经加入了家族");
            String name = c.s("name");
            if (name == null || name.trim().isEmpty()) throw new StubServer.Fail(1, "请输入家族名称");
            for (JsonObject other : FAMILIES.values()) {
                if (name.equals(str(other, "name"))) throw new StubServer.Fail(1, "家族名称已存在");
            }
            long id = STORE.nextId();
            JsonObject f = obj("id", id);
            f.addProperty("imId", String.valueOf(id));
            f.addProperty("name", name);
            f.addProperty("portrait", c.s("portrait"));
            f.addProperty("desc", "");
            f.addProperty("notice", "");
            f.addProperty("exp", 0);
            f.addProperty("maxMemberNum", MAX_MEMBERS);
            f.addProperty("ownerId", c.selfId());
            f.addProperty("isPublic", true);
            f.addProperty("isShutUpVisitor", false);
            f.addProperty("isFreeJoin", false);
            f.add("members", new JsonObject());
            f.add("applies", new JsonArray());
            f.add("visitors", new JsonObject());
            f.add("intimacy", new JsonObject());
            FAMILIES.put(id, f);
            V2TIMHub.createGroup(V2TIMManager.GROUP_TYPE_PUBLIC, String.valueOf(id), name, String.valueOf(c.selfId()));
            addMember(f, self, ROLE_OWNER);
            return obj("id", id);
        });
        on("/api/family/join", c -> {
            JsonObject f = family(c);
            if (!f.get("isFreeJoin").getAsBoolean()) throw new StubServer.Fail(1, "该家族需要申请加入");
            join(f, c.self());
            return null;
        });
        on("/api/family/apply/join", c -> {
            JsonObject f = family(c);
            JsonObject self = c.self();
            if (self.has("familyId")) throw new StubServer.Fail(1, "您需要退出当前家族才能加入新家族");
            for (JsonElement e : f.getAsJsonArray("applies")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("userId").getAsLong() == c.selfId() && a.get("state").getAsInt() == 0) {
                    throw new StubServer.Fail(1, "已提交申请，请等待审核");
                }
            }
            JsonObject a = obj("id", STORE.nextId());
            a.addProperty("userId", c.selfId());
            a.addProperty("content", c.s("content"));
            a.addProperty("state", 0);
            a.addProperty("time", System.currentTimeMillis());
            f.getAsJsonArray("applies").add(a);
            return null;
        });
        on("/api/family/apply/unhandled_num", c -> {
            int num = 0;
            for (JsonElement e : family(c).getAsJsonArray("applies")) {
                if (e.getAsJsonObject().get("state").getAsInt() == 0) num++;
            }
            return obj("num", num);
        });
        on("/api/family/apply/list", c -> {
            JsonObject f = family(c);
            manager(f, c);
            long lastId = c.l("lastId", Long.MAX_VALUE);
            JsonArray all = f.getAsJsonArray("applies");
            JsonArray applies = new JsonArray();
            for (int i = all.size() - 1; i >= 0 && applies.size() < c.i("pageSize", 20); i--) {
                if (all.get(i).getAsJsonObject().get("id").getAsLong() < lastId) applies.add(all.get(i));
            }
            return obj("applies", applies);
        });
        on("/api/family/apply/agree", c -> {
            JsonObject f = family(c);
            manager(f, c);
            for (JsonObject a : applies(f, c)) {
                JsonObject u = STORE.users.get(a.get("userId").getAsLong());
                // an applicant who has joined another family meanwhile, or a full family, expires it
                boolean ok = u != null && !u.has("familyId") && members(f).size() < MAX_MEMBERS;
                if (ok) addMember(f, u, ROLE_MEMBER);
                a.addProperty("state", ok ? 1 : 3);
            }
            return null;
        });
        on("/api/family/apply/ignore", c -> {
            JsonObject f = family(c);
            manager(f, c);
            for (JsonObject a : applies(f, c)) a.addProperty("state", 2);
            return null;
        });
        on("/api/family/apply/delete", c -> {
            JsonObject f = family(c);
            manager(f, c);
            List<Long> ids = c.ids("applies");
            JsonArray left = new JsonArray();
            for (JsonElement e : f.getAsJsonArray("applies")) {
                if (!ids.contains(e.getAsJsonObject().get("id").getAsLong())) left.add(e);
            }
            f.add("applies", left);
            return null;
        });
        on("/api/family/sign", c -> {
            JsonObject f = family(c);
            JsonObject mine = member(f, c.selfId());
            if (today().equals(str(mine, "signDay"))) throw new StubServer.Fail(1, "今日已签到");
            mine.addProperty("signDay", today());
            addExp(f, mine, 10);
            return null;
        });
        on("/api/family/setting", c -> {
            JsonObject f = family(c);
            manager(f, c);
            for (String k : new String[]{"name", "portrait", "desc", "notice", "isPublic", "isShutUpVisitor", "isFreeJoin"}) {
                if (c.has(k)) f.add(k, c.p.get(k));
            }
            return null;
        });
        on("/api/family/member/list", c -> {
            JsonObject f = family(c);
            String by = c.i("sortType", 0) == 1 ? "todayExp" : "exp";
            JsonArray members = new JsonArray();
            for (Map.Entry<String, JsonElement> e : page(sortedMembers(f, by), c.i("pageNo", 1), c.i("pageSize", 20))) {
                JsonObject m = e.getValue().getAsJsonObject();
                JsonObject o = obj("userId", Long.parseLong(e.getKey()));
                o.add("role", m.get("role"));
                o.addProperty("exp", Store.num(m, by));
                o.addProperty("shutUpTime", Store.num(m, "shutUpTime"));
                members.add(o);
            }
            return obj("members", members);
        });
        on("/api/family/member/add_manager", c -> setRole(c, ROLE_MANAGER));
        on("/api/family/member/remove_manager", c -> setRole(c, ROLE_MEMBER));
        on("/api/family/shut_up", c -> {
            JsonObject f = family(c);
            int myRole = manager(f, c);
            long userId = c.l("userId", 0);
            JsonObject target = members(f).getAsJsonObject(String.valueOf(userId));
            if (target == null) target = f.getAsJsonObject("visitors").getAsJsonObject(String.valueOf(userId));
            if (target == null) throw new StubServer.Fail(1, "用户不在家族中");
            if (target.has("role") && target.get("role").getAsInt() <= myRole) throw new StubServer.Fail(1, "没有权限");
            long duration = c.l("duration", 0);
            target.addProperty("shutUpTime", duration <= 0 ? 0 : System.currentTimeMillis() + duration * 1000);
            return null;
        });
        on("/api/family/kick_out", c -> {
            JsonObject f = family(c);
            int myRole = manager(f, c);
            long userId = c.l("userId", 0);
            if (member(f, userId).get("role").getAsInt() <= myRole) throw new StubServer.Fail(1, "没有权限");
            removeMember(f, userId);
            return null;
        });
        on("/api/family/transfer", c -> {
            JsonObject f = family(c);
            owner(f, c);
            long userId = c.l("userId", 0);
            if (userId == c.selfId()) throw new StubServer.Fail(1, "不能转让给自己");
            member(f, userId).addProperty("role", ROLE_OWNER);
            member(f, c.selfId()).addProperty("role", ROLE_MEMBER);
            f.addProperty("ownerId", userId);
            return null;
        });
        on("/api/family/quit", c -> {
            JsonObject f = family(c);
            if (member(f, c.selfId()).get("role").getAsInt() == ROLE_OWNER) {
                throw new StubServer.Fail(1, "族长不能退出家族，请先转让族长或解散家族");
            }
            removeMember(f, c.selfId());
            return null;
        });
        on("/api/family/disband", c -> {
            JsonObject f = family(c);
            owner(f, c);
            for (String id : new ArrayList<>(members(f).keySet())) removeMember(f, Long.parseLong(id));
            FAMILIES.remove(f.get("id").getAsLong());
            return null;
        });
        on("/api/family/gift", c -> familyGift(c, false));
        on("/api/family/bag_gift", c -> familyGift(c, true));
        on("/api/family/rank/wealth", c -> rank(c, "wealth"));
        on("/api/family/rank/charm", c -> rank(c, "charm"));
        on("/api/family/rank/intimacy", c -> {
            List<Map.Entry<String, JsonElement>> pairs = new ArrayList<>(family(c).getAsJsonObject("intimacy").entrySet());
            pairs.sort(Comparator.comparingDouble((Map.Entry<String, JsonElement> e) -> e.getValue().getAsDouble()).reversed());
            JsonArray users = new JsonArray();
            for (Map.Entry<String, JsonElement> e : page(pairs, c.i("pageNo", 1), c.i("pageSize", 20))) {
                String[] ids = e.getKey().split("-");
                JsonObject o = obj("userId1", Long.parseLong(ids[0]));
                o.addProperty("userId2", Long.parseLong(ids[1]));
                o.add("intimacy", e.getValue());
                users.add(o);
            }
            return obj("users", users);
        });
        on("/api/family/visitor/join", c -> {
            JsonObject f = family(c);
            String id = String.valueOf(c.selfId());
            if (!members(f).has(id) && !f.getAsJsonObject("visitors").has(id)) {
                f.getAsJsonObject("visitors").add(id, obj("shutUpTime", 0));
                V2TIMHub.joinGroup(str(f, "imId"), id);
            }
            return null;
        });
        on("/api/family/visitor/list", c -> {
            JsonArray visitors = new JsonArray();
            List<Map.Entry<String, JsonElement>> all = new ArrayList<>(family(c).getAsJsonObject("visitors").entrySet());
            for (Map.Entry<String, JsonElement> e : page(all, c.i("pageNo", 1), c.i("pageSize", 20))) {
                JsonObject o = obj("userId", Long.parseLong(e.getKey()));
                o.addProperty("shutUpTime", Store.num(e.getValue().getAsJsonObject(), "shutUpTime"));
                visitors.add(o);
            }
            return obj("visitors", visitors);
        });

        // world channel: the world IM group, standing from the start, and the users of the square
        V2TIMHub.createGroup(V2TIMManager.GROUP_TYPE_PUBLIC, WORLD_GROUP, "小世界", null);
        on("/api/world_channel/join", c -> {
            V2TIMHub.joinGroup(WORLD_GROUP, String.valueOf(c.selfId()));
            return null;
        });
        on("/api/world_channel/users", c -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject u : STORE.users.values()) {
                if (Store.num(u, "gender") == c.i("gender", 0)) all.add(u);
            }
            all.sort(Comparator.comparingLong((JsonObject u) -> Store.num(u, "userId")).reversed());
            JsonArray users = new JsonArray();
            for (JsonObject u : page(all, c.i("pageNo", 1), c.i("pageSize", 20))) users.add(u.get("userId"));
            return obj("users", users);
        });
        // a gift to users of the world channel, paid from the diamond balance, shown in its messages
        on("/api/world_channel/gift", c -> {
            List<Long> receivers = c.ids("userIds");
            if (receivers.isEmpty()) throw new StubServer.Fail(1, "请选择送礼对象");
            Long price = CallMomentEndpoints.GIFT_PRICES.get(c.l("giftId", 0));
            if (price == null) throw new StubServer.Fail(1, "礼物不存在");
            long num = c.l("giftNum", 1);
            JsonObject self = c.self();
            if (!STORE.move(self, "1", -price * num * receivers.size(), "世界频道送礼物")) throw new StubServer.Fail(13, "余额不足");
            for (long r : receivers) {
                if (!STORE.users.containsKey(r)) throw new StubServer.Fail(1, "用户不存在");
                JsonObject gifts = STORE.map(STORE.users.get(r), "gifts");
                gifts.addProperty(String.valueOf(c.l("giftId", 0)), Store.num(gifts, String.valueOf(c.l("giftId", 0))) + num);
                GameEndpoints.gift(c.selfId(), r, price * num);
            }
            JsonObject message = obj("id", STORE.nextId());
            message.add("user", STORE.publicUser(self));
            message.add("userIds", StubServer.array(receivers));
            message.addProperty("giftId", c.l("giftId", 0));
            message.addProperty("giftNum", num);
            message.addProperty("time", System.currentTimeMillis());
            STORE.record("worldMessages", message);
            return null;
        });
        // the world channel's messages, newest first, a page before lastId
        on("/api/world_channel/message_history", c -> {
            JsonArray messages = new JsonArray();
            List<JsonObject> all = STORE.records.getOrDefault("worldMessages", new ArrayList<>());
            for (int i = all.size() - 1; i >= 0 && messages.size() < c.i("pageSize", 20); i--) {
                if (!c.has("lastId") || all.get(i).get("id").getAsLong() < c.l("lastId", 0)) messages.add(all.get(i));
            }
            return obj("messages", messages);
        });
    }

    private static JsonObject familyGift(StubServer.Call c, boolean bag) {
        JsonObject f = family(c);
        JsonObject mine = member(f, c.selfId());
        List<Long> receivers = c.ids("userIds");
        if (receivers.isEmpty()) throw new StubServer.Fail(1, "请选择送礼对象");
        for (long r : receivers) member(f, r);
        long giftId = c.l("giftId", 0);
        long num = c.l("giftNum", 1) * receivers.size();
        JsonObject self = c.self();
        long price;
        if (bag) {
            JsonObject bags = STORE.map(self, "bags");
            if (Store.num(bags, String.valueOf(giftId)) < num) throw new StubServer.Fail(1, "背包礼物不足");
            bags.addProperty(String.valueOf(giftId), Store.num(bags, String.valueOf(giftId)) - num);
            price = CallMomentEndpoints.GIFT_PRICES.getOrDefault(giftId, 0L);
        } else {
            Long p = CallMomentEndpoints.GIFT_PRICES.get(giftId);
            if (p == null) throw new StubServer.Fail(1, "礼物不存在");
            price = p;
            if (!STORE.move(self, "1", -price * num, "家族送礼物")) throw new StubServer.Fail(13, "余额不足");
        }
        long each = price * c.l("giftNum", 1);
        mine.addProperty("wealth", Store.num(mine, "wealth") + price * num);
        for (long r : receivers) {
            JsonObject m = member(f, r);
            m.addProperty("charm", Store.num(m, "charm") + each);
            GameEndpoints.gift(c.selfId(), r, each);
            JsonObject gifts = STORE.map(STORE.users.get(r), "gifts");
            gifts.addProperty(String.valueOf(giftId), Store.num(gifts, String.valueOf(giftId)) + c.l("giftNum", 1));
            String pair = Math.min(r, c.selfId()) + "-" + Math.max(r, c.selfId());
            JsonObject intimacy = f.getAsJsonObject("intimacy");
            intimacy.addProperty(pair, (intimacy.has(pair) ? intimacy.get(pair).getAsDouble() : 0) + each);
        }
        addExp(f, mine, price * num);
        return null;
    }

    private static JsonObject rank(StubServer.Call c, String key) {
        JsonArray users = new JsonArray();
        for (Map.Entry<String, JsonElement> e : page(sortedMembers(family(c), key), c.i("pageNo", 1), c.i("pageSize", 20))) {
            JsonObject o = obj("userId", Long.parseLong(e.getKey()));
            o.addProperty("exp", Store.num(e.getValue().getAsJsonObject(), key));
            users.add(o);
        }
        return obj("users", users);
    }

    private static Object setRole(StubServer.Call c, int role) {
        JsonObject f = family(c);
        owner(f, c);
        JsonObject m = member(f, c.l("userId", 0));
        if (m.get("role").getAsInt() == ROLE_OWNER) throw new StubServer.Fail(1, "没有权限");
        m.addProperty("role", role);
        return null;
    }

    private static void join(JsonObject f, JsonObject u) {
        if (u.has("familyId")) throw new StubServer.Fail(1, "您需要退出当前家族才能加入新家族");
        if (members(f).size() >= MAX_MEMBERS) throw new StubServer.Fail(1, "家族成员已满");
        addMember(f, u, ROLE_MEMBER);
    }

    private static void addMember(JsonObject f, JsonObject u, int role) {
        String id = u.get("userId").getAsString();
        JsonObject m = obj("role", role);
        m.addProperty("joinTime", System.currentTimeMillis());
        members(f).add(id, m);
        f.getAsJsonObject("visitors").remove(id);
        u.add("familyId", f.get("id"));
        V2TIMHub.joinGroup(str(f, "imId"), id);
    }

    private static void removeMember(JsonObject f, long userId) {
        members(f).remove(String.valueOf(userId));
        JsonObject u = STORE.users.get(userId);
        if (u != null) u.remove("familyId");
        V2TIMHub.quitGroup(str(f, "imId"), String.valueOf(userId));
    }

    private static void addExp(JsonObject f, JsonObject m, long exp) {
        f.addProperty("exp", Store.num(f, "exp") + exp);
        m.addProperty("exp", Store.num(m, "exp") + exp);
        if (!today().equals(str(m, "expDay"))) m.addProperty("todayExp", 0);
        m.addProperty("expDay", today());
        m.addProperty("todayExp", Store.num(m, "todayExp") + exp);
    }

    private static JsonObject family(StubServer.Call c) {
        c.self();
        JsonObject f = FAMILIES.get(c.l("familyId", 0));
        if (f == null) throw new StubServer.Fail(1, "家族不存在");
        return f;
    }

    private static JsonObject members(JsonObject f) {
        return f.getAsJsonObject("members");
    }

    private static JsonObject member(JsonObject f, long userId) {
        JsonObject m = members(f).getAsJsonObject(String.valueOf(userId));
        if (m == null) throw new StubServer.Fail(1, "用户不在家族中");
        return m;
    }

    /** The caller's role when it is the owner or a manager; fails otherwise. */
    private static int manager(JsonObject f, StubServer.Call c) {
        JsonObject m = members(f).getAsJsonObject(String.valueOf(c.selfId()));
        if (m == null || m.get("role").getAsInt() > ROLE_MANAGER) throw new StubServer.Fail(1, "没有权限");
        return m.get("role").getAsInt();
    }

    private static void owner(JsonObject f, StubServer.Call c) {
        if (manager(f, c) != ROLE_OWNER) throw new StubServer.Fail(1, "没有权限");
    }

    /** The pending applies among the ids the call names. */
    private static List<JsonObject> applies(JsonObject f, StubServer.Call c) {
        List<Long> ids = c.ids("applies");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : f.getAsJsonArray("applies")) {
            JsonObject a = e.getAsJsonObject();
            if (ids.contains(a.get("id").getAsLong()) && a.get("state").getAsInt() == 0) out.add(a);
        }
        return out;
    }

    /** Members by role, then by the given number, highest first. */
    private static List<Map.Entry<String, JsonElement>> sortedMembers(JsonObject f, String by) {
        List<Map.Entry<String, JsonElement>> all = new ArrayList<>(members(f).entrySet());
        all.sort(Comparator.comparingLong((Map.Entry<String, JsonElement> e) -> "exp".equals(by) || "todayExp".equals(by)
                        ? e.getValue().getAsJsonObject().get("role").getAsLong() : 0)
                .thenComparing(Comparator.comparingLong((Map.Entry<String, JsonElement> e) -> Store.num(e.getValue().getAsJsonObject(), by)).reversed()));
        return all;
    }

    private static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String today() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) + "-" + now.get(Calendar.DAY_OF_YEAR);
    }
}
