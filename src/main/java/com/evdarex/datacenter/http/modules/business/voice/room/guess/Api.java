/*
 * Client for the draw-and-guess game room endpoints. online fetches a room's seated players and
 * audience. operate is the only method that takes a path: it sends roomId plus at most one
 * key/value pair to that path and parses a DetailBean. The public path constants are exposed so
 * callers can pick which action to pass to operate.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.guess;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameOnlineBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {
    /**
     * Private because only online uses it; every other path is public for callers of operate.
     */
    private static final String PATH_ONLINE = "/api/room/guess/online";
    public static final String PATH_DETAIL = "/api/room/guess/detail";
    public static final String PATH_SIT_DOWN = "/api/room/guess/sit_down";
    public static final String PATH_STAND_UP = "/api/room/guess/stand_up";
    public static final String PATH_READY = "/api/room/guess/ready";
    public static final String PATH_READY_CANCEL = "/api/room/guess/ready_cancel";
    public static final String PATH_LIKE = "/api/room/guess/like";
    public static final String PATH_PASS = "/api/room/guess/pass";
    public static final String PATH_KICK = "/api/room/guess/kick";
    public static final String PATH_SEATS = "/api/room/guess/seats";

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
     * 你画我猜：一个游戏操作（或只取详情），key/value 在给出时发送；返回操作后的游戏详情
     */
    public static Single<DetailBean> operate(String path, long roomId, @Nullable String key, @Nullable Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // The pair is added only when both key and value are non-null; if either is null, only
        // roomId is sent. For example, operate(path, 5, "seatNo", 2) sends {roomId=5, seatNo=2},
        // while operate(path, 5, "seatNo", null) sends {roomId=5}.
        if (key != null && value != null) {
            params.put(key, value);
        }
        return HttpBuilder.newInstance()
                .url(path)
                .params(params)
                .build(DetailBean.class);
    }
}
