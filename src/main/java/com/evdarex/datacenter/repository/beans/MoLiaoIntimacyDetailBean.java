package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean;
import java.util.List;

public class MoLiaoIntimacyDetailBean
{
    private double intimacy;
    private double lack;
    private com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean.LevelBean level;
    private com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean.LevelBean nextLevel;
    private List<com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean.LevelBean> levels;
    private double callThreshold;

    public void setIntimacy(double intimacy)
    {
        this.intimacy = intimacy;
    }

    public double getIntimacy()
    {
        return intimacy;
    }

    public void setLack(double lack)
    {
        this.lack = lack;
    }

    public double getLack()
    {
        return lack;
    }

    public void setLevel(com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean.LevelBean level)
    {
        this.level = level;
    }

    public com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean.LevelBean getLevel()
    {
        return level;
    }

    public void setNextLevel(com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean.LevelBean nextLevel)
    {
        this.nextLevel = nextLevel;
    }

    public com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean.LevelBean getNextLevel()
    {
        return nextLevel;
    }

    public void setLevels(List<com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean.LevelBean> levels)
    {
        this.levels = levels;
    }

    public List<com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean.LevelBean> getLevels()
    {
        return levels;
    }

    public void setCallThreshold(double callThreshold)
    {
        this.callThreshold = callThreshold;
    }

    public double getCallThreshold()
    {
        return callThreshold;
    }
}
