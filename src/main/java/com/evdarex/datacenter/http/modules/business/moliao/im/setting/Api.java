/*
 * Reads and writes chat settings through six static calls. config and info take no parameters and
 * return full beans through build. generalPrice, voicePrice and videoPrice each send one long
 * price, and match sends a boolean enabled flag; these four return Optional-wrapped empty beans
 * through buildOptional. Every call makes its own HttpBuilder and map, so calls share no state.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.setting;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.GeneralPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.VideoPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.VoicePriceBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_CONFIG = "/api/chat/setting/config";
    private static final String PATH_GENERAL_PRICE = "/api/chat/setting/general_price";
    private static final String PATH_INFO = "/api/chat/setting/info";
    private static final String PATH_MATCH = "/api/chat/setting/match";
    private static final String PATH_VIDEO_PRICE = "/api/chat/setting/video_price";
    private static final String PATH_VOICE_PRICE = "/api/chat/setting/voice_price";

    /**
     * No parameter map is set; the builder gets only the path.
     */
    public static Single<ConfigBean> config()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    /**
     * The price is boxed to Long under the key price with no range check. voicePrice and
     * videoPrice use the same key and differ only in path and result type.
     */
    public static Single<Optional<GeneralPriceBean>> generalPrice(long price)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("price", price);
        return HttpBuilder.newInstance()
                .url(PATH_GENERAL_PRICE)
                .params(params)
                .buildOptional(GeneralPriceBean.class);
    }

    public static Single<InfoBean> info()
    {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }

    /**
     * enabled is boxed to Boolean under the key enabled. Both true and false are sent; false is
     * not skipped.
     */
    public static Single<Optional<MatchBean>> match(boolean enabled)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("enabled", enabled);
        return HttpBuilder.newInstance()
                .url(PATH_MATCH)
                .params(params)
                .buildOptional(MatchBean.class);
    }

    public static Single<Optional<VideoPriceBean>> videoPrice(long price)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("price", price);
        return HttpBuilder.newInstance()
                .url(PATH_VIDEO_PRICE)
                .params(params)
                .buildOptional(VideoPriceBean.class);
    }

    public static Single<Optional<VoicePriceBean>> voicePrice(long price)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("price", price);
        return HttpBuilder.newInstance()
                .url(PATH_VOICE_PRICE)
                .params(params)
                .buildOptional(VoicePriceBean.class);
    }
}
