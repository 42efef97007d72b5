/*
 * Reads and writes user settings through four static calls. info fetches an InfoBean with two
 * boolean flags. The three setters each send one boolean and return an Optional-wrapped bean that
 * declares no fields. Every call creates its own map and HttpBuilder, so no state is shared across
 * calls.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.setting;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ContentNotificationBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.OppositeSexRecommendBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowGuardBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_CONTENT_NOTIFICATION = "/api/user/setting/content_notification";
    private static final String PATH_INFO = "/api/user/setting/info";
    private static final String PATH_OPPOSITE_SEX_RECOMMEND = "/api/user/setting/opposite_sex_recommend";
    private static final String PATH_SHOW_GUARD = "/api/user/setting/show_guard";

    public static Single<Optional<ContentNotificationBean>> contentNotification(boolean open)
    {
        final HashMap<String, Object> params = new HashMap<>();
        // The boolean is autoboxed to Boolean and sent under the key open.
        params.put("open", open);
        return HttpBuilder.newInstance()
                .url(PATH_CONTENT_NOTIFICATION)
                .params(params)
                .buildOptional(ContentNotificationBean.class);
    }

    /**
     * A call with no params; the InfoBean it returns holds the content notification and opposite
     * sex recommend flags, but no show guard flag.
     */
    public static Single<InfoBean> info()
    {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }

    /**
     * Uses the same key, open, as contentNotification; only the path tells the two apart.
     */
    public static Single<Optional<OppositeSexRecommendBean>> oppositeSexRecommend(boolean open)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("open", open);
        return HttpBuilder.newInstance()
                .url(PATH_OPPOSITE_SEX_RECOMMEND)
                .params(params)
                .buildOptional(OppositeSexRecommendBean.class);
    }

    public static Single<Optional<ShowGuardBean>> showGuard(boolean showGuard)
    {
        final HashMap<String, Object> params = new HashMap<>();
        // Unlike the other setters, the key here is showGuard, not open.
        params.put("showGuard", showGuard);
        return HttpBuilder.newInstance()
                .url(PATH_SHOW_GUARD)
                .params(params)
                .buildOptional(ShowGuardBean.class);
    }
}
