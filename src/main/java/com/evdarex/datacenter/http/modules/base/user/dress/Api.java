/*
 * Reads and changes dresses. info looks up dresses of one type for several users, list returns
 * items of a type without naming a user, and use switches one item. Each builds a parameter map
 * keyed by its argument names and sends it through a new HttpBuilder to its path constant.
 */
package com.evdarex.datacenter.http.modules.base.user.dress;

import androidx.annotation.NonNull;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.ListBean;
import io.reactivex.Single;
import java.util.HashMap;
import java.util.List;

public final class Api
{
    /**
     * userIds goes into the map as one List value, so a single request covers many users.
     */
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

    /**
     * Puts the owned dress on (use true), taking off the one of its type worn before, or takes it off.
     */
    @NonNull
    public static Single<Optional<Object>> use(long itemId,
                                               boolean use)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("use", use);

        // The response is read as a plain Object inside an Optional, so no typed fields come back.
        // The itemId to pass is the one that ListBean items expose.
        return HttpBuilder.newInstance()
                .url(PATH_USE)
                .params(params)
                .buildOptional(Object.class);
    }

    private static final String PATH_INFO = "/api/user/dress/info";
    private static final String PATH_LIST = "/api/user/dress/list";
    private static final String PATH_USE = "/api/user/dress/use";
}
