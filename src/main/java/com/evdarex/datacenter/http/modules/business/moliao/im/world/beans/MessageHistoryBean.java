/*
 * Holds a list of message records. Each has a long id and time, a TUser, a list of Long user ids,
 * and a gift id and count as longs. The primitives read 0 when absent, and the object fields stay
 * null.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.world.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class MessageHistoryBean
{
    private List<MessageBean> messages;

    public List<MessageBean> getMessages()
    {
        return messages;
    }

    public static class MessageBean
    {
        private long id;
        private TUser user;
        private List<Long> userIds;
        private long giftId;
        private long giftNum;
        private long time;

        public long getId()
        {
            return id;
        }

        public TUser getUser()
        {
            return user;
        }

        public List<Long> getUserIds()
        {
            return userIds;
        }

        public long getGiftId()
        {
            return giftId;
        }

        public long getGiftNum()
        {
            return giftNum;
        }

        public long getTime()
        {
            return time;
        }
    }
}
