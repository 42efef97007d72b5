/*
 * Three static calls fetch paged family rankings: charm, intimacy and wealth. Each puts familyId,
 * pageNo and pageSize into a fresh map and passes it with its path to a new HttpBuilder. Each
 * returns the builder's Single, typed to the matching bean. The class keeps no state, so calls are
 * independent of each other.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.familyrank;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.CharmBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.WealthBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_CHARM = "/api/family/rank/charm";
    private static final String PATH_INTIMACY = "/api/family/rank/intimacy";
    private static final String PATH_WEALTH = "/api/family/rank/wealth";

    /**
     * pageNo and pageSize pass through unchecked, so zero or negative values reach the request as
     * given.
     */
    public static Single<CharmBean> charm(long familyId, int pageNo, int pageSize)
    {
        // A new map per call keeps requests apart. The key strings name the request parameters and
        // must stay as spelled. The ints are boxed to Integer and familyId to Long.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_CHARM)
                .params(params)
                .build(CharmBean.class);
    }

    public static Single<IntimacyBean> intimacy(long familyId, int pageNo, int pageSize)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_INTIMACY)
                .params(params)
                .build(IntimacyBean.class);
    }

    public static Single<WealthBean> wealth(long familyId, int pageNo, int pageSize)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_WEALTH)
                .params(params)
                .build(WealthBean.class);
    }
}
