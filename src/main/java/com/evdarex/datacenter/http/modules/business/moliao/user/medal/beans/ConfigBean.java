/*
 * Holds the medal list and a lookup by id; each medal carries a name, icon, gender, sort value and
 * default flag.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans;

import java.util.List;

public class ConfigBean
{
    private List<MedalBean> medals;

    public List<MedalBean> getMedals()
    {
        return medals;
    }

    /**
     * Scans the list in order and returns the first medal whose id matches, or null; with ids [3,
     * 7, 7], id 7 yields the second element and id 5 yields null. medals must be non-null, or the
     * for-each loop throws NullPointerException.
     */
    public MedalBean getMedalById(long id)
    {
        for (MedalBean medal : medals)
            if (medal.getId() == id)
                return medal;
        return null;
    }

    public static class MedalBean
    {
        private long id;
        private String name;
        private String icon;
        private int gender;
        private int sort;
        private boolean isDefault;

        public long getId()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public String getIcon()
        {
            return icon;
        }

        public int getGender()
        {
            return gender;
        }

        public int getSort()
        {
            return sort;
        }

        public boolean isDefault()
        {
            return isDefault;
        }
    }
}
