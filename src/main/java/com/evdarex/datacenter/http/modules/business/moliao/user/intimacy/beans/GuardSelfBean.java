/*
 * Same shape as the others-side guard list: for each user, a boxed id, a double intimacy value,
 * int days and a long payout.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

import java.util.List;

public class GuardSelfBean
{
    private List<UserBean> users;

    public List<UserBean> getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        /**
         * Boxed, so an unset id is null, while intimacy, days and payout default to 0.
         */
        private Long userId;
        private double intimacy;
        private int days;
        private long payout;

        public Long getUserId()
        {
            return userId;
        }

        public double getIntimacy()
        {
            return intimacy;
        }

        public int getDays()
        {
            return days;
        }

        public long getPayout()
        {
            return payout;
        }
    }
}
