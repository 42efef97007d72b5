/*
 * Holds a list of entries, each with a primitive long id, a boxed user id and a long time value.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

import java.util.List;

public class UsersBean
{
    private List<UserBean> users;

    public List<UserBean> getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        private long id;
        /**
         * Boxed, so it can be null, while id and time default to 0.
         */
        private Long userId;
        private long time;

        public long getId()
        {
            return id;
        }

        public Long getUserId()
        {
            return userId;
        }

        public long getTime()
        {
            return time;
        }
    }
}
