/*
 * Holds a list of users, each with a boxed user id and a double amount.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

import java.util.List;

public class IncomeDetailBean
{
    private List<UserBean> users;

    public List<UserBean> getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        private Long userId;
        /**
         * A double, so sums of amounts can show binary rounding error.
         */
        private double amount;

        public Long getUserId()
        {
            return userId;
        }

        public double getAmount()
        {
            return amount;
        }
    }
}
