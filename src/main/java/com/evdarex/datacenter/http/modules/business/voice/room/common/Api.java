/*
 * Client calls for the voice-room endpoints, with one static method for each path constant. Each
 * method builds a parameter HashMap, most often starting from roomParams, may extend it through
 * putIfNotNull, and passes it with its path to a new HttpBuilder. The returned Single is decoded
 * into a bean by build, or wrapped in Optional by buildOptional. Calls whose reply is not read go
 * through action, which decodes into Object. config and recommend are the only calls that set a
 * method (GET), and they pass no parameters. Apart from the constants, calls share nothing.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBlackListWithOnlineUserListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserOnlineListBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class Api
{
    /**
     * Twenty paths, each used by exactly one method below.
     */
    private static final String PATH_COLLECT = "/api/room/collect";
    private static final String PATH_COLLECT_CANCEL = "/api/room/collect/cancel";
    private static final String PATH_COLLECT_LIST = "/api/room/collect/list";
    private static final String PATH_CONFIG = "/api/room/config";
    private static final String PATH_OWN = "/api/room/own";
    private static final String PATH_JOIN = "/api/room/join";
    private static final String PATH_LEAVE = "/api/room/leave";
    private static final String PATH_CLOSE = "/api/room/close";
    private static final String PATH_RECOMMEND = "/api/room/recommend";
    private static final String PATH_UPDATE = "/api/room/update";
    private static final String PATH_CHANGE_MODE = "/api/room/change_mode";
    private static final String PATH_KICK = "/api/room/kick";
    private static final String PATH_USER_INFO = "/api/room/user_info";
    private static final String PATH_ONLINE_USERS = "/api/room/online_users";
    private static final String PATH_BLACK_LIST = "/api/room/black/list";
    private static final String PATH_BLACK_ADD = "/api/room/black/add";
    private static final String PATH_BLACK_REMOVE = "/api/room/black/remove";
    private static final String PATH_TIMER_START = "/api/room/timer/start";
    private static final String PATH_TIMER_DELAY = "/api/room/timer/delay";
    private static final String PATH_BOX_CREATE = "/api/room/box/create";

    /**
     * Builds its own map instead of calling roomParams, which gives the same single roomId entry;
     * buildOptional yields an Optional of the fieldless CollectBean.
     */
    public static Single<Optional<CollectBean>> collect(long roomId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT)
                .params(params)
                .buildOptional(CollectBean.class);
    }

    public static Single<Optional<CollectCancelBean>> collectCancel(long roomId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT_CANCEL)
                .params(params)
                .buildOptional(CollectCancelBean.class);
    }

    /**
     * lastId goes in with put rather than putIfNotNull, so a null lastId stays in the map as a
     * null value; no roomId is sent.
     */
    public static Single<CollectListBean> collectList(Long lastId, int pageSize)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT_LIST)
                .params(params)
                .build(CollectListBean.class);
    }

    /**
     * 语音房配置（背景图、话题、锤子）
     */
    public static Single<ConfigBean> config()
    {
        // GET is set explicitly and no parameter map is passed.
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .method(HttpBuilder.HTTP_METHOD_GET)
                .build(ConfigBean.class);
    }

    /**
     * 用户管理的房间列表
     */
    public static Single<OwnBean> own(long userId)
    {
        // Only userId is sent; this call involves no roomId.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_OWN)
                .params(params)
                .build(OwnBean.class);
    }

    /**
     * 加入房间，返回房间详情（含语音频道与 token）；null 的项不发送
     */
    public static Single<DetailBean> join(long roomId, String password, int mode, Integer gameMode, Long inviter)
    {
        // Example: join(5, null, 0, null, 9L) sends roomId=5, mode=0 and inviter=9. password and
        // gameMode are skipped, while mode is a primitive and is always sent.
        final HashMap<String, Object> params = roomParams(roomId);
        putIfNotNull(params, "password", password);
        params.put("mode", mode);
        putIfNotNull(params, "gameMode", gameMode);
        putIfNotNull(params, "inviter", inviter);
        return HttpBuilder.newInstance()
                .url(PATH_JOIN)
                .params(params)
                .build(DetailBean.class);
    }

    public static Single<Optional<Object>> leave(long roomId)
    {
        // Sends only roomId and discards the reply through action.
        return action(PATH_LEAVE, roomParams(roomId));
    }

    public static Single<Optional<Object>> close(long roomId)
    {
        // Same request shape as leave; only the path differs.
        return action(PATH_CLOSE, roomParams(roomId));
    }

    /**
     * 推荐房间
     */
    public static Single<RecommendBean> recommend()
    {
        // Like config, this sets GET and sends no parameters.
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .method(HttpBuilder.HTTP_METHOD_GET)
                .build(RecommendBean.class);
    }

    /**
     * 修改房间信息：只发送非 null 的项；password 为 "" 时清除密码
     */
    public static Single<Optional<Object>> update(long roomId, String name, Long topicId, String desc, String notice,
                                                  String cover, String background, Integer micUseType, String password)
    {
        // putIfNotNull tests only for null, so an empty password string still reaches the map. A
        // call such as update(7, "A", null, null, null, null, null, null, null) sends only
        // roomId=7 and name=A.
        final HashMap<String, Object> params = roomParams(roomId);
        putIfNotNull(params, "name", name);
        putIfNotNull(params, "topicId", topicId);
        putIfNotNull(params, "desc", desc);
        putIfNotNull(params, "notice", notice);
        putIfNotNull(params, "cover", cover);
        putIfNotNull(params, "background", background);
        putIfNotNull(params, "micUseType", micUseType);
        putIfNotNull(params, "password", password);
        return action(PATH_UPDATE, params);
    }

    /**
     * 切换房间模式：type 0 普通、1 游戏；game 1 唱歌、2 你画我猜
     */
    public static Single<Optional<Object>> changeMode(long roomId, int type, Integer game)
    {
        // type is a primitive and is always sent; a null game is left out, so changeMode(3, 0,
        // null) sends roomId=3 and type=0.
        final HashMap<String, Object> params = roomParams(roomId);
        params.put("type", type);
        putIfNotNull(params, "game", game);
        return action(PATH_CHANGE_MODE, params);
    }

    /**
     * Sends the same roomId and userId pair as blackAdd, but goes through buildOptional with
     * KickBean rather than action, so the Optional is typed.
     */
    public static Single<Optional<KickBean>> kick(long roomId, long userId)
    {
        final HashMap<String, Object> params = roomParams(roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_KICK)
                .params(params)
                .buildOptional(KickBean.class);
    }

    /**
     * The whole list becomes one map value under userIds, added with put.
     */
    public static Single<UserInfoBean> userInfo(long roomId, List<Long> userIds)
    {
        final HashMap<String, Object> params = roomParams(roomId);
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .params(params)
                .build(UserInfoBean.class);
    }

    /**
     * Decodes into a repository-layer bean rather than one from this package's beans.
     */
    public static Single<VoiceRoomUserOnlineListBean> onlineUsers(long roomId)
    {
        return HttpBuilder.newInstance()
                .url(PATH_ONLINE_USERS)
                .params(roomParams(roomId))
                .build(VoiceRoomUserOnlineListBean.class);
    }

    /**
     * 黑名单与在房用户
     */
    public static Single<VoiceRoomBlackListWithOnlineUserListBean> blackList(long roomId)
    {
        // Like onlineUsers, this passes roomParams straight to the builder and decodes into a
        // repository bean.
        return HttpBuilder.newInstance()
                .url(PATH_BLACK_LIST)
                .params(roomParams(roomId))
                .build(VoiceRoomBlackListWithOnlineUserListBean.class);
    }

    /**
     * blackAdd and blackRemove send identical roomId and userId maps; only the path separates
     * adding from removing.
     */
    public static Single<Optional<Object>> blackAdd(long roomId, long userId)
    {
        final HashMap<String, Object> params = roomParams(roomId);
        params.put("userId", userId);
        return action(PATH_BLACK_ADD, params);
    }

    public static Single<Optional<Object>> blackRemove(long roomId, long userId)
    {
        final HashMap<String, Object> params = roomParams(roomId);
        params.put("userId", userId);
        return action(PATH_BLACK_REMOVE, params);
    }

    /**
     * seconds is an int that is passed on unchecked, so zero or negative values reach the request
     * as given.
     */
    public static Single<Optional<Object>> timerStart(long roomId, int seconds)
    {
        final HashMap<String, Object> params = roomParams(roomId);
        params.put("seconds", seconds);
        return action(PATH_TIMER_START, params);
    }

    /**
     * Same map shape as timerStart, under a different path.
     */
    public static Single<Optional<Object>> timerDelay(long roomId, int seconds)
    {
        final HashMap<String, Object> params = roomParams(roomId);
        params.put("seconds", seconds);
        return action(PATH_TIMER_DELAY, params);
    }

    /**
     * Buys a box of the room's box game (盲盒) from the diamond balance; the room is told of it.
     */
    public static Single<Optional<Object>> boxCreate(long roomId)
    {
        // Sends only roomId, through action.
        return action(PATH_BOX_CREATE, roomParams(roomId));
    }

    /**
     * Returns a new map on every call, so callers can add keys without touching any other
     * request's parameters.
     */
    private static HashMap<String, Object> roomParams(long roomId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return params;
    }

    /**
     * Skips only null values; empty strings, zero and false are still put.
     */
    private static void putIfNotNull(HashMap<String, Object> params, String key, Object value)
    {
        if (value != null)
            params.put(key, value);
    }

    /**
     * Shared by calls whose reply content is not read; decoding into Object gives callers no typed
     * result.
     */
    private static Single<Optional<Object>> action(String path, HashMap<String, Object> params)
    {
        return HttpBuilder.newInstance()
                .url(path)
                .params(params)
                .buildOptional(Object.class);
    }
}
