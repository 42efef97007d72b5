package com.evdarex.datacenter.http.modules.business.voice.room.guess;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameOnlineBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_ONLINE = "/api/room/guess/online";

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
}
