/*
 * Abstract video-call view model that copies the video call repository's room state into LiveData
 * for the screen: the other user's avatar and name, a tip, the call time, mute, hang-up, camera
 * and floating-view state. Subclasses implement updateDetail, which the constructor, mic changes
 * and several repository events re-run, and also implement hangup. The screen calls setupView to
 * attach its containers and start the preview, and clearView to detach them. onCleared stops the
 * timer, drops pending mic and camera calls, stops the preview and leaves the repository's event
 * bus.
 */
package com.evdarex.sliao.ui.call.model;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomStateChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.SingleLiveEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CallVideoRoomViewModel extends CallRoomViewModel {

    @Retention(RetentionPolicy.SOURCE)
    public @interface FloatingShape {
    }

    /**
     * Plain int codes for the floating view's shape, matching the Integer type of floatingShape.
     * FloatingShape is kept only in source and adds no checks of its own.
     */
    public static final int FLOATING_SHAPE_SQUARE = 0;
    public static final int FLOATING_SHAPE_RECTANGLE = 1;

    private final CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Call time in milliseconds at the moment the timer last started; each tick adds its elapsed
     * milliseconds to it.
     */
    private long mStartTime;
    private CountDownTimer mTimeTimer;

    /**
     * Avatar and name are private and are set only in the constructor, from the other user. The
     * protected fields below are left for subclasses to update.
     */
    private DiffMutableLiveData<String> avatar;
    private DiffMutableLiveData<String> name;
    protected DiffMutableLiveData<String> tip;
    protected DiffMutableLiveData<Long> time;
    protected DiffMutableLiveData<Boolean> isShowName;
    protected DiffMutableLiveData<Boolean> isShowTip;
    protected DiffMutableLiveData<Boolean> isShowTime;
    protected DiffMutableLiveData<Boolean> isShowQuiet;
    protected DiffMutableLiveData<Boolean> isQuietOn;
    protected DiffMutableLiveData<Boolean> isShowHangUp;
    protected DiffMutableLiveData<Boolean> isShowSwitchCamera;
    /**
     * Fires once per warning and carries no value; the screen reacts to the event itself.
     */
    private SingleLiveEvent<Void> willNotEnoughMoney;
    protected DiffMutableLiveData<Boolean> canDragFloating;
    protected DiffMutableLiveData<Integer> floatingShape;

    public CallVideoRoomViewModel(TUser other) {
        super(other);
        // These LiveData already exist because super(other) ran initProperties.
        avatar.postDiffValue(other.getPortrait());
        name.postDiffValue(other.getShowName());
        // Runs the subclass's updateDetail before that subclass's own field initializers and
        // constructor body. Implementations must not rely on fields set there.
        updateDetail();
        // Paired with the unregister in onCleared; the base class separately registers with its
        // own bus.
        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        avatar = new DiffMutableLiveData<>();
        isShowName = new DiffMutableLiveData<>();
        name = new DiffMutableLiveData<>();
        isShowTip = new DiffMutableLiveData<>();
        tip = new DiffMutableLiveData<>();
        isShowTime = new DiffMutableLiveData<>();
        time = new DiffMutableLiveData<>();
        isShowQuiet = new DiffMutableLiveData<>();
        isQuietOn = new DiffMutableLiveData<>();
        isShowHangUp = new DiffMutableLiveData<>();
        isShowSwitchCamera = new DiffMutableLiveData<>();
        willNotEnoughMoney = new SingleLiveEvent<>();
        canDragFloating = new DiffMutableLiveData<>();
        floatingShape = new DiffMutableLiveData<>();
    }

    public void setupView(Activity activity,
                          ViewGroup localContainer,
                          ViewGroup remoteContainer,
                          ViewOutlineProvider outlineProvider) {
        MoLiaoCallVideoRoomRepository.getInstance().setCallVideoRoomView(activity,
                localContainer,
                remoteContainer,
                outlineProvider);
        // The preview starts only after the repository has the containers, and stopPreview in
        // onCleared ends it.
        MoLiaoCallVideoRoomRepository.getInstance().startPreview();
    }

    public void clearView() {
        MoLiaoCallVideoRoomRepository.getInstance().clearCallVideoRoomView();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        stopTimeTimer();
        // Disposing drops pending mic and camera results, so updateDetail and toast are not called
        // after the model is cleared.
        mDisposable.dispose();
        MoLiaoCallVideoRoomRepository.getInstance().stopPreview();
        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().unregister(this);
    }

    public DiffMutableLiveData<String> getAvatar() {
        return avatar;
    }

    public DiffMutableLiveData<Boolean> getIsShowName() {
        return isShowName;
    }

    public DiffMutableLiveData<String> getName() {
        return name;
    }

    public DiffMutableLiveData<Boolean> getIsShowTip() {
        return isShowTip;
    }

    public DiffMutableLiveData<String> getTip() {
        return tip;
    }

    public DiffMutableLiveData<Boolean> getIsShowTime() {
        return isShowTime;
    }

    public DiffMutableLiveData<Long> getTime() {
        return time;
    }

    public DiffMutableLiveData<Boolean> getIsShowQuiet() {
        return isShowQuiet;
    }

    public DiffMutableLiveData<Boolean> getIsQuietOn() {
        return isQuietOn;
    }

    public DiffMutableLiveData<Boolean> getIsShowHangUp() {
        return isShowHangUp;
    }

    public DiffMutableLiveData<Boolean> getIsShowSwitchCamera() {
        return isShowSwitchCamera;
    }

    public SingleLiveEvent<Void> getWillNotEnoughMoney() {
        return willNotEnoughMoney;
    }

    public DiffMutableLiveData<Boolean> getCanDragFloating() {
        return canDragFloating;
    }

    public DiffMutableLiveData<Integer> getFloatingShape() {
        return floatingShape;
    }

    public void switchVideoView() {
        MoLiaoCallVideoRoomRepository.getInstance().switchCallVideoRoomView();
    }

    public void switchQuiet() {
        // Decides from the repository's current detail rather than from isQuietOn; with no detail
        // yet, the call does nothing.
        MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        if (detail == null) {
            return;
        }
        // Quiet on means the mic is closed, so this opens it. After either call succeeds,
        // updateDetail re-reads the state, and any error becomes a toast.
        if (detail.getIsQuietOn()) {
            mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().openMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(res -> updateDetail(), this::toast));
        } else {
            mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().closeMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(res -> updateDetail(), this::toast));
        }
    }

    public void switchCamera() {
        // Unlike switchQuiet there is no observeOn here; success is ignored and errors go to
        // toast.
        mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().switchCamera()
                .subscribe(Functions.emptyConsumer(), this::toast));
    }

    protected void startTimeTimer() {
        // Cancels any running timer first, so only one timer ticks at a time.
        stopTimeTimer();
        // Resumes from the last posted time, or from 0 if none, so a restart continues the count
        // instead of resetting it.
        mStartTime = time.getDiffValue() == null ? 0 : time.getDiffValue();
        // Long.MAX_VALUE keeps the countdown from ever ending in practice; it ticks every 1000 ms
        // and onFinish does nothing.
        mTimeTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long l) {
                // Elapsed milliseconds since start are Long.MAX_VALUE minus the remaining time l.
                // For example, mStartTime 60000 with l equal to Long.MAX_VALUE minus 3000 posts
                // 63000.
                time.postDiffValue(mStartTime + (Long.MAX_VALUE - l));
            }

            @Override
            public void onFinish() {
            }
        };
        mTimeTimer.start();
    }

    protected void stopTimeTimer() {
        // Does nothing when no timer exists. Nulling the reference lets startTimeTimer and
        // onCleared call this again without effect.
        if (mTimeTimer != null) {
            mTimeTimer.cancel();
            mTimeTimer = null;
        }
    }

    /**
     * Called from the constructor, after each successful mic change and on each state,
     * first-remote-frame, other-joined and count-started event.
     */
    protected abstract void updateDetail();

    public abstract Single<Boolean> hangup();

    /**
     * These four handlers all rebuild the screen state from the repository through updateDetail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomStateChange(MoLiaoCallVideoRoomStateChangedEvent e) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomFirstRemoteVideoDecoded(MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent e) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomOtherJoined(MoLiaoCallVideoRoomOtherJoinedEvent e) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify notify) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerWillNotEnoughMoney(MoLiaoCallConsumerWillNotEnoughMoneyNotify notify) {
        MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        // Warns only when the detail's role is 0; other roles, or a missing detail, get nothing.
        if (detail != null && detail.getRole() == 0) {
            this.willNotEnoughMoney.postValue(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherJoinRoomFailed(MoLiaoCallOtherJoinRoomFailedNotify notify) {
        // The text comes from the application context, so no activity is needed to build the
        // toast.
        toast(Utils.getApp().getString(R.string.app_call_room_other_join_room_failed));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerNotEnoughMoney(MoLiaoCallConsumerNotEnoughMoneyNotify notify) {
        MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        if (detail != null) {
            // Role 0 gets the message about its own balance and any other role gets the message
            // about the other party's; with no detail, no toast is shown.
            if (detail.getRole() == 0) {
                toast(Utils.getApp().getString(R.string.app_call_room_not_enough_money));
            } else {
                toast(Utils.getApp().getString(R.string.app_call_room_other_not_enough_money));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoom(MoLiaoCallOtherCloseRoomNotify notify) {
        toast(Utils.getApp().getString(R.string.app_call_room_other_close_room));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomPorn(MoLiaoCallRoomPornNotify notify) {
        toast(Utils.getApp().getString(R.string.app_call_room_porn));
    }
}
