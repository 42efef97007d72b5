/*
 * Holds an array of per-user banned flags, each keyed by a boxed user id.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

public class BanStateBean
{
    private UserBean[] users;

    public UserBean[] getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        /**
         * Boxed Long, so an unset id is null and unboxing it throws NullPointerException.
         */
        private Long userId;
        private boolean banned;

        public Long getUserId()
        {
            return userId;
        }

        public boolean getBanned()
        {
            return banned;
        }
    }
}
