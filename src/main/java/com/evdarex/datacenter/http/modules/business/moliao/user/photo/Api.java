/*
 * Wraps five photo endpoints as static calls, each of which builds its own parameter map and
 * HttpBuilder, so calls share only the path constants. Every call follows the same flow: put named
 * parameters, set the url, attach params, then build. info, list and upload return their bean
 * directly. delete and move use buildOptional and return the bean wrapped in Optional; both of
 * those bean types declare no fields.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.photo;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.MoveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.UploadBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class Api
{
    private static final String PATH_DELETE = "/api/user/photo/delete";
    private static final String PATH_INFO = "/api/user/photo/info";
    private static final String PATH_LIST = "/api/user/photo/list";
    private static final String PATH_MOVE = "/api/user/photo/move";
    private static final String PATH_UPLOAD = "/api/user/photo/upload";

    public static Single<Optional<DeleteBean>> delete(List<Long> photoIds)
    {
        final HashMap<String, Object> params = new HashMap<>();
        // The map keeps a reference to the caller's list rather than a copy.
        params.put("photoIds", photoIds);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    public static Single<InfoBean> info(long photoId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        // The long is autoboxed to Long because the map holds Object values.
        params.put("photoId", photoId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }

    /**
     * The paging values are passed through unchecked, so a zero or negative pageNo or pageSize
     * reaches the request as given.
     */
    public static Single<ListBean> list(int pageNo, int pageSize, long userId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    /**
     * position is sent as given, with no range check against the number of photos.
     */
    public static Single<Optional<MoveBean>> move(long photoId, int position)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("photoId", photoId);
        params.put("position", position);
        return HttpBuilder.newInstance()
                .url(PATH_MOVE)
                .params(params)
                .buildOptional(MoveBean.class);
    }

    /**
     * Sends the list of path strings under one key; the result bean declares no fields.
     */
    public static Single<UploadBean> upload(List<String> paths)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("paths", paths);
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD)
                .params(params)
                .build(UploadBean.class);
    }
}
