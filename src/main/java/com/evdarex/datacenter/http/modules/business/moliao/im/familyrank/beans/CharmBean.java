/*
 * Charm ranking rows, each pairing a nullable Long user id with a long exp that reads 0 when
 * absent.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans;

import java.util.List;

public class CharmBean
{
    private List<UserBean> users;

    public List<UserBean> getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        private Long userId;
        private long exp;

        public Long getUserId()
        {
            return userId;
        }

        public long getExp()
        {
            return exp;
        }
    }
}
