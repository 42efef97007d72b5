package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.PermissionException;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendCallOrderReceivedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.notify.MoLiaoCallOrderReceivedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallCanceledNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendCallOrderReceivedNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.utils.PermissionUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds at most one pending call order, plain or recommended. mOrder is non-null exactly while
 * mState is STATE_HANDLING_ORDER. An order taken by MoLiaoRecommendVideoCallRepository drops the
 * one held here, and the reverse also holds.
 */
public class MoLiaoServerRepository extends BaseRepository implements INotifyHandler{
    private static final String TAG = MoLiaoServerRepository.class.getSimpleName();

    private static volatile MoLiaoServerRepository sInstance;

    private CompositeDisposable mDisposables = new CompositeDisposable();

    public static final int STATE_IDLE = 0;
    public static final int STATE_HANDLING_ORDER = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    private int mState = STATE_IDLE;

    private MoLiaoCallOrderReceivedEvent mOrder;
    private Disposable mOrderTimeoutTimerDisposable;

    private MoLiaoServerRepository() {
    }

    public static MoLiaoServerRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoServerRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoServerRepository();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        VerifyRepository.getInstance().addNotifyHandler(this);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoRecommendVideoCallRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public MoLiaoCallOrderReceivedEvent getOrder() {
        return mOrder;
    }

    /**
     * Permissions are requested first, on the main thread. Any permission failure becomes a
     * PermissionException. The order checks run only afterwards, so an order that expired or was
     * replaced while the permission prompt was open is rejected at that point.
     */
    public Single<Boolean> agree(long callId) {
        return Single.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(aBoolean -> PermissionUtils
                        .request(
                                "MICROPHONE",
                                "CAMERA",
                                "STORAGE"
                        ).onErrorResumeNext(throwable -> Single.error(new PermissionException(Utils.getApp().getString(R.string.datacenter_join_room_failed_permission_mic_camera_storage)))))
                .flatMap(aBoolean -> {
                    Object currentVoiceRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
                    if (currentVoiceRoom != null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }

                    if (mState != STATE_HANDLING_ORDER) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order));
                    }

