/*
 * Builds the VIP info request for one user: userId goes into a new map, HttpBuilder targets
 * PATH_INFO, and buildOptional returns the InfoBean inside an Optional, so callers have to handle
 * an empty Optional.
 */
package com.evdarex.datacenter.http.modules.base.user.vip;

import androidx.annotation.NonNull;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import io.reactivex.Single;
import java.util.HashMap;

public final class Api
{
    @NonNull
    public static Single<Optional<InfoBean>> info(long userId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .buildOptional(InfoBean.class);
    }

    private static final String PATH_INFO = "/api/user/vip/info";
}
