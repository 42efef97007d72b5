/*
 * Holds gifts, each linking a nullable Long id to a GoodsInfoBean with the goods details.
 * GiftWithDiscountBean reuses the nested GiftBean type.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

import java.util.List;

public class GiftGoodsBean
{
    private List<GiftBean> gifts;

    public List<GiftBean> getGifts()
    {
        return gifts;
    }

    public static class GiftBean
    {
        private Long id;
        private GoodsInfoBean goods;

        public Long getId()
        {
            return id;
        }

        public GoodsInfoBean getGoods()
        {
            return goods;
        }
    }
}
