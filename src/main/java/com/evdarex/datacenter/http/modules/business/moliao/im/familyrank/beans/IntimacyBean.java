/*
 * Intimacy ranking rows, each naming two users by nullable Long ids with a double intimacy score
 * for the pair. The score reads 0.0 when absent, and the list is null until filled.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans;

import java.util.List;

public class IntimacyBean
{
    private List<UserBean> users;

    public List<UserBean> getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        private Long userId1;
        private Long userId2;
        private double intimacy;

        public Long getUserId1()
        {
            return userId1;
        }

        public Long getUserId2()
        {
            return userId2;
        }

        public double getIntimacy()
        {
            return intimacy;
        }
    }
}
