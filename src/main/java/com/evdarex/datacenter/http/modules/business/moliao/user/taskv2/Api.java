/*
 * Three static task calls: listV2 fetches the task list, infoV2 fetches one task by id, and reward
 * sends a task id to the reward path. infoV2 decodes straight into the nested ListV2Bean.TaskBean
 * type, so a single task and a list entry share one shape. Each call builds its own map and
 * HttpBuilder.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.taskv2;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.RewardBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_INFO_V2 = "/api/user/task/v2/info";
    private static final String PATH_LIST_V2 = "/api/user/task/v2/list";
    private static final String PATH_REWARD = "/api/user/task/v2/reward";

    public static Single<ListV2Bean.TaskBean> infoV2(long taskId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        // taskId is autoboxed to Long under the key taskId, the same key that reward uses.
        params.put("taskId", taskId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO_V2)
                .params(params)
                .build(ListV2Bean.TaskBean.class);
    }

    public static Single<ListV2Bean> listV2()
    {
        return HttpBuilder.newInstance()
                .url(PATH_LIST_V2)
                .build(ListV2Bean.class);
    }

    /**
     * Returns the top-level taskv2 RewardBean, which is a different class from the RewardBean
     * nested inside TaskInfoBean.
     */
    public static Single<RewardBean> reward(long taskId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        return HttpBuilder.newInstance()
                .url(PATH_REWARD)
                .params(params)
                .build(RewardBean.class);
    }
}
