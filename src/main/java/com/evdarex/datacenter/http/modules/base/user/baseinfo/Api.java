package com.evdarex.datacenter.http.modules.base.user.baseinfo;

import androidx.annotation.NonNull;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.UsersInfoBean;
import io.reactivex.Single;
import java.util.HashMap;
import java.util.List;

public final class Api
{
    @NonNull
    public static Single<UsersInfoBean> userInfo(List<Long> userIds)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);

        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .params(params)
                .build(UsersInfoBean.class);
    }

    private static final String PATH_USER_INFO = "/api/user/info/base";
}
