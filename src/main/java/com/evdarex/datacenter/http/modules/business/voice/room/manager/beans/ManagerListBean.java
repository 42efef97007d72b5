/*
 * Result type of the manager list call: an array of ManagerBean entries, each pairing a long id
 * with a TUser. Every field is read-only.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.manager.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class ManagerListBean {
    private ManagerBean[] managers;

    public ManagerBean[] getManagers() {
        return managers;
    }

    public static class ManagerBean {
        private long id;
        private TUser user;

        public long getId() {
            return id;
        }

        public TUser getUser() {
            return user;
        }
    }
}
