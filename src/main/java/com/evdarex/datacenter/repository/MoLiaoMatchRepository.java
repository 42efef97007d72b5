/*
 * Keeps the state of a pending random match and turns a successful match into a call room join.
 * start asks for permissions, refuses while a regular voice room is active and calls the match
 * API. On success it stores mDetail and moves to STATE_MATCHING. cancel, a timeout notify, logout,
 * or state changes reported by other call repositories move it back to STATE_IDLE. A success
 * notify uses the stored match type to join either the voice or the video call room, then resets
 * the match. Notifies and events reach this class only after init() is called.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.PermissionException;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.match.Api;
import com.evdarex.datacenter.http.modules.business.moliao.im.match.beans.StartBean;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTMatchTimeoutNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;
import com.evdarex.datacenter.utils.PermissionUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoMatchRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = MoLiaoMatchRepository.class.getSimpleName();

    //空闲
    public static final int STATE_IDLE = 0;
    //匹配中
    public static final int STATE_MATCHING = 1;

    //当前状态
    @IntDef(value = {
            STATE_IDLE,
            STATE_MATCHING
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }


    private static volatile MoLiaoMatchRepository sInstance;

    public static MoLiaoMatchRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoMatchRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoMatchRepository();
                }
            }
        }
        return sInstance;
    }



    /**
     * Handles the match-success code 7001 and the match-timeout code 1001010; any other code is
     * ignored.
     */
    @Override
    public void handleNotify(int event, MQTTEvent notify) {
        switch (event) {
            case 7001:
                MoLiaoCallSuccessNotify successNotify = new Gson().fromJson(notify.getMessage(), MoLiaoCallSuccessNotify.class);
                MoLiaoMatchDetailBean moLiaoMatchDetailBean = getDetail();
                // The success case checks only that a match is pending; it does not compare match
                // ids.
                if (moLiaoMatchDetailBean != null) {
                    switch (moLiaoMatchDetailBean.getType()) {
                        case 1:
                            MoLiaoCallVoiceRoomDetailBean voiceRoomDetailBean = new MoLiaoCallVoiceRoomDetailBean();
                            voiceRoomDetailBean.setCallId(successNotify.getData().getCallId());
                            final TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            // Role is 0 when the notify's userId equals the locally stored self
                            // user id. It is 1 when they differ or either is missing. For example,
                            // a notify userId of 42 with a local user id of 42 gives role 0, and a
                            // null notify userId gives 1.
                            voiceRoomDetailBean.setRole(successNotify.getData().getUserId() != null && selfUserInfoFromLocal != null && successNotify.getData().getUserId().longValue() == selfUserInfoFromLocal.getUserId() ? 0 : 1);
                            voiceRoomDetailBean.setUserId(successNotify.getData().getUser().getUserId());
                            voiceRoomDetailBean.setFrom(0);
                            voiceRoomDetailBean.setVoice(successNotify.getData().getVoice());
                            // The join subscription is kept in mDisposable so onLogout can cancel
                            // it while it is still running.
                            mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance()
                                    .joinRoom(voiceRoomDetailBean)
                                    .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "joinRoom exception", throwable)));
                            break;
                        case 2:
                            MoLiaoCallVideoRoomDetailBean videoRoomDetailBean = new MoLiaoCallVideoRoomDetailBean();
                            videoRoomDetailBean.setCallId(successNotify.getData().getCallId());
                            final TUser selfUserInfoFromLocalV = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            videoRoomDetailBean.setRole(successNotify.getData().getUserId() != null && selfUserInfoFromLocalV != null && successNotify.getData().getUserId().longValue() == selfUserInfoFromLocalV.getUserId() ? 0 : 1);
                            videoRoomDetailBean.setUserId(successNotify.getData().getUser().getUserId());
                            videoRoomDetailBean.setFrom(0);
                            videoRoomDetailBean.setVideo(successNotify.getData().getVideo());
                            mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance()
                                    .joinRoom(videoRoomDetailBean)
                                    .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "joinRoom exception", throwable)));
                            break;
                        default:
                            // An unknown type joins nothing but still goes on to reset the match
                            // state and post the notify below.
                            CommonUtil.debugThrow("Wrong type: " + moLiaoMatchDetailBean.getType());
                            break;
                    }
                    // The match ends as soon as the join is started, not when it finishes, so the
                    // state is already STATE_IDLE while the room repository joins.
                    mDetail = null;
                    setState(STATE_IDLE);

                    // The success notify is posted after the state change, so subscribers see
                    // STATE_IDLE first.
                    getEventBus().post(successNotify);
                }
                break;
            case 1001010:
                MoLiaoMQTTMatchTimeoutNotify timeoutNotify = new Gson().fromJson(notify.getMessage(), MoLiaoMQTTMatchTimeoutNotify.class);
                MoLiaoMatchDetailBean matchDetailBean = getDetail();
                // A timeout is applied only to the current match id, so a timeout for an earlier,
                // cancelled match changes nothing.
                if (matchDetailBean != null && matchDetailBean.getMatchId() == timeoutNotify.getData().getMatchId()) {
                    mDetail = null;
                    setState(STATE_IDLE);
                    getEventBus().post(timeoutNotify);
                }
                break;
        }
    }

    /**
     * Holds the room-join subscriptions started from success notifies; replaced with a fresh
     * instance on logout.
     */
    private CompositeDisposable mDisposable;
    private MoLiaoMatchDetailBean mDetail;
    private @State
    int mState = STATE_IDLE;

    /**
     * The constructor only creates the disposable container. Registration happens in init, which
     * must run before any notify or event can reach this class.
     */
    private MoLiaoMatchRepository() {
        mDisposable = new CompositeDisposable();
    }

    public void init() {
        VerifyRepository.getInstance().addNotifyHandler(this);
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoRecommendVideoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoServerRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    //获取当前状态
    public @State
    int getState() {
        return mState;
    }

    //获取当前匹配详情，状态非{STATE_MATCHING}时为null
    @Nullable
    public MoLiaoMatchDetailBean getDetail() {
        return mDetail;
    }

    /**
     * 开始匹配
     *
     * @param type 匹配类型 {@link MoLiaoMatchDetailBean.Type}
     * @return true 开始匹配成功
     * @throws PermissionException 权限失败
     */
    public Single<Boolean> start(@MoLiaoMatchDetailBean.Type int type) {
        // The permission request runs first. Any failure from it is replaced by a
        // PermissionException with a localized message.
        return PermissionUtils.request(
                "MICROPHONE",
                "CAMERA",
                "STORAGE")
                .onErrorResumeNext(throwable -> Single.error(new PermissionException(Utils.getApp().getString(R.string.datacenter_join_room_failed_permission_mic_camera_storage))))
                //允许转换异步操作
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(o -> {
                    // Throwing here fails the Single before any match request is sent, so the
                    // state stays unchanged.
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    // mDetail and the state change only after the server accepts the start, so a
                    // failed request leaves both as they were.
                    return Api.start(type)
                            //允许转换异步操作
                            .observeOn(AndroidSchedulers.mainThread()).map(new Function<StartBean, Boolean>() {
                                @Override
                                public Boolean apply(StartBean startBean) {
                                    MoLiaoMatchDetailBean moLiaoMatchDetailBean = new MoLiaoMatchDetailBean();
                                    moLiaoMatchDetailBean.setType(type);
                                    moLiaoMatchDetailBean.setMatchId(startBean.getMatchId());
                                    mDetail = moLiaoMatchDetailBean;
                                    setState(STATE_MATCHING);
                                    return true;
                                }
                            });
                });
    }

    /**
     * 取消匹配
     * @return true 取消匹配成功
     */
    public Single<Boolean> cancel() {
        // Local state is cleared only after the cancel request succeeds. On failure the match
        // stays pending.
        return Api.cancel()
                //允许转换异步操作
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Optional, Boolean>() {
                    @Override
                    public Boolean apply(Optional ret) {
                        mDetail = null;
                        setState(STATE_IDLE);
                        return true;
                    }
                });
    }

    /**
     * Posts the match state event only on a real change, so clearing an already idle match posts
     * nothing.
     */
    private void setState(@State int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        getEventBus().post(new MoLiaoMatchStateChangedEvent(state));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent event) {
        //通话状态变化且来源不符时取消匹配状态
        if (event.getState() == 1) {
            // A call entering state 1 ends a pending match unless that call's detail reports from
            // equal to 1.
            if (MoLiaoCallRepository.getInstance().getDetail().getFrom() != 1) {
                mDetail = null;
                setState(STATE_IDLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateChangedEvent event) {
        //推荐视频通话状态变化时取消匹配状态
        if (event.getState() == 1) {
            // Unlike the call handler above, a recommended video call reaching state 1 ends a
            // pending match with no source check.
            mDetail = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateChangedEvent event) {
        //服务状态变化时取消匹配状态
        if (event.getState() == 1) {
            // A server state of 1 also drops any pending match, without asking the server to
            // cancel it.
            mDetail = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // A disposed CompositeDisposable disposes anything added later. After disposing the
        // running joins it is therefore replaced with a new one; an empty container is kept as is.
        if (mDisposable.size() > 0) {
            mDisposable.dispose();
            mDisposable = new CompositeDisposable();
        }
        mDetail = null;
        setState(STATE_IDLE);
    }

}
