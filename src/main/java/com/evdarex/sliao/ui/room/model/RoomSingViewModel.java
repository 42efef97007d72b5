package com.evdarex.sliao.ui.room.model;

import com.evdarex.datacenter.event.VoiceRoomAudioStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingIsSubmitStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingLikeInfoUpdatedEvent;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The sing-and-grab room (mode 1, game 1).
 */
public class RoomSingViewModel extends BaseRoomViewModel {
    private DiffMutableLiveData<Boolean> isShowMic;
    private DiffMutableLiveData<Boolean> isMicOn;

    @Override
    protected void initProperties() {
        super.initProperties();
        isShowMic = new DiffMutableLiveData<>(false);
        isMicOn = new DiffMutableLiveData<>(false);
    }

    public DiffMutableLiveData<Boolean> getIsShowMic() {
        return isShowMic;
    }

    public DiffMutableLiveData<Boolean> getIsMicOn() {
        return isMicOn;
    }

    @Override
    protected void afterUpdateRoomDetail() {
        super.afterUpdateRoomDetail();
        updateGame();
    }

    @Override
    protected void afterRefreshRoomDetail() {
        super.afterRefreshRoomDetail();
        updateGame();
    }

    private void updateGame() {
        updateAudio();
    }

    private void updateAudio() {
        isShowMic.postDiffValue(SelfRepository.getInstance().getSelfUserInfoFromLocal() != null);
        isMicOn.postDiffValue(VoiceRoomRepository.getInstance().isMicOpen());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomAudioStateChanged(VoiceRoomAudioStateChangedEvent event) {
        if (mRoomDetail != null) {
            updateAudio();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGameSingChanged(VoiceRoomGameSingChangedEvent event) {
        if (mRoomDetail != null) {
            updateGame();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGameSingLikeInfoUpdated(VoiceRoomGameSingLikeInfoUpdatedEvent event) {
        if (mRoomDetail != null) {
            updateGame();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGameSingIsSubmitStateChanged(VoiceRoomGameSingIsSubmitStateChangedEvent event) {
        if (mRoomDetail != null) {
            updateGame();
        }
    }
}
