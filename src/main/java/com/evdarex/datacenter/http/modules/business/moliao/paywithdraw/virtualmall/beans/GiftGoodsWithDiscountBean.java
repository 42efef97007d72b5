/*
 * Same gift list shape as GiftGoodsBean, reusing its nested GiftBean type.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

import java.util.List;

public class GiftGoodsWithDiscountBean
{
    private List<GiftGoodsBean.GiftBean> gifts;

    public List<GiftGoodsBean.GiftBean> getGifts()
    {
        return gifts;
    }
}
