// Stand-in server (see StubServer): the second set's wallet, recharge offers, coin and diamond
// records by month, the cash-out page, real-person / real-name orders, profile editing, album, voice
// signature, heart-greetings and file uploads (network.ApiService, paths under /mb/), on the same Store
// users as the com.evdarex API: coins "1" (diamonds), "2" (income) with their records (Store.move),
// "portrait", "sign", "isRealPerson" and "isCertified" are the same fields; gender and birthday are
// kept in the com.evdarex form and answered in the second set's (MoliaoPlusEndpoints.sex/birth).
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.MoliaoPlusEndpoints.mb;
import static stubserver.StubServer.STORE;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class WalletProfileEndpoints {
    /** Recharge offers: id, diamonds, extra diamonds given, price in yuan. */
    private static final int[][] OFFERS = {{1, 60, 0, 6}, {2, 300, 0, 30}, {3, 980, 20, 98},
            {4, 1980, 60, 198}, {5, 3280, 120, 328}, {6, 6480, 300, 648}};
    /** The offer sold as hot; the first offer is the first-recharge deal until the user has paid. */
    private static final int HOT_OFFER = 3;
    /** Coins per yuan withdrawn, as in the hall config. */
    private static final int WITHDRAW_RATIO = 100;
    private static final int REAL_NAME_REWARD = 50;
    private static final int ALBUM_MAX = 9;
    private static final int GREET_MAX = 5;
    private static final int MIN_VOICE_SECONDS = 5;
    private static final String[] DETAIL_KEYS = {"car", "education", "emotion", "height", "hometown", "house",
            "occupation", "placeResidence", "region", "school", "weight", "yearIncome"};

    private WalletProfileEndpoints() {
    }

    static void register() {
        mb("/mb/wallet/info", c -> {
            JsonObject u = c.self();
            long coin = Store.num(STORE.map(u, "coins"), "2");
            JsonObject o = obj("diamonds", Store.num(STORE.map(u, "coins"), "1"));
            o.addProperty("coin", coin);
            o.addProperty("money", (float) coin / WITHDRAW_RATIO);
            o.addProperty("extractUrl", "");
            return o;
        });
        mb("/mb/wallet/cashOutList", c -> {
            c.self();
            return STORE.records.getOrDefault("cashOut", new ArrayList<>());
        });
        mb("/mb/wallet/diamonds", c -> {
            JsonObject u = c.self();
            JsonArray offers = new JsonArray();
            for (int[] offer : OFFERS) {
                JsonObject o = obj("rechargeId", offer[0]);
                o.addProperty("diamonds", offer[1]);
                o.addProperty("giveDiamonds", offer[2]);
                o.addProperty("price", offer[3]);
                boolean first = offer == OFFERS[0] && !u.get("isCharged").getAsBoolean();
                o.addProperty("hot", first ? 1 : offer[0] == HOT_OFFER ? 2 : 0);
                offers.add(o);
            }
            JsonObject o = obj("diamondsBalance", Store.num(STORE.map(u, "coins"), "1"));
            o.add("recharge", offers);
            return o;
        });
        // an unpaid order for an offer; the payment service (stand-in) never reports it paid
        mb("/mb/wallet/recharge", c -> {
            JsonObject u = c.self();
            for (int[] offer : OFFERS) {
                if (offer[0] != c.i("rechargeId", 0)) continue;
                JsonObject order = obj("orderNo", UUID.randomUUID().toString().replace("-", ""));
                order.addProperty("rechargeId", offer[0]);
                order.addProperty("price", offer[3]);
                order.addProperty("payType", c.i("payType", 0));
                order.addProperty("paid", false);
                STORE.list(u, "rechargeOrders").add(order);
                return order;
            }
            throw new StubServer.Fail(400, "充值项不存在");
        });
        mb("/mb/wallet/coinDetails", c -> records(c, 2, "createTime", "coin"));
        mb("/mb/wallet/diamondsDetails", c -> records(c, 1, "rechargeTime", "diamonds"));
        // The wallet's cash-out page in its plainest form: the earned coins and a form; the amount
        // (yuan) sent back is taken from the earned coins and recorded for the wallet's ticker.
        StubServer.onRaw("/mb/h5/cash_out.html", c -> {
            JsonObject u = STORE.users.get(STORE.tokens.getOrDefault(String.valueOf(c.s("token")), 0L));
            if (u == null) return "<html><body><p>登录已失效，请重新登录</p></body></html>";
            String message = "";
            if (c.has("money")) {
                long money = String.valueOf(c.s("money")).matches("\\d{1,9}") ? Long.parseLong(c.s("money")) : 0;
                if (money <= 0) {
                    message = "请输入提现金额";
                } else if (!STORE.move(u, "2", -money * WITHDRAW_RATIO, "提现")) {
                    message = "金币不足";
                } else {
                    JsonObject record = obj("nickName", u.get("nickName").getAsString());
                    record.addProperty("money", money);
                    record.add("userId", u.get("userId"));
                    record.addProperty("time", now());
                    STORE.record("cashOut", record);
                    message = "提现成功：" + money + "元";
                }
            }
            long coin = Store.num(STORE.map(u, "coins"), "2");
            return "<html><body><p>" + message + "</p><p>金币：" + coin + "（可提现" + coin / WITHDRAW_RATIO + "元）</p>"
                    + "<form method=\"get\"><input type=\"hidden\" name=\"token\" value=\"" + c.s("token") + "\">"
                    + "<input name=\"money\" type=\"number\"><button type=\"submit\">提现</button></form></body></html>";
        });

        mb("/mb/auth/info", c -> {
            JsonObject u = c.self();
            boolean person = u.get("isRealPerson").getAsBoolean();
            JsonObject o = obj("realPeople", person ? "已完成真人认证" : "完成真人认证，提升曝光");
            o.addProperty("realNameDiamonds", "认证奖励" + REAL_NAME_REWARD + "钻石");
            o.addProperty("realnameAuth", u.get("isCertified").getAsBoolean());
            o.addProperty("isRealPeople", person);
            return o;
        });
        // A face order: real-person (1) or, with a name and ID number, real-name (2).
        mb("/mb/auth/faceId", c -> {
            JsonObject u = c.self();
            JsonObject order = obj("orderNo", UUID.randomUUID().toString().replace("-", ""));
            order.addProperty("type", c.s("name") == null ? 1 : 2);
            order.addProperty("name", c.s("name"));
            order.addProperty("idNo", c.s("idNo"));
            u.add("faceOrder", order);
            JsonObject o = obj("orderNo", order.get("orderNo").getAsString());
            o.addProperty("appid", "stubface");
            o.addProperty("version", "1.0.0");
            o.addProperty("nonce", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("faceId", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("sign", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("licence", "");
            o.add("avatarUrl", u.get("portrait"));
            o.addProperty("success", true);
            return o;
        });
        mb("/mb/auth/result", c -> {
            JsonObject u = c.self();
            JsonObject order = u.has("faceOrder") ? u.getAsJsonObject("faceOrder") : null;
            if (order == null || !order.get("orderNo").getAsString().equals(c.s("orderNo"))
                    || order.get("type").getAsInt() != c.i("type", 0)) {
                throw new StubServer.Fail(400, "认证订单不存在");
            }
            u.remove("faceOrder");
            if (order.get("type").getAsInt() == 1) {
                u.addProperty("isRealPerson", true);
            } else {
                u.addProperty("isCertified", true);
                u.add("realName", order.get("name"));
                u.add("idNo", order.get("idNo"));
                STORE.move(u, "1", REAL_NAME_REWARD, "实名认证奖励");
            }
            return null;
        });

        mb("/mb/user/editInfo", c -> {
            JsonObject u = c.self();
            JsonObject o = obj("userId", u.get("userId").getAsLong());
            o.add("nickName", u.get("nickName"));
            o.add("avatarUrl", u.get("portrait"));
            o.addProperty("birth", MoliaoPlusEndpoints.birth(u));
            o.add("signature", u.get("sign"));
            o.addProperty("gender", MoliaoPlusEndpoints.sex(u));
            o.add("region", u.get("region"));
            o.add("voice", u.get("voice"));
            o.addProperty("voiceStatus", Store.num(u, "voiceStatus"));
            o.add("realPeopleFlag", u.get("isRealPerson"));
            o.add("realnameFlag", u.get("isCertified"));
            JsonArray albums = new JsonArray();
            for (JsonElement e : STORE.list(u, "albums")) albums.add(e.getAsJsonObject().get("filePath"));
            o.add("albums", albums);
            o.add("userInfoDetailResponse", STORE.map(u, "detail"));
            return o;
        });
        mb("/mb/user/update", c -> {
            JsonObject u = c.self();
            String[][] fields = {{"nickName", "nickName"}, {"avatarUrl", "portrait"},
                    {"signature", "sign"}, {"region", "region"}};
            for (String[] f : fields) {
                if (c.has(f[0])) u.addProperty(f[1], c.s(f[0]));
            }
            if (c.has("birth")) u.addProperty("birthday", MoliaoPlusEndpoints.birthday(c.s("birth")));
            JsonObject detail = STORE.map(u, "detail");
            for (String k : DETAIL_KEYS) {
                if (c.has(k)) detail.addProperty(k, c.s(k));
                else detail.remove(k);
            }
            return null;
        });

        mb("/mb/album/list", c -> STORE.list(c.self(), "albums"));
        mb("/mb/album/upload", c -> {
            JsonArray albums = STORE.list(c.self(), "albums");
            JsonArray added = c.has("body") ? c.p.getAsJsonArray("body") : new JsonArray();
            if (added.size() == 0) throw new StubServer.Fail(400, "没有要上传的图片");
            if (albums.size() + added.size() > ALBUM_MAX) throw new StubServer.Fail(400, "相册最多上传" + ALBUM_MAX + "张照片");
            for (JsonElement e : added) {
                JsonObject a = obj("id", STORE.nextId());
                a.addProperty("status", 1);
                a.add("filePath", e.getAsJsonObject().get("filePath"));
                a.add("litimgUrl", e.getAsJsonObject().get("filePath"));
                albums.add(a);
            }
            return obj("taskName", "上传相册");
        });
        mb("/mb/album/delete", c -> {
            JsonArray albums = STORE.list(c.self(), "albums");
            for (int i = 0; i < albums.size(); i++) {
                if (albums.get(i).getAsJsonObject().get("id").getAsLong() == c.l("mediaId", 0)) {
                    albums.remove(i);
                    return null;
                }
            }
            throw new StubServer.Fail(400, "图片不存在");
        });

        // A voice signature or a greeting waits for review: status 0 until reviewed.
        mb("/mb/voice/submit", c -> {
            JsonObject u = c.self();
            if (c.s("url") == null) throw new StubServer.Fail(400, "录音文件不存在");
            if (c.i("seconds", 0) < MIN_VOICE_SECONDS) throw new StubServer.Fail(400, "录音长度必须大于5秒");
            u.addProperty("voice", c.s("url"));
            u.addProperty("voiceSeconds", c.i("seconds", 0));
            u.addProperty("voiceStatus", 0);
            return null;
        });
        mb("/mb/greet/list", c -> {
            JsonArray greets = STORE.list(c.self(), "mbGreets");
            JsonObject o = obj("currentCount", greets.size());
            o.addProperty("maxCount", GREET_MAX);
            o.add("list", page(greets, c));
            return o;
        });
        mb("/mb/greet/submit", c -> {
            JsonObject u = c.self();
            JsonArray greets = STORE.list(u, "mbGreets");
            if (c.s("path") == null) throw new StubServer.Fail(400, "录音文件不存在");
            if (c.i("seconds", 0) < MIN_VOICE_SECONDS) throw new StubServer.Fail(400, "录音长度必须大于5秒");
            if (greets.size() >= GREET_MAX) throw new StubServer.Fail(400, "心动招呼最多" + GREET_MAX + "条");
            JsonObject g = obj("id", STORE.nextId());
            g.add("userId", u.get("userId"));
            g.addProperty("greetingContent", c.s("word"));
            g.addProperty("voiceUrl", c.s("path"));
            g.addProperty("voiceDuration", c.i("seconds", 0));
            g.addProperty("approvalStatus", 0);
            g.addProperty("createTime", now());
            g.addProperty("updateTime", now());
            greets.add(g);
            return null;
        });
        mb("/mb/greet/delete", c -> {
            JsonArray greets = STORE.list(c.self(), "mbGreets");
            List<String> ids = Arrays.asList(String.valueOf(c.s("ids")).split(","));
            int before = greets.size();
            for (int i = greets.size() - 1; i >= 0; i--) {
                if (ids.contains(greets.get(i).getAsJsonObject().get("id").getAsString())) greets.remove(i);
            }
            if (greets.size() == before) throw new StubServer.Fail(400, "招呼不存在");
            return null;
        });
    }

    /** One page of a user's records of the month (yyyy-MM), newest first. */
    private static JsonObject records(StubServer.Call c, int coinId, String timeKey, String amountKey) {
        JsonArray month = new JsonArray();
        JsonArray logs = STORE.list(c.self(), "accountLogs");
        for (int i = logs.size() - 1; i >= 0; i--) {
            JsonObject log = logs.get(i).getAsJsonObject();
            if (log.get("coinId").getAsInt() != coinId || !log.get("time").getAsString().startsWith(String.valueOf(c.s("month")))) continue;
            JsonObject r = obj(timeKey, log.get("time").getAsString());
            r.add("content", log.get("content"));
            r.add(amountKey, log.get("amount"));
            month.add(r);
        }
        JsonObject o = new JsonObject();
        o.add("records", page(month, c));
        return o;
    }

    private static JsonArray page(JsonArray all, StubServer.Call c) {
        int size = c.i("size", 10), from = (c.i("page", 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < all.size() && out.size() < size; i++) out.add(all.get(i));
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
