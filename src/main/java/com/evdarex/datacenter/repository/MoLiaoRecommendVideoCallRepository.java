package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendVideoCallNotify;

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
 * Holds at most one pending recommended video call order. mOrder is non-null exactly while mState
 * is STATE_HANDLING_ORDER. This repository and MoLiaoServerRepository each drop their own order
 * when the other enters STATE_HANDLING_ORDER, so only one order is pending across both.
 */
public class MoLiaoRecommendVideoCallRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = MoLiaoRecommendVideoCallRepository.class.getSimpleName();

    private static volatile MoLiaoRecommendVideoCallRepository sInstance;

    private CompositeDisposable mDisposables = new CompositeDisposable();

    public static final int STATE_IDLE = 0;
    public static final int STATE_HANDLING_ORDER = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    private int mState = STATE_IDLE;

    private MoLiaoMQTTRecommendVideoCallNotify.Data mOrder;
    private Disposable mOrderTimeoutTimerDisposable;

    private MoLiaoRecommendVideoCallRepository() {
    }

    public static MoLiaoRecommendVideoCallRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoRecommendVideoCallRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoRecommendVideoCallRepository();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        VerifyRepository.getInstance().addNotifyHandler(this);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoServerRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public MoLiaoMQTTRecommendVideoCallNotify.Data getOrder() {
        return mOrder;
    }

    public Single<Boolean> applyRecommend(long callId) {
        Object currentVoiceRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (currentVoiceRoom != null) {
            return Single.error(new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room)));
        }

        if (mState != STATE_HANDLING_ORDER) {
            return Single.error(new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order)));
        }

        if (mOrder.getNotifyId() != callId) {
            return Single.error(new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order)));
        }

        // Captured before the request because the order may time out or be replaced before the
        // response arrives. Both callbacks below clear state only if the current order still has
        // this user, so a newer order from the same user also passes.
        long origUserId = mOrder.getUser().getUserId();
        return MoLiaoCallRepository.getInstance()
                .applyRecommend(callId, origUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    if (mState != STATE_HANDLING_ORDER || mOrder.getUser().getUserId() != origUserId) {
                        return;
                    }
                    mOrder = null;
                    setState(STATE_IDLE);
                })
                .map(server -> {
                    if (mState != STATE_HANDLING_ORDER || mOrder.getUser().getUserId() != origUserId) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order));
                    }
                    mOrder = null;
                    setState(STATE_IDLE);
                    return server;
                });
    }

    /**
     * Local state is cleared before the request and whatever its outcome, so the order leaves the
     * UI even if cancelVideo fails. The request is sent even when callId is not the pending order.
     */
    public Single<Boolean> refuse(long callId) {
        if (mState == STATE_HANDLING_ORDER && mOrder.getNotifyId() == callId) {
            mOrder = null;
            setState(STATE_IDLE);
        }
        return Api
                .cancelVideo(callId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(optional -> true);
    }

    public void receiveRecommendVideoCallFromNotification(MoLiaoMQTTRecommendVideoCallNotify.Data order) {
        if (!VerifyRepository.getInstance().isLogined()) {
            return;
        }
        onReceiveRecommendVideoCall(order);
    }

    private void onReceiveRecommendVideoCall(MoLiaoMQTTRecommendVideoCallNotify.Data order) {
        Object currentVoiceRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (currentVoiceRoom != null
                || !NotifyRepository.getInstance().isCallNotifyOpen()) {
            // In a voice room or with call notifications off, the order is refused with the server
            // straight away. The subscription is kept in mDisposables so logout can cancel it.
            mDisposables.add(
                    refuse(order.getNotifyId())
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    throwable -> {
                                        Log.e(TAG, "refuse exception", throwable);
                                    }
                            )
            );
            return;
        }

        // The timer treats this as milliseconds by the server clock. For example, end
        // 1,000,030,000 at server time 1,000,000,000 gives a 30,000 ms timer. Expired orders are
        // dropped without telling the server.
        long duration = order.getEndTime() - CommonRepository.getInstance().getServerTime();
        if (duration <= 0) {
            return;
        }

        if (mState == STATE_HANDLING_ORDER) {
            if (mOrder.getNotifyId() == order.getNotifyId()) {
                // A repeated notification for the same order is ignored and does not restart the
                // timer.
                return;
            }

            // Keep the current order if it expires later than the new one.
            if (mOrder.getEndTime() > order.getEndTime()) {
                return;
            }

            // With equal end times the new order wins. Going through STATE_IDLE posts an idle
            // event before the new handling event.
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
        getEventBus().post(new MoLiaoRecommendVideoCallStateChangedEvent(mState));
    }

    private void startOrderTimeoutTimer(long duration, MoLiaoMQTTRecommendVideoCallNotify.Data order) {
        stopOrderTimeoutTimer();
        mOrderTimeoutTimerDisposable = Single
                .timer(duration, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mOrderTimeoutTimerDisposable = null)
                .subscribe(
                        aLong -> {
                            // The timer is not stopped when the order is cleared by accept, refuse
                            // or the event handlers. It therefore acts only if it still belongs to
                            // the current order, matched by user id.
                            if (mState != STATE_HANDLING_ORDER || mOrder.getUser().getUserId() != order.getUser().getUserId()) {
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
            // Only this code is handled; every other code is ignored.
            case 1001008:
                MoLiaoMQTTRecommendVideoCallNotify order = new Gson().fromJson(notify.getMessage(), MoLiaoMQTTRecommendVideoCallNotify.class);
                onReceiveRecommendVideoCall(order.getData());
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
        // Calls whose detail has from equal to 1 leave the pending order in place.
        if (state == 1 &&
                MoLiaoCallRepository.getInstance().getDetail().getFrom() != 1) {
            mOrder = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateChangedEvent event) {
        int state = event.getState();
        // MoLiaoServerRepository reacts only to STATE_HANDLING_ORDER, so the idle event posted
        // here causes no loop.
        if (state == MoLiaoServerRepository.STATE_HANDLING_ORDER) {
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