                    if (mOrder.getCallId() != callId) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order));
                    }

                    // The user id is read from the order as it stands when the request is made.
                    return Api.agree(callId, mOrder.getUser().getUserId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(throwable -> {
                                if (mState != STATE_HANDLING_ORDER || mOrder.getCallId() != callId) {
                                    return;
                                }
                                mOrder = null;
                                setState(STATE_IDLE);
                            })
                            .flatMap(agreeBean -> {
                                if (mState != STATE_HANDLING_ORDER || mOrder.getCallId() != callId) {
                                    throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order));
                                }

                                // Copied because mOrder is cleared next and the room join still
                                // needs its fields. The state goes idle before the room is joined.
                                MoLiaoCallOrderReceivedEvent order = mOrder;
                                mOrder = null;
                                setState(STATE_IDLE);

                                // Type 1 is a voice call, type 2 a video call; role 0 is the consumer, 1 the server.
                                switch (order.getType()) {
                                    case 1: {
                                        MoLiaoCallVoiceRoomDetailBean detailBean = new MoLiaoCallVoiceRoomDetailBean();
                                        detailBean.setCallId(callId);
                                        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                        // The null checks run before the comparison. A missing
                                        // consumer id or missing local user info gives role 1.
                                        detailBean.setRole(order.getConsumerUserId() != null
                                                && selfInfo != null
                                                && order.getConsumerUserId() == selfInfo.getUserId() ?
                                                0 :
                                                1);
                                        detailBean.setUserId(order.getUser().getUserId());
                                        detailBean.setFrom(order.getFrom());
                                        detailBean.setVoice(agreeBean.getVoice());
                                        return MoLiaoCallVoiceRoomRepository.getInstance().joinRoom(detailBean);
                                    }
                                    case 2: {
                                        MoLiaoCallVideoRoomDetailBean detailBean = new MoLiaoCallVideoRoomDetailBean();
                                        detailBean.setCallId(callId);
                                        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                        detailBean.setRole(order.getConsumerUserId() != null
                                                && selfInfo != null
                                                && order.getConsumerUserId() == selfInfo.getUserId() ?
                                                0 :
                                                1);
                                        detailBean.setUserId(order.getUser().getUserId());
                                        detailBean.setFrom(order.getFrom());
                                        detailBean.setVideo(agreeBean.getVideo());
                                        return MoLiaoCallVideoRoomRepository.getInstance().joinRoom(detailBean);
                                    }
                                    default: {
                                        // The order has already been cleared here, so an unknown
                                        // type leaves the repository idle.
                                        return Single.error(new Throwable("Wrong type: " + order.getType()));
                                    }
                                }
                            });
                });
    }

    /**
     * Local state is cleared before the request and whatever its outcome. The refuse request is
     * sent even when callId is not the pending order.
     */
    public Single<Boolean> refuse(long callId) {
        if (mState == STATE_HANDLING_ORDER && mOrder.getCallId() == callId) {
            mOrder = null;
            setState(STATE_IDLE);
        }
        return Api
                .refuse(callId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(optional -> true);
    }

    /**
     * Ignored when not logged in. Recommended orders extend MoLiaoCallOrderReceivedEvent, so they
     * are routed by runtime type.
     */
    public void receiveCallOrderFromNotification(MoLiaoCallOrderReceivedEvent order) {
        if (!VerifyRepository.getInstance().isLogined()) {
            return;
        }

        if (order instanceof MoLiaoRecommendCallOrderReceivedEvent) {
            onReceiveRecommendCallOrder((MoLiaoRecommendCallOrderReceivedEvent) order);
        } else {
            onReceiveCallOrder(order);
        }
    }

    private void onReceiveCallOrder(MoLiaoCallOrderReceivedEvent order) {
        Object currentVoiceRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (currentVoiceRoom != null
                || !NotifyRepository.getInstance().isCallNotifyOpen()) {
            // The refusal is kept in mDisposables so logout can cancel it.
            mDisposables.add(
                    refuse(order.getCallId())
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    throwable -> {
                                        Log.e(TAG, "refuse exception", throwable);
                                    }
                            )
            );
            return;
        }

        // Same units as the timer, milliseconds. Expired orders are dropped without a refuse
        // request.
        long duration = order.getEndTime() - CommonRepository.getInstance().getServerTime();
        if (duration <= 0) {
            return;
        }

        if (mState == STATE_HANDLING_ORDER) {
            // Same rules as the recommended path. A duplicate call id does not restart the timer,
            // a later-ending current order is kept, and with equal end times the new order wins.
            // Going through STATE_IDLE first posts an idle event before the handling event.
            if (mOrder.getCallId() == order.getCallId()) {
                return;
            }

            // Keep the current order if it expires later than the new one.
            if (mOrder.getEndTime() > order.getEndTime()) {
                return;
            }

            mOrder = null;
            setState(STATE_IDLE);
        }

        mOrder = order;
        setState(STATE_HANDLING_ORDER);
        startOrderTimeoutTimer(duration, order);
    }

    private void onReceiveRecommendCallOrder(MoLiaoRecommendCallOrderReceivedEvent order) {
        Object currentVoiceRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
        // Unlike a plain order, a recommended order is skipped here without a refuse request to
        // the server.
        if (currentVoiceRoom != null
                || !NotifyRepository.getInstance().isCallNotifyOpen()) {
            return;
        }

        long duration = order.getEndTime() - CommonRepository.getInstance().getServerTime();
        // The order must outlast its countdown, not just be unexpired. For example, with a
        // countdown of 10,000, 8,000 remaining is dropped and 12,000 is kept. The timer still runs
        // the full remaining duration.
        if (duration <= order.getCountdown()) {
            return;
        }

        if (mState == STATE_HANDLING_ORDER) {
            if (mOrder.getCallId() == order.getCallId()) {
                return;
            }

            // Keep the current order if it expires later than the new one.
            if (mOrder.getEndTime() > order.getEndTime()) {
                return;
            }

            mOrder = null;
            setState(STATE_IDLE);
        }

        mOrder = order;
        setState(STATE_HANDLING_ORDER);
        startOrderTimeoutTimer(duration, order);
    }

    /**
     * Posts only on a real change, so clearing an already idle repository posts nothing.
     */
    private void setState(@State int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        getEventBus().post(new MoLiaoServerStateChangedEvent(mState));
    }

    private void startOrderTimeoutTimer(long duration, MoLiaoCallOrderReceivedEvent order) {
        stopOrderTimeoutTimer();
        mOrderTimeoutTimerDisposable = Single
                .timer(duration, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mOrderTimeoutTimerDisposable = null)
                .subscribe(
                        aLong -> {
                            // The timer keeps running after the order is cleared by agree, refuse,
                            // cancellation or the event handlers. It therefore acts only if the
                            // current order has the same call id.
                            if (mState != STATE_HANDLING_ORDER || mOrder.getCallId() != order.getCallId()) {
                                return;
                            }
                            mOrder = null;
                            setState(STATE_IDLE);
                        },
                        throwable -> {
                            Log.e(TAG, "timer exception", throwable);
                        }
                );
    }

    private void stopOrderTimeoutTimer() {
        if (mOrderTimeoutTimerDisposable != null) {
            mOrderTimeoutTimerDisposable.dispose();
            mOrderTimeoutTimerDisposable = null;
        }
    }

    @Override
    public void handleNotify(int code, MQTTEvent notify) {
        switch (code) {
            // Each code is parsed into its own notify class; codes not listed are ignored.
            case 7000:
                MoLiaoCallOrderReceivedNotify callOrderNotify = new Gson().fromJson(notify.getMessage(), MoLiaoCallOrderReceivedNotify.class);
                onReceiveCallOrder(MoLiaoCallOrderReceivedEvent.fromNotify(callOrderNotify));
                break;
            case 1001002:
                MoLiaoMQTTCallCanceledNotify callCanceledNotify = new Gson().fromJson(notify.getMessage(), MoLiaoMQTTCallCanceledNotify.class);
                // A cancellation clears only the matching pending order; the running timer is left
                // to its own check.
                if (mState == STATE_HANDLING_ORDER && mOrder.getCallId() == callCanceledNotify.getData().getCallId()) {
                    mOrder = null;
                    setState(STATE_IDLE);
                }
                break;
            case 1001009:
                MoLiaoMQTTRecommendCallOrderReceivedNotify recommendCallOrderNotify = new Gson().fromJson(notify.getMessage(), MoLiaoMQTTRecommendCallOrderReceivedNotify.class);
                onReceiveRecommendCallOrder(MoLiaoRecommendCallOrderReceivedEvent.fromNotify(recommendCallOrderNotify));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MoLiaoMatchStateChangedEvent event) {
        int state = event.getState();
        if (state == 1) {
            mOrder = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent event) {
        int state = event.getState();
        if (state == 1 &&
                MoLiaoCallRepository.getInstance().getDetail().getFrom() != 1) {
            mOrder = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateChangedEvent event) {
        int state = event.getState();
        // MoLiaoRecommendVideoCallRepository reacts only to STATE_HANDLING_ORDER, so the idle
        // event posted here causes no loop.
        if (state == MoLiaoRecommendVideoCallRepository.STATE_HANDLING_ORDER) {
            mOrder = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // A disposed CompositeDisposable disposes anything added later, so a fresh one is needed
        // for refusals after the next login.
        if (mDisposables.size() > 0) {
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }

        stopOrderTimeoutTimer();

        mOrder = null;
        setState(STATE_IDLE);
    }
}
