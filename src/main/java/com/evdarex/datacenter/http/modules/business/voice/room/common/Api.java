package com.evdarex.datacenter.http.modules.business.voice.room.common;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_COLLECT = "/api/room/collect";
    private static final String PATH_COLLECT_CANCEL = "/api/room/collect/cancel";
    private static final String PATH_COLLECT_LIST = "/api/room/collect/list";

    public static Single<Optional<CollectBean>> collect(long roomId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT)
                .params(params)
                .buildOptional(CollectBean.class);
    }

    public static Single<Optional<CollectCancelBean>> collectCancel(long roomId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT_CANCEL)
                .params(params)
                .buildOptional(CollectCancelBean.class);
    }

    public static Single<CollectListBean> collectList(Long lastId, int pageSize)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT_LIST)
                .params(params)
                .build(CollectListBean.class);
    }
}
