/*
 * Same shape as GiftBagBean: a nested gift with id and price, plus a long lottery value.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

public class GiftShopBean
{
    private GiftBean gift;
    private long lottery;

    public GiftBean getGift()
    {
        return gift;
    }

    public long getLottery()
    {
        return lottery;
    }

    /**
     * A distinct nested type from GiftBagBean.GiftBean despite identical fields.
     */
    public static class GiftBean
    {
        private long id;
        private long price;

        public long getId()
        {
            return id;
        }

        public long getPrice()
        {
            return price;
        }
    }
}
