/*
 * Mutable holder pairing a ConfigBean.GiftBean reference with a long count; each setter stores its
 * argument directly, so until set, gift is null and num is 0.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class BagItemBean
{
    private ConfigBean.GiftBean gift;
    private long num;

    public void setGift(ConfigBean.GiftBean gift)
    {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift()
    {
        return gift;
    }

    public void setNum(long num)
    {
        this.num = num;
    }

    public long getNum()
    {
        return num;
    }
}
