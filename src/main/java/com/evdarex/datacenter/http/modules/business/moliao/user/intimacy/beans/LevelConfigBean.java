/*
 * Holds the list of intimacy levels, each with a threshold, a title and two descriptions, and
 * looks up a level from an intimacy value. Both lookups assume that levels is set and sorted by
 * ascending intimacy threshold. They scan from the end, so the first threshold at or below the
 * value decides the result.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

import java.util.List;

public class LevelConfigBean
{
    /**
     * One level; intimacy is the minimum value needed to reach it.
     */
    public static class LevelBean
    {
        private int level;
        private double intimacy;
        private String title;
        private String manDesc;
        private String womanDesc;

        public void setLevel(int level)
        {
            this.level = level;
        }

        public int getLevel()
        {
            return level;
        }

        public void setIntimacy(double intimacy)
        {
            this.intimacy = intimacy;
        }

        public double getIntimacy()
        {
            return intimacy;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getTitle()
        {
            return title;
        }

        public String getManDesc()
        {
            return manDesc;
        }

        public void setManDesc(String manDesc)
        {
            this.manDesc = manDesc;
        }

        public String getWomanDesc()
        {
            return womanDesc;
        }

        public void setWomanDesc(String womanDesc)
        {
            this.womanDesc = womanDesc;
        }
    }

    /**
     * Must be non-null before either lookup is called, or the size() call throws
     * NullPointerException.
     */
    private List<LevelBean> levels;

    public void setLevels(List<LevelBean> levels)
    {
        this.levels = levels;
    }

    public List<LevelBean> getLevels()
    {
        return this.levels;
    }

    // Levels are searched from the highest down; the first one reached by the intimacy wins.
    public LevelBean getLevelByIntimacy(double intimacy)
    {
        // Example with thresholds [0, 100, 500] and intimacy 250: i=2 fails (250 < 500), i=1
        // passes, so the level at index 1 is returned.
        for (int i = levels.size() - 1; i >= 0; i--)
        {
            LevelBean levelBean = levels.get(i);
            if (intimacy >= levelBean.getIntimacy())
                return levelBean;
        }
        // Reached when the list is empty or the value is below the lowest threshold.
        return null;
    }

    // Returns the level after the one reached, or null if the top level is already reached.
    public LevelBean getNextLevelByIntimacy(double intimacy)
    {
        for (int i = levels.size() - 1; i >= 0; i--)
        {
            // Same scan as getLevelByIntimacy, to find the index of the reached level.
            if (intimacy >= levels.get(i).getIntimacy())
            {
                // With thresholds [0, 100, 500] and intimacy 250, i=1 matches, so index 2
                // (threshold 500) is returned.
                if (i < levels.size() - 1)
                    return levels.get(i + 1);
                return null;
            }
        }
        // Nothing was reached, so the first level is the next one to aim for, or null if there are
        // no levels.
        return levels.isEmpty() ? null : levels.get(0);
    }
}
