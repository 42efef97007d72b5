/*
 * Builds the like-related requests for the hall: liking one piece of a user's content, reading
 * like state for a list of users in one request, and reading one user's like count and state. Each
 * method fills a request body, hands it with a fixed path to a new HttpBuilder and returns the
 * resulting Single, and the methods share no state. If building the JSON body fails, the error
 * comes back as a failed Single rather than a thrown exception.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.like;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusParamBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 喜欢相关接口
 */
public class Api {

    private static final String PATH_LIKE = "/api/hall/like";
    private static final String PATH_STATUS = "/api/hall/like/status";
    private static final String PATH_COUNT = "/api/hall/like/count";

    public static final int LIKE_TYPE_AVATAR = 0;//头像
    public static final int LIKE_TYPE_PHOTO = 1;//生活照
    public static final int LIKE_TYPE_VOICE = 2;//声音
    public static final int LIKE_TYPE_VIDEO = 3;//视频

    /**
     * Source retention means this annotation is a lint-time check only and is not present at
     * runtime.
     */
    @IntDef({
            LIKE_TYPE_AVATAR,
            LIKE_TYPE_PHOTO,
            LIKE_TYPE_VOICE,
            LIKE_TYPE_VIDEO,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LikeType {

    }

    /**
     * 点赞接口
     * @param id 用户ID
     * @param type 点赞的是用户的什么东西，0，头像，1，生活照，2，声音，3，视频
     * @param icon 点赞的是那个图片、声音、视频的路径
     */
    public static Single<Optional<LikeBean>> like(long id, @LikeType int type, @Nullable String icon) {
        // The body is a JSON object with keys userId, type and url; for example, id 42 and type 1
        // give userId 42 and type 1 next to the url.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("userId", id);
            jsonParams.put("type", type);
            // In org.json, putting a null value removes the key, so a null icon sends no url field
            // at all.
            jsonParams.put("url", icon);
        } catch (JSONException e) {
            // The checked exception becomes a failed Single, so callers handle it in onError like
            // a request failure.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .jsonParams(jsonParams.toString())
                .buildOptional(LikeBean.class);
    }

    /**
     * 获取用户列表喜欢状态接口
     */
    public static Single<StatusBean> status(@NonNull List<StatusParamBean> params) {
        // Gson turns the list into a JSON array body, with one element per StatusParamBean; an
        // empty list sends "[]".
        return HttpBuilder.newInstance()
                .url(PATH_STATUS)
                .jsonParams(new Gson().toJson(params))
                .build(StatusBean.class);
    }

    /**
     * 获取喜欢次数和喜欢状态
     */
    public static Single<CountBean> count(long userId) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        // Unlike like, this uses build rather than buildOptional, so the Single emits the
        // CountBean itself, not an Optional.
        return HttpBuilder.newInstance()
                .url(PATH_COUNT)
                .jsonParams(jsonParams.toString())
                .build(CountBean.class);
    }
}
