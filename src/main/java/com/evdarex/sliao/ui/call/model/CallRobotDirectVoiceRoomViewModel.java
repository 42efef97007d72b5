/*
 * Drives a voice call screen in the same way as the video variant. The displayed peer is the
 * constructor's user, while gifts go to a real user supplied by a call-success notification on the
 * match repository's event bus. updateDetail maps a pending match or the voice room repository's
 * state number to posted tip, timer, quiet, speaker, game and gift flags, and plays or stops the
 * call sound through soundId. Gift methods fail until the real user is set, and incoming gift
 * events between self and that user are rewritten to show the displayed peer before giftModel
 * handles them.
 */
package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.VibrateUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IAudioPlayer;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.analytics.AnalyticsUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 机器人直接语音通话视图模型
 */
@SuppressWarnings("CanBeFinal")
public class CallRobotDirectVoiceRoomViewModel extends CallVoiceRoomViewModel {
    /**
     * Audio player id of the call sound, 0 when none is playing. It prevents a second sound from
     * being started while one is active.
     */
    private int soundId;
    /**
     * The recipient of gifts and the party matched in incoming gift events. It stays null until
     * onMoLiaoCallSuccess, and gift calls fail while it is null.
     */
    private TUser mRealUser;

    public CallRobotDirectVoiceRoomViewModel(TUser other) {
        super(other);

        // Needed for onMoLiaoCallSuccess to be called; onCleared undoes this registration.
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Ends the call sound if the model is cleared while still matching or calling.
        stopCallSound();
        MoLiaoMatchRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * With a match pending, this cancels it and then refreshes the layout on the main thread. With
     * no match pending, it leaves the voice room instead.
     */
    @Override
    public Single<Boolean> hangup() {
        if (MoLiaoMatchRepository.getInstance().getDetail() != null) {
            return MoLiaoMatchRepository.getInstance()
                    .cancel()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(success -> updateDetail());
        } else {
            return MoLiaoCallVoiceRoomRepository.getInstance().leaveRoom();
        }
    }

    @Override
    public Single<GiftShopBean> sendGiftByShop(long id, int amount, double totalPrice) {
        // Gifts sent before the call-success notification fail with the not-joined message.
        if (mRealUser == null) {
            return Single.error(new Exception(Utils.getApp().getString(R.string.app_call_room_other_not_join)));
        }
        return MoLiaoRepository.getInstance()
                .giftShop(mRealUser.getUserId(), id, amount, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(v -> {
                    ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                    // The vibration threshold is inclusive: a lottery value equal to the
                    // configured lucky-gift minimum also vibrates.
                    if (v.getLottery() >= config.getLuckyGiftMinLottery()) {
                        VibrateUtils.vibrate(100);
                    }
                    // Records the event as voice_call with the total price truncated to int.
                    AnalyticsUtil.getInstance().onSendGift("voice_call", id, (int) totalPrice);
                    return v;
                });
    }

    @Override
    public Single<GiftBagBean> sendGiftByBag(long id, int amount) {
        if (mRealUser == null) {
            // This is the same guard as the shop path.
            return Single.error(new Exception(Utils.getApp().getString(R.string.app_call_room_other_not_join)));
        }
        return MoLiaoRepository.getInstance()
                .giftBag(mRealUser.getUserId(), id, amount, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(v -> {
                    ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                    if (v.getLottery() >= config.getLuckyGiftMinLottery()) {
                        VibrateUtils.vibrate(100);
                    }
                    // Bag gifts are logged with price 0.
                    AnalyticsUtil.getInstance().onSendGift("voice_call", id, 0);
                    return v;
                });
    }

    @Override
    protected void updateDetail() {
        // Stopping the timer first means it runs only when case 2 restarts it with a known start
        // time.
        stopTimeTimer();

        // These are the constant values posted below. Each show/hide pair is true/false, and time0
        // resets the timer display to 0.
        Long time0 = 0L;
        Boolean showTip = true;
        Boolean hideTip = false;
        Boolean showTime = true;
        Boolean hideTime = false;
        Boolean showQuiet = true;
        Boolean hideQuiet = false;
        Boolean showHangUp = true;
        Boolean showSpeaker = true;
        Boolean hideSpeaker = false;
        Boolean showGame = true;
        Boolean hideGame = false;
        Boolean showGift = true;
        Boolean hideGift = false;

        MoLiaoMatchDetailBean matchDetail = MoLiaoMatchRepository.getInstance().getDetail();
        // While a match is pending, the room state is not consulted. The waiting tip shows, and
        // the timer, quiet, speaker, game and gift controls are hidden, with quiet and speaker
        // both posted as off.
        if (matchDetail != null) {
            /*正在匹配中*/
            playCallSound();

            isShowTip.postDiffValue(showTip);
            tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
            isShowTime.postDiffValue(hideTime);
            time.postDiffValue(time0);
            isShowQuiet.postDiffValue(hideQuiet);
            isQuietOn.postDiffValue(hideQuiet);
            isShowHangUp.postDiffValue(showHangUp);
            isShowSpeaker.postDiffValue(hideSpeaker);
            isSpeakerOn.postDiffValue(hideSpeaker);
            isShowGame.postDiffValue(hideGame);
            isShowGift.postDiffValue(hideGift);
        } else {
            // The state values are 1 for calling, 2 for joined my channel, 3 for leaving and
            // 0 for left. Anything else goes to the default branch.
            int state = MoLiaoCallVoiceRoomRepository.getInstance().getState();
            MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
            // Cases 3 and 0 only stop the sound, and case 0 also posts isLeaveRoom.
            switch (state) {
                // Uses the same layout as the pending-match branch.
                case 1: {
                    /*正在呼叫*/
                    playCallSound();

                    isShowTip.postDiffValue(showTip);
                    tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                    isShowTime.postDiffValue(hideTime);
                    time.postDiffValue(time0);
                    isShowQuiet.postDiffValue(hideQuiet);
                    isQuietOn.postDiffValue(hideQuiet);
                    isShowHangUp.postDiffValue(showHangUp);
                    isShowSpeaker.postDiffValue(hideSpeaker);
                    isSpeakerOn.postDiffValue(hideSpeaker);
                    isShowGame.postDiffValue(hideGame);
                    isShowGift.postDiffValue(hideGift);
                }
                break;
                case 2: {
                    /*成功加入我的管道*/
                    isShowHangUp.postDiffValue(showHangUp);
                    // With a start time, the shown time is server time minus that start. For
                    // example, 30000 minus 25000 gives 5000, and startTimeTimer continues from
                    // there. Without a start time, the timer is hidden at 0.
                    if (detail.getCountStartTime() != null) {
                        isShowTime.postDiffValue(showTime);
                        time.postDiffValue(CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
                        startTimeTimer();
                    } else {
                        isShowTime.postDiffValue(hideTime);
                        time.postDiffValue(time0);
                    }
                    // When the other side has joined, the sound stops, the tip clears and the
                    // quiet, speaker, game and gift controls appear. Otherwise the waiting layout
                    // is kept, and the sound starts if it is not already playing.
                    if (detail.getIsOtherJoined()) {
                        /*对方成功加入了我的管道*/
                        stopCallSound();

                        isShowTip.postDiffValue(hideTip);
                        tip.postDiffValue(null);
                        isShowQuiet.postDiffValue(showQuiet);
                        isShowSpeaker.postDiffValue(showSpeaker);
                        isShowGame.postDiffValue(showGame);
                        isShowGift.postDiffValue(showGift);
                    } else {
                        /*对方还没有成功加入我的管道*/
                        playCallSound();

                        isShowTip.postDiffValue(showTip);
                        tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                        isShowQuiet.postDiffValue(hideQuiet);
                        isShowSpeaker.postDiffValue(hideSpeaker);
                        isShowGame.postDiffValue(hideGame);
                        isShowGift.postDiffValue(hideGift);
                    }
                    // In both sub-cases, the quiet and speaker states come from the room detail.
                    isQuietOn.postDiffValue(detail.getIsQuietOn());
                    isSpeakerOn.postDiffValue(detail.getIsSpeakerOn());
                }
                break;
                case 3: {
                    /*正在离开房间*/
                    stopCallSound();
                }
                break;
                case 0: {
                    /*已离开房间*/
                    stopCallSound();

                    // Posted with postValue, so each refresh in this state posts the leave signal
                    // again.
                    isLeaveRoom.postValue(true);
                }
                break;
                default:
                    // Unknown state values reach debugThrow and change nothing on screen.
                    CommonUtil.debugThrow("Wrong state: " + state);
                    break;
            }
        }
    }

    private void playCallSound() {
        // Only one sound is started: later calls keep the existing id until stopCallSound clears
        // it.
        if (soundId == 0) {
            soundId = CentralHub.getService(IAudioPlayer.class).playResSound(R.raw.app_sound_call_direct_bg, true);
        }
    }

    private void stopCallSound() {
        // Setting soundId back to 0 lets playCallSound start a fresh sound later and makes extra
        // stops do nothing.
        if (soundId != 0) {
            CentralHub.getService(IAudioPlayer.class).stopSound(soundId);
            soundId = 0;
        }
    }

    @Override
    public void onVoiceRoomGiftSent(VoiceRoomGiftSentEvent e) {
        // Without mRealUser, no direction can be checked, so the event is ignored.
        if (mRealUser == null) {
            return;
        }
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self == null) {
            return;
        }
        long selfUserId = self.getUserId();
        // Keeps gifts sent between self and mRealUser in either direction. For example, self 10 to
        // real user 20 is isSelfToOther, while 10 to 30 is dropped.
        boolean isSelfToOther = e.getData().getSender().getUserId() == selfUserId
                && e.getData().getReceiver().getUserId() == mRealUser.getUserId();
        boolean isOtherToSelf = e.getData().getSender().getUserId() == mRealUser.getUserId()
                && e.getData().getReceiver().getUserId() == selfUserId;
        if (!isSelfToOther && !isOtherToSelf) {
            /*与自己无关，丢弃*/
            return;
        }
        // A missing local config, or a gift id it does not know, drops the event.
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config == null) {
            return;
        }
        if (config.getGiftById(e.getData().getGift().getId()) == null) {
            return;
        }
        // The copy swaps mRealUser's side for mOther. If the real user sent the gift, mOther
        // becomes sender and the receiver is kept; otherwise the sender is kept and mOther becomes
        // receiver. All other fields are copied unchanged.
        VoiceRoomGiftSentEvent.VoiceRoomGiftSentData data = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
        if (e.getData().getSender().getUserId() == mRealUser.getUserId()) {
            data.setSender(mOther);
            data.setReceiver(e.getData().getReceiver());
        } else {
            data.setSender(e.getData().getSender());
            data.setReceiver(mOther);
        }
        data.setGift(e.getData().getGift());
        data.setAmount(e.getData().getAmount());
        data.setPrice(e.getData().getPrice());
        data.setLottery(e.getData().getLottery());
        data.setSrcGift(e.getData().getSrcGift());
        data.setMessageId(e.getData().getMessageId());
        data.setForceBigLottery(e.getData().getForceBigLottery());
        VoiceRoomGiftSentEvent e2 = new VoiceRoomGiftSentEvent();
        e2.setType(e.getType());
        e2.setTime(e.getTime());
        e2.setData(data);
        // giftModel sees only the rewritten event.
        giftModel.onRewardGift(e2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallSuccess(MoLiaoCallSuccessNotify notify) {
        // Unlike the video variant, this model refreshes the layout as soon as the real user
        // arrives on the main thread.
        mRealUser = notify.getData().getUser();
        updateDetail();
    }
}
