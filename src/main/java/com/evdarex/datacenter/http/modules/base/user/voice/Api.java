/*
 * Builds the voice info request for several users at once: the whole userIds list is stored under
 * a single map key, HttpBuilder targets PATH_INFO, and the reply is an InfoBean.
 */
package com.evdarex.datacenter.http.modules.base.user.voice;

import androidx.annotation.NonNull;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import io.reactivex.Single;
import java.util.HashMap;
import java.util.List;

public final class Api
{
    @NonNull
    public static Single<InfoBean> info(List<Long> userIds)
    {
        HashMap<String, Object> params = new HashMap<>();
        // The list goes into the map by reference, so changing it before the request is built
        // would change what is passed.
        params.put("userIds", userIds);

        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }

    private static final String PATH_INFO = "/api/user/voice/info";
}
