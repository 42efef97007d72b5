/*
 * Level table of int levels with long exp thresholds, plus a lookup from an exp amount to a level.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class LevelConfigBean
{
    private List<LevelBean> levels;

    public List<LevelBean> getLevels()
    {
        return levels;
    }

    /**
     * Scans every level and keeps the last one whose threshold is at most exp. With thresholds 0,
     * 100 and 300, an exp of 150 returns the entry at 100. It depends on list order, returns null
     * if nothing matches or the list is empty, and needs levels to be non-null.
     */
    public LevelBean getLevelByExp(long exp)
    {
        LevelBean result = null;
        for (LevelBean level : levels)
            if (exp >= level.getExp())
                result = level;
        return result;
    }

    public static class LevelBean
    {
        private int level;
        private long exp;

        public int getLevel()
        {
            return level;
        }

        public long getExp()
        {
            return exp;
        }
    }
}
