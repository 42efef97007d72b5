/*
 * Wraps nine hall endpoints as static methods, one per path constant. Each call builds its own
 * HashMap of parameters when it has any, hands it with the path to a new HttpBuilder, and returns
 * a Single of the mapped bean, so nothing is shared between calls. Three groups repeat the same
 * shape: config, fate and the discount deadline send no parameters; giftBag and giftShop send an
 * identical four-field map to different paths; nearby, newComer and recommend send an identical
 * nine-field filter map to different paths.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.FateBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.InteractionStatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NearbyBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NewComerBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.UnPurchaseDiscountDeadlineBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    /**
     * Paths are relative; each is used by exactly one method below.
     */
    private static final String PATH_CONFIG = "/api/hall/config";
    private static final String PATH_FATE = "/api/hall/fate";
    private static final String PATH_GIFT_BAG = "/api/hall/gift_bag";
    private static final String PATH_GIFT_SHOP = "/api/hall/gift_shop";
    private static final String PATH_INTERACTION_STATUS = "/api/hall/interaction_status";
    private static final String PATH_NEARBY = "/api/hall/nearby";
    private static final String PATH_NEW_COMER = "/api/hall/new_comer";
    private static final String PATH_RECOMMEND = "/api/hall/recommend";
    private static final String PATH_UN_PURCHASE_DISCOUNT_DEADLINE = "/api/hall/un_purchase_discount_deadline";

    public static Single<ConfigBean> config()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    public static Single<FateBean> fate()
    {
        return HttpBuilder.newInstance()
                .url(PATH_FATE)
                .build(FateBean.class);
    }

    /**
     * userId, giftId, amount and lottery go in under their own names with no range checks, so an
     * amount of 0 or a negative value is sent as is. The resulting GiftBagBean reports the gift
     * and a lottery value.
     */
    public static Single<GiftBagBean> giftBag(long userId, long giftId, int amount, int lottery)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("giftId", giftId);
        params.put("amount", amount);
        params.put("lottery", lottery);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_BAG)
                .params(params)
                .build(GiftBagBean.class);
    }

    /**
     * Same four keys and types as giftBag; only the path and the result bean differ.
     */
    public static Single<GiftShopBean> giftShop(long userId, long giftId, int amount, int lottery)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("giftId", giftId);
        params.put("amount", amount);
        params.put("lottery", lottery);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SHOP)
                .params(params)
                .build(GiftShopBean.class);
    }

    /**
     * Sends a single userId; the InteractionStatusBean reply carries one boolean.
     */
    public static Single<InteractionStatusBean> interactionStatus(long userId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INTERACTION_STATUS)
                .params(params)
                .build(InteractionStatusBean.class);
    }

    /**
     * gender, page and pageSize are primitives and always present in the map, while male, minAge,
     * maxAge, province, city and filterTrueLove may be null and are then stored as null entries;
     * whether a null entry is sent or dropped depends on HttpBuilder. For example, nearby(1, null,
     * 18, null, null, null, 1, 20, true) puts 9 keys, 4 of them mapped to null.
     */
    public static Single<NearbyBean> nearby(int gender, Boolean male, Integer minAge, Integer maxAge, String province, String city, int page, int pageSize, Boolean filterTrueLove)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        params.put("male", male);
        params.put("minAge", minAge);
        params.put("maxAge", maxAge);
        params.put("province", province);
        params.put("city", city);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("filterTrueLove", filterTrueLove);
        return HttpBuilder.newInstance()
                .url(PATH_NEARBY)
                .params(params)
                .build(NearbyBean.class);
    }

    /**
     * Takes the same nine filter arguments as nearby and builds the same map; only the path and
     * result type change.
     */
    public static Single<NewComerBean> newComer(int gender, Boolean male, Integer minAge, Integer maxAge, String province, String city, int page, int pageSize, Boolean filterTrueLove)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        params.put("male", male);
        params.put("minAge", minAge);
        params.put("maxAge", maxAge);
        params.put("province", province);
        params.put("city", city);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("filterTrueLove", filterTrueLove);
        return HttpBuilder.newInstance()
                .url(PATH_NEW_COMER)
                .params(params)
                .build(NewComerBean.class);
    }

    /**
     * Same filter map as nearby and newComer, sent to the recommend path.
     */
    public static Single<RecommendBean> recommend(int gender, Boolean male, Integer minAge, Integer maxAge, String province, String city, int page, int pageSize, Boolean filterTrueLove)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        params.put("male", male);
        params.put("minAge", minAge);
        params.put("maxAge", maxAge);
        params.put("province", province);
        params.put("city", city);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("filterTrueLove", filterTrueLove);
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .params(params)
                .build(RecommendBean.class);
    }

    /**
     * No parameters; the result holds one long deadline.
     */
    public static Single<UnPurchaseDiscountDeadlineBean> unPurchaseDiscountDeadline()
    {
        return HttpBuilder.newInstance()
                .url(PATH_UN_PURCHASE_DISCOUNT_DEADLINE)
                .build(UnPurchaseDiscountDeadlineBean.class);
    }
}
