/*
 * Static request builders for a world chat channel: paged message history, sending gifts or bag
 * gifts to users, a user list and joining. Each method except join copies its arguments into a
 * fresh JSONObject and passes its string form to HttpBuilder.jsonParams with a fixed path. join
 * sends an empty object instead. A JSONException from building the body is returned as
 * Single.error, so callers see it on the same error path as request failures. The methods share no
 * mutable state. Each builds its own HttpBuilder, and gift, join and bagGift return their bean
 * wrapped in Optional.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.world;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.BagGiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.GiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.JoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.MessageHistoryBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.UsersBean;

import io.reactivex.Single;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    private static final String PATH_MESSAGE_HISTORY = "/api/world_channel/message_history";
    private static final String PATH_GIFT = "/api/world_channel/gift";
    private static final String PATH_USERS = "/api/world_channel/users";
    private static final String PATH_JOIN = "/api/world_channel/join";
    private static final String PATH_BAG_GIFT = "/api/world_channel/bag_gift";

    /**
     * 消息历史
     * @param lastId 上一页最后一条消息 ID，可为空
     * @param pageSize 页大小
     * @return Single
     */
    public static Single<MessageHistoryBean> messageHistory(Long lastId, int pageSize)
    {
        JSONObject params = new JSONObject();
        try
        {
            // A null lastId leaves the key out of the body instead of sending a null value, so
            // messageHistory(null, 20) sends {"pageSize":20} for the first page.
            if (lastId != null)
                params.put("lastId", lastId);
            params.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            // Returning the exception as a failed Single keeps the method from throwing, so the
            // caller handles this case in onError.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MESSAGE_HISTORY)
                .jsonParams(params.toString())
                .build(MessageHistoryBean.class);
    }

    /**
     * 送礼物
     * @param userIds 接收礼物的用户 ID 列表
     * @param giftId 礼物 ID
     * @param giftNum 礼物数量
     * @return Single
     */
    public static Single<Optional<GiftBean>> gift(List<Long> userIds, long giftId, long giftNum)
    {
        JSONObject params = new JSONObject();
        try
        {
            JSONArray userIdsNode = new JSONArray();
            // An empty list gives "userIds":[]. A null list throws NullPointerException here,
            // which the catch below does not cover because it only handles JSONException.
            for (Long userId : userIds)
                userIdsNode.put(userId);
            params.put("userIds", userIdsNode);
            params.put("giftId", giftId);
            params.put("giftNum", giftNum);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        // Unlike messageHistory and users, the decoded GiftBean comes back inside Optional rather
        // than as the bean itself.
        return HttpBuilder.newInstance()
                .url(PATH_GIFT)
                .jsonParams(params.toString())
                .buildOptional(GiftBean.class);
    }

    /**
     * 获取用户列表
     * @param gender 性别
     * @param pageNo 页号
     * @param pageSize 页大小
     * @return Single
     */
    public static Single<UsersBean> users(int gender, int pageNo, int pageSize)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("gender", gender);
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_USERS)
                .jsonParams(params.toString())
                .build(UsersBean.class);
    }

    /**
     * 加入世界频道
     * @return Single
     */
    public static Single<Optional<JoinBean>> join()
    {
        // The request still carries a JSON body, the empty object "{}", rather than no body at
        // all.
        return HttpBuilder.newInstance()
                .url(PATH_JOIN)
                .jsonParams(new JSONObject().toString())
                .buildOptional(JoinBean.class);
    }

    /**
     * 背包送礼物
     * @param userIds 接收礼物的用户 ID 列表
     * @param bagGiftId 背包礼物 ID
     * @param giftNum 礼物数量
     * @return Single
     */
    public static Single<Optional<BagGiftBean>> bagGift(List<Long> userIds, long bagGiftId, long giftNum)
    {
        JSONObject params = new JSONObject();
        try
        {
            JSONArray userIdsNode = new JSONArray();
            for (Long userId : userIds)
                userIdsNode.put(userId);
            params.put("userIds", userIdsNode);
            // The bag gift id is sent under the same "giftId" key that gift uses, so only the path
            // tells the two requests apart.
            params.put("giftId", bagGiftId);
            params.put("giftNum", giftNum);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_BAG_GIFT)
                .jsonParams(params.toString())
                .buildOptional(BagGiftBean.class);
    }
}
