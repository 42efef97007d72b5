/*
 * Groups six user endpoints: distances to a list of users, feedback, MQTT connection details,
 * location reporting, user reports and search. Each method copies its arguments into a new HashMap
 * under keys equal to the parameter names, passes it with a path constant to a fresh HttpBuilder,
 * and returns the resulting Single. distance, getMQTT and search resolve to a bean with data.
 * feedback, reportGPS and reportUser resolve to an Optional of a bean that declares no fields.
 */
package com.evdarex.datacenter.http.modules.base.user.common;

import androidx.annotation.NonNull;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.common.beans.DistanceBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.FeedbackBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.MQTTBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.ReportGPSBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.ReportUserBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.SearchBean;
import io.reactivex.Single;
import java.util.HashMap;
import java.util.List;

public final class Api
{
    /**
     * The list goes into the map as one value, not as separate entries; how it is encoded is left
     * to HttpBuilder.
     */
    @NonNull
    public static Single<DistanceBean> distance(List<Long> userIds)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);

        return HttpBuilder.newInstance()
                .url(PATH_DISTANCE)
                .params(params)
                .build(DistanceBean.class);
    }

    @NonNull
    public static Single<Optional<FeedbackBean>> feedback(String content)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", content);

        return HttpBuilder.newInstance()
                .url(PATH_FEEDBACK)
                .params(params)
                .buildOptional(FeedbackBean.class);
    }

    /**
     * online is sent as a boolean. The MQTTBean result carries a server URL, client id, username,
     * token and an expiry time.
     */
    @NonNull
    public static Single<MQTTBean> getMQTT(boolean online)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("online", online);

        return HttpBuilder.newInstance()
                .url(PATH_GET_M_Q_T_T)
                .params(params)
                .build(MQTTBean.class);
    }

    /**
     * Longitude is put before latitude, but a HashMap keeps no order between the two keys.
     */
    @NonNull
    public static Single<Optional<ReportGPSBean>> reportGPS(double longitude,
                                                            double latitude)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("longitude", longitude);
        params.put("latitude", latitude);

        return HttpBuilder.newInstance()
                .url(PATH_REPORT_G_P_S)
                .params(params)
                .buildOptional(ReportGPSBean.class);
    }

    /**
     * type is a String here, unlike the int type parameters in other calls; pictures goes in as
     * one List value.
     */
    @NonNull
    public static Single<Optional<ReportUserBean>> reportUser(long userId,
                                                              String type,
                                                              String desc,
                                                              List<String> pictures)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        params.put("desc", desc);
        params.put("pictures", pictures);

        return HttpBuilder.newInstance()
                .url(PATH_REPORT_USER)
                .params(params)
                .buildOptional(ReportUserBean.class);
    }

    /**
     * condition, type and area are Strings and may be null, in which case the map stores a null
     * value under that key. prows and pidx are ints, so they are always present.
     */
    @NonNull
    public static Single<SearchBean> search(String condition,
                                            int prows,
                                            int pidx,
                                            String type,
                                            String area)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("condition", condition);
        params.put("prows", prows);
        params.put("pidx", pidx);
        params.put("type", type);
        params.put("area", area);

        return HttpBuilder.newInstance()
                .url(PATH_SEARCH)
                .params(params)
                .build(SearchBean.class);
    }

    /**
     * Each path constant is used by exactly one method above.
     */
    private static final String PATH_DISTANCE = "/api/user/distance";
    private static final String PATH_FEEDBACK = "/api/user/feedback/base";
    private static final String PATH_GET_M_Q_T_T = "/api/user/mqtt";
    private static final String PATH_REPORT_G_P_S = "/api/user/report_gps";
    private static final String PATH_REPORT_USER = "/api/user/report";
    private static final String PATH_SEARCH = "/api/user/search";
}
