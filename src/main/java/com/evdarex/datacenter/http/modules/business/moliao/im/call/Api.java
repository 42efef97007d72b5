/*
 * Builds the voice and video call requests: starting and re-inviting, accepting, refusing,
 * cancelling and ending a call, the video invitation flow, face-frame upload, intimacy lookup, a
 * home-page tip count and random video match users. Each method puts its arguments into a body,
 * passes it with a fixed path to a new HttpBuilder and returns the resulting Single, and the
 * methods share no state. Two body styles are used: a params map for apply, cancel, agree, refuse,
 * end and intimacy, and a JSON string for the rest. cancel, agree, refuse, end and detectFace take
 * a callId, while applyVideo and cancelVideo take a notifyId.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.ApplyVideoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.ApplyVideoVariableBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.BackBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.CancelVideoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.DetectFaceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.EndBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RandomVideoMatchUserBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RefuseBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RefuseVideoCountBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声音、视频通话相关接口
 */
public class Api {

    /**
     * Public paths can be read by other classes, while private ones are used only inside this
     * class.
     */
    public static final String PATH_APPLY = "/api/chat/call/apply";
    private static final String PATH_CANCEL = "/api/chat/call/cancel";
    public static final String PATH_AGREE = "/api/chat/call/agree";
    private static final String PATH_REFUSE = "/api/chat/call/refuse";
    private static final String PATH_END = "/api/chat/call/end";
    private static final String PATH_DETECT_FACE = "/api/chat/call/detect_face";
    private static final String PATH_INTIMACY = "/api/chat/call/intimacy";
    public static final String PATH_BACK = "/api/chat/call/back";
    private static final String PATH_RANDOM_VIDEO_MATCH_USER = "/api/chat/call/random/video_match_user";
    public static final String PATH_APPLY_VIDEO_VARIABLE = "/api/chat/call/apply/video/variable";
    private static final String PATH_CANCEL_VIDEO = "/api/chat/call/cancel/video";
    public static final String PATH_APPLY_VIDEO = "/api/chat/call/apply/video";
    private static final String PATH_REFUSE_VIDEO_COUNT = "/api/chat/call/refuse_video_count";

    /**
     * All five keys hold the same string "userId" but are separate names per request. Changing
     * KEY_AGREE_USER_ID also changes the key sent by intimacy, which reuses it.
     */
    public static final String KEY_APPLY_USER_ID = "userId";
    public static final String KEY_AGREE_USER_ID = "userId";
    public static final String KEY_BACK_USER_ID = "userId";
    public static final String KEY_APPLY_VIDEO_VARIABLE_USER_ID = "userId";
    public static final String KEY_APPLY_VIDEO_USER_ID = "userId";

