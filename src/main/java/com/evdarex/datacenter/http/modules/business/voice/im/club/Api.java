/*
 * Static request helpers for a club's red-packet detail and its next task. Both send only groupId
 * in a fresh map and return a Single of the matching bean, built by a new HttpBuilder.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NextTaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RedPacketDetailBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_RED_PACKET_DETAIL = "/api/club/red_packet/detail";
    /**
     * The task path sits under /api/club/task rather than under red_packet, though both calls take
     * the same groupId.
     */
    private static final String PATH_NEXT_TASK_INFO = "/api/club/task/next";

    public static Single<RedPacketDetailBean> redPacketDetail(long groupId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_RED_PACKET_DETAIL)
                .params(params)
                .build(RedPacketDetailBean.class);
    }

    public static Single<NextTaskInfoBean> nextTaskInfo(long groupId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_NEXT_TASK_INFO)
                .params(params)
                .build(NextTaskInfoBean.class);
    }
}
