/*
 * Singleton that tracks at most one outgoing call at a time, moving between idle and calling and
 * posting each change on its own event bus. Each apply variant checks permissions and that no
 * voice room is open, sends the call request, stores the returned call id in mDetail and then
 * switches to calling. Notifications handed in through handleNotify and state events from the
 * repositories whose buses init subscribes to return it to idle. A success notification also joins
 * a voice or video room, chosen by the stored call type. init must run once before calls begin, so
 * that this object is registered as a notify handler and as a subscriber.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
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
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.BackBean;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallTimeoutNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.utils.PermissionUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoCallRepository extends BaseRepository implements INotifyHandler {
    private static volatile MoLiaoCallRepository sInstance;
    private static final String TAG = MoLiaoCallRepository.class.getSimpleName();
    /**
     * Holds the room-join subscriptions started from handleNotify. It is replaced on logout,
     * because a disposed CompositeDisposable disposes anything added to it afterwards.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    public static final int STATE_IDLE = 0;
    public static final int STATE_CALLING = 1;
    @Retention(RetentionPolicy.SOURCE)
    public @interface State{}

    /**
     * Written only through setState, so every change is posted. mDetail is set and cleared
     * together with this field, so it describes the pending call while the state is calling.
     */
    private int mState = STATE_IDLE;
    private MoLiaoCallDetailBean mDetail;

    private MoLiaoCallRepository() {
    }

    public static MoLiaoCallRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoCallRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoCallRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Without this call, no notification or state event reaches this object, and a pending call
     * stays in the calling state until cancel succeeds.
     */
    public void init() {
        VerifyRepository.getInstance().addNotifyHandler(this);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
        MoLiaoRecommendVideoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoServerRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public int getState() {
        return mState;
    }

    public MoLiaoCallDetailBean getDetail() {
        return mDetail;
    }

    /**
     * Emits true only after the microphone, camera and storage permissions are granted and no
     * voice room is current. A denied permission becomes a PermissionException with a localized
     * message, and being in a voice room fails with an Error.
     */
    private Single<Boolean> prepareCall() {
        return Single.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                //检查权限
                .flatMap(b -> PermissionUtils.request("MICROPHONE", "CAMERA", "STORAGE")
                        .onErrorResumeNext(e -> Single.error(new PermissionException(Utils.getApp().getString(R.string.datacenter_join_room_failed_permission_mic_camera_storage)))))
                .observeOn(AndroidSchedulers.mainThread())
                .map(b -> {
                    //当前是否在房间内
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    return b;
                });
    }

    /**
     * back selects the back endpoint instead of apply; both return a call id. The state changes
     * only after the server accepts the request, on the main thread, so a failed request leaves
     * the state unchanged.
     */
    public Single<Boolean> apply(long userId, int type, boolean back) {
        return prepareCall()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> (back ? Api.back(userId, type).map(BackBean::getCallId) : Api.apply(userId, type).map(ApplyBean::getCallId))
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(callId -> {
                            mDetail = new MoLiaoCallDetailBean(callId, type, userId, 0);
                            setState(STATE_CALLING);
                            return true;
                        }));
    }

    /**
     * Package-private entry for the recommend flow. The stored detail uses type 2 and targets
     * recommendId rather than userId.
     */
    Single<Boolean> applyRecommend(long userId, long recommendId) {
        return prepareCall()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> Api.applyVideo(userId, recommendId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(detail -> {
                            mDetail = new MoLiaoCallDetailBean(detail.getCallId(), 2,
                                    recommendId, 1);
                            setState(STATE_CALLING);
                            return true;
                        }));
    }

    /**
     * Like applyRecommend, except that the stored target is userId itself.
     */
    public Single<Boolean> applyVariable(long userId) {
        return prepareCall()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> Api.applyVideoVariable(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(detail -> {
                            mDetail = new MoLiaoCallDetailBean(detail.getCallId(), 2,
                                    userId, 0);
                            setState(STATE_CALLING);
                            return true;
                        }));
    }

    /**
     * In the idle state there is nothing to cancel, so it succeeds without a request. Otherwise
     * the state returns to idle only after the server confirms, and on failure the call stays
     * pending.
     */
    public Single<Boolean> cancel() {
        if (mState == STATE_IDLE) {
            return Single.just(true);
        }
        return Api.cancel(mDetail.getCallId())
                .observeOn(AndroidSchedulers.mainThread())
                .map(detail -> {
                    mDetail = null;
                    setState(STATE_IDLE);
                    return true;
                });
    }

    /**
     * Skips repeated values, so listeners see one event per real change. It posts on this
     * repository's bus from whatever thread calls it.
     */
    private void setState(int state) {
        if (this.mState == state) {
            return;
        }
        this.mState = state;
        getEventBus().post(new MoLiaoCallStateChangedEvent(state));
    }

    @Override
    public void handleNotify(int type, MQTTEvent event) {
        switch (type) {
            // 呼叫成功
            case 7001: {
                MoLiaoCallSuccessNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallSuccessNotify.class);
                // Notifications that arrive while idle or that carry another call id are dropped.
                // Checking mState first keeps mDetail from being read while it is null.
                if (mState != STATE_CALLING || notify.getData().getCallId() != mDetail.getCallId()) {
                    break;
                }
                // The branch is chosen by the type stored at apply time, not by anything in the
                // notification.
                switch (mDetail.getType()) {
                    // 语音
                    case 1: {
                        final MoLiaoCallVoiceRoomDetailBean detail = new MoLiaoCallVoiceRoomDetailBean();
                        detail.setCallId(notify.getData().getCallId());
                        final TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        // The role is 0 when the notification's user id equals the locally stored
                        // self user id, and 1 otherwise, including when either one is missing.
                        detail.setRole(notify.getData().getUserId() != null && self != null && notify.getData().getUserId().longValue() == self.getUserId()
                                ? 0
                                : 1);
                        detail.setUserId(notify.getData().getUser().getUserId());
                        detail.setFrom(1);
                        detail.setVoice(notify.getData().getVoice());
                        // The join is not awaited, and its errors are only logged. The
                        // subscription is kept in mDisposable so that logout can stop it.
                        mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance().joinRoom(detail)
                                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "joinRoom exception", e)));
                        break;
                    }
                    // 视频
                    case 2: {
                        final MoLiaoCallVideoRoomDetailBean detail = new MoLiaoCallVideoRoomDetailBean();
                        detail.setCallId(notify.getData().getCallId());
                        final TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        detail.setRole(notify.getData().getUserId() != null && self != null && notify.getData().getUserId().longValue() == self.getUserId()
                                ? 0
                                : 1);
                        detail.setUserId(notify.getData().getUser().getUserId());
                        detail.setFrom(1);
                        detail.setVideo(notify.getData().getVideo());
                        mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().joinRoom(detail)
                                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "joinRoom exception", e)));
                        break;
                    }
                    default:
                        // An unexpected type still falls through to the reset below.
                        CommonUtil.debugThrow("Wrong type: " + mDetail.getType());
                }
                // The reset happens right after the join starts, not after it completes.
                mDetail = null;
                setState(STATE_IDLE);
                break;
            }
            // 呼叫被拒绝
            case 7002: {
                MoLiaoCallRefusedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallRefusedNotify.class);
                if (mState != STATE_CALLING || notify.getData().getCallId() != mDetail.getCallId()) {
                    break;
                }
                mDetail = null;
                setState(STATE_IDLE);
                // The parsed notification itself is posted on this repository's bus after the
                // state event.
                getEventBus().post(notify);
                break;
            }
            // 呼叫超时
            case 1001001: {
                MoLiaoMQTTCallTimeoutNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTCallTimeoutNotify.class);
                if (mState != STATE_CALLING || notify.getData().getCallId() != mDetail.getCallId()) {
                    break;
                }
                mDetail = null;
                setState(STATE_IDLE);
                getEventBus().post(notify);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MoLiaoMatchStateChangedEvent event) {
        // State 1 from the matching flow forces this call back to idle without any request to the
        // server.
        if (event.getState() == 1) {
            mDetail = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateChangedEvent event) {
        // Same local reset, here for state 1 of the recommend video call flow.
        if (event.getState() == 1) {
            mDetail = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateChangedEvent event) {
        // Same local reset, here for state 1 of the server flow.
        if (event.getState() == 1) {
            mDetail = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Only a non-empty container is disposed and replaced; an empty one is kept and reused.
        if (mDisposable.size() > 0) {
            mDisposable.dispose();
            mDisposable = new CompositeDisposable();
        }
        mDetail = null;
        setState(STATE_IDLE);
    }
}
