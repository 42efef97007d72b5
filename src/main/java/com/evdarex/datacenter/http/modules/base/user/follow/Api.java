/*
 * Wraps the follow endpoints. fans and focuses send a lastId and count alongside the userId, focus
 * sends an int isFollow for one user, focusInfo fetches counts, and isFocus checks several users
 * at once. Each method puts its arguments into a new HashMap keyed by the parameter names and
 * passes it with a path constant to a fresh HttpBuilder. Only focus resolves to an Optional, and
 * its bean declares no fields.
 */
package com.evdarex.datacenter.http.modules.base.user.follow;

import androidx.annotation.NonNull;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FansBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusesBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import io.reactivex.Single;
import java.util.HashMap;
import java.util.List;

public final class Api
{
    /**
     * lastId is a boxed Long, so it can be null, in which case the map holds a null value under
     * lastId; count is always sent. The resulting FansBean holds an array of Long ids.
     */
    @NonNull
    public static Single<FansBean> fans(long userId,
                                        Long lastId,
                                        int count)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("lastId", lastId);
        params.put("count", count);

        return HttpBuilder.newInstance()
                .url(PATH_FANS)
                .params(params)
                .build(FansBean.class);
    }

    /**
     * Same parameters and keys as fans, sent to the focuses path and read as FocusesBean.
     */
    @NonNull
    public static Single<FocusesBean> focuses(long userId,
                                              Long lastId,
                                              int count)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("lastId", lastId);
        params.put("count", count);

        return HttpBuilder.newInstance()
                .url(PATH_FOCUSES)
                .params(params)
                .build(FocusesBean.class);
    }

    /**
     * isFollow is an int, not a boolean, so the values it accepts are set by the server, not by
     * this signature.
     */
    @NonNull
    public static Single<Optional<FocusBean>> focus(long userId,
                                                    int isFollow)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("isFollow", isFollow);

        return HttpBuilder.newInstance()
                .url(PATH_FOCUS)
                .params(params)
                .buildOptional(FocusBean.class);
    }

    @NonNull
    public static Single<FocusInfoBean> focusInfo(long userId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_FOCUS_INFO)
                .params(params)
                .build(FocusInfoBean.class);
    }

    /**
     * The whole List goes in as one value. IsFocusBean answers with userId and isFocus pairs.
     */
    @NonNull
    public static Single<IsFocusBean> isFocus(List<Long> userIds)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);

        return HttpBuilder.newInstance()
                .url(PATH_IS_FOCUS)
                .params(params)
                .build(IsFocusBean.class);
    }

    private static final String PATH_FANS = "/api/user/follow/fans";
    private static final String PATH_FOCUSES = "/api/user/follow/focuses";
    private static final String PATH_FOCUS = "/api/user/follow/focus";
    private static final String PATH_FOCUS_INFO = "/api/user/follow/focus_info";
    private static final String PATH_IS_FOCUS = "/api/user/follow/is_focus";
}
