/*
 * Static request helpers for content posts under /api/content. Most methods fill a fresh parameter
 * map and send it through a new HttpBuilder. create instead serializes a CreateParamsBean to JSON
 * with Gson and sends that string through jsonParams. Each method returns a Single of a bean, and
 * delete and like wrap it in the project's Optional.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateParamsBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.RecommendBean;
import com.google.gson.Gson;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class Api
{
    private static final String PATH_CREATE = "/api/content/create";
    private static final String PATH_DELETE = "/api/content/delete";
    private static final String PATH_FIND = "/api/content/find";
    private static final String PATH_LIKE = "/api/content/like";
    private static final String PATH_LIST = "/api/content/list";
    private static final String PATH_RECOMMEND = "/api/content/recommend";

    /**
     * The whole bean becomes the request body, so its field names are the JSON keys. Renaming a
     * field in CreateParamsBean or its nested beans changes the request. A new Gson is built for
     * each call, and by Gson's default, null fields such as an unset audio are left out.
     */
    public static Single<CreateBean> create(CreateParamsBean params)
    {
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .jsonParams(new Gson().toJson(params))
                .build(CreateBean.class);
    }

    public static Single<Optional<DeleteBean>> delete(long contentId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("contentId", contentId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    /**
     * The id list goes into the map as one value, as in the comment find call.
     */
    public static Single<FindBean> find(List<Long> contentIds)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("contentIds", contentIds);
        return HttpBuilder.newInstance()
                .url(PATH_FIND)
                .params(params)
                .build(FindBean.class);
    }

    public static Single<Optional<LikeBean>> like(long contentId, boolean like)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("contentId", contentId);
        params.put("like", like);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .buildOptional(LikeBean.class);
    }

    /**
     * Pages by lastId, and a null lastId is stored in the map as a null value. Unlike the comment
     * list, the key here is userId rather than contentId.
     */
    public static Single<ListBean> list(long userId, Long lastId, int pageSize)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    /**
     * Paging here uses a page number and size rather than a last id.
     */
    public static Single<RecommendBean> recommend(int pageNo, int pageSize)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .params(params)
                .build(RecommendBean.class);
    }
}
