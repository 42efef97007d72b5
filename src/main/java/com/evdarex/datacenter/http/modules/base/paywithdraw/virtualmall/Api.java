/*
 * Builds Singles for the shop endpoints: listing goods, submitting, paying and querying orders,
 * redeeming a code and looking up gift goods. Most calls pass a HashMap to HttpBuilder.params,
 * while exchange alone sends a JSON body. The keys that are always present differ from method to
 * method, and in several methods a null argument is still put under its key.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.ExchangeBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.QueryOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.SubmitOrderBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Api
{
    @NonNull
    public static Single<GoodsBean> getGoods(@Nullable List<Integer> shopIds)
    {
        HashMap<String, Object> params = new HashMap<>();
        // The list is put unconditionally, so a null list is still handed to params under shopIds.
        params.put("shopIds", shopIds);

        return HttpBuilder.newInstance()
                .url(PATH_GOODS)
                .params(params)
                .build(GoodsBean.class);
    }

    @NonNull
    public static Single<SubmitOrderBean> submitOrder(long goodsId,
                                                      int num,
                                                      @Nullable Long target)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("num", num);
        // target is sent only when it is given, while goodsId and num are always sent.
        if (target != null)
        {
            params.put("target", target);
        }

        return HttpBuilder.newInstance()
                .url(PATH_SUBMIT_ORDER)
                .params(params)
                .build(SubmitOrderBean.class);
    }

    @NonNull
    public static Single<PayOrderBean> payOrder(@Nullable Long orderId,
                                                @Nullable Integer channelId,
                                                @Nullable String remark)
    {
        HashMap<String, Object> params = new HashMap<>();
        // orderId and channelId are put even when null, while remark is dropped when it is null or
        // empty.
        params.put("orderId", orderId);
        params.put("channelId", channelId);
        if (!TextUtils.isEmpty(remark))
        {
            params.put("remark", remark);
        }

        return HttpBuilder.newInstance()
                .url(PATH_PAY_ORDER)
                .params(params)
                .build(PayOrderBean.class);
    }

    @NonNull
    public static Single<QueryOrderBean> queryOrder(@Nullable List<Integer> shopIds,
                                                    @Nullable Long lastId,
                                                    @Nullable Integer num)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("shopIds", shopIds);
        // Only lastId is conditional here; shopIds and num may go in as null values.
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("num", num);

        return HttpBuilder.newInstance()
                .url(PATH_QUERY_ORDER)
                .params(params)
                .build(QueryOrderBean.class);
    }

    @NonNull
    public static Single<ExchangeBean> exchange(@NonNull String code)
    {
        // Built as JSON in the same way as pay's notify, with an error Single returned if the put
        // fails.
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("code", code);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder.newInstance()
                .url(PATH_EXCHANGE)
                .jsonParams(jsonObj.toString())
                .build(ExchangeBean.class);
    }

    @NonNull
    public static Single<GiftGoodsBean> giftGoods(@NonNull List<Long> giftIds)
    {
        HashMap<String, Object> params = new HashMap<>();
        // The whole list is passed as one value under giftIds, and an empty list is passed as it
        // is.
        params.put("giftIds", giftIds);

        return HttpBuilder.newInstance()
                .url(PATH_GIFT_GOODS)
                .params(params)
                .build(GiftGoodsBean.class);
    }

    /**
     * All six paths share the /api/trans/shop prefix.
     */
    private static final String PATH_GOODS = "/api/trans/shop/goods";
    private static final String PATH_SUBMIT_ORDER = "/api/trans/shop/submitOrder";
    private static final String PATH_PAY_ORDER = "/api/trans/shop/payOrder";
    private static final String PATH_QUERY_ORDER = "/api/trans/shop/queryOrder";
    private static final String PATH_EXCHANGE = "/api/trans/shop/exchange";
    private static final String PATH_GIFT_GOODS = "/api/trans/shop/giftGoods";
}
