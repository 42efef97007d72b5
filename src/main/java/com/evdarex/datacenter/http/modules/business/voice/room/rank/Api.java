/*
 * Client for the two room rankings. wealth and charm both delegate to list, which sends roomId and
 * the period code and parses a RankListBean, so the two rankings differ only in endpoint path.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.rank;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.rank.beans.RankListBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音房贡献榜（财富）与魅力榜；time 为统计周期
 */
public class Api {
    private static final String PATH_WEALTH = "/api/room/rank/wealth";
    private static final String PATH_CHARM = "/api/room/rank/charm";

    public static Single<RankListBean> wealth(long roomId, int time) {
        return list(PATH_WEALTH, roomId, time);
    }

    public static Single<RankListBean> charm(long roomId, int time) {
        return list(PATH_CHARM, roomId, time);
    }

    /**
     * time is sent exactly as given, with no range check here; which period codes are valid is
     * decided by the endpoint.
     */
    private static Single<RankListBean> list(String path, long roomId, int time) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("time", time);
        return HttpBuilder.newInstance()
                .url(path)
                .params(params)
                .build(RankListBean.class);
    }
}
