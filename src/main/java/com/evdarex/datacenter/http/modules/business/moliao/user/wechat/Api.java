/*
 * Static request helpers for the /api/user/wechat endpoints. Each method builds a new HttpBuilder,
 * sets a path constant, attaches a parameter map when there are arguments, and returns a Single of
 * a bean from the beans package. have, info, purchase and view use build, while invite and setting
 * use buildOptional, which wraps the bean in the project's Optional. No state is kept between
 * calls.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.wechat;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.HaveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InviteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.PurchaseBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.SettingBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.ViewBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_HAVE = "/api/user/wechat/have";
    private static final String PATH_INFO = "/api/user/wechat/info";
    private static final String PATH_INVITE = "/api/user/wechat/invite";
    private static final String PATH_PURCHASE = "/api/user/wechat/purchase";
    private static final String PATH_SETTING = "/api/user/wechat/setting";
    private static final String PATH_VIEW = "/api/user/wechat/view";

    /**
     * Sends the same single-userId map as invite, purchase and view; only the path and result
     * handling differ.
     */
    public static Single<HaveBean> have(long userId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_HAVE)
                .params(params)
                .build(HaveBean.class);
    }

    public static Single<InfoBean> info()
    {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }

    /**
     * Sends just userId, like have, but its result is wrapped in Optional.
     */
    public static Single<Optional<InviteBean>> invite(long userId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INVITE)
                .params(params)
                .buildOptional(InviteBean.class);
    }

    public static Single<PurchaseBean> purchase(long userId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_PURCHASE)
                .params(params)
                .build(PurchaseBean.class);
    }

    /**
     * This is the only call here not keyed by userId: it sends code as a String and price as a
     * Long, neither checked. A null code is put into the map as is, which HashMap allows.
     */
    public static Single<Optional<SettingBean>> setting(String code, long price)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("price", price);
        return HttpBuilder.newInstance()
                .url(PATH_SETTING)
                .params(params)
                .buildOptional(SettingBean.class);
    }

    /**
     * Returns ViewBean, whose nested beans carry the data the caller reads alongside its status.
     */
    public static Single<ViewBean> view(long userId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_VIEW)
                .params(params)
                .build(ViewBean.class);
    }
}
