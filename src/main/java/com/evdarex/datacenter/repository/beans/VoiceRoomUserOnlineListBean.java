/*
 * The room's users as a list of wrappers, each holding one user. There are no setters, so the
 * fields are filled from outside.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * The users in the current room.
 */
public class VoiceRoomUserOnlineListBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
