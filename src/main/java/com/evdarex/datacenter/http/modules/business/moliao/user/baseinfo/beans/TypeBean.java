/*
 * Holds a response array of users, each pairing a boxed user id with a boxed integer type code,
 * readable only through getters.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

public class TypeBean
{
    private UserBean[] users;

    public UserBean[] getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        private Long userId;
        private Integer type;

        public Long getUserId()
        {
            return userId;
        }

        public Integer getType()
        {
            return type;
        }
    }
}
