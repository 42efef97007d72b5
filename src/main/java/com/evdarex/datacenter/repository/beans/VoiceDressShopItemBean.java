package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceDressShopItemBean
{
    private ConfigBean.DressBean dress;

    public ConfigBean.DressBean getDress()
    {
        return dress;
    }
}
