/*
 * Two static calls for family visitors. join sends only familyId and returns an Optional-wrapped
 * JoinBean through buildOptional. list sends familyId, pageNo and pageSize and returns a plain
 * ListBean through build. Each call makes its own map and HttpBuilder, so no state is shared.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.JoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.ListBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_JOIN = "/api/family/visitor/join";
    private static final String PATH_LIST = "/api/family/visitor/list";

    public static Single<Optional<JoinBean>> join(long familyId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        return HttpBuilder.newInstance()
                .url(PATH_JOIN)
                .params(params)
                .buildOptional(JoinBean.class);
    }

    /**
     * Paging values are passed without range checks.
     */
    public static Single<ListBean> list(long familyId, int pageNo, int pageSize)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }
}
