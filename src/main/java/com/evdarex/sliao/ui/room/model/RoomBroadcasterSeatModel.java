/*
 * Holds the observable state of one room seat, one DiffMutableLiveData per attribute, for a seat
 * view to observe through the getters. Code in the same package writes it: update copies a seat
 * bean plus two flags chosen by the caller, showEmotion and setSpeaking each set a single field,
 * and onEmotionAnimationCompleted lets the view clear the emotion again. Every write goes through
 * postDiffValue, and the fields start with the defaults given here until the first update.
 */
package com.evdarex.sliao.ui.room.model;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.sliao.util.EmotionUtil;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

/**
 * The state of one seat, shown by RoomBroadcasterSeat or RoomHostSeat.
 */
public class RoomBroadcasterSeatModel {
    private final DiffMutableLiveData<Integer> seatNo = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<TUser> user = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> showScore = new DiffMutableLiveData<>(false);
    private final DiffMutableLiveData<Float> score = new DiffMutableLiveData<>(0f);
    private final DiffMutableLiveData<Boolean> isBoss = new DiffMutableLiveData<>(false);
    private final DiffMutableLiveData<Boolean> isLock = new DiffMutableLiveData<>(false);
    private final DiffMutableLiveData<Boolean> isMicOff = new DiffMutableLiveData<>(false);
    private final DiffMutableLiveData<Boolean> isMicBan = new DiffMutableLiveData<>(false);
    private final DiffMutableLiveData<Boolean> isSpeaking = new DiffMutableLiveData<>(false);
    private final DiffMutableLiveData<EmotionUtil.Config.Emotion> emotion = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<ConfigBean.GiftBean> gift = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<String> avatarFrame = new DiffMutableLiveData<>("");
    private final DiffMutableLiveData<String> pendant = new DiffMutableLiveData<>("");
    private final DiffMutableLiveData<String> faceMask = new DiffMutableLiveData<>("");

    /**
     * Package-private, so only code in this package can refresh the seat. showScore and isMicBan
     * come from the caller and not from the seat bean, so the room can set them for every seat at
     * once.
     */
    void update(VoiceRoomDetailBean.SeatBean seat, boolean showScore, boolean isMicBan) {
        this.seatNo.postDiffValue(seat.getSeatNo());
        this.user.postDiffValue(seat.getUser());
        this.showScore.postDiffValue(showScore);
        // The score is widened or narrowed to float here, whatever numeric type the bean returns.
        this.score.postDiffValue((float) seat.getScore());
        this.isBoss.postDiffValue(seat.getIsBoss());
        this.isLock.postDiffValue(seat.getIsLock());
        // A null mic-off flag in the bean counts as mic on (false); getIsBoss and getIsLock get no
        // such null check.
        this.isMicOff.postDiffValue(seat.getIsMicOff() != null && seat.getIsMicOff());
        this.isMicBan.postDiffValue(isMicBan);
    }

    /**
     * Sets the emotion for the seat view to play. It stays set until onEmotionAnimationCompleted
     * posts null.
     */
    void showEmotion(EmotionUtil.Config.Emotion emotion) {
        this.emotion.postDiffValue(emotion);
    }

    /**
     * Called separately from update, so the speaking state survives seat refreshes.
     */
    void setSpeaking(boolean speaking) {
        isSpeaking.postDiffValue(speaking);
    }

    public DiffMutableLiveData<Integer> getSeatNo() {
        return seatNo;
    }

    public DiffMutableLiveData<TUser> getUser() {
        return user;
    }

    public DiffMutableLiveData<Boolean> getShowScore() {
        return showScore;
    }

    public DiffMutableLiveData<Float> getScore() {
        return score;
    }

    public DiffMutableLiveData<Boolean> getIsBoss() {
        return isBoss;
    }

    public DiffMutableLiveData<Boolean> getIsLock() {
        return isLock;
    }

    public DiffMutableLiveData<Boolean> getIsMicOff() {
        return isMicOff;
    }

    public DiffMutableLiveData<Boolean> getIsMicBan() {
        return isMicBan;
    }

    public DiffMutableLiveData<Boolean> getIsSpeaking() {
        return isSpeaking;
    }

    public DiffMutableLiveData<EmotionUtil.Config.Emotion> getEmotion() {
        return emotion;
    }

    public DiffMutableLiveData<ConfigBean.GiftBean> getGift() {
        return gift;
    }

    public DiffMutableLiveData<String> getAvatarFrame() {
        return avatarFrame;
    }

    public DiffMutableLiveData<String> getPendant() {
        return pendant;
    }

    public DiffMutableLiveData<String> getFaceMask() {
        return faceMask;
    }

    /**
     * The view calls this when the emotion animation ends; the null resets emotion to its initial
     * empty value.
     */
    public void onEmotionAnimationCompleted() {
        emotion.postDiffValue(null);
    }
}
