package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import java.util.List;

public class OwnBean
{
    private List<RoomBean> rooms;

    public List<RoomBean> getRooms()
    {
        return rooms;
    }

    public static class RoomBean
    {
        private long ownerId;

        public long getOwnerId()
        {
            return ownerId;
        }
    }
}
