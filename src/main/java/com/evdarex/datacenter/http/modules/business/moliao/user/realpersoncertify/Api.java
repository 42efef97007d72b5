/*
 * Two static calls, each building a fresh map and HttpBuilder. id sends a metaInfo string and
 * returns an IdBean. verify takes a certifyId string, the same type that IdBean.getCertifyId
 * returns, and yields an Optional-wrapped VerifyBean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.IdBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.VerifyBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_ID = "/api/user/real_person_certify/id";
    private static final String PATH_VERIFY = "/api/user/real_person_certify/verify";

    /**
     * metaInfo is put as given; a null string is stored in the map as a null value, which HashMap
     * allows.
     */
    public static Single<IdBean> id(String metaInfo)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("metaInfo", metaInfo);
        return HttpBuilder.newInstance()
                .url(PATH_ID)
                .params(params)
                .build(IdBean.class);
    }

    /**
     * Uses buildOptional, paired here with a bean type that declares no fields.
     */
    public static Single<Optional<VerifyBean>> verify(String certifyId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("certifyId", certifyId);
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .params(params)
                .buildOptional(VerifyBean.class);
    }
}
