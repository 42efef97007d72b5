package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IAudioPlayer;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallTimeoutNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.sliao.R;

import io.reactivex.Single;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallDirectVoiceRoomViewModel extends CallVoiceRoomViewModel {

    private int soundId;

    public CallDirectVoiceRoomViewModel(TUser other) {
        super(other);
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        stopCallSound();
        MoLiaoCallRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public Single<Boolean> hangup() {
        if (MoLiaoCallRepository.getInstance().getState() == MoLiaoCallRepository.STATE_CALLING) {
            return MoLiaoCallRepository.getInstance().cancel();
        }
        return MoLiaoCallVoiceRoomRepository.getInstance().leaveRoom();
    }

    @Override
    protected void updateDetail() {
        stopTimeTimer();
        int state = MoLiaoCallVoiceRoomRepository.getInstance().getState();
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        isShowHangUp.postDiffValue(true);
        if (MoLiaoCallRepository.getInstance().getState() == MoLiaoCallRepository.STATE_CALLING
                || state == MoLiaoCallVoiceRoomRepository.STATE_JOINING
                || (state == MoLiaoCallVoiceRoomRepository.STATE_JOINED && !detail.getIsOtherJoined())) {
            playCallSound();
            isShowTip.postDiffValue(true);
            tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
            isShowTime.postDiffValue(false);
            isShowQuiet.postDiffValue(false);
            isShowSpeaker.postDiffValue(false);
        } else if (state == MoLiaoCallVoiceRoomRepository.STATE_JOINED) {
            stopCallSound();
            isShowTip.postDiffValue(false);
            isShowQuiet.postDiffValue(true);
            isQuietOn.postDiffValue(detail.getIsQuietOn());
            isShowSpeaker.postDiffValue(true);
            isSpeakerOn.postDiffValue(detail.getIsSpeakerOn());
            if (detail.getCountStartTime() != null) {
                isShowTime.postDiffValue(true);
                time.postDiffValue(CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
                startTimeTimer();
            }
        } else if (state == MoLiaoCallVoiceRoomRepository.STATE_LEAVING) {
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

    private void stopCallSound() {
        if (soundId != 0) {
            CentralHub.getService(IAudioPlayer.class).stopSound(soundId);
            soundId = 0;
        }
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
