/*
 * Request builders for user tones: listing, uploading, deleting and setting the use flag. Each
 * method fills a new HashMap, points a fresh HttpBuilder at one path constant and builds a Single.
 * list and upload use build and return beans with content, and upload's bean carries the new
 * toneId. delete and use go through buildOptional and wrap empty beans.
 */
package com.evdarex.datacenter.http.modules.base.user.tone;

import androidx.annotation.NonNull;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.DeleteBean;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.UploadBean;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.UseBean;
import io.reactivex.Single;
import java.util.HashMap;

public final class Api
{
    @NonNull
    public static Single<ListBean> list(Long lastId,
                                        int count)
    {
        // lastId is boxed, so passing null stores a null value under lastId; count is always put
        // in the map.
        HashMap<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("count", count);

        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    /**
     * Unlike music upload there is no singer argument, and the reply is a plain UploadBean rather
     * than an Optional.
     */
    @NonNull
    public static Single<UploadBean> upload(String name,
                                            int duration,
                                            String url)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("duration", duration);
        params.put("url", url);

        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD)
                .params(params)
                .build(UploadBean.class);
    }

    @NonNull
    public static Single<Optional<DeleteBean>> delete(long toneId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("toneId", toneId);

        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    /**
     * The same endpoint receives both true and false through the use entry, with the tone picked
     * by toneId.
     */
    @NonNull
    public static Single<Optional<UseBean>> use(long toneId,
                                                boolean use)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("toneId", toneId);
        params.put("use", use);

        return HttpBuilder.newInstance()
                .url(PATH_USE)
                .params(params)
                .buildOptional(UseBean.class);
    }

    private static final String PATH_LIST = "/api/user/tone/list";
    private static final String PATH_UPLOAD = "/api/user/tone/upload";
    private static final String PATH_DELETE = "/api/user/tone/delete";
    private static final String PATH_USE = "/api/user/tone/use";
}
