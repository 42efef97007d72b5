/*
 * Level ranking response: an array of entries, each pairing a TUser with a long num. getList
 * returns null when nothing fills it.
 */
package com.evdarex.datacenter.http.modules.base.user.level.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class RankListBean
{
    private RankBean[] list;

    public RankBean[] getList()
    {
        return list;
    }

    public static class RankBean
    {
        private TUser user;
        private long num;

        public TUser getUser()
        {
            return user;
        }

        public long getNum()
        {
            return num;
        }
    }
}
