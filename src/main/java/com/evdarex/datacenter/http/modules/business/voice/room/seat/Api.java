/*
 * Client for room seat and management actions. detail fetches the room DetailBean from the common
 * beans package. The public path constants are what callers pass to operate, or to message for the
 * text and emotion paths. Both helpers always include roomId and call buildOptional, so they
 * return Optional<Object> rather than a typed bean. No state is kept between calls; each call
 * builds a new map and a new HttpBuilder.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.seat;

import androidx.annotation.Nullable;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音房麦位与房间管理接口：麦位、禁言、公屏、计数器、计时器、PK
 */
public class Api {
    public static final String PATH_DETAIL = "/api/room/detail";
    public static final String PATH_MIC_USE = "/api/room/mic/use";
    public static final String PATH_MIC_APPLY = "/api/room/mic/apply";
    public static final String PATH_MIC_CHANGE = "/api/room/mic/change";
    public static final String PATH_MIC_LEAVE = "/api/room/mic/leave";
    public static final String PATH_MIC_LOCK = "/api/room/mic/lock";
    public static final String PATH_MIC_UNLOCK = "/api/room/mic/unlock";
    public static final String PATH_MIC_BOSS = "/api/room/mic/boss";
    public static final String PATH_MIC_BOSS_CANCEL = "/api/room/mic/boss_cancel";
    public static final String PATH_MIC_HOLD = "/api/room/mic/hold";
    public static final String PATH_MIC_BAN = "/api/room/mic/ban";
    public static final String PATH_MIC_UNBAN = "/api/room/mic/unban";
    public static final String PATH_MIC_KICK = "/api/room/mic/kick";
    public static final String PATH_MIC_ALL_BAN = "/api/room/mic/all_ban";
    public static final String PATH_MIC_ALL_UNBAN = "/api/room/mic/all_unban";
    public static final String PATH_SEAT_NUM = "/api/room/mic/seat_num";
    public static final String PATH_CHAT_BAN = "/api/room/chat/ban";
    public static final String PATH_CHAT_UNBAN = "/api/room/chat/unban";
    public static final String PATH_SCREEN_OPEN = "/api/room/screen/open";
    public static final String PATH_SCREEN_CLOSE = "/api/room/screen/close";
    public static final String PATH_COUNTER_START = "/api/room/counter/start";
    public static final String PATH_COUNTER_CLOSE = "/api/room/counter/close";
    public static final String PATH_COUNTER_RESET = "/api/room/counter/reset";
    public static final String PATH_TIMER_CLOSE = "/api/room/timer/close";
    public static final String PATH_PK_READY = "/api/room/pk/ready";
    public static final String PATH_PK_READY_CANCEL = "/api/room/pk/ready_cancel";
    public static final String PATH_PK_START = "/api/room/pk/start";
    public static final String PATH_PK_STOP = "/api/room/pk/stop";
    public static final String PATH_MESSAGE_TEXT = "/api/room/message/text";
    public static final String PATH_MESSAGE_EMOTION = "/api/room/message/emotion";

    /**
     * The only method here that parses a typed response body; both action helpers return
     * Optional<Object>.
     */
    public static Single<DetailBean> detail(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class);
    }

    /**
     * One room operation: seatNo, userId and num are sent when given.
     */
    public static Single<Optional<Object>> operate(String path, long roomId, @Nullable Integer seatNo, @Nullable Long userId, @Nullable Integer num) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // Each of the three optional fields is added only when non-null, so one method covers
        // actions that need none, some or all of them. For example, operate(path, 8, 2, null,
        // null) sends {roomId=8, seatNo=2}.
        if (seatNo != null) {
            params.put("seatNo", seatNo);
        }
        if (userId != null) {
            params.put("userId", userId);
        }
        // Only null is skipped, so a num of 0 is still sent as num=0.
        if (num != null) {
            params.put("num", num);
        }
        return HttpBuilder.newInstance()
                .url(path)
                .params(params)
                .buildOptional(Object.class);
    }

    /**
     * A public-screen message: text content or an emotion id.
     */
    public static Single<Optional<Object>> message(String path, long roomId, String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // Unlike operate and the game helpers, key and value are put with no null check. A null
        // value therefore stays in the map as an entry with a null value instead of being dropped.
        params.put(key, value);
        return HttpBuilder.newInstance()
                .url(path)
                .params(params)
                .buildOptional(Object.class);
    }
}
