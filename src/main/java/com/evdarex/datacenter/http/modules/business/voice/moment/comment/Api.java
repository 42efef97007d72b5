/*
 * Static request helpers for comments on a content item under /api/content/comment. Each method
 * fills a fresh parameter map and sends it through a new HttpBuilder, returning a Single typed to
 * a bean in the beans package. create, find and list use build, while delete and like use
 * buildOptional, which wraps the bean in the project's Optional.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.comment;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.ListBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class Api
{
    private static final String PATH_CREATE = "/api/content/comment/create";
    private static final String PATH_DELETE = "/api/content/comment/delete";
    private static final String PATH_FIND = "/api/content/comment/find";
    private static final String PATH_LIKE = "/api/content/comment/like";
    private static final String PATH_LIST = "/api/content/comment/list";

    /**
     * Returns CreateBean, whose commentId is the same long id type that delete, find and like
     * take.
     */
    public static Single<CreateBean> create(long contentId, String content)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("contentId", contentId);
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class);
    }

    public static Single<Optional<DeleteBean>> delete(long commentId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    /**
     * The whole id list goes into the map as one value, and how it is encoded is left to
     * HttpBuilder. An empty or null list is sent as given.
     */
    public static Single<FindBean> find(List<Long> commentIds)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("commentIds", commentIds);
        return HttpBuilder.newInstance()
                .url(PATH_FIND)
                .params(params)
                .build(FindBean.class);
    }

    public static Single<Optional<LikeBean>> like(long commentId, boolean like)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("like", like);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .buildOptional(LikeBean.class);
    }

    /**
     * lastId is a boxed Long so it can be null. A null is stored under its key, which HashMap
     * allows, rather than the key being left out.
     */
    public static Single<ListBean> list(long contentId, Long lastId, int pageSize)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("contentId", contentId);
        params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }
}
