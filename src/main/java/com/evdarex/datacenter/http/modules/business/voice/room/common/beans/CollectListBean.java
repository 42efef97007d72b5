/*
 * Result of collectList: an array of collected rooms, each with an entry id, a roomId, a name, a
 * cover and a luckyNo.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class CollectListBean
{
    private CollectionBean[] collections;

    public CollectionBean[] getCollections()
    {
        return collections;
    }

    public static class CollectionBean
    {
        /**
         * id and roomId are both primitive longs, so either reads 0 when it is not set.
         */
        private long id;
        private long roomId;
        private String name;
        private String cover;
        private String luckyNo;

        public long getId()
        {
            return id;
        }

        public long getRoomId()
        {
            return roomId;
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
