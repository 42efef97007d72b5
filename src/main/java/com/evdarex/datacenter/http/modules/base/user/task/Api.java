/*
 * Request builders for user tasks: list, reward, task log and state. Each builds a new HttpBuilder
 * with one path constant. list and state send no parameters, reward sends ruleId, and taskLog
 * sends taskId and limit. Only reward uses buildOptional, yielding an Optional of the empty
 * RewardBean, while the other three deliver beans with content.
 */
package com.evdarex.datacenter.http.modules.base.user.task;

import androidx.annotation.NonNull;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.task.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.RewardBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.StateBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.TaskLogBean;
import io.reactivex.Single;
import java.util.HashMap;

public final class Api
{
    @NonNull
    public static Single<ListBean> list()
    {
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .build(ListBean.class);
    }

    @NonNull
    public static Single<Optional<RewardBean>> reward(long ruleId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ruleId", ruleId);

        return HttpBuilder.newInstance()
                .url(PATH_REWARD)
                .params(params)
                .buildOptional(RewardBean.class);
    }

    /**
     * taskId is a boxed Long, so null is accepted and stored in the map as a null value; limit is
     * a plain int with no bounds check here.
     */
    @NonNull
    public static Single<TaskLogBean> taskLog(Long taskId,
                                              int limit)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("limit", limit);

        return HttpBuilder.newInstance()
                .url(PATH_TASK_LOG)
                .params(params)
                .build(TaskLogBean.class);
    }

    @NonNull
    public static Single<StateBean> state()
    {
        return HttpBuilder.newInstance()
                .url(PATH_STATE)
                .build(StateBean.class);
    }

    private static final String PATH_LIST = "/api/user/task/list";
    private static final String PATH_REWARD = "/api/user/task/reward";
    private static final String PATH_TASK_LOG = "/api/user/task/log";
    private static final String PATH_STATE = "/api/user/task/state";
}
