/*
 * Static request helpers for the user-visit endpoints under /api/user/visit. Each method creates a
 * fresh HttpBuilder, sets one of the path constants, adds a parameter map when the call takes
 * arguments, and returns the builder's Single typed to a bean from the beans package. Calls are
 * independent, and no state is kept between them. The methods that use build return the bean
 * directly, while resetNewVisitors, time and visit use buildOptional, which wraps the bean in the
 * project's Optional.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.visit;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.NewVisitorsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.ResetNewVisitorsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.TimeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.VisitBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_INFO = "/api/user/visit/info";
    private static final String PATH_LIST = "/api/user/visit/list";
    private static final String PATH_NEW_VISITORS = "/api/user/visit/new_visitors";
    private static final String PATH_RESET_NEW_VISITORS = "/api/user/visit/reset_new_visitors";
    private static final String PATH_TIME = "/api/user/visit/time";
    private static final String PATH_VISIT = "/api/user/visit";

    public static Single<InfoBean> info()
    {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }

    /**
     * pageNo and pageSize are put into the map exactly as given; nothing here checks their range,
     * so zero or negative values pass through unchanged.
     */
    public static Single<ListBean> list(int pageNo, int pageSize)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    public static Single<NewVisitorsBean> newVisitors()
    {
        return HttpBuilder.newInstance()
                .url(PATH_NEW_VISITORS)
                .build(NewVisitorsBean.class);
    }

    /**
     * Takes no arguments and attaches no parameter map, unlike the other two methods here that
     * return an Optional.
     */
    public static Single<Optional<ResetNewVisitorsBean>> resetNewVisitors()
    {
        return HttpBuilder.newInstance()
                .url(PATH_RESET_NEW_VISITORS)
                .buildOptional(ResetNewVisitorsBean.class);
    }

    /**
     * Both values are boxed to Long in the map; second is passed through without any unit
     * conversion or check.
     */
    public static Single<Optional<TimeBean>> time(long userId, long second)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("second", second);
        return HttpBuilder.newInstance()
                .url(PATH_TIME)
                .params(params)
                .buildOptional(TimeBean.class);
    }

    public static Single<Optional<VisitBean>> visit(long userId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_VISIT)
                .params(params)
                .buildOptional(VisitBean.class);
    }
}
