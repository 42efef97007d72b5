/*
 * Holds the list of level entries and finds an entry by its level number; each entry carries a
 * level number, an exp value, title and womanTitle strings, and an intimacy value.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans;

import java.util.List;

public class ConfigsBean
{
    private List<ExpBean> exps;

    public void setExps(List<ExpBean> exps)
    {
        this.exps = exps;
    }

    public List<ExpBean> getExps()
    {
        return exps;
    }

    public ExpBean getLevelConfig(int level)
    {
        // The lookup is a linear scan that returns the first match, so with duplicate levels the
        // earlier entry wins. It returns null when no entry matches, and throws
        // NullPointerException if exps was never set.
        for (ExpBean bean : exps)
        {
            if (bean.getLevel() == level)
                return bean;
        }
        return null;
    }

    public static class ExpBean
    {
        private int level;
        private long exp;
        private String title;
        private String womanTitle;
        private long intimacy;

        public void setLevel(int level)
        {
            this.level = level;
        }

        public int getLevel()
        {
            return level;
        }

        public void setExp(long exp)
        {
            this.exp = exp;
        }

        public long getExp()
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

        public void setWomanTitle(String womanTitle)
        {
            this.womanTitle = womanTitle;
        }

        public String getWomanTitle()
        {
            return womanTitle;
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
}
