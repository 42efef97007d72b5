/*
 * Mirrors NearbyBean field for field: an array of entries with a TUser, a boxed distance that may
 * be null, and isFocus and isNewcomer flags.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class RecommendBean
{
    private UserBean[] users;

    public UserBean[] getUsers()
    {
        return users;
    }

    /**
     * Declared separately from the NearbyBean entry type, so values of one cannot be passed where
     * the other is expected.
     */
    public static class UserBean
    {
        private TUser user;
        private Double distance;
        private boolean isFocus;
        private boolean isNewcomer;

        public TUser getUser()
        {
            return user;
        }

        public Double getDistance()
        {
            return distance;
        }

        public boolean getIsFocus()
        {
            return isFocus;
        }

        public boolean getIsNewcomer()
        {
            return isNewcomer;
        }
    }
}
