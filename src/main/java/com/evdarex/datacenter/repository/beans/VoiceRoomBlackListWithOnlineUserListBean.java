package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * The room's blacklisted users together with the users in the room, each with its black state.
 */
public class VoiceRoomBlackListWithOnlineUserListBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private TUser user;
        private boolean isBlack;

        public TUser getUser() {
            return user;
        }

        public boolean getIsBlack() {
            return isBlack;
        }
    }
}
