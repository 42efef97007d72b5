/*
 * Describes one owned dress entry: the dress config, an int type code, an end time, and whether
 * the entry is in use.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceDressBagItemBean
{
    private ConfigBean.DressBean dress;
    private int type;
    private long endTime;
    /**
     * Nothing here ties isInUse to endTime, so an entry can be marked in use whatever its end
     * time; callers must keep the two consistent.
     */
    private boolean isInUse;

    public void setDress(ConfigBean.DressBean dress)
    {
        this.dress = dress;
    }

    public ConfigBean.DressBean getDress()
    {
        return dress;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setIsInUse(boolean isInUse)
    {
        this.isInUse = isInUse;
    }

    public boolean getIsInUse()
    {
        return isInUse;
    }
}
