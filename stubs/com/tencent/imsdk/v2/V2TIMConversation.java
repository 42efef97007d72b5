// Stand-in for the Tencent IM v2 SDK (com.tencent.imsdk.v2): an in-process message hub (see V2TIMHub).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** A conversation of the logged-in user, computed from the messages the hub holds. */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    final String conversationID;
    final int type;
    final String userID;
    final String groupID;
    String groupType;
    boolean pinned;
    int unreadCount;
    /** Oldest first. */
    final List<V2TIMMessage> messages = new ArrayList<>();

    V2TIMConversation(int type, String peer) {
        this.type = type;
        this.userID = type == V2TIM_C2C ? peer : null;
        this.groupID = type == V2TIM_GROUP ? peer : null;
        this.conversationID = (type == V2TIM_C2C ? "c2c_" : "group_") + peer;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return groupType;
    }


    public V2TIMMessage getLastMessage() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (!messages.get(i).isExcludedFromLastMessage()) {
                return messages.get(i);
            }
        }
        return null;
    }

    public int getRecvOpt() {
        return V2TIMHub.recvOpt(this);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** The unread messages of this group that @ the logged-in user. */
    public List<V2TIMMessage> getGroupAtInfoList() {
        // Gives the @ messages themselves, whereas the IM SDK gives V2TIMGroupAtInfo entries. Only
        // the newest unreadCount messages are searched, so 10 held with 3 unread checks indices 7
        // to 9.
        List<V2TIMMessage> at = new ArrayList<>();
        for (int i = Math.max(0, messages.size() - unreadCount); i < messages.size(); i++) {
            List<String> users = messages.get(i).getGroupAtUserList();
            if (users != null && users.contains(V2TIMHub.loginUser)) {
                at.add(messages.get(i));
            }
        }
        return at;
    }

    public boolean isPinned() {
        return pinned;
    }
}
