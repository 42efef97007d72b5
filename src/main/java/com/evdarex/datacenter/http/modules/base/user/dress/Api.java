package com.evdarex.datacenter.http.modules.base.user.dress;

import androidx.annotation.NonNull;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.ListBean;
import io.reactivex.Single;
import java.util.HashMap;
import java.util.List;

public final class Api
{
    @NonNull
    public static Single<InfoBean> info(List<Long> userIds,
                                        int type)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        params.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }

    @NonNull
    public static Single<ListBean> list(int type)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    private static final String PATH_INFO = "/api/user/dress/info";
    private static final String PATH_LIST = "/api/user/dress/list";
}
