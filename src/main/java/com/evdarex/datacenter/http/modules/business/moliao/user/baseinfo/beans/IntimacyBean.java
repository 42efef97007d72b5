/*
 * Holds an array of users, each with a nullable Long id and a double intimacy. The outer array and
 * each entry both have setters, so instances can be built and changed in code as well as filled
 * reflectively.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

public class IntimacyBean
{
    private UserBean[] users;

    public void setUsers(UserBean[] users)
    {
        this.users = users;
    }

    public UserBean[] getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        private Long userId;
        private double intimacy;

        public void setUserId(Long userId)
        {
            this.userId = userId;
        }

        public Long getUserId()
        {
            return userId;
        }

        public void setIntimacy(double intimacy)
        {
            this.intimacy = intimacy;
        }

        public double getIntimacy()
        {
            return intimacy;
        }
    }
}
