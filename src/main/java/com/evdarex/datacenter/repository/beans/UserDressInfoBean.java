/*
 * Pairs a dress config with an end time. Both are fixed by the constructor, since there are no
 * setters, although the fields are not final.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class UserDressInfoBean
{
    private ConfigBean.DressBean dress;
    private long endTime;

    public ConfigBean.DressBean getDress()
    {
        return dress;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public UserDressInfoBean(ConfigBean.DressBean dress, long endTime)
    {
        this.dress = dress;
        this.endTime = endTime;
    }
}
