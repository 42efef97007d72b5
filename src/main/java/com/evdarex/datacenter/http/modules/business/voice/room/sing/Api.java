/*
 * Client for the sing-and-grab game room endpoints, shaped like the draw-and-guess client. online
 * lists seated players and audience. game sends roomId plus an optional key/value pair to any game
 * path and parses the DetailBean from the sing beans package.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.sing;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameOnlineBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_ONLINE = "/api/room/sing/online";
    public static final String PATH_DETAIL = "/api/room/sing/detail";
    public static final String PATH_SIT_DOWN = "/api/room/sing/sit_down";
    public static final String PATH_READY = "/api/room/sing/ready";
    public static final String PATH_CANCEL_READY = "/api/room/sing/cancel_ready";
    public static final String PATH_REQ_SING = "/api/room/sing/req_sing";
    public static final String PATH_SUBMIT = "/api/room/sing/submit";
    public static final String PATH_LIKE = "/api/room/sing/like";
    public static final String PATH_STAND_UP = "/api/room/sing/stand_up";
    public static final String PATH_KICK = "/api/room/sing/kick";
    public static final String PATH_SEATS = "/api/room/sing/seats";

    /**
     * 游戏房在线用户：座位上的玩家与观众
     */
    public static Single<VoiceRoomGameOnlineBean> online(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_ONLINE)
                .params(params)
                .build(VoiceRoomGameOnlineBean.class);
    }

    /**
     * 抢唱游戏的一个操作（或只取详情），回复游戏详情；key/value 为操作参数（座位号、用户、人数），可为空
     */
    public static Single<DetailBean> game(String path, long roomId, String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // key and value carry no @Nullable annotation here, yet a null in either one still drops
        // the pair. For example, game(path, 4, "seatNo", 1) sends {roomId=4, seatNo=1}, while
        // game(path, 4, null, null) sends {roomId=4}.
        if (key != null && value != null) {
            params.put(key, value);
        }
        return HttpBuilder.newInstance()
                .url(path)
                .params(params)
                .build(DetailBean.class);
    }
}
