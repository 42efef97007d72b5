// Stand-in for the Tencent IM v2 SDK (com.tencent.imsdk.v2): the in-process message hub behind it.
// Not an SDK class. It keeps, for every user, the conversations computed from the messages sent
// and inserted, and delivers a message to the listeners when its receiver is the logged-in user
// (loopback for one device). The stand-in server can inject messages through send(...).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class V2TIMHub {
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    public static final int ERR_NOT_FOUND = 6013;
    public static final int ERR_GROUP_NOT_FOUND = 10010;

    static volatile String loginUser;
    private static final Map<String, Map<String, V2TIMConversation>> stores = new HashMap<>();
    private static final Map<String, V2TIMGroupInfo> groups = new LinkedHashMap<>();
    private static final Map<String, Integer> c2cOpts = new HashMap<>(); // "user/peer" -> opt
    private static final Map<String, Integer> groupOpts = new HashMap<>(); // "user/group" -> opt
    static final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMConversationListener> convListeners = new CopyOnWriteArrayList<>();
    private static long counter;

    /** The app server's before-send callback, as the IM service asks it for every message a device sends. */
    public interface SendCheck {
        /** A refusal (code and text the sender gets), or null to let the message through. */
        Refusal check(V2TIMMessage msg, String sender, String receiver, String groupID);
    }

    public static final class Refusal {
        final int code;
        final String desc;

        public Refusal(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }
    }

    public static volatile SendCheck sendCheck;

    private V2TIMHub() {
    }

    public static String getLoginUser() {
        return loginUser;
    }

    /** Forgets every user, message and group (for tests). */
    public static synchronized void reset() {
        loginUser = null;
        stores.clear();
        groups.clear();
        c2cOpts.clear();
        groupOpts.clear();
        msgListeners.clear();
        convListeners.clear();
    }

    /**
     * Sends msg from sender to receiver (C2C) or to groupID, as a device of the sender would:
     * stores it in the sender's and the receivers' conversations and delivers it to the listeners
     * when a receiver is the logged-in user. Returns the error code, 0 on success.
     */
    public static int send(V2TIMMessage msg, String sender, String receiver, String groupID, boolean onlineUserOnly) {
        List<V2TIMConversation> changed = new ArrayList<>();
        boolean deliver;
        synchronized (V2TIMHub.class) {
            boolean group = groupID != null && !groupID.isEmpty();
            // When groupID is set, sending to a group that does not exist creates a Public group
            // owned by the sender, and the sender is added as a member, while the real SDK rejects
            // a send to an unknown group or to one the sender has not joined.
            if (msg == null || empty(sender) || (!group && empty(receiver))) {
                if (msg != null) {
                    msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                }
                return ERR_INVALID_PARAMETERS;
            }
            stamp(msg, sender);
            msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            List<String> receivers = new ArrayList<>();
            if (group) {
                msg.groupID = groupID;
                V2TIMGroupInfo info = groups.get(groupID);
                if (info == null) {
                    info = new V2TIMGroupInfo(groupID, V2TIMManager.GROUP_TYPE_PUBLIC, groupID);
                    info.owner = sender;
                    groups.put(groupID, info);
                }
                info.members.add(sender);
                for (String m : info.members) {
                    if (!m.equals(sender)) {
                        receivers.add(m);
                    }
                }
            } else {
                msg.receiver = receiver;
                if (!receiver.equals(sender)) {
                    receivers.add(receiver);
                }
            }
            deliver = receivers.contains(loginUser);
            if (!onlineUserOnly) {
                V2TIMConversation own = conv(sender, group ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C,
                        group ? groupID : receiver, true);
                own.messages.add(msg);
                if (sender.equals(loginUser)) {
                    changed.add(own);
                }
                for (String r : receivers) {
                    V2TIMConversation c = conv(r, group ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C,
                            group ? groupID : sender, true);
                    c.messages.add(msg);
                    if (!msg.isExcludedFromUnreadCount()) {
                        c.unreadCount++;
                    }
                    if (r.equals(loginUser)) {
                        changed.add(c);
                    }
                }
            }
        }
        // Listeners run synchronously on the sending thread, after the lock is released, while the
        // real SDK delivers received messages to them asynchronously.
        if (deliver) {
            for (V2TIMAdvancedMsgListener l : msgListeners) {
                l.onRecvNewMessage(msg);
            }
        }
        fireChanged(changed);
        return 0;
    }

    /** Stores msg in the logged-in user's conversation with peer (no delivery, no unread). */
    static synchronized V2TIMMessage insert(V2TIMMessage msg, int type, String peer, String sender) {
        stamp(msg, sender);
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED;
        if (type == V2TIMConversation.V2TIM_GROUP) {
            msg.groupID = peer;
        } else {
            msg.receiver = peer.equals(sender) ? loginUser : peer;
        }
        V2TIMConversation c = conv(loginUser, type, peer, true);
        c.messages.add(msg);
        fireChanged(Collections.singletonList(c));
        return msg;
    }

    static synchronized boolean delete(V2TIMMessage msg) {
        for (V2TIMConversation c : store(loginUser).values()) {
            if (c.messages.remove(msg)) {
                msg.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
                fireChanged(Collections.singletonList(c));
                return true;
            }
        }
        return false;
    }

    /** Marks the logged-in user's conversation read; false when it does not exist. */
    static synchronized boolean markRead(int type, String peer) {
        V2TIMConversation c = conv(loginUser, type, peer, false);
        if (c == null) {
            return false;
        }
        c.unreadCount = 0;
        for (V2TIMMessage m : c.messages) {
            if (!m.isSelf()) {
                m.read = true;
                m.peerRead = true;
            }
        }
        fireChanged(Collections.singletonList(c));
        return true;
    }

    /** Messages before lastMsg (or the newest ones), newest first. */
    static synchronized List<V2TIMMessage> history(int type, String peer, int count, V2TIMMessage lastMsg) {
        List<V2TIMMessage> out = new ArrayList<>();
        V2TIMConversation c = conv(loginUser, type, peer, false);
        if (c == null) {
            return out;
        }
        int end = lastMsg == null ? c.messages.size() : c.messages.indexOf(lastMsg);
        if (end < 0) {
            end = c.messages.size();
        }
        for (int i = end - 1; i >= 0 && out.size() < count; i--) {
            out.add(c.messages.get(i));
        }
        return out;
    }

    static synchronized List<V2TIMConversation> conversations() {
        List<V2TIMConversation> list = new ArrayList<>(store(loginUser).values());
        list.sort((a, b) -> {
            if (a.pinned != b.pinned) {
                return a.pinned ? -1 : 1;
            }
            return Long.compare(order(b), order(a));
        });
        return list;
    }

    static synchronized V2TIMConversation conversation(String conversationID) {
        return store(loginUser).get(conversationID);
    }

    static synchronized boolean deleteConversation(String conversationID) {
        return store(loginUser).remove(conversationID) != null;
    }

    static synchronized List<V2TIMMessage> find(List<String> ids) {
        List<V2TIMMessage> out = new ArrayList<>();
        for (V2TIMConversation c : store(loginUser).values()) {
            for (V2TIMMessage m : c.messages) {
                if (ids.contains(m.getMsgID())) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    static synchronized int c2cOpt(String peer) {
        Integer o = c2cOpts.get(loginUser + "/" + peer);
        return o == null ? V2TIMMessage.V2TIM_RECEIVE_MESSAGE : o;
    }

    static synchronized void setC2cOpt(String peer, int opt) {
        c2cOpts.put(loginUser + "/" + peer, opt);
    }

    static synchronized void setGroupOpt(String groupID, int opt) {
        groupOpts.put(loginUser + "/" + groupID, opt);
    }

    static synchronized int recvOpt(V2TIMConversation c) {
        if (c.type == V2TIMConversation.V2TIM_C2C) {
            return c2cOpt(c.userID);
        }
        Integer o = groupOpts.get(loginUser + "/" + c.groupID);
        return o == null ? V2TIMMessage.V2TIM_RECEIVE_MESSAGE : o;
    }

    static synchronized V2TIMGroupInfo group(String groupID) {
        V2TIMGroupInfo g = groups.get(groupID);
        if (g != null) {
            Integer o = groupOpts.get(loginUser + "/" + groupID);
            g.recvOpt = o == null ? V2TIMMessage.V2TIM_RECEIVE_MESSAGE : o;
        }
        return g;
    }

    /** Creates a group owned by owner; returns false when the ID is taken. */
    public static synchronized boolean createGroup(String groupType, String groupID, String groupName, String owner) {
        if (empty(groupID) || groups.containsKey(groupID)) {
            return false;
        }
        V2TIMGroupInfo g = new V2TIMGroupInfo(groupID, groupType, groupName);
        g.owner = owner;
        if (owner != null) {
            g.members.add(owner);
        }
        groups.put(groupID, g);
        return true;
    }

    /** Adds user to the group; false when it does not exist. */
    public static synchronized boolean joinGroup(String groupID, String user) {
        V2TIMGroupInfo g = groups.get(groupID);
        if (g == null || empty(user)) {
            return false;
        }
        g.members.add(user);
        return true;
    }

    public static synchronized boolean quitGroup(String groupID, String user) {
        V2TIMGroupInfo g = groups.get(groupID);
        return g != null && g.members.remove(user);
    }

    public static synchronized List<String> members(String groupID) {
        V2TIMGroupInfo g = groups.get(groupID);
        return g == null ? new ArrayList<>() : new ArrayList<>(g.members);
    }

    private static void stamp(V2TIMMessage msg, String sender) {
        counter++;
        if (msg.msgID == null) {
            msg.msgID = "msg-" + counter;
        }
        msg.sender = sender;
        msg.seq = counter;
        // Here random is derived from the shared counter, so it is predictable, unlike the random
        // number the real SDK sets.
        msg.random = counter * 7919L;
        // The timestamp comes from the local clock, while the real SDK uses the server's time.
        msg.timestamp = System.currentTimeMillis() / 1000;
    }

    private static long order(V2TIMConversation c) {
        return c.messages.isEmpty() ? 0 : c.messages.get(c.messages.size() - 1).seq;
    }

    private static Map<String, V2TIMConversation> store(String user) {
        return stores.computeIfAbsent(String.valueOf(user), k -> new LinkedHashMap<>());
    }

    private static V2TIMConversation conv(String user, int type, String peer, boolean create) {
        String id = (type == V2TIMConversation.V2TIM_C2C ? "c2c_" : "group_") + peer;
        Map<String, V2TIMConversation> s = store(user);
        V2TIMConversation c = s.get(id);
        if (c == null && create) {
            c = new V2TIMConversation(type, peer);
            if (type == V2TIMConversation.V2TIM_GROUP) {
                V2TIMGroupInfo g = groups.get(peer);
                c.groupType = g == null ? V2TIMManager.GROUP_TYPE_PUBLIC : g.groupType;
            }
            s.put(id, c);
        }
        return c;
    }

    private static void fireChanged(List<V2TIMConversation> changed) {
        if (changed.isEmpty()) {
            return;
        }
        for (V2TIMConversationListener l : convListeners) {
            l.onConversationChanged(new ArrayList<>(changed));
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
