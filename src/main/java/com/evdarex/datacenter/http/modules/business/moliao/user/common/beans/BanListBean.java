/*
 * Models a list of users, each with a long id and nickname, portrait and reason strings; the list
 * and every string are null until assigned.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

import java.util.List;

public class BanListBean
{
    private List<UserBean> users;

    public List<UserBean> getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        /**
         * A primitive long, so an unset value reads as 0 rather than null.
         */
        private long userId;
        private String nickName;
        private String portrait;
        private String reason;

        public long getUserId()
        {
            return userId;
        }

        public String getNickName()
        {
            return nickName;
        }

        public String getPortrait()
        {
            return portrait;
        }

        public String getReason()
        {
            return reason;
        }
    }
}