    /**
     * 发起电话/视频接口
     * @param userId 申请加入语音聊天的用户ID
     * @param type 申请语音或申请视频 1：申请接打语音，2，申请接打视频
     * @return 返回正在语音聊天的用户5人组加信息
     */
    public static Single<ApplyBean> apply(long userId, int type) {
        // The map holds boxed values, so userId 42 and type 2 give {userId=42, type=2}; how the
        // map goes on the wire is up to HttpBuilder.params.
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_APPLY_USER_ID, userId);
        // type is passed through as given, with no range check here.
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY)
                .params(params)
                .build(ApplyBean.class);
    }

    /**
     * 再次主动发起语音、视频邀请接口
     * @param type 申请语音或申请视频 1：申请接打语音，2，申请接打视频
     */
    public static Single<BackBean> back(long userId, int type) {
        // The fields are the same as in apply, but they are sent as a JSON string instead of a
        // params map.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put(KEY_BACK_USER_ID, userId);
            jsonParams.put("type", type);
        } catch (JSONException e) {
            // As in every JSON-built method here, a JSONException becomes a failed Single instead
            // of being thrown.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_BACK)
                .jsonParams(jsonParams.toString())
                .build(BackBean.class);
    }

    /**
     * 获取主叫方在搜索期间的可变参数
     */
    public static Single<ApplyVideoVariableBean> applyVideoVariable(long userId) {
        // The body carries only the user id under "userId".
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put(KEY_APPLY_VIDEO_VARIABLE_USER_ID, userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_VIDEO_VARIABLE)
                .jsonParams(jsonParams.toString())
                .build(ApplyVideoVariableBean.class);
    }

    /**
     * 主动取消发起视频
     */
    public static Single<Optional<CancelVideoBean>> cancelVideo(long notifyId) {
        // The body carries the notifyId under "notifyId", the same key that applyVideo sends.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("notifyId", notifyId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        // buildOptional makes the Single emit an Optional-wrapped CancelVideoBean, unlike
        // applyVideo, which uses build.
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL_VIDEO)
                .jsonParams(jsonParams.toString())
                .buildOptional(CancelVideoBean.class);
    }

    /**
     * 开始监听视频语音邀请接口
     * @param notifyId 监听消息ID
     * @param userId 用户ID
     * @return 返回开始监听之前是否有视频邀请
     */
    public static Single<ApplyVideoBean> applyVideo(long notifyId, long userId) {
        // The body holds both notifyId and userId, for example {"notifyId":7,"userId":42}.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("notifyId", notifyId);
            jsonParams.put(KEY_APPLY_VIDEO_USER_ID, userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_VIDEO)
                .jsonParams(jsonParams.toString())
                .build(ApplyVideoBean.class);
    }

    /**
     * 主动取消发起电话接口
     */
    public static Single<Optional<CancelBean>> cancel(long callId) {
        // The call is identified by callId alone and sent through the params map, unlike
        // cancelVideo, which sends a notifyId as JSON.
        Map<String, Object> params = new HashMap<>();
        params.put("callId", callId);
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL)
                .params(params)
                .buildOptional(CancelBean.class);
    }

    /**
     * 同意语音、视频通话邀请
     */
    public static Single<AgreeBean> agree(long callId, long userId) {
        // This is the only callId request that also carries a user id.
        Map<String, Object> params = new HashMap<>();
        params.put("callId", callId);
        params.put(KEY_AGREE_USER_ID, userId);
        return HttpBuilder.newInstance()
                .url(PATH_AGREE)
                .params(params)
                .build(AgreeBean.class);
    }

    /**
     * 拒绝语音、视频通话
     */
    public static Single<Optional<RefuseBean>> refuse(long callId) {
        // It has the same shape as cancel, a single callId in the params map, and differs only in
        // path and result type.
        Map<String, Object> params = new HashMap<>();
        params.put("callId", callId);
        return HttpBuilder.newInstance()
                .url(PATH_REFUSE)
                .params(params)
                .buildOptional(RefuseBean.class);
    }

    /**
     * 结束语音/视频通话
     */
    public static Single<Optional<EndBean>> end(long callId) {
        // It has the same single-callId params body as cancel and refuse.
        Map<String, Object> params = new HashMap<>();
        params.put("callId", callId);
        return HttpBuilder.newInstance()
                .url(PATH_END)
                .params(params)
                .buildOptional(EndBean.class);
    }

    /**
     * 上传视频通话对方拍摄帧截图
     */
    public static Single<Optional<DetectFaceBean>> detectFace(long callId) {
        // The body holds only callId, so no frame or image data passes through this method.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("callId", callId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_DETECT_FACE)
                .jsonParams(jsonParams.toString())
                .buildOptional(DetectFaceBean.class);
    }

    /**
     * 获取亲密度
     */
    public static Single<IntimacyBean> intimacy(long userId) {
        // The key comes from KEY_AGREE_USER_ID, so it resolves to "userId" and follows any change
        // to that constant.
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_AGREE_USER_ID, userId);
        return HttpBuilder.newInstance()
                .url(PATH_INTIMACY)
                .params(params)
                .build(IntimacyBean.class);
    }

    /**
     * 首页小提示请求接口
     */
    public static Single<RefuseVideoCountBean> refuseVideoCount() {
        // The method takes no arguments: an empty JSONObject serializes to "{}", which is what is
        // passed as the JSON params.
        JSONObject jsonParams = new JSONObject();
        return HttpBuilder.newInstance()
                .url(PATH_REFUSE_VIDEO_COUNT)
                .jsonParams(jsonParams.toString())
                .build(RefuseVideoCountBean.class);
    }

    /**
     * 获取视频聊天匹配用户列表
     */
    public static Single<RandomVideoMatchUserBean> randomVideoMatchUser() {
        // As with refuseVideoCount, "{}" is sent as the JSON params.
        JSONObject jsonParams = new JSONObject();
        return HttpBuilder.newInstance()
                .url(PATH_RANDOM_VIDEO_MATCH_USER)
                .jsonParams(jsonParams.toString())
                .build(RandomVideoMatchUserBean.class);
    }
}
