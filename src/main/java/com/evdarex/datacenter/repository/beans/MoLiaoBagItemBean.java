/*
 * Mutable holder pairing a ConfigBean.GiftBean reference with an int hammer value and a long
 * count. Both numbers default to 0 and the gift to null until set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class MoLiaoBagItemBean
{
    private ConfigBean.GiftBean gift;
    /**
     * Plain int stored as given; it is kept separately from num and does not affect it.
     */
    private int hammer;
    private long num;

    public void setGift(ConfigBean.GiftBean gift)
    {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift()
    {
        return gift;
    }

    public void setHammer(int hammer)
    {
        this.hammer = hammer;
    }

    public int getHammer()
    {
        return hammer;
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
