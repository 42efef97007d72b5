/*
 * Voice call room model for a direct call, which hands all room UI state to a CallDirectRoom built
 * over the base class's LiveData fields and its timer start and stop actions. Each refresh reads
 * the voice room repository's detail and state and passes them to that room. Two event buses drive
 * refreshes: the base class listens to the voice room repository, and this class adds the call
 * repository, whose state changes refresh the room and whose refusal and timeout notices become
 * toasts.
 */
package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallTimeoutNotify;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.sliao.R;

import io.reactivex.Single;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallDirectVoiceRoomViewModel extends CallVoiceRoomViewModel {

    /**
     * Assigned in initProperties rather than in the constructor, because the base constructor's
     * updateDetail call already needs it before this constructor's body runs.
     */
    private CallDirectRoom mRoom;

    public CallDirectVoiceRoomViewModel(TUser other) {
        super(other);
        // This happens after the base constructor, so call-state events start arriving only once
        // the room has been built and filled once.
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Runs from the base constructor, before its first updateDetail.
     */
    @Override
    protected void initProperties() {
        super.initProperties();
        mRoom = new CallDirectRoom(isShowHangUp, isShowTip, tip, isShowTime, time, isShowQuiet, isQuietOn,
                isShowSpeaker, isSpeakerOn, isLeaveRoom, this::stopTimeTimer, this::startTimeTimer);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Runs after the base cleanup has stopped the timer, disposed pending toggles and left the
        // voice room bus.
        mRoom.stopCallSound();
        MoLiaoCallRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public Single<Boolean> hangup() {
        // Hang-up goes through CallDirectRoom, with the repository's leaveRoom as the step that
        // actually leaves.
        return CallDirectRoom.hangup(MoLiaoCallVoiceRoomRepository.getInstance()::leaveRoom);
    }

    @Override
    protected void updateDetail() {
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        // A null detail counts as speaker off, no count start time, other user not joined and
        // quiet off. The state is still read from the repository.
        mRoom.update(detail != null && detail.getIsSpeakerOn(), MoLiaoCallVoiceRoomRepository.getInstance().getState(),
                detail == null ? null : detail.getCountStartTime(), detail != null && detail.getIsOtherJoined(), detail != null && detail.getIsQuietOn());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent e) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRefused(MoLiaoCallRefusedNotify notify) {
        toast(Utils.getApp().getString(R.string.app_call_room_refused));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTCallTimeout(MoLiaoMQTTCallTimeoutNotify notify) {
        toast(Utils.getApp().getString(R.string.app_call_room_timeout));
    }
}
