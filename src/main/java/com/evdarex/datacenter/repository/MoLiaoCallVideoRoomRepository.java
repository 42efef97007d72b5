/*
 * Keeps a single video call room in a four-state machine (idle, joining, joined, leaving) and
 * wraps the voice SDK's join and leave calls in RxJava Singles, posting a state-changed event on
 * every real transition. A join asks for permissions on the main thread, joins the SDK channel,
 * then registers this object as the SDK listener and stores the room detail; a leave reverses
 * those steps and, when the user started it, also tells the server the call ended. Server push
 * notifications and SDK callbacks are matched against the stored detail's call id or user id and
 * are either reposted on the event bus or start a passive leave. The detail is set when a join
 * finishes and cleared when a leave finishes.
 */
package com.evdarex.datacenter.repository;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.PermissionException;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomUserClosedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.utils.PermissionUtils;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as a push-notification handler and as an SDK listener, so remote events can update or
 * end the current call.
 */
public class MoLiaoCallVideoRoomRepository extends BaseRepository implements INotifyHandler, IVoiceSDK.VoiceSDKListener {
    private static final String TAG = MoLiaoCallVideoRoomRepository.class.getSimpleName();

    /**
     * volatile makes a thread that passes the unlocked null check see a fully built instance,
     * which the double-checked lock in getInstance relies on.
     */
    private static volatile MoLiaoCallVideoRoomRepository sInstance;

    public static MoLiaoCallVideoRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoCallVideoRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoCallVideoRoomRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Transitions: joinRoom moves IDLE to JOINING, then to JOINED on success or back to IDLE on
     * error; leaveRoomInternal moves JOINING or JOINED to LEAVING, then to IDLE, or back to the
     * prior state if the SDK leave fails.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_JOINING = 1;
    public static final int STATE_JOINED = 2;
    public static final int STATE_LEAVING = 3;

    private int mState = STATE_IDLE;
    private MoLiaoCallVideoRoomDetailBean mDetail;

    /**
     * Registering on the verify repository's event bus is what delivers LogoutEvent to onLogout,
     * and the notify handler is what routes push messages to handleNotify.
     */
    private MoLiaoCallVideoRoomRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    public @State int getState() {
        return mState;
    }

    public MoLiaoCallVideoRoomDetailBean getDetail() {
        return mDetail;
    }

    /**
     * Only IDLE is accepted, so previousState is always IDLE here. JOINING is set as soon as this
     * is called, not when the Single is subscribed, so the caller must subscribe or the state
     * stays JOINING and later joins are refused.
     */
    Single<Boolean> joinRoom(MoLiaoCallVideoRoomDetailBean detail) {
        int previousState = mState;
        if (previousState != STATE_IDLE) {
            return Single.error(new Throwable("Wrong state: " + previousState));
        }
        setState(STATE_JOINING);
        return Single.just(true)
                .observeOn(AndroidSchedulers.mainThread()) //申请权限 必须主线程
                .flatMap(aBoolean -> PermissionUtils.request("MICROPHONE", "CAMERA", "STORAGE")
                        .onErrorResumeNext(throwable -> Single.error(new PermissionException(Utils.getApp().getString(R.string.datacenter_join_room_failed_permission_mic_camera_storage))))) //连续申请 语音 摄像头 媒体权限
                .flatMap(aBoolean -> {
                    // A call cannot start while the user is in a voice room; this failure reaches
                    // doOnError and restores the state.
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    return DataCenter.getInstance()
                            .getVoiceSDK()
                            .joinCallVideoRoom(detail.getVideo().getToken(), detail.getVideo().getChannel());
                })
                .doOnError(throwable -> {
                    // The state is restored only while still JOINING; if a leave has moved it to
                    // LEAVING or IDLE meanwhile, that leave owns the state.
                    if (mState == STATE_JOINING) {
                        setState(previousState);
                    }
                })
                .map(aBoolean -> {
                    final IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
                    // Returning false, without adding the listener or storing the detail, tells
                    // the caller the join did not stick even though the SDK reported success.
                    if (mState == STATE_IDLE) {
                        // A leave already finished while joining: drop the channel the SDK just
                        // joined.
                        voiceSDK.leaveRoom()
                                .subscribe(
                                        Functions.emptyConsumer(),
                                        throwable -> Log.e(TAG, "leaveRoom exception", throwable)
                                );
                        return false;
                    }
                    // Once added, the SDK callbacks below act on this call; leaveRoomInternal
                    // removes the listener again.
                    voiceSDK.addListener(this);
                    voiceSDK.openMic();
                    voiceSDK.enableSpeaker();
                    // The mic was just opened, so the quiet flag is cleared to match, as openMic
                    // does.
                    detail.setIsQuietOn(false);
                    mDetail = detail;
                    setState(STATE_JOINED);
                    return aBoolean;
                });
    }

