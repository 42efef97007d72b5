/*
 * Starts and cancels matching. start sends an int type and returns a StartBean with a match id
 * through build. cancel sends no parameters and returns an Optional-wrapped CancelBean through
 * buildOptional. Nothing here links the two calls, so any pairing of start and cancel is left to
 * the caller.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.match;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.match.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.match.beans.StartBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_START = "/api/chat/match/start";
    private static final String PATH_CANCEL = "/api/chat/match/cancel";

    public static Single<StartBean> start(int type)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_START)
                .params(params)
                .build(StartBean.class);
    }

    public static Single<Optional<CancelBean>> cancel()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL)
                .buildOptional(CancelBean.class);
    }
}
