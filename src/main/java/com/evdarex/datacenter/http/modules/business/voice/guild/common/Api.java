/*
 * Static request helpers for guild detail, apply and member deletion under /api/guild. Each method
 * fills a fresh parameter map keyed by guildId, adding msg or userId where needed. It then returns
 * a Single from a new HttpBuilder.
 */
package com.evdarex.datacenter.http.modules.business.voice.guild.common;

import androidx.annotation.NonNull;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.DetailBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * 公会相关接口
 */
public class Api {
    private static final String PATH_DETAIL = "/api/guild/detail";
    private static final String PATH_APPLY = "/api/guild/apply";
    private static final String PATH_DELETE_MEMBER = "/api/guild/member/delete";

    public static Single<DetailBean> detail(long guildId) {
        Map<String, Object> params = new HashMap<>();
        params.put("guildId", guildId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class);
    }

    public static Single<Optional<Object>> apply(long guildId, @NonNull String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("guildId", guildId);
        params.put("msg", msg);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY)
                .params(params)
                .buildOptional(Object.class);
    }

    public static Single<Optional<Object>> deleteMember(long guildId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("guildId", guildId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE_MEMBER)
                .params(params)
                .buildOptional(Object.class);
    }
}