    /**
     * Passes the views straight to the SDK; this class keeps no reference to them.
     */
    public void setCallVideoRoomView(Activity activity, ViewGroup parent, ViewGroup localVideo, ViewOutlineProvider viewOutlineProvider) {
        DataCenter.getInstance().getVoiceSDK().setCallVideoRoomView(activity, parent, localVideo, viewOutlineProvider);
    }

    public void clearCallVideoRoomView() {
        DataCenter.getInstance().getVoiceSDK().clearCallVideoRoomView();
    }

    public void switchCallVideoRoomView() {
        DataCenter.getInstance().getVoiceSDK().switchCallVideoRoomView();
    }

    public void startPreview() {
        DataCenter.getInstance().getVoiceSDK().startPreview();
    }

    public void stopPreview() {
        DataCenter.getInstance().getVoiceSDK().stopPreview();
    }

    /**
     * An active leave is user-initiated, so the server is also told the call ended through
     * Api.end.
     */
    public Single<Boolean> leaveRoom() {
        return leaveRoomInternal(true);
    }

    /**
     * Single.create defers the room check to subscription time, so the Single fails with the
     * room-not-exist message if no call is held when it runs.
     */
    public Single<Boolean> openMic() {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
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
     * Mirrors openMic: mutes the SDK mic and sets the detail's quiet flag to true.
     */
    public Single<Boolean> closeMic() {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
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
     * Fails the same way as openMic when no room is held; no detail field changes.
     */
    public Single<Boolean> switchCamera() {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().switchCamera();
            emitter.onSuccess(true);
        });
    }

