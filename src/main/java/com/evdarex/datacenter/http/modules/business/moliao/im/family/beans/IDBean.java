/*
 * Holds a list of entries that each pair a user id with a family id. Both ids are primitive longs
 * that read 0 when unset. The list itself is null until filled.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class IDBean
{
    private List<UserBean> users;

    public List<UserBean> getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        private long userId;
        private long familyId;

        public long getUserId()
        {
            return userId;
        }

        public long getFamilyId()
        {
            return familyId;
        }
    }
}
