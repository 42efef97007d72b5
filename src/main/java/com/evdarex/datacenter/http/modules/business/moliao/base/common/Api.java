/*
 * Exposes three common endpoints as static methods: dictionaries and config take no parameters,
 * while getVerify sends four string fields. Each method starts a new HttpBuilder with its own path
 * and returns a Single of the mapped bean, so the calls are independent of each other.
 */
package com.evdarex.datacenter.http.modules.business.moliao.base.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_DICS = "/api/common/dics";
    private static final String PATH_GET_CONFIG = "/api/common/config";
    private static final String PATH_GET_VERIFY = "/api/common/verify";

    public static Single<DicsBean> dics()
    {
        return HttpBuilder.newInstance()
                .url(PATH_DICS)
                .build(DicsBean.class);
    }

    public static Single<ConfigBean> getConfig()
    {
        return HttpBuilder.newInstance()
                .url(PATH_GET_CONFIG)
                .build(ConfigBean.class);
    }

    /**
     * All four arguments go into the map under their own names; any may be null, since HashMap
     * accepts null values and nothing here checks them.
     */
    public static Single<VerifyBean> getVerify(String phone, String ip, String captcha, String channelCode)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("ip", ip);
        params.put("captcha", captcha);
        params.put("channelCode", channelCode);
        return HttpBuilder.newInstance()
                .url(PATH_GET_VERIFY)
                .params(params)
                .build(VerifyBean.class);
    }
}