    /**
     * active is true only for leaveRoom; server close, kick-off, the other user going offline and
     * logout all pass false and skip Api.end. Already IDLE returns true at once, so repeated
     * passive leaves do nothing, while a second leave during LEAVING fails with a wrong-state
     * error.
     */
    private Single<Boolean> leaveRoomInternal(boolean active) {
        int previousState = mState;
        if (previousState == STATE_IDLE)
            return Single.just(true);
        if (previousState != STATE_JOINING && previousState != STATE_JOINED)
            return Single.error(new Throwable("Wrong state: " + previousState));

        setState(STATE_LEAVING);
        return DataCenter.getInstance()
                .getVoiceSDK()
                .leaveRoom()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> setState(previousState))
                .map(aBoolean -> {
                    if (active && mDetail != null) {
                        // The detail is copied because mDetail is cleared below before the end
                        // request answers; the closed event carries this copy.
                        final MoLiaoCallVideoRoomDetailBean detail = mDetail;
                        // The end request runs independently: the leave succeeds even if it fails,
                        // and then only a log line is written and no closed event is posted.
                        Api.end(detail.getCallId())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        optional -> getEventBus().post(new MoLiaoCallVideoRoomUserClosedEvent(detail)),
                                        throwable -> Log.e(TAG, "end exception", throwable)
                                );
                    }
                    DataCenter.getInstance().getVoiceSDK().removeListener(this);
                    mDetail = null;
                    // Setting IDLE last lets a join still in flight see IDLE and drop the channel
                    // it joined.
                    setState(STATE_IDLE);
                    return aBoolean;
                });
    }

    /**
     * A repeated state posts nothing, so listeners see only real changes; for example, a failed
     * join from IDLE posts JOINING and then IDLE, two events.
     */
    private void setState(@State int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        getEventBus().post(new MoLiaoCallVideoRoomStateChangedEvent(state));
    }

    /**
     * Each listed type is parsed with Gson into its notify class and acted on only when no call is
     * missing and the call id matches the current detail; unlisted types and notifications while
     * no call is held are ignored.
     */
    @Override
    public void handleNotify(int type, MQTTEvent event) {
        switch (type) {
            case 7003:
                MoLiaoCallCountStartedNotify countStartedNotify = new Gson().fromJson(event.getMessage(), MoLiaoCallCountStartedNotify.class);
                if (mDetail != null && mDetail.getCallId() == countStartedNotify.getData().getCallId()) {
                    // The server time is stored on the detail before the notify is reposted, so
                    // subscribers reading the detail see it.
                    mDetail.setCountStartTime(countStartedNotify.getTime());
                    getEventBus().post(countStartedNotify);
                }
                break;
            case 7004:
                MoLiaoCallConsumerWillNotEnoughMoneyNotify consumerWillNotEnoughMoneyNotify = new Gson().fromJson(event.getMessage(), MoLiaoCallConsumerWillNotEnoughMoneyNotify.class);
                if (mDetail != null && mDetail.getCallId() == consumerWillNotEnoughMoneyNotify.getData().getCallId()) {
                    getEventBus().post(consumerWillNotEnoughMoneyNotify);
                }
                break;
            case 7005:
                MoLiaoCallRoomClosedNotify moLiaoCallRoomClosedNotify = new Gson().fromJson(event.getMessage(), MoLiaoCallRoomClosedNotify.class);
                if (mDetail != null && mDetail.getCallId() == moLiaoCallRoomClosedNotify.getData().getCallId()) {
                    // A room-closed notify for this call leaves passively, without calling
                    // Api.end.
                    leaveRoomInternal(false)
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable)
                            );
                }
                break;
            case 7006:
                MoLiaoCallOtherJoinRoomFailedNotify moLiaoCallOtherJoinRoomFailedNotify = new Gson().fromJson(event.getMessage(), MoLiaoCallOtherJoinRoomFailedNotify.class);
                if (mDetail != null && mDetail.getCallId() == moLiaoCallOtherJoinRoomFailedNotify.getData().getCallId()) {
                    getEventBus().post(moLiaoCallOtherJoinRoomFailedNotify);
                }
                break;
            case 7007:
                MoLiaoCallConsumerNotEnoughMoneyNotify moLiaoCallConsumerNotEnoughMoneyNotify = new Gson().fromJson(event.getMessage(), MoLiaoCallConsumerNotEnoughMoneyNotify.class);
                if (mDetail != null && mDetail.getCallId() == moLiaoCallConsumerNotEnoughMoneyNotify.getData().getCallId()) {
                    getEventBus().post(moLiaoCallConsumerNotEnoughMoneyNotify);
                }
                break;
            case 7008:
                MoLiaoCallOtherCloseRoomNotify moLiaoCallOtherCloseRoomNotify = new Gson().fromJson(event.getMessage(), MoLiaoCallOtherCloseRoomNotify.class);
                if (mDetail != null && mDetail.getCallId() == moLiaoCallOtherCloseRoomNotify.getData().getCallId()) {
                    getEventBus().post(moLiaoCallOtherCloseRoomNotify);
                }
                break;
            case 7009:
                MoLiaoCallRoomPornNotify moLiaoCallRoomPornNotify = new Gson().fromJson(event.getMessage(), MoLiaoCallRoomPornNotify.class);
                if (mDetail != null && mDetail.getCallId() == moLiaoCallRoomPornNotify.getData().getCallId()) {
                    getEventBus().post(moLiaoCallRoomPornNotify);
                }
                break;
        }
    }

    /**
     * Sets the detail's flag before posting, so subscribers reading the detail see the first
     * remote frame as decoded.
     */
    @Override
    public void onFirstRemoteVideoDecodedOfUid(int uid, int elapsed) {
        mDetail.setIsFirstRemoteVideoDecoded(true);
        getEventBus().post(new MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent());
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // Marks that the other party joined and then posts the event that tells subscribers.
        final MoLiaoCallVideoRoomDetailBean detail = mDetail;
        detail.setIsOtherJoined(true);
        getEventBus().post(new MoLiaoCallVideoRoomOtherJoinedEvent());
    }

    @Override
    public void onFaceDetected() {
        // The reported flag lives on the detail, so the face-detect request goes out at most once
        // for each detail object.
        if (mDetail != null && !mDetail.isFaceDetectReported()) {
            mDetail.setFaceDetectReported(true);
            Api.detectFace(mDetail.getCallId())
                    .subscribe(
                            Functions.emptyConsumer(),
                            throwable -> Log.e(TAG, "detectFace exception", throwable)
                    );
        }
    }

    @Override
    public void onUserKickOffByServer() {
        // Being kicked off ends the call passively, so the server is not sent an end request.
        if (mDetail != null) {
            leaveRoomInternal(false)
                    .subscribe(
                            Functions.emptyConsumer(),
                            throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable)
                    );
        }
    }

    @Override
    public void onUserOffline(int uid) {
        // the other party went offline: leave the call
        if (mDetail != null && uid == mDetail.getUserId()) {
            // Only the stored user id triggers a leave; offline events for any other uid are
            // ignored.
            leaveRoomInternal(false)
                    .subscribe(
                            Functions.emptyConsumer(),
                            throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable)
                    );
        }
    }

    /**
     * Runs on the main thread and ends any call passively; when already IDLE, leaveRoomInternal
     * returns true and nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        leaveRoomInternal(false)
                .subscribe(
                        Functions.emptyConsumer(),
                        throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable)
                );
    }

    /**
     * SOURCE retention keeps this marker out of the compiled class, so it only annotates the state
     * accessors and parameters in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }
}
