/*
 * Wraps six endpoints under the invitation path as static methods, each returning an RxJava Single
 * for a typed bean. Each method builds a JSONObject from its arguments, turns any JSONException
 * into an error Single, and sends the JSON string through a new HttpBuilder chain. Most lists page
 * by pageNo and pageSize, while users pages by a lastId cursor instead. Only bind is finished with
 * buildOptional, which gives a Single of the project's Optional type instead of the bean itself.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.invitation;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.BindBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.IncomeDetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.RewardRankListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UsersBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    /**
     * Relative request paths, each used by one method below.
     */
    private static final String PATH_USER_INFO = "/api/user/invitation/user_info";
    private static final String PATH_INCOME_DETAIL = "/api/user/invitation/income/detail";
    private static final String PATH_USERS = "/api/user/invitation/users";
    private static final String PATH_REWARD_RANK_LIST = "/api/user/invitation/reward/rank_list";
    private static final String PATH_INFO = "/api/user/invitation/info";
    private static final String PATH_BIND = "/api/user/invitation/bind";

    /**
     * No arguments; sends an empty "{}" body.
     */
    public static Single<UserInfoBean> userInfo()
    {
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .jsonParams(new JSONObject().toString())
                .build(UserInfoBean.class);
    }

    /**
     * Page-number paging; both values are sent as given, with no range check.
     */
    public static Single<IncomeDetailBean> incomeDetail(int pageNo, int pageSize)
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("pageNo", pageNo);
            jsonObj.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_INCOME_DETAIL)
                .jsonParams(jsonObj.toString())
                .build(IncomeDetailBean.class);
    }

    /**
     * Cursor paging: pass null for the first page, then the last id from the previous page to
     * continue.
     */
    public static Single<UsersBean> users(Long lastId, int pageSize)
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            // The key is left out entirely rather than sent as null, so a first-page request
            // carries only pageSize, e.g. {"pageSize":20}.
            if (lastId != null)
                jsonObj.put("lastId", lastId);
            jsonObj.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_USERS)
                .jsonParams(jsonObj.toString())
                .build(UsersBean.class);
    }

    /**
     * Page-number paging like incomeDetail.
     */
    public static Single<RewardRankListBean> rewardRankList(int pageNo, int pageSize)
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("pageNo", pageNo);
            jsonObj.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_REWARD_RANK_LIST)
                .jsonParams(jsonObj.toString())
                .build(RewardRankListBean.class);
    }

    /**
     * No arguments; sends an empty "{}" body.
     */
    public static Single<InfoBean> info()
    {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .jsonParams(new JSONObject().toString())
                .build(InfoBean.class);
    }

    /**
     * Sends the given code as the only body field and passes it through unchecked.
     */
    public static Single<Optional<BindBean>> bind(String code)
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("code", code);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        // buildOptional replaces build here, which changes the Single's type to
        // Optional<BindBean>.
        return HttpBuilder.newInstance()
                .url(PATH_BIND)
                .jsonParams(jsonObj.toString())
                .buildOptional(BindBean.class);
    }
}
