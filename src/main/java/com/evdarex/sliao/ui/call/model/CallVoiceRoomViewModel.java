/*
 * Abstract base for voice call room models. It holds the LiveData the call screen binds: avatar,
 * name, tip, elapsed time, and the quiet, speaker and hang-up rows. The fields are created in
 * initProperties while the superclass constructor runs; this constructor then posts the other
 * user's avatar and name, asks the subclass to fill the rest through updateDetail, and registers
 * on the voice room repository's event bus. Room events all funnel back into updateDetail. The
 * quiet and speaker toggles call the repository and refresh on success. Money warnings become a
 * one-shot event or a toast depending on the detail's role. A CountDownTimer counts the call time
 * upward.
 */
package com.evdarex.sliao.ui.call.model;

import android.os.CountDownTimer;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.SingleLiveEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CallVoiceRoomViewModel extends CallRoomViewModel {

    /**
     * Holds the toggle subscriptions so onCleared can drop any that are still pending.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Elapsed milliseconds already shown when the timer started; each tick adds to it.
     */
    private long mStartTime;
    /**
     * Null whenever no timer runs.
     */
    private CountDownTimer mTimeTimer;

    /**
     * These fields have no initializer at declaration. initProperties fills them during
     * super(other), and an initializer would run afterwards and replace the objects that
     * subclasses already handed on in their own initProperties.
     */
    private DiffMutableLiveData<String> avatar;
    private DiffMutableLiveData<String> name;
    protected DiffMutableLiveData<String> tip;
    protected DiffMutableLiveData<Long> time;
    protected DiffMutableLiveData<Boolean> isShowTip;
    protected DiffMutableLiveData<Boolean> isShowTime;
    protected DiffMutableLiveData<Boolean> isShowQuiet;
    protected DiffMutableLiveData<Boolean> isQuietOn;
    protected DiffMutableLiveData<Boolean> isShowHangUp;
    protected DiffMutableLiveData<Boolean> isShowSpeaker;
    protected DiffMutableLiveData<Boolean> isSpeakerOn;
    private SingleLiveEvent<Void> willNotEnoughMoney;

    public CallVoiceRoomViewModel(TUser other) {
        super(other);
        // By this point initProperties has run inside super(other), so the LiveData exist.
        avatar.postDiffValue(other.getPortrait());
        name.postDiffValue(other.getShowName());
        // Runs before registering on the bus, so the first state comes from the repository
        // directly. Subclass updateDetail implementations must not rely on anything set in their
        // own constructor body.
        updateDetail();
        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        avatar = new DiffMutableLiveData<>();
        name = new DiffMutableLiveData<>();
        tip = new DiffMutableLiveData<>();
        time = new DiffMutableLiveData<>();
        isShowTip = new DiffMutableLiveData<>();
        isShowTime = new DiffMutableLiveData<>();
        isShowQuiet = new DiffMutableLiveData<>();
        isQuietOn = new DiffMutableLiveData<>();
        isShowHangUp = new DiffMutableLiveData<>();
        isShowSpeaker = new DiffMutableLiveData<>();
        isSpeakerOn = new DiffMutableLiveData<>();
        willNotEnoughMoney = new SingleLiveEvent<>();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The timer is stopped before disposing, so no further ticks post to the time LiveData.
        stopTimeTimer();
        mDisposable.dispose();
        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().unregister(this);
    }

    public DiffMutableLiveData<String> getAvatar() {
        return avatar;
    }

    public DiffMutableLiveData<String> getName() {
        return name;
    }

    public DiffMutableLiveData<String> getTip() {
        return tip;
    }

    public DiffMutableLiveData<Long> getTime() {
        return time;
    }

    public DiffMutableLiveData<Boolean> getIsShowTip() {
        return isShowTip;
    }

    public DiffMutableLiveData<Boolean> getIsShowTime() {
        return isShowTime;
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

    public DiffMutableLiveData<Boolean> getIsShowSpeaker() {
        return isShowSpeaker;
    }

    public DiffMutableLiveData<Boolean> getIsSpeakerOn() {
        return isSpeakerOn;
    }

    public SingleLiveEvent<Void> getWillNotEnoughMoney() {
        return willNotEnoughMoney;
    }

    public void switchQuiet() {
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        if (detail == null) {
            return;
        }
        // This is a toggle. If quiet is currently on, the mic is opened; otherwise it is closed.
        // With no detail, nothing happens.
        Single<Boolean> op = detail.getIsQuietOn()
                ? MoLiaoCallVoiceRoomRepository.getInstance().openMic()
                : MoLiaoCallVoiceRoomRepository.getInstance().closeMic();
        // The result is handled on the main thread. Success re-reads the detail through
        // updateDetail, and a failure is shown as a toast.
        mDisposable.add(op.observeOn(AndroidSchedulers.mainThread()).subscribe(res -> updateDetail(), this::toast));
    }

    public void switchSpeaker() {
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        if (detail == null) {
            return;
        }
        // Also a toggle: with the speaker on, output moves to the earpiece; otherwise it moves to
        // the speaker.
        Single<Boolean> op = detail.getIsSpeakerOn()
                ? MoLiaoCallVoiceRoomRepository.getInstance().enableEarpiece()
                : MoLiaoCallVoiceRoomRepository.getInstance().enableSpeaker();
        mDisposable.add(op.observeOn(AndroidSchedulers.mainThread()).subscribe(res -> updateDetail(), this::toast));
    }

    protected void startTimeTimer() {
        // Stopping first guarantees that only one timer ever posts to time.
        stopTimeTimer();
        // The count resumes from the value already shown, or from 0 if time has never been set.
        mStartTime = time.getDiffValue() == null ? 0 : time.getDiffValue();
        // Because the length is Long.MAX_VALUE, elapsed time is Long.MAX_VALUE minus the remaining
        // millis. A tick about 3000 ms in posts roughly mStartTime + 3000. Values are
        // milliseconds, which the screen formats as mm:ss.
        mTimeTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long l) {
                time.postDiffValue(mStartTime + (Long.MAX_VALUE - l));
            }

            @Override
            public void onFinish() {
            }
        };
        mTimeTimer.start();
    }

    protected void stopTimeTimer() {
        // Safe to call when no timer is running, which startTimeTimer and onCleared both rely on.
        if (mTimeTimer != null) {
            mTimeTimer.cancel();
            mTimeTimer = null;
        }
    }

    /**
     * Reads the repository and pushes the room state into the LiveData. It is called from the
     * constructor and from every room event and toggle result.
     */
    protected abstract void updateDetail();

    /**
     * The screen finishes when this Single succeeds and shows a toast when it fails.
     */
    public abstract Single<Boolean> hangup();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVoiceRoomStateChanged(MoLiaoCallVoiceRoomStateChangedEvent e) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVoiceRoomOtherJoined(MoLiaoCallVoiceRoomOtherJoinedEvent e) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify notify) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerWillNotEnoughMoney(MoLiaoCallConsumerWillNotEnoughMoneyNotify notify) {
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        // The one-shot prompt is sent only when the detail's role is 0. With no detail, nothing is
        // sent.
        if (detail != null && detail.getRole() == 0) {
            willNotEnoughMoney.postValue(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherJoinRoomFailed(MoLiaoCallOtherJoinRoomFailedNotify notify) {
        toast(Utils.getApp().getString(R.string.app_call_room_other_join_room_failed));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerNotEnoughMoney(MoLiaoCallConsumerNotEnoughMoneyNotify notify) {
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        if (detail != null) {
            // Role 0 gets one message and any other role gets the other. With no detail, no toast
            // is shown.
            toast(Utils.getApp().getString(detail.getRole() == 0
                    ? R.string.app_call_room_not_enough_money
                    : R.string.app_call_room_other_not_enough_money));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoom(MoLiaoCallOtherCloseRoomNotify notify) {
        toast(Utils.getApp().getString(R.string.app_call_room_other_close_room));
    }
}
