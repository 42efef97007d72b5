/*
 * Extends the voice hall ConfigBean with shop ids, an unread message count, a withdraw ratio, a
 * worldChatRoom string, a video time limit and a gift version, all read through getters.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

public class ConfigBean extends com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean
{
    /**
     * chargeShopId is a primitive int and cannot be null, while exchangeShopId and vipShopId are
     * boxed and may be null, so callers must check them before unboxing.
     */
    private int chargeShopId;
    private Integer exchangeShopId;
    private Integer vipShopId;
    private int unreadMessageCount;
    private double withdrawRatio;
    private String worldChatRoom;
    private int wechatVideoTimeLimit;
    private long giftVersion;

    public int getChargeShopId()
    {
        return chargeShopId;
    }

    public Integer getExchangeShopId()
    {
        return exchangeShopId;
    }

    public Integer getVipShopId()
    {
        return vipShopId;
    }

    public int getUnreadMessageCount()
    {
        return unreadMessageCount;
    }

    public double getWithdrawRatio()
    {
        return withdrawRatio;
    }

    public String getWorldChatRoom()
    {
        return worldChatRoom;
    }

    public int getWechatVideoTimeLimit()
    {
        return wechatVideoTimeLimit;
    }

    public long getGiftVersion()
    {
        return giftVersion;
    }
}
