package com.evdarex.sliao.ui.room.model;

import com.evdarex.datacenter.event.VoiceRoomAudioStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameGuessChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameGuessLikeInfoUpdatedEvent;
import com.evdarex.datacenter.notify.RoomGameGuessPassedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessShowedNotify;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The draw-and-guess room (mode 1, game 2).
 */
public class RoomGuessViewModel extends BaseRoomViewModel {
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
    public void onVoiceRoomGameGuessChanged(VoiceRoomGameGuessChangedEvent event) {
        if (mRoomDetail != null) {
            updateGame();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGameGuessLikeInfoUpdated(VoiceRoomGameGuessLikeInfoUpdatedEvent event) {
        if (mRoomDetail != null) {
            updateGame();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomGameGuessShowed(RoomGameGuessShowedNotify event) {
        if (mRoomDetail != null) {
            updateGame();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomGameGuessPassed(RoomGameGuessPassedNotify event) {
        if (mRoomDetail != null) {
            updateGame();
        }
    }
}
