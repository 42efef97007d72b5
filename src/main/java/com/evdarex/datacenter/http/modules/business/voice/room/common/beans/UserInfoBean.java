/*
 * Result of userInfo: an array of per-user entries, each naming a userId with its mic, chat and
 * black flags.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

/**
 * The users' state in the room.
 */
public class UserInfoBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        /**
         * Each entry carries its own userId, so match entries to the requested ids by this field
         * rather than by position.
         */
        private long userId;
        private boolean isMicBan;
        private boolean isChatBan;
        private boolean isBlack;

        public long getUserId() {
            return userId;
        }

        public boolean getIsMicBan() {
            return isMicBan;
        }

        public boolean getIsChatBan() {
            return isChatBan;
        }

        public boolean getIsBlack() {
            return isBlack;
        }
    }
}
