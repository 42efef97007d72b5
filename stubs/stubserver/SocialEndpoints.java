// Stand-in server (see StubServer): the second set's social API under /mb/ (network.ApiService),
// in MoliaoPlusEndpoints' envelope: file uploads, posts, other users' profiles (a visit is recorded
// for the visited user), greetings, blocks, reports, visitors, gift bags from the gifts received,
// invitation codes and invitees, and the system notices, official messages and interaction
// messages that other users' actions leave.
package stubserver;

import static stubserver.MoliaoPlusEndpoints.mb;
import static stubserver.StubServer.STORE;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class SocialEndpoints {
    private static final int INVITE_DIVIDED = 10;

    private SocialEndpoints() {
    }

    static void register() {
        mb("/mb/file/upload", c -> uploads(c).get(0));
        mb("/mb/file/uploads", SocialEndpoints::uploads);
        // a post is a moment of the Store (CallMomentEndpoints), which both APIs answer: pictures as type 0
        // with images, a video as type 1 with its cover, each file by its key under /files/
        mb("/mb/status/release", c -> {
            JsonObject u = c.self();
            int type = c.i("type", 0);
            if (c.s("content") == null || c.s("content").trim().isEmpty()) throw new StubServer.Fail(400, "请输入动态内容");
            JsonObject post = BaseEndpoints.obj("id", STORE.nextId());
            post.add("userId", u.get("userId"));
            post.addProperty("content", c.s("content"));
            if (type == 1 && c.has("urls") && c.p.get("urls").isJsonArray()
                    && c.p.getAsJsonArray("urls").size() > 0 && c.p.getAsJsonArray("urls").size() <= 9) {
                post.addProperty("type", 0);
                JsonArray images = new JsonArray();
                for (JsonElement url : c.p.getAsJsonArray("urls")) images.add(BaseEndpoints.obj("url", key(url.getAsString())));
                post.add("images", images);
            } else if (type == 2 && c.has("videoUrls") && c.has("videoScreenshotUrls")) {
                post.addProperty("type", 1);
                JsonObject video = BaseEndpoints.obj("url", key(c.s("videoUrls")));
                video.addProperty("cover", key(c.s("videoScreenshotUrls")));
                post.add("video", video);
            } else {
                throw new StubServer.Fail(400, "请选择图片或视频");
            }
            post.addProperty("time", System.currentTimeMillis());
            STORE.record("moments", post);
            JsonObject o = BaseEndpoints.obj("nickName", u.get("nickName"));
            o.add("avatarUrl", u.get("portrait"));
            return o;
        });
        mb("/mb/status/userList", c -> {
            JsonObject target = user(c.s("targetId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : page(new ArrayList<JsonElement>(MomentEndpoints.own(target.get("userId").getAsLong())), c)) {
                out.add(post(e.getAsJsonObject(), target));
            }
            return out;
        });
        mb("/mb/user/info", c -> {
            JsonObject self = c.self();
            JsonObject u = c.s("targetId") == null ? null : STORE.users.get(parse(c.s("targetId")));
            if (u == null) return null;
            if (u != self) {
                visit(u, self);
            }
            JsonObject o = BaseEndpoints.obj("userId", u.get("userId"));
            o.add("nickName", u.get("nickName"));
            o.add("avatarUrl", u.get("portrait"));
            o.addProperty("gender", MoliaoPlusEndpoints.sex(u));
            o.add("signature", u.get("sign"));
            o.addProperty("age", MoliaoPlusEndpoints.age(u));
            o.addProperty("onlineState", online(u) ? 1 : 0);
            o.add("realPeopleFlag", u.get("isRealPerson"));
            // the album photos, the voice signature once approved (status 1) and the profile details as labels
            JsonArray albums = new JsonArray();
            for (JsonElement e : STORE.list(u, "albums")) albums.add(e.getAsJsonObject().get("filePath"));
            o.add("albums", albums);
            if (Store.num(u, "voiceStatus") == 1) {
                o.add("voice", u.get("voice"));
                o.add("second", u.get("voiceSeconds"));
            }
            JsonArray labels = new JsonArray();
            for (Map.Entry<String, JsonElement> e : STORE.map(u, "detail").entrySet()) labels.add(e.getValue());
            o.add("labelList", labels);
            o.addProperty("accostFlag", STORE.list(self, "greeted").contains(u.get("userId")));
            return o;
        });
        mb("/mb/user/greet", c -> {
            JsonObject self = c.self();
            JsonObject target = user(c.s("targetId"));
            if (target == self) throw new StubServer.Fail(400, "不能和自己打招呼");
            JsonArray greeted = STORE.list(self, "greeted");
            if (greeted.contains(target.get("userId"))) throw new StubServer.Fail(10509, "已经打过招呼了，去聊天吧");
            greeted.add(target.get("userId"));
            return null;
        });
        mb("/mb/black/add", c -> {
            JsonObject self = c.self();
            JsonObject target = user(c.s("userId"));
            if (target == self) throw new StubServer.Fail(400, "不能拉黑自己");
            JsonArray blacks = STORE.list(self, "blacks");
            if (!blacks.contains(target.get("userId"))) blacks.add(target.get("userId"));
            return null;
        });
        mb("/mb/report/user", c -> {
            JsonObject self = c.self();
            JsonObject target = user(c.s("reportUserId"));
            if (c.s("reason") == null || c.s("reason").isEmpty()) throw new StubServer.Fail(400, "请选择举报原因");
            if (c.s("reasonDetail") == null || c.s("reasonDetail").trim().isEmpty()) throw new StubServer.Fail(400, "请输入举报描述");
            if (!c.has("file") || !c.p.get("file").isJsonArray() || c.p.getAsJsonArray("file").size() == 0) {
                throw new StubServer.Fail(400, "请选择上传取证图片");
            }
            JsonObject entry = c.p.deepCopy();
            entry.add("file", uploaded(c.p.getAsJsonArray("file")));
            entry.add("from", self.get("userId"));
            STORE.record("report", entry);
            notice(self, "你对「" + target.get("nickName").getAsString() + "」的举报已受理，我们会尽快核实处理");
            notice(target, "你因「" + c.s("reason") + "」被其他用户举报，请文明交友");
            return null;
        });
        mb("/mb/visitor/list", c -> {
            JsonArray visitors = STORE.list(c.self(), "visitors");
            List<JsonElement> newest = new ArrayList<>();
            visitors.forEach(newest::add);
            Collections.reverse(newest);
            JsonArray rows = new JsonArray();
            int unread = 0;
            for (JsonElement e : newest) {
                if (e.getAsJsonObject().get("state").getAsInt() == 0) unread++;
            }
            for (JsonElement e : page(newest, c)) {
                JsonObject v = e.getAsJsonObject();
                JsonObject u = STORE.users.get(v.get("userId").getAsLong());
                if (u == null) continue;
                JsonObject o = BaseEndpoints.obj("userId", u.get("userId"));
                o.add("nickName", u.get("nickName"));
                o.add("avatarUrl", u.get("portrait"));
                o.addProperty("gender", MoliaoPlusEndpoints.sex(u));
                o.add("signature", u.get("sign"));
                o.addProperty("age", MoliaoPlusEndpoints.age(u));
                o.add("state", v.get("state"));
                o.addProperty("updateTime", time(v.get("time").getAsLong()));
                rows.add(o);
                v.addProperty("state", 1);
            }
            JsonObject o = BaseEndpoints.obj("data", rows);
            o.addProperty("unReadCount", unread);
            return o;
        });
        mb("/mb/gift/bags", c -> {
            JsonArray out = new JsonArray();
            for (java.util.Map.Entry<String, JsonElement> e : STORE.map(user(c.s("targetId")), "gifts").entrySet()) {
                if (e.getValue().getAsLong() <= 0) continue;
                JsonObject o = BaseEndpoints.obj("giftId", Long.parseLong(e.getKey()));
                o.add("num", e.getValue());
                o.addProperty("price", CallMomentEndpoints.GIFT_PRICES.getOrDefault(Long.parseLong(e.getKey()), 0L));
                out.add(o);
            }
            return out;
        });
        mb("/mb/invitation/info", c -> {
            JsonObject self = c.self();
            String code = self.get("chatNo").getAsString();
            JsonObject o = BaseEndpoints.obj("invitationCode", code);
            o.addProperty("invitationUrl", StubServer.baseUrl() + "/page/invite?code=" + code);
            o.addProperty("content", "好友通过你的邀请码注册后，其每次充值你可获得" + INVITE_DIVIDED + "%的奖励");
            o.addProperty("firstLevelDivided", INVITE_DIVIDED);
            o.addProperty("inviteTotal", invitees(self).size());
            return o;
        });
        mb("/mb/invitation/pupils", c -> {
            JsonArray records = new JsonArray();
            for (JsonElement e : page(invitees(c.self()), c)) {
                JsonObject u = e.getAsJsonObject();
                JsonObject o = BaseEndpoints.obj("userId", u.get("userId"));
                o.add("nickName", u.get("nickName"));
                o.add("avatarUrl", u.get("portrait"));
                o.addProperty("status", u.get("isRealPerson").getAsBoolean() ? 1 : 0);
                records.add(o);
            }
            return BaseEndpoints.obj("records", records);
        });
        mb("/mb/video/matchUsers", c -> {
            JsonObject self = c.self();
            JsonArray blacks = STORE.list(self, "blacks");
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject u : STORE.users.values()) {
                if (u != self && online(u) && !blacks.contains(u.get("userId"))) users.add(u);
            }
            Collections.shuffle(users);
            JsonArray out = new JsonArray();
            for (JsonObject u : users.subList(0, Math.min(10, users.size()))) {
                JsonObject o = BaseEndpoints.obj("userIds", u.get("userId").getAsString());
                o.add("nickName", u.get("nickName"));
                o.add("avatarUrl", u.get("portrait"));
                o.addProperty("age", MoliaoPlusEndpoints.age(u));
                o.add("realPeopleFlag", u.get("isRealPerson"));
                o.addProperty("userStatus", 1);
                out.add(o);
            }
            return out;
        });
        mb("/mb/msg/system", c -> BaseEndpoints.obj("records", page(newest(STORE.list(c.self(), "notices")), c)));
        mb("/mb/msg/official", c -> {
            c.self();
            List<JsonElement> all = new ArrayList<>(STORE.records.getOrDefault("official", new ArrayList<>()));
            Collections.reverse(all);
            return page(all, c);
        });
        mb("/mb/msg/interact", c -> page(newest(STORE.list(c.self(), "interacts")), c));
        mb("/mb/msg/interact/clear", c -> {
            c.self().add("interacts", new JsonArray());
            return null;
        });
    }

    /** The files of a multipart upload, kept under /files/; each answers a FileLoadEntity.DataBean. */
    private static JsonArray uploads(StubServer.Call c) {
        long self = c.selfId();
        String type = c.s("contentType");
        if (type == null || !type.contains("boundary=")) throw new StubServer.Fail(400, "没有文件");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        JsonArray out = new JsonArray();
        for (String part : c.s("body").split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("filename=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String file = part.substring(name + 10, part.indexOf('"', name + 10));
            String key = "mb/" + UUID.randomUUID().toString().replace("-", "") + "/" + file;
            STORE.files.put(key, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            JsonObject o = BaseEndpoints.obj("filePath", StubServer.baseUrl() + "/files/" + key);
            o.addProperty("id", STORE.nextId());
            o.addProperty("userId", self);
            o.addProperty("createTime", time(System.currentTimeMillis()));
            out.add(o);
        }
        if (out.size() == 0) throw new StubServer.Fail(400, "没有文件");
        return out;
    }

    /** A file url the server handed out on upload. */
    private static String uploaded(String url) {
        String prefix = StubServer.baseUrl() + "/files/";
        if (url == null || !url.startsWith(prefix) || !STORE.files.containsKey(url.substring(prefix.length()))) {
            throw new StubServer.Fail(400, "文件不存在，请重新上传");
        }
        return url;
    }

    private static JsonArray uploaded(JsonArray urls) {
        for (JsonElement url : urls) uploaded(url.getAsString());
        return urls;
    }

    /** The file key of a url the server handed out on upload. */
    private static String key(String url) {
        return uploaded(url).substring((StubServer.baseUrl() + "/files/").length());
    }

    /** A moment as a post of this API (CommunityAllEntity.DataBean): type 1 pictures, 2 a video, 0 neither. */
    private static JsonObject post(JsonObject m, JsonObject author) {
        JsonObject p = BaseEndpoints.obj("id", m.get("id"));
        p.add("userId", m.get("userId"));
        p.add("content", m.get("content"));
        JsonArray urls = new JsonArray();
        if (m.has("images") && m.get("images").isJsonArray()) {
            for (JsonElement image : m.getAsJsonArray("images")) urls.add(url(image.getAsJsonObject().get("url")));
        }
        JsonObject video = m.has("video") && m.get("video").isJsonObject() ? m.getAsJsonObject("video") : null;
        p.addProperty("type", video != null ? 2 : urls.size() > 0 ? 1 : 0);
        p.add("urls", urls);
        if (video != null) {
            p.addProperty("videoUrls", url(video.get("url")));
            p.addProperty("videoScreenshotUrls", url(video.get("cover")));
        }
        p.addProperty("releaseTime", time(m.get("time").getAsLong()));
        p.add("nickName", author.get("nickName"));
        p.add("avatarUrl", author.get("portrait"));
        return p;
    }

    private static String url(JsonElement key) {
        return key == null || key.isJsonNull() ? null : StubServer.baseUrl() + "/files/" + key.getAsString();
    }

    /** A visit: kept once per visitor (the latest), unread, and told to the visited as an interaction. */
    private static void visit(JsonObject visited, JsonObject visitor) {
        JsonArray visitors = STORE.list(visited, "visitors");
        for (int i = visitors.size() - 1; i >= 0; i--) {
            if (visitors.get(i).getAsJsonObject().get("userId").equals(visitor.get("userId"))) visitors.remove(i);
        }
        long now = System.currentTimeMillis();
        JsonObject v = BaseEndpoints.obj("userId", visitor.get("userId"));
        v.addProperty("time", now);
        v.addProperty("state", 0);
        visitors.add(v);
        JsonObject m = BaseEndpoints.obj("id", STORE.nextId());
        m.add("interactionUserId", visitor.get("userId"));
        m.add("nickName", visitor.get("nickName"));
        m.add("avatarUrl", visitor.get("portrait"));
        m.addProperty("type", 9);
        m.addProperty("content", "");
        m.addProperty("interactionTime", time(now));
        STORE.list(visited, "interacts").add(m);
    }

    private static void notice(JsonObject u, String content) {
        JsonObject n = BaseEndpoints.obj("content", content);
        n.addProperty("noticeTime", time(System.currentTimeMillis()));
        STORE.list(u, "notices").add(n);
    }

    /** Users who registered with the user's invitation code, oldest first. */
    static List<JsonElement> invitees(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject other : STORE.users.values()) {
            if (other.has("invitationCode") && other.get("invitationCode").getAsString().equals(u.get("chatNo").getAsString())) {
                list.add(other);
            }
        }
        list.sort((a, b) -> Long.compare(a.get("userId").getAsLong(), b.get("userId").getAsLong()));
        return new ArrayList<>(list);
    }

    private static List<JsonElement> newest(JsonArray list) {
        List<JsonElement> out = new ArrayList<>();
        list.forEach(out::add);
        Collections.reverse(out);
        return out;
    }

    private static JsonArray page(List<JsonElement> list, StubServer.Call c) {
        int size = c.i("size", 10), from = Math.max(0, (c.i("page", 1) - 1) * size);
        JsonArray out = new JsonArray();
        for (int i = from; i < list.size() && out.size() < size; i++) out.add(list.get(i));
        return out;
    }

    private static JsonObject user(String id) {
        JsonObject u = id == null ? null : STORE.users.get(parse(id));
        if (u == null) throw new StubServer.Fail(400, "用户不存在");
        return u;
    }

    private static long parse(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean online(JsonObject u) {
        return STORE.tokens.containsValue(u.get("userId").getAsLong());
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
