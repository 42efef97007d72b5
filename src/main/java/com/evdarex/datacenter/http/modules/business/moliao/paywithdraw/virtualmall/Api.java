/*
 * Requests for a virtual shop catalogue: goods for a set of shops, goods for a set of gift ids
 * with or without discount, one goods detail, and a shop's goods split into purchased and
 * unpurchased. getGoods, giftGoods and goodsInfo put their arguments in a HashMap for
 * HttpBuilder.params. The other three serialize a JSONObject for jsonParams and return a
 * JSONException as Single.error. getGoods, goodsPurchasedOnly and goodsUnPurchaseOnly all decode
 * into GoodsBean, so callers can handle the three lists alike.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsWithDiscountBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    private static final String PATH_GOODS = "/api/trans/shop/goods";
    private static final String PATH_GIFT_GOODS = "/api/trans/shop/giftGoods";
    private static final String PATH_GIFT_GOODS_WITH_DISCOUNT = "/api/trans/shop/giftGoodsWithDiscount";
    private static final String PATH_GOODS_INFO = "/api/trans/shop/goods_info";
    private static final String PATH_GOODS_PURCHASED_ONLY = "/api/trans/shop/goods/purchased_only";
    private static final String PATH_GOODS_UN_PURCHASE_ONLY = "/api/trans/shop/goods/un_purchase_only";

    /**
     * 商品列表
     * @param shopIds 商城ID数组
     * @return Single
     */
    public static Single<GoodsBean> getGoods(List<Integer> shopIds)
    {
        HashMap<String, Object> params = new HashMap<>();
        // The List is stored as the map value exactly as given. giftGoodsWithDiscount, by
        // contrast, copies its ids into a JSONArray itself.
        params.put("shopIds", shopIds);
        return HttpBuilder.newInstance()
                .url(PATH_GOODS)
                .params(params)
                .build(GoodsBean.class);
    }

    /**
     * 礼物商品列表
     * @param giftIds 礼物ID数组
     * @return Single
     */
    public static Single<GiftGoodsBean> giftGoods(List<Long> giftIds)
    {
        HashMap<String, Object> params = new HashMap<>();
        // The giftIds list is passed the same way as shopIds in getGoods: the list object itself
        // is the map value.
        params.put("giftIds", giftIds);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_GOODS)
                .params(params)
                .build(GiftGoodsBean.class);
    }

    /**
     * 礼物商品列表（有折扣）
     * @param giftIds 礼物ID数组
     * @return Single
     */
    public static Single<GiftGoodsWithDiscountBean> giftGoodsWithDiscount(List<Long> giftIds)
    {
        JSONObject params = new JSONObject();
        try
        {
            JSONArray giftIdsNode = new JSONArray();
            // An empty list produces {"giftIds":[]}. A null list throws NullPointerException,
            // which the JSONException catch does not handle.
            for (Long giftId : giftIds)
                giftIdsNode.put(giftId);
            params.put("giftIds", giftIdsNode);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_GOODS_WITH_DISCOUNT)
                .jsonParams(params.toString())
                .build(GiftGoodsWithDiscountBean.class);
    }

    /**
     * 商品详情
     * @param goodsId 商品id
     * @return Single
     */
    public static Single<GoodsInfoBean> goodsInfo(long goodsId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        return HttpBuilder.newInstance()
                .url(PATH_GOODS_INFO)
                .params(params)
                .build(GoodsInfoBean.class);
    }

    /**
     * 商品列表（已拥有）
     */
    public static Single<GoodsBean> goodsPurchasedOnly(int shopId)
    {
        // The purchased and unpurchased variants build the same body and differ only in path. For
        // example, shopId 3 sends {"shopId":3} to either endpoint.
        JSONObject params = new JSONObject();
        try
        {
            params.put("shopId", shopId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GOODS_PURCHASED_ONLY)
                .jsonParams(params.toString())
                .build(GoodsBean.class);
    }

    /**
     * 商品列表（未拥有）
     */
    public static Single<GoodsBean> goodsUnPurchaseOnly(int shopId)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("shopId", shopId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GOODS_UN_PURCHASE_ONLY)
                .jsonParams(params.toString())
                .build(GoodsBean.class);
    }
}
