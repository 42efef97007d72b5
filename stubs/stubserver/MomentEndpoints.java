// Stand-in server (see StubServer): the moments beside those of CallMomentEndpoints – a moment found
// by id, a user's moments, their count, home and likes received, a moment deleted by its author, who
// liked a moment; comments on a moment and replies to a comment or to a reply (create, delete, find,
// like, list). A like, comment or reply sends the author it is for an interaction notice (1019 like,
// 1020 comment, 1021 reply to a comment, 1022 reply to a reply). Moments, comments, replies and
// likes are records of the Store.
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.StubServer.STORE;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MomentEndpoints {
    private MomentEndpoints() {
    }

    static void register() {
        // a like is logged (who and when) and told to the moment's author the first time
        StubServer.Endpoint like = StubServer.route("/api/content/like");
        on("/api/content/like", c -> {
            JsonObject m = CallMomentEndpoints.moment(c.l("contentId", 0));
            boolean liked = STORE.list(m, "likes").contains(new JsonPrimitive(c.selfId()));
            Object out = like.handle(c);
            records("momentLikes").removeIf(l -> l.get("contentId").getAsLong() == c.l("contentId", 0) && l.get("userId").getAsLong() == c.selfId());
            if (c.b("like")) {
                JsonObject l = obj("id", STORE.nextId());
                l.addProperty("contentId", c.l("contentId", 0));
                l.addProperty("userId", c.selfId());
                l.addProperty("time", System.currentTimeMillis());
                STORE.record("momentLikes", l);
            }
            if (c.b("like") && !liked) tell(m.get("userId").getAsLong(), 1019, c, obj("contentId", m.get("id").getAsLong()));
            return out;
        });
        on("/api/content/find", c -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : CallMomentEndpoints.moments(null)) {
                if (c.ids("contentIds").contains(m.get("id").getAsLong())) found.add(m);
            }
            return obj("contents", CallMomentEndpoints.details(found, c.selfId()));
        });
        // a user's moments, newest first, a page before lastId
        on("/api/content/list", c -> {
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject m : own(c.l("userId", 0))) {
                if ((!c.has("lastId") || m.get("id").getAsLong() < c.l("lastId", 0)) && page.size() < c.i("pageSize", 20)) page.add(m);
            }
            return obj("contents", CallMomentEndpoints.details(page, c.selfId()));
        });
        on("/api/content/count", c -> obj("count", own(c.l("userId", 0)).size()));
        // the user's home: the count and the newest three moments
        on("/api/content/home", c -> {
            List<JsonObject> own = own(c.l("userId", 0));
            JsonObject o = obj("count", own.size());
            o.add("contents", CallMomentEndpoints.details(own.subList(0, Math.min(3, own.size())), c.selfId()));
            return o;
        });
        // the likes the user's moments received
        on("/api/content/liked_num", c -> {
            int num = 0;
            for (JsonObject m : own(c.l("userId", 0))) num += STORE.list(m, "likes").size();
            return obj("likedNum", num);
        });
        on("/api/content/delete", c -> {
            JsonObject m = CallMomentEndpoints.moment(c.l("contentId", 0));
            if (m.get("userId").getAsLong() != c.selfId()) throw new StubServer.Fail(1, "没有权限");
            records("moments").remove(m);
            for (String kind : new String[]{"momentLikes", "momentComments", "momentReplies"}) {
                records(kind).removeIf(r -> r.get("contentId").getAsLong() == m.get("id").getAsLong());
            }
            return null;
        });
        // who liked a moment, newest first, a page before lastId
        on("/api/content/like/list", c -> {
            JsonArray users = new JsonArray();
            List<JsonObject> likes = byContent("momentLikes", c.l("contentId", 0));
            Collections.reverse(likes);
            for (JsonObject l : likes) {
                if ((!c.has("lastId") || l.get("id").getAsLong() < c.l("lastId", 0)) && users.size() < c.i("pageSize", 20)) users.add(l);
            }
            return obj("users", users);
        });

        on("/api/content/comment/create", c -> {
            JsonObject m = CallMomentEndpoints.moment(c.l("contentId", 0));
            JsonObject comment = entry(c, m.get("id").getAsLong());
            STORE.record("momentComments", comment);
            JsonObject data = obj("contentId", m.get("id").getAsLong());
            data.add("commentId", comment.get("id"));
            tell(m.get("userId").getAsLong(), 1020, c, data);
            return obj("commentId", comment.get("id"));
        });
        // by its writer or the moment's author, with its replies
        on("/api/content/comment/delete", c -> {
            JsonObject comment = find("momentComments", c.l("commentId", 0));
            if (comment.get("userId").getAsLong() != c.selfId()
                    && CallMomentEndpoints.moment(comment.get("contentId").getAsLong()).get("userId").getAsLong() != c.selfId()) {
                throw new StubServer.Fail(1, "没有权限");
            }
            records("momentComments").remove(comment);
            records("momentReplies").removeIf(r -> r.get("commentId").getAsLong() == c.l("commentId", 0));
            return null;
        });
        on("/api/content/comment/find", c -> obj("comments", comments(found("momentComments", c.ids("commentIds")), c.selfId())));
        on("/api/content/comment/like", c -> liked(c, find("momentComments", c.l("commentId", 0))));
        // a moment's comments, newest first, a page before lastId
        on("/api/content/comment/list", c -> {
            List<JsonObject> all = comments(c.l("contentId", 0));
            Collections.reverse(all);
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject comment : all) {
                if ((!c.has("lastId") || comment.get("id").getAsLong() < c.l("lastId", 0)) && page.size() < c.i("pageSize", 20)) page.add(comment);
            }
            return obj("comments", comments(page, c.selfId()));
        });

        // a reply to a comment, or to another reply (replyId) of it: told to the writer of what it answers
        on("/api/content/reply/create", c -> {
            JsonObject comment = find("momentComments", c.l("commentId", 0));
            JsonObject src = c.has("replyId") ? find("momentReplies", c.l("replyId", 0)) : null;
            JsonObject reply = entry(c, comment.get("contentId").getAsLong());
            reply.add("commentId", comment.get("id"));
            reply.add("targetId", (src == null ? comment : src).get("userId"));
            STORE.record("momentReplies", reply);
            JsonObject data = obj("contentId", comment.get("contentId").getAsLong());
            data.add("replyId", reply.get("id"));
            if (src == null) {
                data.add("commentId", comment.get("id"));
            } else {
                data.add("srcReplyId", src.get("id"));
            }
            tell(reply.get("targetId").getAsLong(), src == null ? 1021 : 1022, c, data);
            return obj("replyId", reply.get("id"));
        });
        on("/api/content/reply/delete", c -> {
            JsonObject reply = find("momentReplies", c.l("replyId", 0));
            if (reply.get("userId").getAsLong() != c.selfId()) throw new StubServer.Fail(1, "没有权限");
            records("momentReplies").remove(reply);
            return null;
        });
        on("/api/content/reply/find", c -> obj("replies", replies(found("momentReplies", c.ids("replyIds")), c.selfId())));
        on("/api/content/reply/like", c -> liked(c, find("momentReplies", c.l("replyId", 0))));
        // a comment's replies, oldest first, a page after lastId
        on("/api/content/reply/list", c -> {
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject reply : records("momentReplies")) {
                if (reply.get("commentId").getAsLong() == c.l("commentId", 0) && (!c.has("lastId") || reply.get("id").getAsLong() > c.l("lastId", 0))
                        && page.size() < c.i("pageSize", 20)) {
                    page.add(reply);
                }
            }
            return obj("replies", replies(page, c.selfId()));
        });
    }

    /** A moment's comments in the order written. */
    static List<JsonObject> comments(long contentId) {
        return byContent("momentComments", contentId);
    }

    private static List<JsonObject> records(String kind) {
        return STORE.records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private static List<JsonObject> byContent(String kind, long contentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records(kind)) {
            if (r.get("contentId").getAsLong() == contentId) out.add(r);
        }
        return out;
    }

    /** The user's moments, newest first. */
    static List<JsonObject> own(long userId) {
        JsonArray user = new JsonArray();
        user.add(userId);
        return CallMomentEndpoints.moments(user);
    }

    private static JsonObject find(String kind, long id) {
        for (JsonObject r : found(kind, Collections.singletonList(id))) return r;
        throw new StubServer.Fail(1, kind.equals("momentComments") ? "评论不存在" : "回复不存在");
    }

    private static List<JsonObject> found(String kind, List<Long> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records(kind)) {
            if (ids.contains(r.get("id").getAsLong())) out.add(r);
        }
        return out;
    }

    /** A new comment or reply of the caller on the moment. */
    private static JsonObject entry(StubServer.Call c, long contentId) {
        if (c.s("content") == null || c.s("content").trim().isEmpty()) throw new StubServer.Fail(1, "请输入内容");
        JsonObject e = obj("id", STORE.nextId());
        e.addProperty("contentId", contentId);
        e.addProperty("userId", c.selfId());
        e.addProperty("content", c.s("content"));
        e.addProperty("time", System.currentTimeMillis());
        e.add("likes", new JsonArray());
        return e;
    }

    private static Object liked(StubServer.Call c, JsonObject entry) {
        JsonArray likes = entry.getAsJsonArray("likes");
        likes.remove(new JsonPrimitive(c.selfId()));
        if (c.b("like")) likes.add(c.selfId());
        return null;
    }

    private static JsonArray comments(List<JsonObject> list, long selfId) {
        JsonArray out = new JsonArray();
        for (JsonObject comment : list) {
            JsonObject d = shown(comment, selfId);
            d.addProperty("likeNum", comment.getAsJsonArray("likes").size());
            int replies = 0;
            for (JsonObject r : records("momentReplies")) {
                if (r.get("commentId").getAsLong() == comment.get("id").getAsLong()) replies++;
            }
            d.addProperty("replyNum", replies);
            out.add(d);
        }
        return out;
    }

    private static JsonArray replies(List<JsonObject> list, long selfId) {
        JsonArray out = new JsonArray();
        for (JsonObject reply : list) {
            JsonObject d = shown(reply, selfId);
            d.addProperty("likeMum", reply.getAsJsonArray("likes").size());
            d.add("target", STORE.publicUser(STORE.users.get(reply.get("targetId").getAsLong())));
            out.add(d);
        }
        return out;
    }

    private static JsonObject shown(JsonObject entry, long selfId) {
        JsonObject d = obj("id", entry.get("id").getAsLong());
        d.add("content", entry.get("content"));
        d.add("time", entry.get("time"));
        d.add("user", STORE.publicUser(STORE.users.get(entry.get("userId").getAsLong())));
        d.addProperty("isLike", entry.getAsJsonArray("likes").contains(new JsonPrimitive(selfId)));
        return d;
    }

    /** An interaction notice to the user, unless it is the caller's own. */
    private static void tell(long userId, int type, StubServer.Call c, JsonObject data) {
        if (userId == c.selfId()) return;
        data.add("user", STORE.publicUser(c.self()));
        JsonObject notify = obj("type", type);
        notify.addProperty("time", System.currentTimeMillis());
        notify.add("data", data);
        StubServer.notifyUser(userId, notify);
    }
}
