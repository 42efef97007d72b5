/*
 * Client for a voice room's manager endpoints. list pages through the room's managers, add and
 * remove change one user's manager status, and search looks a user up by keyword. add and remove
 * both go through action, which sends roomId and userId and calls buildOptional, so they return
 * Optional<Object> instead of a response bean. list and search build typed beans.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.manager;

import androidx.annotation.Nullable;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.SearchBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音房管理员接口
 */
public class Api {
    private static final String PATH_LIST = "/api/room/manager/list";
    private static final String PATH_ADD = "/api/room/manager/add";
    private static final String PATH_REMOVE = "/api/room/manager/remove";
    private static final String PATH_SEARCH = "/api/room/manager/search";

    public static Single<ManagerListBean> list(long roomId, @Nullable Long lastId, int limit) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // lastId is sent only when non-null. For example, list(3, null, 20) sends {roomId=3,
        // limit=20}, while list(3, 55L, 20) adds lastId=55.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("limit", limit);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ManagerListBean.class);
    }

    public static Single<Optional<Object>> add(long roomId, long userId) {
        return action(PATH_ADD, roomId, userId);
    }

    public static Single<Optional<Object>> remove(long roomId, long userId) {
        return action(PATH_REMOVE, roomId, userId);
    }

    /**
     * 按关键字（用户 ID 或靓号）查找用户及其在房间的角色
     */
    public static Single<SearchBean> search(long roomId, String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("keyword", keyword);
        return HttpBuilder.newInstance()
                .url(PATH_SEARCH)
                .params(params)
                .build(SearchBean.class);
    }

    /**
     * One helper keeps add and remove identical except for the path, so a further per-user action
     * only needs a path constant and a one-line wrapper.
     */
    private static Single<Optional<Object>> action(String path, long roomId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(path)
                .params(params)
                .buildOptional(Object.class);
    }
}
