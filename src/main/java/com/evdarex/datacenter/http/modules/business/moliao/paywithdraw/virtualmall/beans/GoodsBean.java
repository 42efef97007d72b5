/*
 * Holds an array of GoodsInfoBean entries, which the getter returns by reference.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

public class GoodsBean
{
    private GoodsInfoBean[] goods;

    public GoodsInfoBean[] getGoods()
    {
        return goods;
    }
}
