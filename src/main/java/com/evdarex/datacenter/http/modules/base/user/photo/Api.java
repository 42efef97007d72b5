/*
 * Builds the one request for a user's photo list: userId goes into a new parameter map,
 * HttpBuilder is pointed at PATH_LIST, and the response is typed as ListBean.
 */
package com.evdarex.datacenter.http.modules.base.user.photo;

import androidx.annotation.NonNull;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.ListBean;
import io.reactivex.Single;
import java.util.HashMap;

public final class Api
{
    @NonNull
    public static Single<ListBean> list(long userId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    private static final String PATH_LIST = "/api/user/photo/base_list";
}
