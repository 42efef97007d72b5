/*
 * Wraps seven heartbeat endpoints as static methods, each taking a new HttpBuilder, setting its
 * own path, adding a parameter map when the call has arguments, and returning a Single. gift and
 * greetingUpdate use buildOptional and so yield Optional-wrapped beans; the other five use build.
 * Calls share no state and need no particular order.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.BatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GreetingBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GreetingUpdateBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class Api
{
    /**
     * PATH_HEARTBEAT is the parent of the other paths; each constant is used by exactly one
     * method.
     */
    private static final String PATH_BATCH = "/api/hall/heartbeat/batch";
    private static final String PATH_COUNT = "/api/hall/heartbeat/count";
    private static final String PATH_GIFT = "/api/hall/heartbeat/gift";
    private static final String PATH_GREETING = "/api/hall/heartbeat/greeting";
    private static final String PATH_GREETING_UPDATE = "/api/hall/heartbeat/greeting/update";
    private static final String PATH_HEARTBEAT = "/api/hall/heartbeat";
    private static final String PATH_STATUS = "/api/hall/heartbeat/status";

    /**
     * Sends the userIds list under one key; a null or empty list is put in the map unchanged, with
     * no check.
     */
    public static Single<BatchBean> batch(List<Long> userIds)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_BATCH)
                .params(params)
                .build(BatchBean.class);
    }

    /**
     * Sends one userId; count and heartbeat build the same map but differ in path and result bean.
     */
    public static Single<CountBean> count(long userId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_COUNT)
                .params(params)
                .build(CountBean.class);
    }

    /**
     * Sends userId and giftId; the result is Optional-wrapped, so subscribers unwrap it before
     * use.
     */
    public static Single<Optional<GiftBean>> gift(long userId, long giftId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("giftId", giftId);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT)
                .params(params)
                .buildOptional(GiftBean.class);
    }

    /**
     * No parameters, so params() is never called on the builder.
     */
    public static Single<GreetingBean> greeting()
    {
        return HttpBuilder.newInstance()
                .url(PATH_GREETING)
                .build(GreetingBean.class);
    }

    /**
     * Sends the greeting text as given; null or empty text is not filtered here.
     */
    public static Single<Optional<GreetingUpdateBean>> greetingUpdate(String greeting)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("greeting", greeting);
        return HttpBuilder.newInstance()
                .url(PATH_GREETING_UPDATE)
                .params(params)
                .buildOptional(GreetingUpdateBean.class);
    }

    /**
     * The HeartbeatBean returned here carries a giftId.
     */
    public static Single<HeartbeatBean> heartbeat(long userId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_HEARTBEAT)
                .params(params)
                .build(HeartbeatBean.class);
    }

    /**
     * Same single-key userIds map as batch, sent to the status path; the StatusBean result holds a
     * list of user ids.
     */
    public static Single<StatusBean> status(List<Long> userIds)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_STATUS)
                .params(params)
                .build(StatusBean.class);
    }
}
