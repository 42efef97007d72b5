/*
 * Static request builders for a user's music entries: listing, uploading and deleting. Each method
 * puts its arguments into a new HashMap under the server's parameter names, starts a fresh
 * HttpBuilder, sets one of the path constants below and asks for a typed Single. musicList uses
 * build and yields a ListBean. musicUpload and musicDelete use buildOptional, so their Single
 * carries an Optional around beans that have no fields.
 */
package com.evdarex.datacenter.http.modules.base.user.music;

import androidx.annotation.NonNull;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.music.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.UploadBean;
import io.reactivex.Single;
import java.util.HashMap;

public final class Api
{
    @NonNull
    public static Single<ListBean> musicList(Long lastId,
                                             int count)
    {
        // lastId is a boxed Long, so a caller may pass null, and HashMap keeps that as a null
        // value under the key lastId.
        HashMap<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("count", count);

        return HttpBuilder.newInstance()
                .url(PATH_MUSIC_LIST)
                .params(params)
                .build(ListBean.class);
    }

    @NonNull
    public static Single<Optional<UploadBean>> musicUpload(String name,
                                                           String singer,
                                                           int duration,
                                                           String url)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("singer", singer);
        params.put("duration", duration);
        params.put("url", url);

        return HttpBuilder.newInstance()
                .url(PATH_MUSIC_UPLOAD)
                .params(params)
                .buildOptional(UploadBean.class);
    }

    @NonNull
    public static Single<Optional<DeleteBean>> musicDelete(long musicId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("musicId", musicId);

        return HttpBuilder.newInstance()
                .url(PATH_MUSIC_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    private static final String PATH_MUSIC_LIST = "/api/user/music/list";
    private static final String PATH_MUSIC_UPLOAD = "/api/user/music/upload";
    private static final String PATH_MUSIC_DELETE = "/api/user/music/delete";
}
