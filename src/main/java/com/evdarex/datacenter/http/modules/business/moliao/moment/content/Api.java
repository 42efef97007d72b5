/*
 * Requests for user content: a home page, counts, a paged focus feed, a liked count and the paged
 * list of likes on one content item. home and count pass userId through a HashMap to
 * HttpBuilder.params. The other three serialize a JSONObject to jsonParams and turn a
 * JSONException into Single.error. focus also saves the authors of the returned contents into
 * UserInfoProxy before it emits the feed.
 */
package com.evdarex.datacenter.http.modules.business.moliao.moment.content;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.FocusBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.LikeListBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.LikedNumBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    private static final String PATH_HOME = "/api/content/home";
    private static final String PATH_COUNT = "/api/content/count";
    private static final String PATH_FOCUS = "/api/content/focus";
    private static final String PATH_LIKED_NUM = "/api/content/liked_num";
    private static final String PATH_LIKE_LIST = "/api/content/like/list";

    public static Single<HomeBean> home(long userId)
    {
        // The map goes through params(...) rather than a JSON body string, unlike focus, likedNum
        // and likeList.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_HOME)
                .params(params)
                .build(HomeBean.class);
    }

    public static Single<CountBean> count(long userId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_COUNT)
                .params(params)
                .build(CountBean.class);
    }

    public static Single<FocusBean> focus(Long lastId, int pageSize)
    {
        JSONObject params = new JSONObject();
        try
        {
            if (lastId != null)
                params.put("lastId", lastId);
            params.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        // The flatMap below delays emission until the author list has been saved. If
        // addOrUpdateList fails, the whole focus call fails even though the feed itself was
        // received.
        return HttpBuilder.newInstance()
                .url(PATH_FOCUS)
                .jsonParams(params.toString())
                .build(FocusBean.class)
                .flatMap(result ->
                {
                    // With no contents there are no authors to store, so the feed is passed
                    // straight through without calling the proxy.
                    if (result.getContents().size() == 0)
                        return Single.just(result);
                    // cache the distinct authors of the returned contents before emitting
                    Map<Long, TUser> userMap = new HashMap<>();
                    for (DetailBean item : result.getContents())
                    {
                        TUser user = item.getUser();
                        userMap.put(user.getUserId(), user);
                    }
                    // map(entities -> result) drops whatever the proxy emits and re-emits the
                    // original FocusBean.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(entities -> result);
                });
    }

    public static Single<LikedNumBean> likedNum(long userId)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_LIKED_NUM)
                .jsonParams(params.toString())
                .build(LikedNumBean.class);
    }

    public static Single<LikeListBean> likeList(long contentId, Long lastId, int pageSize)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("contentId", contentId);
            // lastId works as a paging cursor and is left out when null, so the first page sends
            // only contentId and pageSize.
            if (lastId != null)
                params.put("lastId", lastId);
            params.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_LIKE_LIST)
                .jsonParams(params.toString())
                .build(LikeListBean.class);
    }
}
