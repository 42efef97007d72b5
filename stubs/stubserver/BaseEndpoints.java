// Stand-in server (see StubServer): the config endpoints and the endpoints of the base modules
// (com.evdarex.datacenter.http.modules.base.*), working on the Store.
package stubserver;

import static stubserver.StubServer.STORE;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

final class BaseEndpoints {
    private static final String[] NICK_PREFIX = {"快乐的", "安静的", "勇敢的", "温柔的", "可爱的"};
    private static final String[] NICK_NAME = {"小鹿", "星星", "月亮", "小猫", "云朵"};

    private BaseEndpoints() {
    }

    static void register() {
        StubServer.onRaw("/config/server.json", c -> serverConfig());
        // the package the config's upgrade offers for download
        STORE.files.put("app.apk", "stand-in package".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        on("/api/base/config", c -> apiConfig());
        on("/api/base/uploadUrl", c -> {
            String key = "f/" + UUID.randomUUID().toString().replace("-", "") + "/" + c.s("file");
            JsonObject o = new JsonObject();
            o.addProperty("url", StubServer.baseUrl() + "/upload/" + key);
            o.addProperty("path", key);
            return o;
        });
        on("/api/base/captcha", c -> obj("captchaId", UUID.randomUUID().toString()));
        on("/api/base/verify", BaseEndpoints::sendCode);
        on("/api/base/banners", c -> obj("banners", new JsonArray()));
        on("/api/base/activate", c -> null);

        // user.registerAndVerify
        on("/api/user/verify/token_valid", c -> obj("valid", c.token != null && STORE.tokens.containsKey(c.token)));
        on("/api/user/verify/login_account", c -> loginWithPassword("account", c.s("username"), c.s("password")));
        on("/api/user/verify/login_phone", c -> loginWithPassword("phone", c.s("phone"), c.s("password")));
        on("/api/user/verify/login_phone_code", c -> {
            STORE.checkCode(c.s("phone"), c.s("code"));
            return loginOrCreate("phone", c.s("phone"));
        });
        on("/api/user/verify/login_tripartite", c -> loginOrCreate("tripartite" + c.i("platform", 0), c.s("openId")));
        on("/api/user/verify/login_dypns", c -> loginOrCreate("dypns", c.s("verifyToken")));
        on("/api/user/verify/register_phone", c -> {
            STORE.checkCode(c.s("phone"), c.s("code"));
            if (STORE.find("phone", c.s("phone")) != null) throw new StubServer.Fail(1, "手机号已注册");
            return register(c, "phone", c.s("phone"));
        });
        on("/api/user/verify/register_account", c -> {
            if (STORE.find("account", c.s("username")) != null) throw new StubServer.Fail(1, "账号已存在");
            return register(c, "account", c.s("username"));
        });
        on("/api/user/verify/reset_password", c -> {
            STORE.checkCode(c.s("phone"), c.s("code"));
            JsonObject u = STORE.find("phone", c.s("phone"));
            if (u == null) throw new StubServer.Fail(1, "手机号未注册");
            u.addProperty("password", c.s("password"));
            return null;
        });
        on("/api/user/verify/logout", c -> {
            if (c.token != null) STORE.tokens.remove(c.token);
            return null;
        });

        // user.mine
        on("/api/user/mine/info", c -> {
            JsonObject u = c.self();
            JsonObject o = STORE.publicUser(u);
            o.add("account", u.get("account"));
            o.add("phone", u.get("phone"));
            o.addProperty("setPassword", u.has("password"));
            o.addProperty("bindWechat", u.has("tripartite0"));
            o.addProperty("bindQQ", u.has("tripartite1"));
            o.addProperty("bindWebo", u.has("tripartite2"));
            o.addProperty("canModifyAccount", !u.has("account"));
            return o;
        });
        on("/api/user/mine/update_info", c -> {
            JsonObject u = c.self();
            for (String k : new String[]{"nickName", "portrait", "gender", "sign", "region", "birthday", "job", "star"}) {
                if (c.has(k)) u.add(k, c.p.get(k));
            }
            return null;
        });
        on("/api/user/mine/random_nickname", c -> obj("nickname",
                NICK_PREFIX[(int) (Math.random() * NICK_PREFIX.length)] + NICK_NAME[(int) (Math.random() * NICK_NAME.length)]));
        on("/api/user/mine/bind_phone", c -> {
            STORE.checkCode(c.s("phone"), c.s("code"));
            c.self().addProperty("phone", c.s("phone"));
            return null;
        });
        on("/api/user/mine/verify_phone", c -> {
            JsonObject u = c.self();
            STORE.checkCode(c.s("phone"), c.s("code"));
            String cert = UUID.randomUUID().toString();
            u.addProperty("cert", cert);
            return obj("cert", cert);
        });
        on("/api/user/mine/change_phone", c -> {
            JsonObject u = c.self();
            if (!u.has("cert") || !u.get("cert").getAsString().equals(c.s("cert"))) throw new StubServer.Fail(1, "请先验证原手机号");
            STORE.checkCode(c.s("phone"), c.s("code"));
            u.remove("cert");
            u.addProperty("phone", c.s("phone"));
            return null;
        });
        on("/api/user/mine/set_password", c -> {
            c.self().addProperty("password", c.s("password"));
            return null;
        });
        on("/api/user/mine/update_password", c -> {
            JsonObject u = c.self();
            if (!u.has("password") || !u.get("password").getAsString().equals(c.s("oldPassword"))) throw new StubServer.Fail(1, "原密码错误");
            u.addProperty("password", c.s("newPassword"));
            return null;
        });
        on("/api/user/mine/bind_tripartite", c -> {
            c.self().addProperty("tripartite" + c.i("type", 0), c.s("openId"));
            return null;
        });

        // user.baseinfo, online, vip, level, charm level, voice
        on("/api/user/info/base", c -> {
            JsonArray users = new JsonArray();
            for (long id : c.ids("userIds")) {
                JsonObject u = STORE.users.get(id);
                JsonObject o = u == null ? obj("userId", id) : STORE.publicUser(u);
                o.addProperty("code", u == null ? 1 : 0);
                users.add(o);
            }
            return obj("users", users);
        });
        on("/api/online/state", c -> {
            JsonArray onlines = new JsonArray();
            for (long id : c.ids("userIds")) {
                JsonObject o = obj("userId", id);
                o.addProperty("code", STORE.users.containsKey(id) ? 0 : 1);
                o.addProperty("online", STORE.tokens.containsValue(id));
                onlines.add(o);
            }
            return obj("onlines", onlines);
        });
        on("/api/user/vip/info", c -> {
            JsonObject u = user(c.l("userId", 0));
            if (Store.num(u, "vip") <= 0) return null;
            JsonObject o = obj("vip", Store.num(u, "vip"));
            o.addProperty("expireTime", Store.num(u, "vipExpireTime"));
            return o;
        });
        on("/api/user/level/info", c -> levelInfo(user(c.l("userId", 0)), "level", "exp"));
        on("/api/user/charm_level/info", c -> levelInfo(user(c.l("userId", 0)), "charmLvl", "charmExp"));
        on("/api/user/voice/info", c -> {
            JsonArray users = new JsonArray();
            for (long id : c.ids("userIds")) {
                JsonObject u = STORE.users.get(id);
                // the voice signature (WalletProfileEndpoints) once approved (status 1)
                if (u != null && Store.num(u, "voiceStatus") == 1) {
                    JsonObject v = obj("url", u.get("voice").getAsString());
                    v.addProperty("duration", Store.num(u, "voiceSeconds"));
                    v.addProperty("userId", id);
                    users.add(v);
                }
            }
            return obj("users", users);
        });

        // user.account, bags, giftwall, dress, photo, alipay, privilege
        on("/api/user/account/coin_num", c -> obj("num", Store.num(STORE.map(c.self(), "coins"), String.valueOf(c.i("coinId", 0)))));
        on("/api/user/bags/items_num", c -> {
            JsonObject bags = STORE.map(c.self(), "bags");
            JsonArray items = new JsonArray();
            for (long id : c.ids("itemIds")) {
                JsonObject o = obj("id", id);
                o.addProperty("num", Store.num(bags, String.valueOf(id)));
                items.add(o);
            }
            return obj("items", items);
        });
        on("/api/user/gift_wall/info", c -> {
            JsonArray gifts = new JsonArray();
            for (java.util.Map.Entry<String, JsonElement> e : STORE.map(user(c.l("userId", 0)), "gifts").entrySet()) {
                JsonObject o = obj("id", Long.parseLong(e.getKey()));
                o.add("num", e.getValue());
                gifts.add(o);
            }
            return obj("gifts", gifts);
        });
        on("/api/user/dress/info", c -> {
            JsonArray users = new JsonArray();
            for (long id : c.ids("userIds")) {
                JsonObject u = STORE.users.get(id);
                if (u == null) continue;
                JsonObject o = obj("userId", id);
                o.add("dresses", dresses(u, c.i("type", 0), true));
                users.add(o);
            }
            return obj("users", users);
        });
        on("/api/user/dress/list", c -> obj("items", dresses(c.self(), c.i("type", 0), false)));
        // Puts an owned dress on (the others of its type off) or takes it off.
        on("/api/user/dress/use", c -> {
            JsonObject owned = null;
            for (JsonElement e : dresses(c.self(), -1, false)) {
                if (e.getAsJsonObject().get("itemId").getAsLong() == c.l("itemId", 0)) owned = e.getAsJsonObject();
            }
            if (owned == null) throw new StubServer.Fail(1, "装扮不存在");
            for (JsonElement e : STORE.list(c.self(), "dresses")) {
                if (e.getAsJsonObject().get("type").equals(owned.get("type"))) e.getAsJsonObject().addProperty("isInUse", false);
            }
            owned.addProperty("isInUse", c.b("use"));
            return null;
        });
        on("/api/user/photo/base_list", c -> {
            // the album photos (the second set's and /api/user/photo/*)
            JsonArray photos = new JsonArray();
            for (JsonElement e : STORE.list(user(c.l("userId", 0)), "albums")) photos.add(e.getAsJsonObject().get("filePath"));
            return obj("photos", photos);
        });
        on("/api/user/alipay/info", c -> STORE.map(c.self(), "alipay"));
        on("/api/user/privilege/configs", c -> obj("privileges", new JsonArray()));

        // user.certify
        on("/api/user/certify/id", c -> {
            JsonObject u = c.self();
            String id = UUID.randomUUID().toString();
            u.addProperty("certifyId", id);
            u.addProperty("certifyName", c.s("name"));
            u.addProperty("certifyCardId", c.s("cardId"));
            return obj("certifyId", id);
        });
        on("/api/user/certify/verify", c -> {
            JsonObject u = c.self();
            if (!u.has("certifyId") || !u.get("certifyId").getAsString().equals(c.s("certifyId"))) throw new StubServer.Fail(1, "认证失败");
            u.addProperty("isCertified", true);
            return obj("certified", true);
        });
        on("/api/user/certify/certify", c -> {
            JsonObject u = c.self();
            u.addProperty("certifyName", c.s("name"));
            u.addProperty("certifyCardId", c.s("cardId"));
            u.addProperty("isCertified", true);
            return new JsonObject();
        });

        // user.common
        on("/api/user/distance", c -> {
            JsonObject self = c.self();
            JsonArray users = new JsonArray();
            for (long id : c.ids("userIds")) {
                JsonObject u = STORE.users.get(id);
                if (u == null || !u.has("gps") || !self.has("gps")) continue;
                JsonObject o = obj("userId", id);
                o.addProperty("distance", distance(self.getAsJsonObject("gps"), u.getAsJsonObject("gps")));
                users.add(o);
            }
            return obj("users", users);
        });
        on("/api/user/feedback/base", c -> keep("feedback", c));
        on("/api/user/report", c -> keep("report", c));
        on("/api/user/report_gps", c -> {
            JsonObject gps = obj("longitude", c.p.get("longitude").getAsDouble());
            gps.addProperty("latitude", c.p.get("latitude").getAsDouble());
            c.self().add("gps", gps);
            return null;
        });
        on("/api/user/mqtt", c -> {
            long id = c.selfId();
            JsonObject o = obj("serverUrl", StubServer.mqttUrl());
            o.addProperty("clientId", (c.b("online") ? "online-" : "offline-") + id + "-" + UUID.randomUUID().toString().substring(0, 8));
            o.addProperty("username", String.valueOf(id));
            o.addProperty("token", c.token);
            o.addProperty("expireTime", System.currentTimeMillis() + 24L * 3600 * 1000);
            return o;
        });
        on("/api/user/search", c -> {
            String q = c.s("condition");
            JsonArray users = new JsonArray();
            for (JsonObject u : STORE.users.values()) {
                if (q != null && (q.equals(u.get("userId").getAsString()) || q.equals(u.get("chatNo").getAsString())
                        || u.get("nickName").getAsString().contains(q))) {
                    users.add(STORE.publicUser(u));
                }
            }
            return obj("users", users);
        });

        // user.follow
        on("/api/user/follow/focus", c -> {
            JsonObject self = c.self();
            JsonObject target = user(c.l("userId", 0));
            JsonArray focuses = STORE.list(self, "focuses");
            JsonArray fans = STORE.list(target, "fans");
            focuses.remove(target.get("userId"));
            fans.remove(self.get("userId"));
            // isFollow is the state before the tap (the user card's): 0 follows now, 1 unfollows
            if (c.i("isFollow", 0) == 0) {
                focuses.add(target.get("userId"));
                fans.add(self.get("userId"));
            }
            return null;
        });
        on("/api/user/follow/fans", c -> obj("fans", page(STORE.list(user(c.l("userId", 0)), "fans"), c)));
        on("/api/user/follow/focuses", c -> obj("focuses", page(STORE.list(user(c.l("userId", 0)), "focuses"), c)));
        on("/api/user/follow/focus_info", c -> {
            JsonObject u = user(c.l("userId", 0));
            JsonObject o = obj("fansNum", STORE.list(u, "fans").size());
            o.addProperty("focusNum", STORE.list(u, "focuses").size());
            o.addProperty("isFocus", STORE.list(c.self(), "focuses").contains(u.get("userId")));
            return o;
        });
        on("/api/user/follow/is_focus", c -> {
            JsonArray mine = STORE.list(c.self(), "focuses");
            JsonArray focuses = new JsonArray();
            for (long id : c.ids("userIds")) {
                JsonObject o = obj("userId", id);
                o.addProperty("isFocus", mine.contains(new com.google.gson.JsonPrimitive(id)));
                focuses.add(o);
            }
            return obj("focuses", focuses);
        });

        // user.music and user.tone: the caller's own lists
        on("/api/user/music/list", c -> obj("musics", STORE.list(c.self(), "musics")));
        on("/api/user/music/upload", c -> {
            JsonObject m = obj("id", STORE.nextId());
            for (String k : new String[]{"name", "singer", "duration", "url"}) m.add(k, c.p.get(k));
            STORE.list(c.self(), "musics").add(m);
            return m;
        });
        on("/api/user/music/delete", c -> removeById(STORE.list(c.self(), "musics"), c.l("musicId", 0)));
        on("/api/user/tone/list", c -> obj("tones", STORE.list(c.self(), "tones")));
        on("/api/user/tone/upload", c -> {
            JsonObject t = obj("id", STORE.nextId());
            for (String k : new String[]{"name", "duration", "url"}) t.add(k, c.p.get(k));
            t.addProperty("isInUse", false);
            STORE.list(c.self(), "tones").add(t);
            return obj("toneId", t.get("id").getAsLong());
        });
        on("/api/user/tone/delete", c -> removeById(STORE.list(c.self(), "tones"), c.l("toneId", 0)));
        on("/api/user/tone/use", c -> {
            for (JsonElement t : STORE.list(c.self(), "tones")) {
                JsonObject o = t.getAsJsonObject();
                o.addProperty("isInUse", o.get("id").getAsLong() == c.l("toneId", 0) && c.b("use"));
            }
            return null;
        });

        // user.sign: a 7-day cycle, one sign-in a day
        on("/api/user/sign/info", c -> {
            JsonObject u = c.self();
            JsonArray configs = new JsonArray();
            for (int day = 1; day <= 7; day++) {
                JsonObject reward = obj("id", 1);
                reward.addProperty("type", 0);
                reward.addProperty("desc", "金币x" + (day * 10));
                reward.addProperty("icon", "");
                JsonArray rewards = new JsonArray();
                rewards.add(reward);
                JsonObject config = obj("count", day);
                config.add("reward", rewards);
                configs.add(config);
            }
            JsonObject o = obj("configs", configs);
            o.addProperty("isFuncOpen", true);
            o.addProperty("isTodaySigned", today() == Store.num(u, "signDay"));
            o.addProperty("signCount", Store.num(u, "signCount"));
            return o;
        });
        on("/api/user/sign/sign_in", c -> {
            JsonObject u = c.self();
            if (today() == Store.num(u, "signDay")) throw new StubServer.Fail(1, "今天已经签到过了");
            long count = Store.num(u, "signDay") == today() - 1 ? Store.num(u, "signCount") % 7 + 1 : 1;
            u.addProperty("signDay", today());
            u.addProperty("signCount", count);
            STORE.move(u, "0", count * 10, "签到奖励");
            return obj("signCount", count);
        });

        // user.task: the tasks the server holds (tasks v2, StartEndpoints), a rule being a task
        on("/api/user/task/list", c -> StubServer.route("/api/user/task/v2/list").handle(c));
        on("/api/user/task/state", c -> {
            JsonArray states = new JsonArray();
            for (JsonElement e : ((JsonObject) StubServer.route("/api/user/task/v2/list").handle(c)).getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject s = obj("taskId", t.getAsJsonObject("taskInfo").get("id").getAsLong());
                s.add("completeValue", t.get("completeValue"));
                s.add("rewardState", t.get("rewardState"));
                states.add(s);
            }
            return obj("states", states);
        });
        on("/api/user/task/log", c -> {
            JsonArray logs = new JsonArray();
            for (JsonElement id : STORE.list(c.self(), "taskRewarded")) {
                if (logs.size() < c.i("limit", 20) && (!c.has("taskId") || id.getAsLong() == c.l("taskId", 0))) logs.add(obj("taskId", id.getAsLong()));
            }
            return obj("logs", logs);
        });
        on("/api/user/task/reward", c -> StubServer.route("/api/user/task/v2/reward").handle(new StubServer.Call(c.path, obj("taskId", c.l("ruleId", 0)), c.token)));
    }

    /** The raw server config (no envelope): its API address is this server. */
    static JsonObject serverConfig() {
        JsonObject android = obj("versionCode", STORE.androidVersionCode);
        android.addProperty("must", false);
        android.addProperty("downloadUrl", StubServer.baseUrl() + "/files/app.apk");
        JsonObject data = obj("apiServer", StubServer.baseUrl());
        data.add("version", obj("android", android));
        data.addProperty("dyResourceServer", StubServer.baseUrl() + "/files/");
        data.addProperty("shareUrl", StubServer.baseUrl() + "/share");
        data.addProperty("sensitiveWords", StubServer.baseUrl() + "/files/" + Store.SENSITIVE_WORDS);
        data.addProperty("imQuickWords", StubServer.baseUrl() + "/files/" + Store.QUICK_WORDS);
        // a chat without intimacy is dropped 72 hours after its last message (AccountEndpoints serves the intimacy)
        data.addProperty("conversationETh", 72);
        data.addProperty("intimacyLimit", 0);
        for (String page : new String[]{"helpUrl", "userAgreement", "privacyPolicy", "guidePage", "familyIntroUrl", "smallWorldNorm"}) {
            data.addProperty(page, StubServer.baseUrl() + "/page/" + page);
        }
        JsonArray quickWords = new JsonArray();
        quickWords.add("你好");
        quickWords.add("欢迎欢迎");
        data.add("quickWords", quickWords);
        return obj("data", data);
    }

    /** The API config: files are served by this server under /files/. */
    static JsonObject apiConfig() {
        JsonObject o = obj("fileServerUrl", StubServer.baseUrl() + "/files/");
        o.addProperty("intimacyRatio", 1);
        o.addProperty("withdrawUrl", StubServer.baseUrl() + "/page/withdraw");
        o.addProperty("userRatingIntroUrl", StubServer.baseUrl() + "/page/userRatingIntro");
        o.addProperty("defaultMaleHead", "");
        o.addProperty("defaultFemaleHead", "");
        return o;
    }

    /** Sends a verification code to a phone: it lands in Store.codes (no SMS here). */
    static Object sendCode(StubServer.Call c) {
        if (c.s("phone") == null) throw new StubServer.Fail(2, "参数错误");
        STORE.sendCode(c.s("phone"));
        return new JsonObject();
    }

    private static JsonObject loginWithPassword(String key, String id, String password) {
        JsonObject u = id == null ? null : STORE.find(key, id);
        if (u == null || !u.has("password") || !u.get("password").getAsString().equals(password)) {
            throw new StubServer.Fail(1, "账号或密码错误");
        }
        return token(u, false);
    }

    private static JsonObject loginOrCreate(String key, String id) {
        if (id == null) throw new StubServer.Fail(2, "参数错误");
        JsonObject u = STORE.find(key, id);
        return u == null ? token(STORE.newUser(key, id), true) : token(u, false);
    }

    private static JsonObject register(StubServer.Call c, String key, String id) {
        JsonObject u = STORE.newUser(key, id);
        u.addProperty("password", c.s("password"));
        if (c.s("nickname") != null) u.addProperty("nickName", c.s("nickname"));
        if (c.s("avatar") != null) u.addProperty("portrait", c.s("avatar"));
        if (c.has("sex")) u.addProperty("gender", c.i("sex", 2));
        if (c.s("invitationCode") != null) u.addProperty("invitationCode", c.s("invitationCode"));
        return token(u, true);
    }

    private static JsonObject token(JsonObject u, boolean register) {
        if (u.has("forbidden")) {
            throw new StubServer.Fail(12, "账号已被封禁", u.get("forbidden"));
        }
        JsonObject o = obj("token", STORE.login(u));
        o.addProperty("register", register);
        return o;
    }

    private static JsonObject user(long id) {
        JsonObject u = STORE.users.get(id);
        if (u == null) throw new StubServer.Fail(1, "用户不存在");
        return u;
    }

    private static JsonObject levelInfo(JsonObject u, String level, String exp) {
        JsonObject o = obj("level", Store.num(u, level));
        o.addProperty("exp", Store.num(u, exp));
        return o;
    }

    /** The user's unexpired dresses of the type (-1: any type), only the worn ones if inUseOnly. */
    private static JsonArray dresses(JsonObject u, int type, boolean inUseOnly) {
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : STORE.list(u, "dresses")) {
            JsonObject d = e.getAsJsonObject();
            if ((type == -1 || d.get("type").getAsInt() == type) && Store.num(d, "endTime") > now && (!inUseOnly || d.get("isInUse").getAsBoolean())) {
                out.add(d);
            }
        }
        return out;
    }

    private static JsonArray page(JsonArray ids, StubServer.Call c) {
        JsonArray out = new JsonArray();
        int start = 0;
        if (c.has("lastId")) {
            start = ids.size();
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i).getAsLong() == c.l("lastId", 0)) start = i + 1;
            }
        }
        for (int i = start; i < ids.size() && out.size() < c.i("count", 20); i++) out.add(ids.get(i));
        return out;
    }

    private static Object removeById(JsonArray list, long id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("id").getAsLong() == id) {
                list.remove(i);
                return null;
            }
        }
        throw new StubServer.Fail(1, "不存在");
    }

    private static Object keep(String kind, StubServer.Call c) {
        JsonObject entry = c.p.deepCopy();
        entry.addProperty("from", c.selfId());
        STORE.record(kind, entry);
        return null;
    }

    static double distance(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("latitude").getAsDouble()), lat2 = Math.toRadians(b.get("latitude").getAsDouble());
        double dLng = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
        double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return 6371000 * Math.acos(Math.min(1, Math.max(-1, cos)));
    }

    private static long today() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) * 1000L + cal.get(Calendar.DAY_OF_YEAR);
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, StubServer.GSON.toJsonTree(value));
        return o;
    }
}
