/*
 * Describes one chat conversation for display: an id, either one-to-one or group details, a
 * nullable time, brief text, unread count, mute and pin flags, and the SDK's last message. The
 * copy constructors produce a partly deep copy: the nested C2C and group holders are duplicated,
 * while referenced objects such as the user, brief text and last message are shared with the
 * source.
 */
package com.evdarex.datacenter.repository.beans;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.db.entity.TUser;

public class MoLiaoConversation {
    private String conversationId;
    /**
     * The c2c and group fields are independent; this code neither requires exactly one of them nor
     * keeps the other null.
     */
    private C2CConversation c2c;
    private GroupConversation group;
    /**
     * Boxed, so it stays null until set. Anything sorting or comparing by time must handle null.
     */
    private Long time;
    private CharSequence brief;
    private int unreadNum;
    private boolean isMute;
    private boolean isTop;
    private V2TIMMessage lastMessage;

    public MoLiaoConversation() {
    }

    /**
     * Builds a new C2CConversation or GroupConversation only when the source has one and keeps
     * null otherwise, so editing those nested holders on the copy leaves the source untouched.
     * brief and lastMessage are shared references, so changes made through them show in both
     * objects. A null source throws NullPointerException.
     */
    public MoLiaoConversation(MoLiaoConversation data) {
        conversationId = data.getConversationId();
        if (data.getC2c() == null) {
            c2c = null;
        } else {
            c2c = new C2CConversation(data.getC2c());
        }
        if (data.getGroup() == null) {
            group = null;
        } else {
            group = new GroupConversation(data.getGroup());
        }
        time = data.getTime();
        brief = data.getBrief();
        unreadNum = data.getUnreadNum();
        isMute = data.isMute();
        isTop = data.isTop();
        lastMessage = data.getLastMessage();
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setC2c(C2CConversation c2c) {
        this.c2c = c2c;
    }

    public C2CConversation getC2c() {
        return c2c;
    }

    public void setGroup(GroupConversation group) {
        this.group = group;
    }

    public GroupConversation getGroup() {
        return group;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getTime() {
        return time;
    }

    public void setBrief(CharSequence brief) {
        this.brief = brief;
    }

    public CharSequence getBrief() {
        return brief;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setLastMessage(V2TIMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    /**
     * One-to-one details: the peer user, a location string, an online flag and a nullable intimacy
     * value.
     */
    public static class C2CConversation {
        private TUser user;
        private String location;
        private boolean isOnline;
        private Double intimacy;
        public C2CConversation() {

        };
        /**
         * Shallow copy: the new holder points to the same TUser instance as the source, while the
         * other fields are copied by value or by immutable reference.
         */
        public C2CConversation(C2CConversation data) {
            this.user = data.getUser();
            this.location = data.getLocation();
            this.isOnline = data.isOnline();
            this.intimacy = data.getIntimacy();
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getLocation() {
            return location;
        }

        public void setOnline(boolean isOnline) {
            this.isOnline = isOnline;
        }

        public boolean isOnline() {
            return isOnline;
        }

        public Double getIntimacy() {
            return intimacy;
        }

        public void setIntimacy(Double intimacy) {
            this.intimacy = intimacy;
        }
    }

    /**
     * Group details: numeric group id, name, avatar, level and a flag for being mentioned.
     */
    public static class GroupConversation {
        private long groupId;
        private String name;
        private String avatar;
        private int level;
        private boolean isAtMine;

        public GroupConversation() {

        }
        /**
         * Copies every field. All are primitives or Strings, so the copy shares nothing mutable
         * with the source.
         */
        public GroupConversation(GroupConversation data) {
           groupId = data.getGroupId();
           name = data.getName();
           avatar = data.getAvatar();
           level = data.getLevel();
           isAtMine = data.isAtMine();
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setAtMine(boolean isAtMine) {
            this.isAtMine = isAtMine;
        }

        public boolean isAtMine() {
            return isAtMine;
        }
    }
}
