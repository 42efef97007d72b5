/*
 * Builds the online-state request. The id list goes into a params map under "userIds", and
 * HttpBuilder sends it to the state path and converts the data to StateBean.
 */
package com.evdarex.datacenter.http.modules.base.online.common;

import androidx.annotation.NonNull;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;
import io.reactivex.Single;
import java.util.HashMap;
import java.util.List;

public final class Api
{
    @NonNull
    public static Single<StateBean> getState(List<Long> userIds)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);

        return HttpBuilder.newInstance()
                .url(PATH_GET_STATE)
                .params(params)
                .build(StateBean.class);
    }

    /**
     * The leading slash means that, against a base URL with its own path segment, Retrofit
     * resolves this path from the host root.
     */
    private static final String PATH_GET_STATE = "/api/online/state";
}
