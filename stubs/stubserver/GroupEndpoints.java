// Stand-in server (see StubServer): the IM groups the operator sets up (Store.newGroup): the caller's
// groups, their infos and detail, changes by the owner or a manager, members and managers, exit and
// dismiss, and each group's red packet and next task, working on the Store. Each group is the IM hub
// group of the same id, kept in step with its members.
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.StubServer.STORE;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMHub;

import java.util.Collections;

final class GroupEndpoints {
    private GroupEndpoints() {
    }

    static void register() {
        on("/api/group/groups", c -> {
            long self = c.selfId();
            JsonArray own = new JsonArray();
            JsonArray other = new JsonArray();
            for (JsonObject g : STORE.groups.values()) {
                if (Store.num(g, "ownerId") == self) {
                    own.add(g.get("groupId"));
                } else if (has(g, "memberIds", self)) {
                    other.add(g.get("groupId"));
                }
            }
            JsonObject o = obj("ownGroups", own);
            o.add("otherGroups", other);
            return o;
        });
        on("/api/group/infos", GroupEndpoints::infos);
        on("/api/group/simple_infos", GroupEndpoints::infos);
        on("/api/group/detail", c -> {
            JsonObject o = group(c).deepCopy();
            o.addProperty("memberNum", o.getAsJsonArray("memberIds").size());
            return o;
        });
        // Only what is sent changes; a new notice names its author and time.
        on("/api/group/modify", c -> {
            JsonObject g = manager(c);
            for (String k : new String[]{"groupName", "groupPic", "desc"}) {
                if (c.has(k)) g.addProperty(k, c.s(k));
            }
            for (String k : new String[]{"quietAll", "privilegeOpen", "privateMode"}) {
                if (c.has(k)) g.addProperty(k, c.b(k) ? 1 : 0);
            }
            if (c.has("groupNotice")) {
                g.addProperty("groupNotice", c.s("groupNotice"));
                g.addProperty("noticeUserId", c.selfId());
                g.addProperty("noticeTime", System.currentTimeMillis());
            }
            return null;
        });
        on("/api/group/exit", c -> {
            JsonObject g = group(c);
            long self = c.selfId();
            if (Store.num(g, "ownerId") == self) throw new StubServer.Fail(1, "群主不能退出群，请解散群");
            if (!remove(g, "memberIds", self)) throw new StubServer.Fail(1, "你不在该群中");
            remove(g, "managerIds", self);
            V2TIMHub.quitGroup(g.get("hxGroupId").getAsString(), String.valueOf(self));
            return null;
        });
        on("/api/group/dismiss", c -> {
            JsonObject g = owner(c);
            STORE.groups.remove(Store.num(g, "groupId"));
            for (JsonElement m : g.getAsJsonArray("memberIds")) {
                V2TIMHub.quitGroup(g.get("hxGroupId").getAsString(), m.getAsString());
            }
            return null;
        });
        on("/api/group/member/list", c -> obj("userIds", group(c).get("memberIds")));
        on("/api/group/member/managers", c -> obj("userIds", group(c).get("managerIds")));
        // type 1 makes the members managers, any other takes it back.
        on("/api/group/member/set_managers", c -> {
            JsonObject g = owner(c);
            for (long id : c.ids("userIds")) {
                if (!has(g, "memberIds", id)) throw new StubServer.Fail(1, "该用户不是群成员");
            }
            for (long id : c.ids("userIds")) {
                remove(g, "managerIds", id);
                if (c.i("type", 0) == 1) g.getAsJsonArray("managerIds").add(id);
            }
            return null;
        });
        on("/api/group/member/add", c -> {
            JsonObject g = manager(c);
            for (long id : c.ids("userIds")) {
                if (!STORE.users.containsKey(id)) throw new StubServer.Fail(1, "用户不存在");
            }
            for (long id : c.ids("userIds")) {
                if (!has(g, "memberIds", id)) {
                    g.getAsJsonArray("memberIds").add(id);
                    V2TIMHub.joinGroup(g.get("hxGroupId").getAsString(), String.valueOf(id));
                }
            }
            return null;
        });
        on("/api/group/member/delete", c -> {
            JsonObject g = manager(c);
            if (c.ids("userIds").contains(Store.num(g, "ownerId"))) throw new StubServer.Fail(1, "不能移除群主");
            for (long id : c.ids("userIds")) {
                remove(g, "managerIds", id);
                if (remove(g, "memberIds", id)) V2TIMHub.quitGroup(g.get("hxGroupId").getAsString(), String.valueOf(id));
            }
            return null;
        });
        // The group's red packet; until one is sent, none of the cheapest gift.
        on("/api/club/red_packet/detail", c -> {
            JsonObject g = group(c);
            if (!g.has("redPacket")) {
                JsonObject p = obj("giftId", Collections.min(CallMomentEndpoints.GIFT_PRICES.keySet()));
                for (String k : new String[]{"giftNum", "num", "reward", "sendTime"}) p.addProperty(k, 0);
                p.addProperty("desc", "");
                g.add("redPacket", p);
            }
            return g.get("redPacket");
        });
        // The group's next task as the operator set it; none otherwise.
        on("/api/club/task/next", c -> {
            JsonObject g = group(c);
            return g.has("task") ? g.get("task") : new JsonObject();
        });
    }

    private static JsonObject infos(StubServer.Call c) {
        JsonArray groups = new JsonArray();
        for (long id : c.ids("groupIds")) {
            JsonObject g = STORE.groups.get(id);
            JsonObject o = obj("groupId", id);
            o.addProperty("code", g == null ? 1 : 0);
            if (g != null) {
                for (String k : new String[]{"groupName", "groupPic", "hxGroupId"}) o.add(k, g.get(k));
            }
            groups.add(o);
        }
        return obj("groups", groups);
    }

    private static JsonObject group(StubServer.Call c) {
        JsonObject g = STORE.groups.get(c.l("groupId", 0));
        if (g == null) throw new StubServer.Fail(1, "群组不存在");
        return g;
    }

    private static JsonObject owner(StubServer.Call c) {
        JsonObject g = group(c);
        if (Store.num(g, "ownerId") != c.selfId()) throw new StubServer.Fail(1, "只有群主可以操作");
        return g;
    }

    private static JsonObject manager(StubServer.Call c) {
        JsonObject g = group(c);
        long self = c.selfId();
        if (Store.num(g, "ownerId") != self && !has(g, "managerIds", self)) throw new StubServer.Fail(1, "只有群主和管理员可以操作");
        return g;
    }

    private static boolean has(JsonObject g, String key, long id) {
        for (JsonElement e : g.getAsJsonArray(key)) {
            if (e.getAsLong() == id) return true;
        }
        return false;
    }

    private static boolean remove(JsonObject g, String key, long id) {
        JsonArray list = g.getAsJsonArray(key);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsLong() == id) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }
}
