/*
 * Tracks the single one-to-one voice call room. joinRoom moves the state from STATE_IDLE through
 * STATE_JOINING to STATE_JOINED, after a permission request, a check that no regular voice room is
 * active, and an SDK join. leaveRoomInternal moves it through STATE_LEAVING back to STATE_IDLE.
 * mDetail and mState are the shared state, and every change of mState goes through setState, which
 * posts a state-changed event on this repository's bus. Server notifications and SDK callbacks act
 * only on the call held in mDetail, and several of them end the room through the same leave path.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.PermissionException;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomUserClosedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.utils.PermissionUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides its own bus, it listens to VerifyRepository from the constructor, and to the voice SDK
 * only while a joined room is held.
 */
public class MoLiaoCallVoiceRoomRepository extends BaseRepository implements INotifyHandler, IVoiceSDK.VoiceSDKListener {
    private static final String TAG = MoLiaoCallVoiceRoomRepository.class.getSimpleName();

    //缺省
    public static final int STATE_IDLE = 0;
    //加入房间中
    public static final int STATE_JOINING = 1;
    //已加入房间
    public static final int STATE_JOINED = 2;
    //离开房间中
    public static final int STATE_LEAVING = 3;


    //当前语音房状态
    @IntDef(value = {
            STATE_IDLE,
            STATE_JOINING,
            STATE_JOINED,
            STATE_LEAVING,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }


    /**
     * Created lazily by getInstance. The field is volatile so the double-checked locking there
     * hands other threads a fully constructed instance.
     */
    private static volatile MoLiaoCallVoiceRoomRepository sInstance;

    public static MoLiaoCallVoiceRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoCallVoiceRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoCallVoiceRoomRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each case parses the MQTT message with Gson into its notify type. It then ignores the
     * message unless a room detail exists and its call id equals the one in the notify, so a late
     * message for an earlier call does nothing. Codes not listed fall through the switch
     * untouched.
     */
    @Override
    public void handleNotify(int event, MQTTEvent notify) {
        switch (event) {
            case 7003:
                MoLiaoCallCountStartedNotify notifyStarted = new Gson().fromJson(notify.getMessage(), MoLiaoCallCountStartedNotify.class);
                if (mDetail != null && mDetail.getCallId() == notifyStarted.getData().getCallId()) {
                    // The start time is stored on the detail before the event is posted, so
                    // subscribers reading getDetail() already see it.
                    mDetail.setCountStartTime(notifyStarted.getTime());
                    getEventBus().post(notifyStarted);
                }
                break;
            case 7004:
                MoLiaoCallConsumerWillNotEnoughMoneyNotify notifyWillNotEnoughMoney = new Gson().fromJson(notify.getMessage(), MoLiaoCallConsumerWillNotEnoughMoneyNotify.class);
                if (mDetail != null && mDetail.getCallId() == notifyWillNotEnoughMoney.getData().getCallId()) {
                    getEventBus().post(notifyWillNotEnoughMoney);
                }
                break;
            case 7005:
                MoLiaoCallRoomClosedNotify notifyClosed = new Gson().fromJson(notify.getMessage(), MoLiaoCallRoomClosedNotify.class);
                if (mDetail != null && mDetail.getCallId() == notifyClosed.getData().getCallId()) {
                    // A server-side close leaves with selfAction false, so no end request goes
                    // back to the server and no user-closed event is posted. Only the state
                    // changes are published.
                    leaveRoomInternal(false).subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable));
                }
                break;
            case 7006:
                MoLiaoCallOtherJoinRoomFailedNotify notifyOtherJoinFailed = new Gson().fromJson(notify.getMessage(), MoLiaoCallOtherJoinRoomFailedNotify.class);
                if (mDetail != null && mDetail.getCallId() == notifyOtherJoinFailed.getData().getCallId()) {
                    getEventBus().post(notifyOtherJoinFailed);
                }
                break;
            case 7007:
                MoLiaoCallConsumerNotEnoughMoneyNotify notifyConsumerNotEnoughMoney = new Gson().fromJson(notify.getMessage(), MoLiaoCallConsumerNotEnoughMoneyNotify.class);
                if (mDetail != null && mDetail.getCallId() == notifyConsumerNotEnoughMoney.getData().getCallId()) {
                    getEventBus().post(notifyConsumerNotEnoughMoney);
                }
                break;
            case 7008:
                MoLiaoCallOtherCloseRoomNotify notifyOtherCloseRoom = new Gson().fromJson(notify.getMessage(), MoLiaoCallOtherCloseRoomNotify.class);
                if (mDetail != null && mDetail.getCallId() == notifyOtherCloseRoom.getData().getCallId()) {
                    getEventBus().post(notifyOtherCloseRoom);
                }
                break;
        }
    }

    /**
     * Set only when a join completes and cleared when a leave succeeds. While STATE_LEAVING it
     * still holds the call being left.
     */
    private MoLiaoCallVoiceRoomDetailBean mDetail;
    private @State
    int mState = STATE_IDLE;

    private MoLiaoCallVoiceRoomRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    //获取当前语音房状态
    public @State
    int getState() {
        return mState;
    }

    //获取当前语音房详情，状态非{STATE_JOINED}时为null
    @Nullable
    public MoLiaoCallVoiceRoomDetailBean getDetail() {
        return mDetail;
    }

    /**
     * 加入房间
     *
     * @param bean 请求参数
     * @return true 加入成功
     * @throws PermissionException 权限失败
     */
    Single<Boolean> joinRoom(MoLiaoCallVoiceRoomDetailBean bean) {
        // Only an idle room may be joined. For example, calling this while STATE_JOINED returns an
        // error reading "Wrong state: 2" and leaves the state alone.
        if (mState != STATE_IDLE) {
            return Single.error(new Throwable("Wrong state: " + mState));
        }
        // After the check above this is always STATE_IDLE; it is the state a failed join restores.
        final int lastState = mState;
        // Setting STATE_JOINING before any async work makes a second joinRoom fail at once, and
        // lets a leave that arrives meanwhile see the join in progress.
        setState(STATE_JOINING);
        return Single.just(true)
                //允许转换异步操作
                .observeOn(AndroidSchedulers.mainThread())
                //动态申请权限
                .flatMap(check -> PermissionUtils.request(
                        "MICROPHONE",
                        "CAMERA",
                        "STORAGE")
                        .onErrorResumeNext(throwable -> Single.error(new PermissionException(Utils.getApp().getString(R.string.datacenter_join_room_failed_permission_mic_camera_storage)))))
                //允许转换异步操作
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(o -> {
                    // Throwing here fails the Single before the SDK is asked to join, so the
                    // doOnError below restores the state.
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    return DataCenter.getInstance().getVoiceSDK().joinCallVoiceRoom(bean.getVoice().getToken(), bean.getVoice().getChannel());
                })
                //允许转换异步操作
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    // The state is restored only if it is still STATE_JOINING. If a leave has
                    // already moved it on, that leave decides the state.
                    if (mState == STATE_JOINING) {
                        //加入失败了，恢复状态
                        setState(lastState);
                    }
                })
                .map(aBoolean -> {
                    IVoiceSDK voiceSdk = DataCenter.getInstance().getVoiceSDK();
                    if (mState == STATE_IDLE) {
                        // A leave already finished while joining: drop the channel the SDK just
                        // joined.
                        voiceSdk.leaveRoom()
                                .subscribe(
                                        Functions.emptyConsumer(),
                                        throwable -> Log.e(TAG, "leaveRoom exception", throwable)
                                );
                        // false tells the caller that no room is held, even though the SDK join
                        // itself succeeded.
                        return false;
                    }
                    // The listener is added only once the join is kept, so onUserJoined,
                    // onUserOffline and onUserKickOffByServer fire only while a room is held.
                    // leaveRoomInternal removes it again.
                    voiceSdk.addListener(this);
                    // Every joined call starts with the mic open and audio on the earpiece. The
                    // two flags on the bean are set to match before it becomes mDetail.
                    voiceSdk.openMic();
                    voiceSdk.enableEarpiece();
                    bean.setIsQuietOn(false);
                    bean.setIsSpeakerOn(false);
                    // mDetail is assigned before setState so subscribers to the STATE_JOINED event
                    // can already read it through getDetail().
                    this.mDetail = bean;
                    setState(STATE_JOINED);
                    return aBoolean;
                });
    }

    /**
     * 离开房间
     */
    public Single<Boolean> leaveRoom() {
        // A leave requested here also reports the end of the call to the server and posts a
        // user-closed event; the other callers of leaveRoomInternal do neither.
        return leaveRoomInternal(true);
    }


    /**
     * 开启麦克风
     */
    public Single<Boolean> openMic() {
        // The check and the SDK call run when the Single is subscribed, not when this method is
        // called. With no room detail it fails with a room-not-exist message; otherwise it opens
        // the mic and clears the quiet flag.
        return Single.create((SingleEmitter<Boolean> emitter) -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().openMic();
            mDetail.setIsQuietOn(false);
            emitter.onSuccess(true);
        });
    }

    /**
     * 关闭麦克风
     */
    public Single<Boolean> closeMic() {
        // Mirror of openMic: closes the SDK mic and sets the quiet flag so the detail records the
        // muted state.
        return Single.create((SingleEmitter<Boolean> emitter) -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().closeMic();
            mDetail.setIsQuietOn(true);
            emitter.onSuccess(true);
        });
    }

    /**
     * 开启扬声器
     */
    public Single<Boolean> enableSpeaker() {
        // Routes audio to the speaker and records it by setting the speaker flag to true.
        return Single.create((SingleEmitter<Boolean> emitter) -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().enableSpeaker();
            mDetail.setIsSpeakerOn(true);
            emitter.onSuccess(true);
        });
    }

    /**
     * 开启听筒
     */
    public Single<Boolean> enableEarpiece() {
        // Routes audio back to the earpiece, the route every join starts with, and clears the
        // speaker flag.
        return Single.create((SingleEmitter<Boolean> emitter) -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().enableEarpiece();
            mDetail.setIsSpeakerOn(false);
            emitter.onSuccess(true);
        });
    }

    /**
     * Shared leave path for user requests, server close notices, SDK callbacks and logout.
     * STATE_IDLE succeeds at once with true, and STATE_LEAVING fails with a wrong-state error.
     * STATE_JOINING or STATE_JOINED starts an SDK leave.
     */
    private Single<Boolean> leaveRoomInternal(boolean selfAction) {
        if (mState == STATE_IDLE) {
            //离开直接就算了
            return Single.just(true);
        } else if (mState != STATE_JOINING && mState != STATE_JOINED) {
            //非正常状态就扔了异常
            return Single.error(new Throwable("Wrong state: " + mState));
        }
        // If the SDK leave fails, the state returns to this value, so the room is again treated as
        // joined or joining.
        final int lastState = mState;
        setState(STATE_LEAVING);
        return DataCenter.getInstance().getVoiceSDK().leaveRoom()
                //允许转换异步操作
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> setState(lastState))
                .map(aBoolean -> {
                    if (selfAction && this.mDetail != null) {
                        // The detail is copied into a local because this.mDetail is cleared a few
                        // lines below, before the end request answers. The user-closed event still
                        // needs the old call.
                        final MoLiaoCallVoiceRoomDetailBean mDetail = this.mDetail;
                        // The end request runs on its own: it neither delays nor changes the
                        // Boolean the leave returns, and its failure is only logged.
                        Api.end(mDetail.getCallId())
                                //允许转换异步操作
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(voidOptional -> {
                                    getEventBus().post(new MoLiaoCallVoiceRoomUserClosedEvent(mDetail));
                                }, throwable -> Log.e(TAG, "end exception", throwable));
                    }

                    // The listener is removed before mDetail is cleared, so later SDK callbacks no
                    // longer reach this repository.
                    DataCenter.getInstance().getVoiceSDK().removeListener(this);
                    this.mDetail = null;
                    // If this runs while a join is in progress, the join's map step later sees
                    // STATE_IDLE and leaves the SDK channel it has just joined.
                    setState(STATE_IDLE);
                    return aBoolean;
                });
    }

    /**
     * Posts the event only on a real change, so repeated calls with the same state are silent.
     */
    private void setState(@State int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        getEventBus().post(new MoLiaoCallVoiceRoomStateChangedEvent(state));
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // Records on the detail that the other party is now in the room, then tells subscribers.
        mDetail.setIsOtherJoined(true);
        getEventBus().post(new MoLiaoCallVoiceRoomOtherJoinedEvent());
    }

    @Override
    public void onUserKickOffByServer() {
        // A kick by the server ends the call without an end request, and only when a room detail
        // exists.
        if (mDetail != null) {
            leaveRoomInternal(false).subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable));
        }
    }

    @Override
    public void onUserOffline(int uid) {
        // Only the other party's uid, stored as the detail's user id, ends the call; other uids
        // going offline are ignored.
        if (mDetail != null && uid == mDetail.getUserId()) {
            // 对于一对一语音聊天等可以根据通话的参与方在 onUserOffline 去主动 leaveChannel。这样能结束通话
            leaveRoomInternal(false).subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // When nothing is joined this does nothing, because leaveRoomInternal returns true at once
        // for STATE_IDLE.
        leaveRoomInternal(false).subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable));
    }
}
