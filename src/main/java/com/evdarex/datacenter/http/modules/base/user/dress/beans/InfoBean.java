/*
 * Dress lookup response: a list of users, each with a userId and a list of dresses. Each dress is
 * an itemId with a long endTime. UserBean exposes only its dresses; its userId has no getter.
 */
package com.evdarex.datacenter.http.modules.base.user.dress.beans;

import java.util.List;

public class InfoBean
{
    private List<UserBean> users;

    public List<UserBean> getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        private long userId;
        private List<DressBean> dresses;

        public List<DressBean> getDresses()
        {
            return dresses;
        }

        public static class DressBean
        {
            private long itemId;
            private long endTime;

            public long getItemId()
            {
                return itemId;
            }

            public long getEndTime()
            {
                return endTime;
            }
        }
    }
}
