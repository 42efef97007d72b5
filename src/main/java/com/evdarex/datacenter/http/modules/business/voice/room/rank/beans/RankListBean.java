/*
 * Result type shared by the wealth and charm rankings: an array of ItemBean entries, each a TUser
 * paired with a long num, all read-only.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.rank.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A room ranking (wealth or charm) for a period.
 */
public class RankListBean {
    private ItemBean[] list;

    public ItemBean[] getList() {
        return list;
    }

    public static class ItemBean {
        private TUser user;
        private long num;

        public TUser getUser() {
            return user;
        }

        public long getNum() {
            return num;
        }
    }
}
