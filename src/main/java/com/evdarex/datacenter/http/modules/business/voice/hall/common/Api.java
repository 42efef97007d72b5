/*
 * Static request helpers for the user lists under /api/hall/user. Each method puts its paging
 * arguments into a new map, builds a request with a fresh HttpBuilder and returns a Single of the
 * matching bean. The four single-page methods send only page; the two V2 methods also send prows
 * and version. No state is shared between calls.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserActiveBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNearbyBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendV2Bean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    /**
     * Each V2 path is a separate endpoint rather than a flag on the first path, and the version
     * number is also sent as a parameter.
     */
    private static final String PATH_USER_ACTIVE = "/api/hall/user/active";
    private static final String PATH_USER_NEARBY = "/api/hall/user/nearby";
    private static final String PATH_USER_NEW_COMER = "/api/hall/user/new_comer";
    private static final String PATH_USER_NEW_COMER_V2 = "/api/hall/user/new_comer_v2";
    private static final String PATH_USER_RECOMMEND = "/api/hall/user/recommend";
    private static final String PATH_USER_RECOMMEND_V2 = "/api/hall/user/recommend_v2";

    /**
     * page is the only parameter and is not adjusted here, so callers decide whether paging starts
     * at 0 or 1.
     */
    public static Single<UserActiveBean> userActive(int page)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        return HttpBuilder.newInstance()
                .url(PATH_USER_ACTIVE)
                .params(params)
                .build(UserActiveBean.class);
    }

    public static Single<UserNearbyBean> userNearby(int page)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        return HttpBuilder.newInstance()
                .url(PATH_USER_NEARBY)
                .params(params)
                .build(UserNearbyBean.class);
    }

    public static Single<UserNewComerBean> userNewComer(int page)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        return HttpBuilder.newInstance()
                .url(PATH_USER_NEW_COMER)
                .params(params)
                .build(UserNewComerBean.class);
    }

    /**
     * Uses the same list as userNewComer but on the _v2 path, with prows and version added. All
     * three are sent as Integer values and none is validated, so a page of 0 or a negative prows
     * reaches the request unchanged.
     */
    public static Single<UserNewComerV2Bean> userNewComerV2(int page, int prows, int version)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("prows", prows);
        params.put("version", version);
        return HttpBuilder.newInstance()
                .url(PATH_USER_NEW_COMER_V2)
                .params(params)
                .build(UserNewComerV2Bean.class);
    }

    public static Single<UserRecommendBean> userRecommend(int page)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        return HttpBuilder.newInstance()
                .url(PATH_USER_RECOMMEND)
                .params(params)
                .build(UserRecommendBean.class);
    }

    /**
     * Mirrors userNewComerV2 for the recommend list: page, prows and version go into the map under
     * exactly those keys.
     */
    public static Single<UserRecommendV2Bean> userRecommendV2(int page, int prows, int version)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("prows", prows);
        params.put("version", version);
        return HttpBuilder.newInstance()
                .url(PATH_USER_RECOMMEND_V2)
                .params(params)
                .build(UserRecommendV2Bean.class);
    }
}
