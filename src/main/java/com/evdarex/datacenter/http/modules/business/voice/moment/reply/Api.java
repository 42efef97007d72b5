/*
 * Client calls for the reply endpoints. Each static method puts its arguments into a fresh HashMap
 * under fixed keys and passes that map, with one of five path constants, to a new HttpBuilder.
 * create, find and list decode into a bean through build. delete and like go through
 * buildOptional, so they yield a Single of Optional. The class holds only its constants, so calls
 * share no state and can run in any order.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.reply;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.ListBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class Api
{
    private static final String PATH_CREATE = "/api/content/reply/create";
    private static final String PATH_DELETE = "/api/content/reply/delete";
    private static final String PATH_FIND = "/api/content/reply/find";
    private static final String PATH_LIKE = "/api/content/reply/like";
    private static final String PATH_LIST = "/api/content/reply/list";

    /**
     * replyId is boxed and put as it is, so a null replyId leaves the key mapped to null rather
     * than absent; commentId is a primitive and is always sent.
     */
    public static Single<CreateBean> create(long commentId, Long replyId, String content)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("replyId", replyId);
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class);
    }

    /**
     * Uses buildOptional instead of build, so the caller gets an Optional around the fieldless
     * DeleteBean.
     */
    public static Single<Optional<DeleteBean>> delete(long replyId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("replyId", replyId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    /**
     * The whole list is put as one map value under replyIds; its encoding is left to HttpBuilder.
     */
    public static Single<FindBean> find(List<Long> replyIds)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("replyIds", replyIds);
        return HttpBuilder.newInstance()
                .url(PATH_FIND)
                .params(params)
                .build(FindBean.class);
    }

    /**
     * The like flag is sent as a boolean for both true and false, so this one call both sets and
     * clears a like.
     */
    public static Single<Optional<LikeBean>> like(long replyId, boolean like)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("replyId", replyId);
        params.put("like", like);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .buildOptional(LikeBean.class);
    }

    /**
     * lastId goes in with put even when it is null, so the key is always present; pageSize is sent
     * without any check.
     */
    public static Single<ListBean> list(long commentId, Long lastId, int pageSize)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }
}
