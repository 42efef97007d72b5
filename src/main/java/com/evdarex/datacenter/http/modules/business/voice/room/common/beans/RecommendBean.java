/*
 * Result of recommend: an array of rooms, each with an id, a mode, a gameId that may be absent, a
 * name, an online count and a cover.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class RecommendBean {
    private RoomBean[] rooms;

    public RoomBean[] getRooms() {
        return rooms;
    }

    public static class RoomBean {
        private long id;
        private int mode;
        /**
         * Boxed, so gameId stays null when unset, and unboxing it without a check throws
         * NullPointerException.
         */
        private Integer gameId;
        private String name;
        private int onlineNum;
        private String cover;

        public long getId() {
            return id;
        }

        public int getMode() {
            return mode;
        }

        public Integer getGameId() {
            return gameId;
        }

        public String getName() {
            return name;
        }

        public int getOnlineNum() {
            return onlineNum;
        }

        public String getCover() {
            return cover;
        }
    }
}
