/*
 * Result of own: the rooms for one user as an array, each with an id, ownerId, name, cover and
 * luckyNo.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class OwnBean
{
    private RoomBean[] rooms;

    public RoomBean[] getRooms()
    {
        return rooms;
    }

    public static class RoomBean
    {
        private long id;
        /**
         * ownerId comes with each room, so a caller can compare it with the userId that own was
         * called with.
         */
        private long ownerId;
        private String name;
        private String cover;
        private String luckyNo;

        public long getId()
        {
            return id;
        }

        public long getOwnerId()
        {
            return ownerId;
        }

        public String getName()
        {
            return name;
        }

        public String getCover()
        {
            return cover;
        }

        public String getLuckyNo()
        {
            return luckyNo;
        }
    }
}
