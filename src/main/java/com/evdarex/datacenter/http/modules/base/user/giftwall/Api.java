/*
 * Fetches one user's gift wall. info puts userId into a new HashMap, sends it with PATH_INFO
 * through a fresh HttpBuilder, and resolves to an InfoBean listing gift ids with counts.
 */
package com.evdarex.datacenter.http.modules.base.user.giftwall;

import androidx.annotation.NonNull;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean;
import io.reactivex.Single;
import java.util.HashMap;

public final class Api
{
    @NonNull
    public static Single<InfoBean> info(long userId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }

    private static final String PATH_INFO = "/api/user/gift_wall/info";
}
