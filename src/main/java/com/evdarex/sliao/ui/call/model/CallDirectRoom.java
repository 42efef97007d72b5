package com.evdarex.sliao.ui.call.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IAudioPlayer;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

import io.reactivex.Single;

import java.util.function.Supplier;

/**
 * The direct call rooms' shared part (CallDirectVoiceRoomViewModel, CallDirectVideoRoomViewModel):
 * hang-up, and the rows the call's state shows. While the call rings or waits for the other side,
 * the waiting tip and the ring; once both are in, the quiet switch, the room's own control (the
 * speaker, with its state, or the camera switch) and the call's time; once left, the screen closes.
 */
final class CallDirectRoom {
    /** The voice and video call rooms' states, alike in both repositories. */
    private static final int STATE_JOINING = 1;
    private static final int STATE_JOINED = 2;
    private static final int STATE_LEAVING = 3;

    private final DiffMutableLiveData<Boolean> isShowHangUp;
    private final DiffMutableLiveData<Boolean> isShowTip;
    private final DiffMutableLiveData<String> tip;
    private final DiffMutableLiveData<Boolean> isShowTime;
    private final DiffMutableLiveData<Long> time;
    private final DiffMutableLiveData<Boolean> isShowQuiet;
    private final DiffMutableLiveData<Boolean> isQuietOn;
    private final DiffMutableLiveData<Boolean> isShowControl;
    @Nullable
    private final DiffMutableLiveData<Boolean> isControlOn;
    private final MutableLiveData<Boolean> isLeaveRoom;
    private final Runnable stopTimeTimer;
    private final Runnable startTimeTimer;
    private int soundId;

    /**
     * For a room whose own control has no on-state.
     */
    CallDirectRoom(DiffMutableLiveData<Boolean> isShowHangUp, DiffMutableLiveData<Boolean> isShowTip, DiffMutableLiveData<String> tip,
                   DiffMutableLiveData<Boolean> isShowTime, DiffMutableLiveData<Long> time, DiffMutableLiveData<Boolean> isShowQuiet,
                   DiffMutableLiveData<Boolean> isQuietOn, DiffMutableLiveData<Boolean> isShowControl, MutableLiveData<Boolean> isLeaveRoom,
                   Runnable stopTimeTimer, Runnable startTimeTimer) {
        this(isShowHangUp, isShowTip, tip, isShowTime, time, isShowQuiet, isQuietOn, isShowControl, null, isLeaveRoom, stopTimeTimer, startTimeTimer);
    }

    CallDirectRoom(DiffMutableLiveData<Boolean> isShowHangUp, DiffMutableLiveData<Boolean> isShowTip, DiffMutableLiveData<String> tip,
                   DiffMutableLiveData<Boolean> isShowTime, DiffMutableLiveData<Long> time, DiffMutableLiveData<Boolean> isShowQuiet,
                   DiffMutableLiveData<Boolean> isQuietOn, DiffMutableLiveData<Boolean> isShowControl,
                   @Nullable DiffMutableLiveData<Boolean> isControlOn, MutableLiveData<Boolean> isLeaveRoom,
                   Runnable stopTimeTimer, Runnable startTimeTimer) {
        this.isShowHangUp = isShowHangUp;
        this.isShowTip = isShowTip;
        this.tip = tip;
        this.isShowTime = isShowTime;
        this.time = time;
        this.isShowQuiet = isShowQuiet;
        this.isQuietOn = isQuietOn;
        this.isShowControl = isShowControl;
        this.isControlOn = isControlOn;
        this.isLeaveRoom = isLeaveRoom;
        this.stopTimeTimer = stopTimeTimer;
        this.startTimeTimer = startTimeTimer;
    }

    /**
     * While the call still rings it is cancelled; afterwards the room is left.
     */
    static Single<Boolean> hangup(Supplier<Single<Boolean>> leaveRoom) {
        if (MoLiaoCallRepository.getInstance().getState() == MoLiaoCallRepository.STATE_CALLING) {
            return MoLiaoCallRepository.getInstance().cancel();
        }
        return leaveRoom.get();
    }

    /**
     * Shows the room's state; the values of its detail count once it is joined.
     */
    void update(boolean controlOn, int state, @Nullable Long countStartTime, boolean otherJoined, boolean quietOn) {
        stopTimeTimer.run();
        isShowHangUp.postDiffValue(true);
        if (MoLiaoCallRepository.getInstance().getState() == MoLiaoCallRepository.STATE_CALLING
                || state == STATE_JOINING
                || (state == STATE_JOINED && !otherJoined)) {
            playCallSound();
            isShowTip.postDiffValue(true);
            tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
            isShowTime.postDiffValue(false);
            isShowQuiet.postDiffValue(false);
            isShowControl.postDiffValue(false);
        } else if (state == STATE_JOINED) {
            stopCallSound();
            isShowTip.postDiffValue(false);
            isShowQuiet.postDiffValue(true);
            isQuietOn.postDiffValue(quietOn);
            isShowControl.postDiffValue(true);
            if (isControlOn != null) {
                isControlOn.postDiffValue(controlOn);
            }
            if (countStartTime != null) {
                isShowTime.postDiffValue(true);
                time.postDiffValue(CommonRepository.getInstance().getServerTime() - countStartTime);
                startTimeTimer.run();
            }
        } else if (state == STATE_LEAVING) {
            stopCallSound();
        } else {
            stopCallSound();
            isLeaveRoom.postValue(true);
        }
    }

    private void playCallSound() {
        if (soundId == 0) {
            soundId = CentralHub.getService(IAudioPlayer.class).playResSound(R.raw.app_sound_call_direct_bg, true);
        }
    }

    void stopCallSound() {
        if (soundId != 0) {
            CentralHub.getService(IAudioPlayer.class).stopSound(soundId);
            soundId = 0;
        }
    }
}
