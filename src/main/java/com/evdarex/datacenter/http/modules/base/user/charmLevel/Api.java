/*
 * Fetches charm-level data. info asks for one user's level and experience, and rankList asks for a
 * ranking over a span given in days. Both put their argument into a new HashMap under its own name
 * and pass it with a path constant to a fresh HttpBuilder, resolving to InfoBean or RankListBean.
 */
package com.evdarex.datacenter.http.modules.base.user.charmLevel;

import androidx.annotation.NonNull;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.RankListBean;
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

    @NonNull
    public static Single<RankListBean> rankList(int days)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("days", days);

        return HttpBuilder.newInstance()
                .url(PATH_RANK_LIST)
                .params(params)
                .build(RankListBean.class);
    }

    private static final String PATH_INFO = "/api/user/charm_level/info";
    private static final String PATH_RANK_LIST = "/api/user/charm_level/rank_list";
}
