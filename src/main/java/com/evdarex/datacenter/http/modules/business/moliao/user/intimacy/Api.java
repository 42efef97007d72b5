/*
 * Wraps six endpoints under the intimacy path as static methods that each return an RxJava Single
 * for a typed response bean. Every method follows the same steps: put its arguments into a
 * JSONObject, send that object's string form through a fresh HttpBuilder chain (url, jsonParams,
 * build), and return the resulting Single. No state is shared between calls apart from the
 * constant paths, and a new builder is created on each call, so the methods can be called in any
 * order.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardOthersBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardSelfBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.PayoutBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.ShowGuardBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    /**
     * Relative request paths; each is passed to HttpBuilder.url by exactly one method below.
     */
    private static final String PATH_GUARD_OTHERS = "/api/user/intimacy/guard_others";
    private static final String PATH_GUARD_SELF = "/api/user/intimacy/guard_self";
    private static final String PATH_RANK_LIST = "/api/user/intimacy/rank_list";
    private static final String PATH_LEVEL_CONFIG = "/api/user/intimacy/level_config";
    private static final String PATH_PAYOUT = "/api/user/intimacy/payout";
    private static final String PATH_SHOW_GUARD = "/api/user/intimacy/show_guard";

    /**
     * Page-based listing whose body carries only the paging values, with no user id.
     */
    public static Single<GuardOthersBean> guardOthers(int pageNo, int pageSize)
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("pageNo", pageNo);
            jsonObj.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            // A failure while building the body is returned as an error Single instead of being
            // thrown, so callers handle it on the same error path as a failed request.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GUARD_OTHERS)
                .jsonParams(jsonObj.toString())
                .build(GuardOthersBean.class);
    }

    /**
     * Same paging as guardOthers, but the body also names the user whose list is wanted, e.g.
     * {"userId":42,"pageNo":1,"pageSize":20}.
     */
    public static Single<GuardSelfBean> guardSelf(long userId, int pageNo, int pageSize)
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("userId", userId);
            jsonObj.put("pageNo", pageNo);
            jsonObj.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GUARD_SELF)
                .jsonParams(jsonObj.toString())
                .build(GuardSelfBean.class);
    }

    /**
     * The type value is passed through as given and is not checked here.
     */
    public static Single<RankListBean> rankList(int type)
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("type", type);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_RANK_LIST)
                .jsonParams(jsonObj.toString())
                .build(RankListBean.class);
    }

    /**
     * Takes no arguments, but it still sends an empty JSON object "{}" as the body, so the request
     * has the same shape as the others.
     */
    public static Single<LevelConfigBean> levelConfig()
    {
        return HttpBuilder.newInstance()
                .url(PATH_LEVEL_CONFIG)
                .jsonParams(new JSONObject().toString())
                .build(LevelConfigBean.class);
    }

    /**
     * Body holds only the userId.
     */
    public static Single<PayoutBean> payout(long userId)
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_PAYOUT)
                .jsonParams(jsonObj.toString())
                .build(PayoutBean.class);
    }

    /**
     * Body holds only the userId; the response is a single flag.
     */
    public static Single<ShowGuardBean> showGuard(long userId)
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SHOW_GUARD)
                .jsonParams(jsonObj.toString())
                .build(ShowGuardBean.class);
    }
}
