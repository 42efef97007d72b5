package com.evdarex.sliao.ui.room.model;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomAudioStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomRankUpdatedEvent;
import com.evdarex.datacenter.notify.MessageExpressNotify;
import com.evdarex.datacenter.notify.MessageTextNotify;
import com.evdarex.datacenter.notify.RoomBackgroundChangedNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterApplyNotify;
import com.evdarex.datacenter.notify.RoomCounterOperatedNotify;
import com.evdarex.datacenter.notify.RoomHotChangedNotify;
import com.evdarex.datacenter.notify.RoomMicUseTypeChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatBossOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatDressChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatLockOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatNumChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatScoreChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatSitDownNotify;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;
import com.evdarex.datacenter.notify.RoomTimerOperatedNotify;
import com.evdarex.datacenter.notify.RoomTimerTimeAddedNotify;
import com.evdarex.datacenter.notify.RoomTopicChangedNotify;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.notify.RoomUserRoleChangedNotify;
import com.evdarex.datacenter.notify.RoomWillDismissNotify;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The classic voice room: seats, speaker, topic and the single-chat unread count. The room
 * notifies carry no payload that is read here; the repository has already applied them to the
 * current room, so each one re-reads the room detail.
 */
public class NormalRoomViewModel extends BaseRoomViewModel {
    private DiffMutableLiveData<Boolean> isShowMic;
    private DiffMutableLiveData<Integer> micState;
    private DiffMutableLiveData<Boolean> isSpeakerOpen;
    private DiffMutableLiveData<String> roomTopic;
    private DiffMutableLiveData<Integer> singleChatUnreadNum;

    public NormalRoomViewModel() {
        singleChatUnreadNum.postDiffValue(MoLiaoRepository.getInstance().getConversationTotalUnreadMessageNum());
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        isShowMic = new DiffMutableLiveData<>(false);
        micState = new DiffMutableLiveData<>(0);
        isSpeakerOpen = new DiffMutableLiveData<>(true);
        roomTopic = new DiffMutableLiveData<>();
        singleChatUnreadNum = new DiffMutableLiveData<>(0);
    }

    @Override
    protected void clearInternal() {
        super.clearInternal();
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    public DiffMutableLiveData<Boolean> getIsShowMic() {
        return isShowMic;
    }

    /**
     * 0 mic on, 1 mic off, 2 mic banned.
     */
    public DiffMutableLiveData<Integer> getMicState() {
        return micState;
    }

    public DiffMutableLiveData<Boolean> getIsSpeakerOpen() {
        return isSpeakerOpen;
    }

    public DiffMutableLiveData<String> getRoomTopic() {
        return roomTopic;
    }

    public DiffMutableLiveData<Integer> getSingleChatUnreadNum() {
        return singleChatUnreadNum;
    }

    public void switchSpeaker() {
        VoiceRoomRepository.getInstance().setSpeakerOpen(!VoiceRoomRepository.getInstance().isSpeakerOpen());
    }

    /**
     * The local user's seat, or null when not seated or no room is set.
     */
    public VoiceRoomDetailBean.SeatBean getSelfSeatBean() {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        return self == null ? null : getSeatBeanByUid(self.getUserId());
    }

    public VoiceRoomDetailBean.SeatBean getSeatBeanByUid(long userId) {
        if (mRoomDetail == null) {
            return null;
        }
        for (VoiceRoomDetailBean.SeatBean seat : mRoomDetail.getSeats()) {
            if (seat.getUser() != null && seat.getUser().getUserId() == userId) {
                return seat;
            }
        }
        return null;
    }

    /**
     * True when the local user sits on the host seat (seat 0).
     */
    public boolean isSelfHost() {
        VoiceRoomDetailBean.SeatBean seat = getSelfSeatBean();
        return seat != null && mRoomDetail.getSeats().indexOf(seat) == 0;
    }

    @Override
    protected void afterUpdateRoomDetail() {
        super.afterUpdateRoomDetail();
        updateNormal();
    }

    @Override
    protected void afterRefreshRoomDetail() {
        super.afterRefreshRoomDetail();
        updateNormal();
    }

    private void updateNormal() {
        roomTopic.postDiffValue(mRoomDetail.getRoom().getTopic());
        updateAudio();
    }

    private void updateAudio() {
        VoiceRoomRepository repository = VoiceRoomRepository.getInstance();
        boolean seated = getSelfSeatBean() != null;
        isShowMic.postDiffValue(seated);
        if (mRoomDetail.getRoom().getIsMicBan() && !isSelfHost()) {
            micState.postDiffValue(2);
        } else {
            micState.postDiffValue(repository.isMicOpen() ? 0 : 1);
        }
        isSpeakerOpen.postDiffValue(repository.isSpeakerOpen());
    }

    private void onRoomChanged() {
        if (mRoomDetail != null) {
            afterRefreshRoomDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageExpress(MessageExpressNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageText(MessageTextNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatBossOperated(RoomSeatBossOperatedNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatMicOperated(RoomSeatMicOperatedNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatLockOperated(RoomSeatLockOperatedNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatScoreChanged(RoomSeatScoreChangedNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomCounterOperated(RoomCounterOperatedNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomTimerOperated(RoomTimerOperatedNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomTimerTimeAdded(RoomTimerTimeAddedNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomTopicChanged(RoomTopicChangedNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomBroadcasterApply(RoomBroadcasterApplyNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomWillDismiss(RoomWillDismissNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomBackgroundChanged(RoomBackgroundChangedNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatMicBanOperated(RoomSeatMicBanOperatedNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserRoleChanged(RoomUserRoleChangedNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomHotChanged(RoomHotChangedNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserEnterLeaveNotify(RoomUserEnterLeaveNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomMicUseTypeChanged(RoomMicUseTypeChangedNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatSitDown(RoomSeatSitDownNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatStandUp(RoomSeatStandUpNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatNumChanged(RoomSeatNumChangedNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatDressChanged(RoomSeatDressChangedNotify notify) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomRankUpdated(VoiceRoomRankUpdatedEvent event) {
        onRoomChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomAudioStateChanged(VoiceRoomAudioStateChangedEvent event) {
        if (mRoomDetail != null) {
            updateAudio();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onC2CConversationTotalUnreadNumChanged(ConversationTotalUnreadNumChangedEvent event) {
        singleChatUnreadNum.postDiffValue(event.getNum());
    }
}
