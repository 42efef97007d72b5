/*
 * Holds a list of entries identified only by nickname and portrait strings, each with a double
 * amount; no user id is carried.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

import java.util.List;

public class RewardRankListBean
{
    private List<UserBean> users;

    public List<UserBean> getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        private String nickname;
        private String portrait;
        /**
         * Primitive double, 0.0 when unset.
         */
        private double amount;

        public String getNickname()
        {
            return nickname;
        }

        public String getPortrait()
        {
            return portrait;
        }

        public double getAmount()
        {
            return amount;
        }
    }
}
