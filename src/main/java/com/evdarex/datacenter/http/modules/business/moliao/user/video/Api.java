/*
 * Three static video calls. info sends a list of user ids and returns per-user video entries. my
 * fetches a single url and duration with no parameters. upload sends a url and a duration and
 * returns an Optional-wrapped bean that declares no fields.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.video;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.UploadBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class Api
{
    private static final String PATH_INFO = "/api/user/video/info";
    private static final String PATH_MY = "/api/user/video/my";
    private static final String PATH_UPLOAD = "/api/user/video/upload";

    public static Single<InfoBean> info(List<Long> userIds)
    {
        final HashMap<String, Object> params = new HashMap<>();
        // The list is stored by reference, not copied, under the key userIds.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }

    /**
     * Sends no parameters, unlike info, and decodes into MyBean rather than a list.
     */
    public static Single<MyBean> my()
    {
        return HttpBuilder.newInstance()
                .url(PATH_MY)
                .build(MyBean.class);
    }

    public static Single<Optional<UploadBean>> upload(String url, long duration)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        // duration is autoboxed to Long; url is put as given, including a null value.
        params.put("duration", duration);
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD)
                .params(params)
                .buildOptional(UploadBean.class);
    }
}
