/*
 * Holds the list of experience levels, each with a level number, exp, title and intimacy, and
 * finds one by level number. The lookup walks exps in list order, so it does not depend on
 * sorting, but exps must be set first.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.level.beans;

import java.util.List;

public class ConfigsBean
{
    /**
     * Here intimacy is a long, whereas the intimacy level bean uses a double.
     */
    public static class ExpBean
    {
        private int level;
        private int exp;
        private String title;
        private long intimacy;

        public void setLevel(int level)
        {
            this.level = level;
        }

        public int getLevel()
        {
            return level;
        }

        public void setExp(int exp)
        {
            this.exp = exp;
        }

        public int getExp()
        {
            return exp;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getTitle()
        {
            return title;
        }

        public void setIntimacy(long intimacy)
        {
            this.intimacy = intimacy;
        }

        public long getIntimacy()
        {
            return intimacy;
        }
    }

    private List<ExpBean> exps;

    public void setExps(List<ExpBean> exps)
    {
        this.exps = exps;
    }

    public List<ExpBean> getExps()
    {
        return this.exps;
    }

    /**
     * Linear search over exps; if several entries share a level, the first one in the list is
     * returned.
     */
    public ExpBean getLevelConfig(int level)
    {
        // Throws NullPointerException if exps was never set.
        for (ExpBean exp : exps)
            if (exp.getLevel() == level)
                return exp;
        // No entry has the requested level, including when the list is empty.
        return null;
    }
}
