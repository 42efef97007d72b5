/*
 * Builds two chat requests: greeting several users in one call and fetching the sticker list. Each
 * method passes a body with a fixed path to a new HttpBuilder and returns its Single, and the
 * class holds no state.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.common;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.AccostBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.StickersBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 相关接口
 */
public class Api {

    private static final String PATH_ACCOST = "/api/chat/accost";
    private static final String PATH_STICKERS = "/api/chat/stickers";

    /**
     * 批量打招呼接口
     */
    public static Single<Optional<AccostBean>> accost(List<Long> userIds) {
        // The List is put into the map as it is, not serialized here, so its encoding, and the
        // result for an empty list, depend on HttpBuilder.params.
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_ACCOST)
                .params(params)
                .buildOptional(AccostBean.class);
    }

    /**
     * 获取表情包列表请求接口
     */
    public static Single<StickersBean> stickers() {
        // No arguments are needed, so an empty JSONObject is sent as "{}", the same as the
        // empty-body requests in the call Api.
        JSONObject jsonParams = new JSONObject();
        return HttpBuilder.newInstance()
                .url(PATH_STICKERS)
                .jsonParams(jsonParams.toString())
                .build(StickersBean.class);
    }
}
