/*
 * Mutable detail view of one family group: identifiers, owner, name, portrait and description, a
 * level holder, settings flags, member counts and list, a signed flag, and the caller's own info
 * from DetailBean. Two nested holders carry the level progress and each member's user and role.
 * Values are only stored and returned, and no count or level is computed here.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DetailBean;

import java.util.List;

public class MoLiaoFamilyDetailBean {
    private long id;
    private String imId;
    /**
     * Owner is a separate TUser reference; this code does not require it to appear in members.
     */
    private TUser owner;
    private String name;
    private String portrait;
    private String desc;
    private MoLiaoFamilyDetailBean.LevelBean level;
    private boolean isPublic;
    private boolean isFreeJoin;
    private boolean isShutUpVisitor;
    /**
     * maxMemberNum and memberNum are set on their own and never checked against each other or
     * against members.size(). For example, memberNum can be 30 while members holds 10 entries.
     */
    private int maxMemberNum;
    private int memberNum;
    /**
     * The list is stored as given, not copied, so changes the caller makes to it afterwards show
     * up here.
     */
    private List<MemberBean> members;
    private boolean isSigned;
    /**
     * Type borrowed from the network DetailBean rather than redefined for this holder.
     */
    private DetailBean.SelfInfoBean selfInfo;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImId() {
        return imId;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public TUser getOwner() {
        return owner;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setLevel(LevelBean level) {
        this.level = level;
    }

    public LevelBean getLevel() {
        return level;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setFreeJoin(boolean isFreeJoin) {
        this.isFreeJoin = isFreeJoin;
    }

    public boolean isFreeJoin() {
        return isFreeJoin;
    }

    public void setShutUpVisitor(boolean isShutUpVisitor) {
        this.isShutUpVisitor = isShutUpVisitor;
    }

    public boolean isShutUpVisitor() {
        return isShutUpVisitor;
    }

    public void setMaxMemberNum(int maxMemberNum) {
        this.maxMemberNum = maxMemberNum;
    }

    public int getMaxMemberNum() {
        return maxMemberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMembers(List<MemberBean> members) {
        this.members = members;
    }

    public List<MemberBean> getMembers() {
        return members;
    }

    public void setSigned(boolean isSigned) {
        this.isSigned = isSigned;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public void setSelfInfo(DetailBean.SelfInfoBean selfInfo) {
        this.selfInfo = selfInfo;
    }

    public DetailBean.SelfInfoBean getSelfInfo() {
        return selfInfo;
    }

    /**
     * Level progress as five separate numbers. No relation between them, such as exp not exceeding
     * nextExp or nextLevel being level plus one, is enforced or computed here.
     */
    public static class LevelBean {
        /**
         * Kept apart from exp. Which one is cumulative is decided by whoever fills them.
         */
        private long totalExp;
        private long exp;
        private long nextExp;
        private int level;
        private int nextLevel;

        public void setTotalExp(long totalExp) {
            this.totalExp = totalExp;
        }

        public long getTotalExp() {
            return totalExp;
        }

        public void setExp(long exp) {
            this.exp = exp;
        }

        public long getExp() {
            return exp;
        }

        public void setNextExp(long nextExp) {
            this.nextExp = nextExp;
        }

        public long getNextExp() {
            return nextExp;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setNextLevel(int nextLevel) {
            this.nextLevel = nextLevel;
        }

        public int getNextLevel() {
            return nextLevel;
        }
    }
    /**
     * Pairs a member's TUser with an integer role. The role codes are not defined in this code.
     */
    public static class MemberBean {
        private TUser user;
        private int role;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getRole() {
            return role;
        }
    }
}
