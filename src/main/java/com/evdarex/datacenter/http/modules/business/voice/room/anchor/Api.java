/*
 * Client calls for three anchor-task endpoints. Each method fills a new parameter map and passes
 * it, with a fixed path, to a fresh HttpBuilder, then returns a Single. taskList and taskLog
 * decode into beans through build. taskReward uses buildOptional and yields an Optional of the
 * fieldless TaskRewardBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor;

import androidx.annotation.Nullable;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskRewardBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音房主播任务接口
 */
public class Api {
    private static final String PATH_TASK_LIST = "/api/room/anchor/task/list";
    private static final String PATH_TASK_REWARD = "/api/room/anchor/task/reward";
    private static final String PATH_TASK_LOG = "/api/room/anchor/task/log";

    public static Single<TaskListBean> taskList(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_LIST)
                .params(params)
                .build(TaskListBean.class);
    }

    public static Single<Optional<TaskRewardBean>> taskReward(long roomId, long taskId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("taskId", taskId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_REWARD)
                .params(params)
                .buildOptional(TaskRewardBean.class);
    }

    public static Single<TaskLogBean> taskLog(@Nullable Long lastId, int limit) {
        Map<String, Object> params = new HashMap<>();
        // A null lastId is left out of the map, so taskLog(null, 20) sends only limit=20; any
        // non-null value, including 0, is sent.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("limit", limit);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_LOG)
                .params(params)
                .build(TaskLogBean.class);
    }
}
