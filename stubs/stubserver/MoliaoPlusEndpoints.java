// Stand-in server (see StubServer): the second set's API (network.ApiService, paths under /mb/),
// answered in its envelope {"status":200,"msg":"","data":...}, on the same Store users as the
// com.evdarex API: a phone, a password, a WeChat/QQ openid (tripartite0/1) are the same fields.
package stubserver;

import static stubserver.StubServer.STORE;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;

final class MoliaoPlusEndpoints {
    private static final int[] TEXT_PRICES = {0, 10, 20, 50};
    private static final int[] CALL_PRICES = {0, 50, 100, 200, 500};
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
            u.addProperty("gender", c.i("sex", 2));
            u.addProperty("birthday", c.s("birth"));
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
            o.addProperty("txtPrice", Store.num(u, "txtPrice"));
            o.addProperty("voicePrice", Store.num(u, "voicePrice"));
            o.addProperty("videoPrice", Store.num(u, "videoPrice"));
            o.addProperty("content", "收费标准可随时调整，调整后对新的聊天生效");
            JsonObject levels = new JsonObject();
            levels.add("txtPrices", levels(TEXT_PRICES));
            levels.add("voicePrices", levels(CALL_PRICES));
            levels.add("videoPrices", levels(CALL_PRICES));
            o.add("priceLevel", levels);
            return o;
        });
        mb("/mb/fee/text", c -> setPrice(c, "txtPrice", TEXT_PRICES));
        mb("/mb/fee/voice", c -> setPrice(c, "voicePrice", CALL_PRICES));
        mb("/mb/fee/video", c -> setPrice(c, "videoPrice", CALL_PRICES));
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
                o.add("gender", b.get("gender"));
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
        o.add("gender", u.get("gender"));
        o.addProperty("age", age(u));
        o.addProperty("first", !u.has("profiled") && !u.has("birthday"));
        return o;
    }

    static int age(JsonObject u) {
        JsonElement birth = u.get("birthday");
        if (birth == null || birth.isJsonNull() || !birth.getAsString().matches("\\d{4}-.*")) return 0;
        return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birth.getAsString().substring(0, 4));
    }

    private static JsonArray levels(int[] prices) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < prices.length; i++) {
            JsonObject o = BaseEndpoints.obj("level", i);
            o.addProperty("price", prices[i]);
            out.add(o);
        }
        return out;
    }

    private static Object setPrice(StubServer.Call c, String key, int[] allowed) {
        JsonObject u = c.self();
        int price = c.i("price", -1);
        for (int p : allowed) {
            if (p == price) {
                u.addProperty(key, price);
                return null;
            }
        }
        throw new StubServer.Fail(400, "价格不在可选范围内");
    }
}
