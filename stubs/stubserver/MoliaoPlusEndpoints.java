// Stand-in server (see StubServer): the second set's API (network.ApiService, paths under /mb/),
// answered in its envelope {"status":200,"msg":"","data":...}, on the same Store users as the
// com.evdarex API: a phone, a password, a WeChat/QQ openid (tripartite0/1) are the same fields; gender
// and birthday are kept in the com.evdarex form and answered in this API's (sex, birth).
package stubserver;

import static stubserver.StubServer.STORE;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class MoliaoPlusEndpoints {
    private static final String[] NAMES_MAN = {"阳光少年", "清风徐来", "远山", "追风者", "北辰"};
    private static final String[] NAMES_WOMAN = {"小樱桃", "暖阳", "栀子花开", "星河", "甜甜"};

    private MoliaoPlusEndpoints() {
    }

    static void register() {
        mb("/mb/sms/send", c -> {
            String phone = c.s("phone");
            if (phone == null || phone.length() < 11) throw new StubServer.Fail(400, "手机号格式错误");
            int type = c.i("type", 0);
            if (type == 1 && STORE.find("phone", phone) == null) throw new StubServer.Fail(400, "手机号未注册");
            if ((type == 2 || type == 4) && STORE.find("phone", phone) != null) throw new StubServer.Fail(400, "该手机号已被绑定");
            if (type == 3 || type == 5) ownPhone(c, phone);
            STORE.sendCode(phone);
            return null;
        });
        mb("/mb/login/code", c -> {
            STORE.checkCode(c.s("phone"), c.s("code"));
            return login(findOrCreate("phone", c.s("phone")));
        });
        mb("/mb/login/password", c -> {
            JsonObject u = c.s("phone") == null ? null : STORE.find("phone", c.s("phone"));
            if (u == null || !u.has("password") || !u.get("password").getAsString().equals(c.s("password"))) {
                throw new StubServer.Fail(400, "账号或密码错误");
            }
            return login(u);
        });
        mb("/mb/login/third", c -> login(findOrCreate(third(c.i("type", 1)), c.s("openId"))));
        mb("/mb/login/oneClick", c -> {
            String[] parts = String.valueOf(c.s("token")).split("\\.");
            if (parts.length != 3 || !parts[0].equals("dpns")) throw new StubServer.Fail(400, "一键登录验证失败");
            return login(findOrCreate("phone", new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)));
        });
        mb("/mb/user/register", c -> {
            JsonObject u = c.self();
            if (c.s("nickName") != null) u.addProperty("nickName", c.s("nickName"));
            if (c.s("avatarUrl") != null) u.addProperty("portrait", c.s("avatarUrl"));
            int sex = c.i("sex", 0);
            u.addProperty("gender", sex == 1 ? 1 : sex == 2 ? 0 : 2);
            u.addProperty("birthday", birthday(c.s("birth")));
            if (c.s("inviteCode") != null) u.addProperty("invitationCode", c.s("inviteCode"));
            u.addProperty("profiled", true);
            return login(u);
        });
        mb("/mb/password/forget", c -> {
            STORE.checkCode(c.s("phone"), c.s("code"));
            JsonObject u = STORE.find("phone", c.s("phone"));
            if (u == null) throw new StubServer.Fail(400, "手机号未注册");
            u.addProperty("password", c.s("password"));
            return login(u);
        });
        mb("/mb/password/change", c -> {
            JsonObject u = ownPhone(c, c.s("phone"));
            STORE.checkCode(c.s("phone"), c.s("code"));
            u.addProperty("password", c.s("password"));
            return login(u);
        });
        mb("/mb/bind/info", c -> {
            JsonObject u = c.self();
            JsonObject o = new JsonObject();
            o.addProperty("bindMobile", u.has("phone"));
            o.add("mobile", u.get("phone"));
            o.addProperty("bindWechat", u.has(third(1)));
            o.addProperty("bindQq", u.has(third(2)));
            return o;
        });
        mb("/mb/bind/third", c -> {
            JsonObject u = c.self();
            String key = third(c.i("type", 1));
            JsonObject other = c.s("openId") == null ? null : STORE.find(key, c.s("openId"));
            if (c.s("openId") == null || c.s("token") == null) throw new StubServer.Fail(400, "授权信息错误");
            if (other != null && other != u) throw new StubServer.Fail(400, "该账号已绑定其他用户");
            u.addProperty(key, c.s("openId"));
            return null;
        });
        mb("/mb/bind/unbind", c -> {
            JsonObject u = c.self();
            if (u.remove(third(c.i("type", 1))) == null) throw new StubServer.Fail(400, "尚未绑定");
            return null;
        });
        mb("/mb/phone/checkOld", c -> {
            JsonObject u = c.self();
            STORE.checkCode(u.has("phone") ? u.get("phone").getAsString() : null, c.s("code"));
            u.addProperty("cert", true);
            return null;
        });
        mb("/mb/phone/bind", c -> {
            JsonObject u = c.self();
            if (u.has("phone") && !u.has("cert")) throw new StubServer.Fail(400, "请先验证原手机号");
            JsonObject other = STORE.find("phone", c.s("phone"));
            if (other != null && other != u) throw new StubServer.Fail(400, "该手机号已被绑定");
            STORE.checkCode(c.s("phone"), c.s("code"));
            u.remove("cert");
            u.addProperty("phone", c.s("phone"));
            return BaseEndpoints.obj("taskName", "绑定手机");
        });
        mb("/mb/account/cancel", c -> {
            long id = c.selfId();
            STORE.users.remove(id);
            STORE.tokens.values().removeIf(v -> v == id);
            return null;
        });
        mb("/mb/config/home", c -> {
            JsonObject service = STORE.find("service", "1");
            if (service == null) {
                service = STORE.newUser("service", "1");
                service.addProperty("nickName", "在线客服");
            }
            JsonObject o = BaseEndpoints.obj("customerId", service.get("userId"));
            o.addProperty("closeFriendIntimacy", 100);
            o.addProperty("second", 60);
            return o;
        });
        mb("/mb/advise/submit", c -> {
            if (c.s("content") == null || c.s("content").trim().isEmpty()) throw new StubServer.Fail(400, "内容不能为空");
            JsonObject entry = BaseEndpoints.obj("content", c.s("content"));
            entry.addProperty("from", c.selfId());
            STORE.record("feedback", entry);
            return null;
        });
        mb("/mb/fee/get", c -> {
            JsonObject u = c.self();
            JsonObject o = new JsonObject();
            o.addProperty("userId", c.selfId());
            // the same prices as the com.evdarex chat settings (CallMomentEndpoints), those the charm level allows
            o.addProperty("txtPrice", Store.num(u, "generalPrice"));
            o.addProperty("voicePrice", Store.num(u, "voicePrice"));
            o.addProperty("videoPrice", Store.num(u, "videoPrice"));
            o.addProperty("content", "收费标准可随时调整，调整后对新的聊天生效");
            JsonObject levels = new JsonObject();
            levels.add("txtPrices", levels(u, "general"));
            levels.add("voicePrices", levels(u, "voice"));
            levels.add("videoPrices", levels(u, "video"));
            o.add("priceLevel", levels);
            return o;
        });
        for (String[] fee : new String[][]{{"text", "general"}, {"voice", "voice"}, {"video", "video"}}) {
            mb("/mb/fee/" + fee[0], c -> {
                CallMomentEndpoints.setChatPrice(c.self(), fee[1], c.l("price", -1));
                return null;
            });
        }
        mb("/mb/black/list", c -> {
            JsonArray ids = STORE.list(c.self(), "blacks");
            int size = c.i("size", 10), from = (c.i("page", 1) - 1) * size;
            JsonArray out = new JsonArray();
            for (int i = Math.max(0, from); i < ids.size() && out.size() < size; i++) {
                JsonObject b = STORE.users.get(ids.get(i).getAsLong());
                if (b == null) continue;
                JsonObject o = BaseEndpoints.obj("blackUserId", b.get("userId"));
                o.add("nickName", b.get("nickName"));
                o.add("avatarUrl", b.get("portrait"));
                o.addProperty("gender", sex(b));
                o.addProperty("age", age(b));
                out.add(o);
            }
            return out;
        });
        mb("/mb/black/remove", c -> {
            JsonArray ids = STORE.list(c.self(), "blacks");
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i).getAsLong() == c.l("blackUserId", 0)) {
                    ids.remove(i);
                    return null;
                }
            }
            throw new StubServer.Fail(400, "该用户不在黑名单中");
        });
        mb("/mb/user/randomNames", c -> c.i("sex", 1) == 2 ? NAMES_WOMAN : NAMES_MAN);
    }

    /** Registers a path answered in the second set's envelope. */
    static void mb(String path, StubServer.Endpoint endpoint) {
        StubServer.onRaw(path, c -> {
            JsonObject envelope = new JsonObject();
            try {
                Object data = endpoint.handle(c);
                envelope.addProperty("status", 200);
                envelope.addProperty("msg", "");
                if (data != null) envelope.add("data", StubServer.GSON.toJsonTree(data));
            } catch (StubServer.Fail f) {
                envelope.addProperty("status", f.code);
                envelope.addProperty("msg", f.getMessage());
            }
            return envelope;
        });
    }

    /** The Store field of a third-party account: the second set's type 1 WeChat, 2 QQ. */
    private static String third(int type) {
        return "tripartite" + (type - 1);
    }

    private static JsonObject findOrCreate(String key, String value) {
        if (value == null || value.isEmpty()) throw new StubServer.Fail(400, "参数错误");
        JsonObject u = STORE.find(key, value);
        return u == null ? STORE.newUser(key, value) : u;
    }

    /** The caller, when the phone is the one bound to the account. */
    private static JsonObject ownPhone(StubServer.Call c, String phone) {
        JsonObject u = c.self();
        if (!u.has("phone") || !u.get("phone").getAsString().equals(phone)) throw new StubServer.Fail(400, "请使用已绑定的手机号");
        return u;
    }

    /** Login data; an account whose profile was never filled in is a first login. */
    private static JsonObject login(JsonObject u) {
        if (u.has("forbidden")) throw new StubServer.Fail(400, "账号已被封禁");
        JsonObject o = BaseEndpoints.obj("token", STORE.login(u));
        o.add("userId", u.get("userId"));
        o.add("nickName", u.get("nickName"));
        o.add("avatarUrl", u.get("portrait"));
        o.addProperty("gender", sex(u));
        o.addProperty("age", age(u));
        o.addProperty("first", !u.has("profiled") && !u.has("birthday"));
        return o;
    }

    static int age(JsonObject u) {
        String birth = birth(u);
        if (birth == null) return 0;
        return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4));
    }

    /** This API's sex of a user record (kept as the com.evdarex gender: 1 man, 0 woman, 2 not set): 1 man, 2 woman, 0 not set. */
    static int sex(JsonObject u) {
        long gender = Store.num(u, "gender");
        return gender == 1 ? 1 : gender == 0 ? 2 : 0;
    }

    /** This API's birth ("yyyy-MM-dd") of a user record (kept as the com.evdarex birthday in ms), null if not set. */
    static String birth(JsonObject u) {
        JsonElement birthday = u.get("birthday");
        if (birthday == null || birthday.isJsonNull()) return null;
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(birthday.getAsLong()));
    }

    /** The birthday (ms) a record keeps for this API's birth ("yyyy-MM-dd"), null if none. */
    static Long birthday(String birth) {
        try {
            return birth == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birth).getTime();
        } catch (ParseException e) {
            throw new StubServer.Fail(400, "生日格式错误");
        }
    }

    /** The prices of a chat kind the user's charm level allows, each with the charm level it needs. */
    private static JsonArray levels(JsonObject u, String kind) {
        JsonArray out = new JsonArray();
        JsonArray prices = CallMomentEndpoints.chatPrices(kind, (int) Math.min(3, Store.num(u, "charmLvl")));
        for (int i = 0; i < prices.size(); i++) {
            JsonObject o = BaseEndpoints.obj("level", Math.max(0, i - 1));
            o.add("price", prices.get(i));
            out.add(o);
        }
        return out;
    }
}
