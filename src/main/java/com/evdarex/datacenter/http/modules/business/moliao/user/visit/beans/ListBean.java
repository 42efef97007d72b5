/*
 * Response shape for the paged visit list: an array of entries, each pairing a user entity with
 * its last visit time and visit count. There are getters only; values come from the decoded
 * response.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class ListBean
{
    private UserBean[] users;

    public UserBean[] getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        private TUser user;
        private long lastVisitTime;
        private int visitCount;

        public TUser getUser()
        {
            return user;
        }

        public long getLastVisitTime()
        {
            return lastVisitTime;
        }

        public int getVisitCount()
        {
            return visitCount;
        }
    }
}
