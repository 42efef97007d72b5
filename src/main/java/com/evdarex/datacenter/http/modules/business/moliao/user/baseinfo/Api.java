/*
 * Wraps the user base-info endpoints as RxJava Single calls, each building a fresh HttpBuilder
 * request from a path constant and mapping the response to a bean. The lookups by user id put the
 * id list into a parameter map, while the tag edit sends its tags as a JSON array string. The
 * extend lookup also writes each returned user's extend info through UserExtendInfoProxy before
 * passing the response bean on, so callers receive the bean only after that write has finished or
 * failed. Both modify calls use buildOptional and so return their bean wrapped in Optional.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendModifyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendModifyTagBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.TypeBean;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class Api
{
    private static final String PATH_EXTEND = "/api/user/info/extend";
    private static final String PATH_EXTEND_MODIFY = "/api/user/info/extend/modify";
    private static final String PATH_INTIMACY = "/api/user/info/intimacy";
    private static final String PATH_TYPE = "/api/user/info/type";
    private static final String PATH_EXTEND_MODIFY_TAG = "/api/user/info/extend/modify_tag";

    public static Single<ExtendBean> extend(List<Long> userIds)
    {
        final Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_EXTEND)
                .params(params)
                .build(ExtendBean.class)
                .flatMap(bean ->
                {
                    // An empty users array skips the proxy write and emits the bean at once; a
                    // null array throws here, which fails the Single with a NullPointerException.
                    if (bean.getUsers().length == 0)
                        return Single.just(bean);
                    else
                    {
                        // cache the returned extend infos locally; a cache failure doesn't fail the request
                        final List infos = new ArrayList<>();
                        final ExtendBean.UserBean[] users = bean.getUsers();
                        // Each user is turned into one extend-info record, in the order the
                        // response lists them.
                        for (final ExtendBean.UserBean user : users)
                            infos.add(user.toExtendInfo());
                        // onErrorReturn replaces any write error with true, and map then drops the
                        // write result, so the value emitted is always the original response bean.
                        return UserExtendInfoProxy.getInstance().addOrUpdateList(infos)
                                .onErrorReturn(e -> true)
                                .map(b -> bean);
                    }
                });
    }

    public static Single<Optional<ExtendModifyBean>> extendModify(String hometown,
                                                                  List<Long> dicIds)
    {
        final Map<String, Object> params = new HashMap<>();
        // Null arguments are left out of the map, so a call can change only the hometown or only
        // the dictionary ids; passing both as null sends an empty map.
        if (hometown != null)
            params.put("hometown", hometown);
        if (dicIds != null)
            params.put("dicIds", dicIds);
        return HttpBuilder.newInstance()
                .url(PATH_EXTEND_MODIFY)
                .params(params)
                .buildOptional(ExtendModifyBean.class);
    }

    public static Single<IntimacyBean> intimacy(List<Long> userIds)
    {
        final Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_INTIMACY)
                .params(params)
                .build(IntimacyBean.class)
                ;
    }

    public static Single<TypeBean> type(List<Long> userIds)
    {
        final Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_TYPE)
                .params(params)
                .build(TypeBean.class)
                ;
    }

    public static Single<Optional<ExtendModifyTagBean>> extendModifyTag(List<String> tags)
    {
        // Tags go out as a bare JSON array string, for example ["a","b"] for the tags a and b; a
        // null list throws NullPointerException directly from this method, not through the Single.
        final JSONArray array = new JSONArray();
        for (final String tag : tags)
            array.put(tag);
        return HttpBuilder.newInstance()
                .url(PATH_EXTEND_MODIFY_TAG)
                .jsonParams(array.toString())
                .buildOptional(ExtendModifyTagBean.class);
    }
}
