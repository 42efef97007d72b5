/*
 * Carries a family member list, where each entry pairs a user record with that member's role
 * number, experience total and mute flag. The beans only store what callers set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class MoLiaoFamilyMemberListBean {
    private List<MemberBean> members;

    public void setMembers(List<MemberBean> members) {
        this.members = members;
    }

    public List<MemberBean> getMembers() {
        return members;
    }

    public static class MemberBean {
        private TUser user;
        private int role;
        private long exp;
        /**
         * The accessors are named isMute and setMute, so property names derived from them read
         * mute while the field itself is isMute.
         */
        private boolean isMute;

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

        public void setExp(long exp) {
            this.exp = exp;
        }

        public long getExp() {
            return exp;
        }

        public void setMute(boolean mute) {
            isMute = mute;
        }

        public boolean isMute() {
            return isMute;
        }
    }
}
