/*
 * Holds a family's visitor list, each entry a user record with a mute flag. Unlike member entries,
 * visitors carry no role or experience.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class MoLiaoFamilyVisitorListBean {
    private List<VisitorBean> visitors;

    public void setVisitors(List<VisitorBean> visitors) {
        this.visitors = visitors;
    }

    public List<VisitorBean> getVisitors() {
        return visitors;
    }

    public static class VisitorBean {
        private TUser user;
        /**
         * This is false until setMute is called.
         */
        private boolean isMute;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setMute(boolean mute) {
            isMute = mute;
        }

        public boolean isMute() {
            return isMute;
        }
    }
}
