package com.evdarex.datacenter.http.modules.business.voice.im.club;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RedPacketDetailBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_RED_PACKET_DETAIL = "/api/club/red_packet/detail";

    public static Single<RedPacketDetailBean> redPacketDetail(long groupId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_RED_PACKET_DETAIL)
                .params(params)
                .build(RedPacketDetailBean.class);
    }
}
