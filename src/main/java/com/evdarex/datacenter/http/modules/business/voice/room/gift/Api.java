/*
 * Client for the voice-room gift endpoints. Each public static method puts its arguments into a
 * new HashMap, passes the path and map to a new HttpBuilder, and returns a Single typed by the
 * response bean. shop and bag send the same five keys through giftParams and differ only in path
 * and result class, while stat, logs and recvMaxValue build their maps inline. No state is shared
 * between calls, because every method creates its own map and builder.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.RecvMaxValueGiftBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGiftLogsBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音房礼物接口
 */
public class Api {
    private static final String PATH_SHOP = "/api/room/gift/shop";
    private static final String PATH_BAG = "/api/room/gift/bag";
    private static final String PATH_STAT = "/api/room/gift/stat";
    private static final String PATH_LOGS = "/api/room/gift/logs";
    private static final String PATH_RECV_MAX_VALUE = "/api/room/gift/recv_max_value";

    /**
     * 商城礼物：按价格扣费后送给 targets 中每个人
     */
    public static Single<GiftShopBean> shop(long roomId, long giftId, int homeComePage, List<Long> targets, boolean sendBag) {
        return HttpBuilder.newInstance()
                .url(PATH_SHOP)
                .params(giftParams(roomId, giftId, homeComePage, targets, sendBag))
                .build(GiftShopBean.class);
    }

    /**
     * 背包礼物
     */
    public static Single<GiftBagBean> bag(long roomId, long giftId, int homeComePage, List<Long> targets, boolean sendBag) {
        // Sends the same parameters as shop; only the endpoint and the GiftBagBean response type
        // differ.
        return HttpBuilder.newInstance()
                .url(PATH_BAG)
                .params(giftParams(roomId, giftId, homeComePage, targets, sendBag))
                .build(GiftBagBean.class);
    }

    public static Single<GiftStatBean> stat(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_STAT)
                .params(params)
                .build(GiftStatBean.class);
    }

    /**
     * When lastId is null, the key is left out of the map entirely rather than sent as null. For
     * example, logs(7, null, 20) sends {roomId=7, limit=20}, while logs(7, 41L, 20) adds
     * lastId=41.
     */
    public static Single<VoiceRoomGiftLogsBean> logs(long roomId, @Nullable Long lastId, int limit) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("limit", limit);
        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(VoiceRoomGiftLogsBean.class);
    }

    public static Single<RecvMaxValueGiftBean> recvMaxValue(long roomId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_RECV_MAX_VALUE)
                .params(params)
                .build(RecvMaxValueGiftBean.class);
    }

    /**
     * Shared by shop and bag so that both always send the same five keys. The targets list goes
     * into the map as the same object rather than a copy, and sendBag is sent whether it is true
     * or false.
     */
    private static Map<String, Object> giftParams(long roomId, long giftId, int homeComePage, List<Long> targets, boolean sendBag) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("giftId", giftId);
        params.put("homeComePage", homeComePage);
        params.put("targets", targets);
        params.put("sendBag", sendBag);
        return params;
    }
}
