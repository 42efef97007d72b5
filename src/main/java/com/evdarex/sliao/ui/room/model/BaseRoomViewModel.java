/*
 * Keeps a voice room screen's observable state in step with the room repository: it loads the
 * current room detail on construction, then registers on the repository's event bus and applies
 * join, refresh, leave, notify and message events on the main thread. Room detail changes run
 * through a before hook, replace mRoomDetail, then an after hook that re-posts each derived
 * LiveData value from that detail. Chat messages are turned into UI beans by convertMsg and kept
 * as an immutable-style list, where each change posts a fresh copy. Gift sending and received
 * gifts go to a RoomGiftModel, whose activity follows resume and pause, and clearInternal detaches
 * both the bus and the gift model.
 */
package com.evdarex.sliao.ui.room.model;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGiftSentAllMicEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageAddedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageRemovedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageReplacedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.notify.RoomBlackListOperatedNotify;
import com.evdarex.datacenter.notify.RoomModeChangedNotify;
import com.evdarex.datacenter.notify.RoomNameChangedNotify;
import com.evdarex.datacenter.notify.RoomOnlineNumChangedNotify;
import com.evdarex.datacenter.notify.RoomPasswordOperatedNotify;
import com.evdarex.datacenter.notify.RoomPublicScreenOperatedNotify;
import com.evdarex.datacenter.notify.RoomUserChatBanOperatedNotify;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageCollectBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageEmotionBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageGiftBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageRoomNoticeBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageSelfEnterBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageSystemNoticeBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageTextBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageUserEnterBean;
import com.evdarex.datacenter.utils.DressUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.analytics.AnalyticsUtil;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.room.model.beans.RoomLuckyGiftLotteryEffect;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageBaseBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageCollectBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageEmotionBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageGiftBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageRoomNoticeBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageSelfEnterBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageSystemNoticeBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageTextBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageUserEnterBean;
import com.evdarex.sliao.util.EmotionUtil;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.HoldMutableLiveData;
import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base view model for room screens; subclasses extend it through initProperties and the
 * before/after update and refresh hooks.
 */
public class BaseRoomViewModel extends LifecycleToastViewModel {

    private static final String TAG = BaseRoomViewModel.class.getSimpleName();

    private final DiffMutableLiveData<String> roomName = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<String> roomId = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Integer> onlineNum = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isShowPassword = new DiffMutableLiveData<>(false);
    private final DiffMutableLiveData<Boolean> isSendTextOpen = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isSendExpressOpen = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isShowMessages = new DiffMutableLiveData<>();
    /**
     * Starts with an empty list so the assertNotNull and requireNonNull reads in the message
     * methods find a list even before any room detail arrives.
     */
    private final HoldMutableLiveData<List<RoomMessageBaseBean>> messages = new HoldMutableLiveData<>(new ArrayList<>());
    /**
     * A null value means no lucky gift effect is playing; a gift send posts an effect and
     * onLuckyGiftLotteryEffectCompleted resets it to null.
     */
    private final MutableLiveData<RoomLuckyGiftLotteryEffect> luckyGiftLotteryEffect = new MutableLiveData<>(null);
    private final DiffMutableLiveData<List<DetailBean.PondBean>> ponds = new DiffMutableLiveData<>();
    private final RoomGiftModel giftModel = new RoomGiftModel();

    /**
     * Null until a room is joined or the repository already holds a current room; most notify
     * handlers do nothing while it is null.
     */
    protected VoiceRoomDetailBean mRoomDetail;

    public BaseRoomViewModel() {
        // Runs before any subclass field initializer, as Java runs the superclass constructor
        // first, so an override must not rely on its own fields being set yet.
        initProperties();

        VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (currentRoom != null) {
            updateRoomDetail(currentRoom);
        }
        // Registration comes after the initial load, so later bus events are applied on top of the
        // detail loaded here.
        VoiceRoomRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clearInternal may already have run from onVoiceRoomJoined or onRoomModeChanged, so it
        // can be reached twice for one model.
        clearInternal();
    }

    protected void clearInternal() {
        VoiceRoomRepository.getInstance().getEventBus().unregister(this);
        giftModel.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        giftModel.active();
    }

    @Override
    protected void onPause() {
        super.onPause();
        giftModel.deactive();
    }

    protected void initProperties() {
    }

    public DiffMutableLiveData<String> getRoomName() {
        return roomName;
    }

    public DiffMutableLiveData<String> getRoomId() {
        return roomId;
    }

    public DiffMutableLiveData<Integer> getOnlineNum() {
        return onlineNum;
    }

    public DiffMutableLiveData<Boolean> getIsShowPassword() {
        return isShowPassword;
    }

    public DiffMutableLiveData<Boolean> getIsSendTextOpen() {
        return isSendTextOpen;
    }

    public DiffMutableLiveData<Boolean> getIsSendExpressOpen() {
        return isSendExpressOpen;
    }

    public DiffMutableLiveData<Boolean> getIsShowMessages() {
        return isShowMessages;
    }

    public MutableLiveData<List<RoomMessageBaseBean>> getMessages() {
        return messages;
    }

    public MutableLiveData<RoomLuckyGiftLotteryEffect> getLuckyGiftLotteryEffect() {
        return luckyGiftLotteryEffect;
    }

    public DiffMutableLiveData<List<DetailBean.PondBean>> getPonds() {
        return ponds;
    }

    public RoomGiftModel getGiftModel() {
        return giftModel;
    }

    public void checkMessageLength() {
        List<RoomMessageBaseBean> list = new ArrayList<>(CommonUtil.assertNotNull(this.messages.getPostValue()));
        int maxMessageLength = VoiceRoomRepository.getInstance().getMaxMessageLength();
        // Keeps only the newest messages; with a limit of 100 and 130 messages, subList(30, 130)
        // drops the 30 oldest. Nothing is posted when the list is already within the limit, and
        // the add and rebuild paths never trim on their own, so callers must invoke this.
        if (list.size() > maxMessageLength) {
            list = list.subList(list.size() - maxMessageLength, list.size());
            this.messages.postValue(new ArrayList<>(list));
        }
    }

    public VoiceRoomDetailBean getRoomDetail() {
        return mRoomDetail;
    }

    public DetailBean.PondBean getPond(int level) {
        List<DetailBean.PondBean> ponds = this.ponds.getDiffValue();
        if (ponds == null) {
            return null;
        }
        // Linear scan that returns the first pond whose level matches; null when ponds were never
        // posted or no level matches.
        for (DetailBean.PondBean pond : ponds) {
            if (pond.getLevel() == level) {
                return pond;
            }
        }
        return null;
    }

    public Single<GiftShopBean> sendGiftByShop(long giftId, int homeComePage, List<Long> targets,
                                               boolean sendBag, double price) {
        return VoiceRoomRepository.getInstance()
                .roomGiftShop(giftId, homeComePage, targets, sendBag)
                .observeOn(AndroidSchedulers.mainThread())
                .map(res -> {
                    ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                    // A positive second lottery value starts the lucky gift effect with the gift
                    // looked up in the local config by its id.
                    if (res.getLottery2() > 0) {
                        RoomLuckyGiftLotteryEffect effect = new RoomLuckyGiftLotteryEffect();
                        effect.setGift(config.getGiftById(giftId));
                        luckyGiftLotteryEffect.postValue(effect);
                    }
                    // A first lottery value at or above the configured minimum gives a 100
                    // millisecond vibration, independent of the effect above.
                    if (res.getLottery() >= config.getLuckyGiftMinLottery()) {
                        VibrateUtils.vibrate(100);
                    }
                    // The price is truncated to an int for analytics, so 9.9 is reported as 9.
                    AnalyticsUtil.getInstance().onSendGift("voice_room", giftId, (int) price);
                    return res;
                });
    }

    public Single<GiftBagBean> sendGiftByBag(long giftId, int homeComePage, List<Long> targets,
                                             boolean sendBag) {
        return VoiceRoomRepository.getInstance()
                .roomGiftBag(giftId, homeComePage, targets, sendBag)
                .observeOn(AndroidSchedulers.mainThread())
                .map(res -> {
                    ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                    if (res.getLottery2() > 0) {
                        RoomLuckyGiftLotteryEffect effect = new RoomLuckyGiftLotteryEffect();
                        effect.setGift(config.getGiftById(giftId));
                        luckyGiftLotteryEffect.postValue(effect);
                    }
                    if (res.getLottery() >= config.getLuckyGiftMinLottery()) {
                        VibrateUtils.vibrate(100);
                    }
                    // Bag sends report a price of 0 to analytics, unlike shop sends which report
                    // the given price.
                    AnalyticsUtil.getInstance().onSendGift("voice_room", giftId, 0);
                    return res;
                });
    }

    public Single<Boolean> collectRoom() {
        return VoiceRoomRepository.getInstance().collectRoom();
    }

    public void switchMic() {
        // Toggles by reading the repository's current mic state and writing its inverse, so this
        // model keeps no mic state itself.
        VoiceRoomRepository.getInstance().setMicOpen(!VoiceRoomRepository.getInstance().isMicOpen());
    }

    public void onGIFEmotionCompleted(long msgId) {
        VoiceRoomRepository.getInstance().onGIFEmotionCompleted(msgId);
    }

    public void onLuckyGiftLotteryEffectCompleted() {
        // Resets the effect to null so observers stop showing it; the next gift send with a
        // positive second lottery posts a new one.
        luckyGiftLotteryEffect.postValue(null);
    }

    public Single<Optional<KickBean>> roomKick(long seat) {
        return VoiceRoomRepository.getInstance().roomKick(seat);
    }

    protected void beforeUpdateRoomDetail() {
        // Runs before mRoomDetail is replaced, so queued gifts from the previous room are dropped
        // before the new room's state is posted.
        giftModel.clearGift();
    }

    /**
     * Unlike the refresh path, a full update also rebuilds the message list from the new detail.
     */
    protected void afterUpdateRoomDetail() {
        updateRoomName();
        updateRoomId();
        updateOnlineNum();
        updateIsShowPassword();
        updateSelfChat();
        updateIsShowMessages();
        updateMessages();
        updatePonds();
    }

    /**
     * Empty by default; unlike beforeUpdateRoomDetail it leaves the gift model untouched, as a
     * refresh stays in the same room.
     */
    protected void beforeRefreshRoomDetail() {
    }

    /**
     * Re-posts every derived value except messages, so chat already on screen is kept across a
     * refresh.
     */
    protected void afterRefreshRoomDetail() {
        updateRoomName();
        updateRoomId();
        updateOnlineNum();
        updateIsShowPassword();
        updateSelfChat();
        updateIsShowMessages();
        updatePonds();
    }

    /**
     * Called from the constructor and from onVoiceRoomJoined; the hooks bracket the swap so
     * overrides see the old detail before and the new detail after.
     */
    private void updateRoomDetail(VoiceRoomDetailBean roomDetail) {
        beforeUpdateRoomDetail();
        mRoomDetail = roomDetail;
        afterUpdateRoomDetail();
    }

    private void updateRoomName() {
        roomName.postDiffValue(mRoomDetail.getRoom().getName());
    }

    private void updateRoomId() {
        // Prefers the room's lucky number and falls back to the numeric id when it is null or
        // empty; with no lucky number and id 123 the shown id is "123".
        roomId.postDiffValue(TextUtils.isEmpty(mRoomDetail.getRoom().getLuckyNo()) ? String.valueOf(mRoomDetail.getRoom().getId()) : mRoomDetail.getRoom().getLuckyNo());
    }

    private void updateOnlineNum() {
        onlineNum.postDiffValue(mRoomDetail.getRoom().getOnlineNum());
    }

    private void updateIsShowPassword() {
        isShowPassword.postDiffValue(mRoomDetail.getRoom().getHasPassword());
    }

    private void updateSelfChat() {
        // Text and expression sending are always switched together; both open only when the public
        // screen is open and the user is neither blacklisted nor chat banned.
        if (mRoomDetail.getRoom().getIsScreenOpen()) {
            if (mRoomDetail.getMy().getIsBlack()) {
                //黑名单
                isSendTextOpen.postDiffValue(false);
                isSendExpressOpen.postDiffValue(false);
            } else if (mRoomDetail.getMy().getIsChatBan()) {
                //禁言
                isSendTextOpen.postDiffValue(false);
                isSendExpressOpen.postDiffValue(false);
            } else {
                isSendTextOpen.postDiffValue(true);
                isSendExpressOpen.postDiffValue(true);
            }
        } else {
            //公屏关闭
            isSendTextOpen.postDiffValue(false);
            isSendExpressOpen.postDiffValue(false);
        }
    }

    private void updateIsShowMessages() {
        // The message list visibility follows the public screen switch alone, independent of the
        // user's own ban state.
        isShowMessages.postDiffValue(mRoomDetail.getRoom().getIsScreenOpen());
    }

    private void updatePonds() {
        ponds.postDiffValue(mRoomDetail.getPonds());
    }

    /**
     * Maps each repository message type to its UI bean by an instanceof chain, copying id and time
     * plus the fields that type shows, and resolving bubble and tail light dresses where present.
     * It returns null when a message cannot be shown, and every caller drops null results.
     */
    private RoomMessageBaseBean convertMsg(VoiceRoomMessageBaseBean msg) {
        if (msg instanceof VoiceRoomMessageCollectBean) {
            RoomMessageCollectBean result = new RoomMessageCollectBean();
            result.setId(msg.getId());
            result.setTime(msg.getTime());
            return result;
        }
        if (msg instanceof VoiceRoomMessageEmotionBean) {
            VoiceRoomMessageEmotionBean _msg = (VoiceRoomMessageEmotionBean) msg;
            EmotionUtil.Config.Emotion emotion = EmotionUtil.getEmotion(_msg.getEmotion());
            // An emotion name missing from the local emotion config is logged and the message is
            // skipped rather than shown blank.
            if (emotion == null) {
                Log.e(TAG, "resolve emotion failed: " + _msg.getEmotion());
                return null;
            }
            RoomMessageEmotionBean result = new RoomMessageEmotionBean();
            result.setId(_msg.getId());
            result.setTime(_msg.getTime());
            result.setFrom(_msg.getFrom());
            result.setEmotion(emotion);
            result.setAnimationCompleted(_msg.isAnimationCompleted());
            result.setBubble(DressUtil.resolveBubble(_msg.getDresses()));
            return result;
        }
        if (msg instanceof VoiceRoomMessageGiftBean) {
            VoiceRoomMessageGiftBean _msg = (VoiceRoomMessageGiftBean) msg;
            RoomMessageGiftBean result = new RoomMessageGiftBean();
            result.setId(_msg.getId());
            result.setTime(_msg.getTime());
            result.setSender(_msg.getSender());
            result.setReceiver(_msg.getReceiver());
            result.setGift(_msg.getGift());
            result.setNum(_msg.getNum());
            result.setSrcGift(_msg.getSrcGift());
            return result;
        }
        if (msg instanceof VoiceRoomMessageRoomNoticeBean) {
            VoiceRoomMessageRoomNoticeBean _msg = (VoiceRoomMessageRoomNoticeBean) msg;
            RoomMessageRoomNoticeBean result = new RoomMessageRoomNoticeBean();
            result.setId(_msg.getId());
            result.setTime(_msg.getTime());
            result.setContent(_msg.getContent());
            return result;
        }
        if (msg instanceof VoiceRoomMessageSystemNoticeBean) {
            VoiceRoomMessageSystemNoticeBean _msg = (VoiceRoomMessageSystemNoticeBean) msg;
            RoomMessageSystemNoticeBean result = new RoomMessageSystemNoticeBean();
            result.setId(_msg.getId());
            result.setTime(_msg.getTime());
            result.setContent(_msg.getContent());
            return result;
        }
        if (msg instanceof VoiceRoomMessageTextBean) {
            VoiceRoomMessageTextBean _msg = (VoiceRoomMessageTextBean) msg;
            RoomMessageTextBean result = new RoomMessageTextBean();
            result.setId(_msg.getId());
            result.setTime(_msg.getTime());
            result.setFrom(_msg.getFrom());
            result.setContent(_msg.getContent());
            result.setBubble(DressUtil.resolveBubble(_msg.getDresses()));
            result.setTailLights(DressUtil.resolveTailLights(_msg.getDresses()));
            return result;
        }
        if (msg instanceof VoiceRoomMessageUserEnterBean) {
            VoiceRoomMessageUserEnterBean _msg = (VoiceRoomMessageUserEnterBean) msg;
            RoomMessageUserEnterBean result = new RoomMessageUserEnterBean();
            result.setId(_msg.getId());
            result.setTime(_msg.getTime());
            result.setUser(_msg.getUser());
            return result;
        }
        if (msg instanceof VoiceRoomMessageSelfEnterBean) {
            VoiceRoomMessageSelfEnterBean _msg = (VoiceRoomMessageSelfEnterBean) msg;
            RoomMessageSelfEnterBean result = new RoomMessageSelfEnterBean();
            result.setId(_msg.getId());
            result.setTime(_msg.getTime());
            result.setHost(_msg.getHost());
            result.setSelf(_msg.getSelf());
            result.setBubble(DressUtil.resolveBubble(_msg.getDresses()));
            result.setTailLights(DressUtil.resolveTailLights(_msg.getDresses()));
            return result;
        }
        // Unknown message types fail through debugThrow and otherwise yield null, so they are left
        // out of the list.
        CommonUtil.debugThrow("Wrong msg type: " + msg.getClass().getSimpleName());
        return null;
    }

    /**
     * Rebuilds the whole list from the room detail, replacing whatever was shown; the result is
     * not trimmed to the maximum length here.
     */
    private void updateMessages() {
        List<RoomMessageBaseBean> result = new ArrayList<>();
        List<VoiceRoomMessageBaseBean> data = mRoomDetail.getMessages();
        for (VoiceRoomMessageBaseBean msg : data) {
            RoomMessageBaseBean resolved = convertMsg(msg);
            if (resolved != null) {
                result.add(resolved);
            }
        }
        messages.postValue(result);
    }

    private void addMessage(VoiceRoomMessageBaseBean msg) {
        RoomMessageBaseBean resolved = convertMsg(msg);
        if (resolved != null) {
            // Copies the current list before appending so the previously posted list is never
            // changed in place.
            List<RoomMessageBaseBean> next = new ArrayList<>(CommonUtil.assertNotNull(messages.getPostValue()));
            next.add(resolved);
            messages.postValue(next);
        }
    }

    private void removeMessage(long msgId) {
        List<RoomMessageBaseBean> next = new ArrayList<>(CommonUtil.assertNotNull(messages.getPostValue()));
        int deleteIndex = -1;
        // Removes only the first message with the matching id, and posts nothing when the id is
        // not present.
        for (int i = 0, length = next.size(); i < length; ++i) {
            RoomMessageBaseBean msg = next.get(i);
            if (msg.getId() == msgId) {
                deleteIndex = i;
                break;
            }
        }
        if (deleteIndex != -1) {
            next.remove(deleteIndex);
            messages.postValue(next);
        }
    }

    private void replaceMessage(VoiceRoomMessageBaseBean msg) {
        RoomMessageBaseBean resolved = convertMsg(msg);
        // If the new message cannot be converted, the old entry stays as it is.
        if (resolved != null) {
            List<RoomMessageBaseBean> next = new ArrayList<>(Objects.requireNonNull(messages.getPostValue()));
            int replaceIndex = -1;
            for (int i = 0, length = next.size(); i < length; ++i) {
                if (next.get(i).getId() == msg.getId()) {
                    replaceIndex = i;
                    break;
                }
            }
            // An id that is not in the list is not appended; the replacement only takes effect for
            // a message already shown.
            if (replaceIndex != -1) {
                next.set(replaceIndex, resolved);
                messages.postValue(next);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomJoined(VoiceRoomJoinedEvent e) {
        // With no room loaded yet, any joined room is accepted directly.
        if (mRoomDetail != null) {
            //不同类型房间
            if (mRoomDetail.getMode() != e.getData().getMode()) {
                clearInternal();
                return;
            } else if (e.getData().getMode() == 1) {
                if (mRoomDetail.getGame().getId() != e.getData().getGame().getId()) {
                    //不同的游戏
                    clearInternal();
                    return;
                }
            } else if (e.getData().getMode() == 0) {
                if (mRoomDetail.getRoom().getType() != e.getData().getRoom().getType()) {
                    //不同的房间类型
                    clearInternal();
                    return;
                }
            } else {
                // Modes other than 0 and 1 are rejected without updating the detail.
                CommonUtil.debugThrow("Wrong RoomMode: " + e.getData().getMode());
                return;
            }
        }
        // Reached when no detail was loaded, or the new room matches this screen's mode and its
        // game or room type.
        updateRoomDetail(e.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomLeaved(VoiceRoomLeavedEvent e) {
        // The top activity supplies the toast strings and the navigation context for the steps
        // below.
        Activity topActivity = ActivityUtils.getTopActivity();
        if (e.getCode() == 2) {
            //房间关闭
            CentralHub.getService(IToast.class).toastInfo(topActivity.getString(R.string.app_room_tip_room_closed));
        }else if(e.getCode() == 4){
            //被踢出
            CentralHub.getService(IToast.class).toastInfo(topActivity.getString(R.string.app_room_tip_room_kicked));
        }
        // Leave codes 0, 2 and 4 return to the main screen, but only once a room was loaded; other
        // codes show nothing and stay on this screen.
        if ((e.getCode() == 2 || e.getCode() == 0 || e.getCode() == 4) && (mRoomDetail != null)) {
            RouterImpl.getInstance().backToMain(topActivity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomRefreshed(VoiceRoomRefreshedEvent e) {
        // Replaces the detail without a null check, so a refresh also works as a first load, yet
        // without rebuilding messages.
        beforeRefreshRoomDetail();
        mRoomDetail = e.getData();
        afterRefreshRoomDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomModeChanged(RoomModeChangedNotify e) {
        // Reopens the room with the repository's current room detail, so the new screen starts
        // from the repository's state, not from mRoomDetail.
        Activity topActivity = ActivityUtils.getTopActivity();
        RouterImpl.getInstance().toRoom(topActivity, new VoiceRoomJoinBean(VoiceRoomRepository.getInstance().getCurrentRoom(), false));
        // toRoom closes this model's screen; the new screen's model takes the room's next changes.
        clearInternal();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomNameChanged(RoomNameChangedNotify e) {
        if (mRoomDetail != null) {
            updateRoomName();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomOnlineNumChanged(RoomOnlineNumChangedNotify e) {
        if (mRoomDetail != null) {
            updateOnlineNum();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPasswordOperated(RoomPasswordOperatedNotify e) {
        if (mRoomDetail != null) {
            updateIsShowPassword();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomBlackListOperated(RoomBlackListOperatedNotify e) {
        if (mRoomDetail != null) {
            TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            // Only an operation on the current user changes the send flags; when the local self
            // user is missing the event is ignored.
            if (self != null && self.getUserId() == e.getData().getUser().getUserId()) {
                updateSelfChat();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserChatBanOperated(RoomUserChatBanOperatedNotify e) {
        if (mRoomDetail != null) {
            TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            // Same self check as the blacklist case; bans on other users leave this user's send
            // flags alone.
            if (self != null && self.getUserId() == e.getData().getUser().getUserId()) {
                updateSelfChat();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPublicScreenOperated(RoomPublicScreenOperatedNotify e) {
        if (mRoomDetail != null) {
            // Both are updated because the send flags also depend on the public screen being open.
            updateIsShowMessages();
            updateSelfChat();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGiftSent(VoiceRoomGiftSentEvent e) {
        if (mRoomDetail != null) {
            ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
            // Without a local config no gift can be checked, so the event is dropped.
            if (config == null) {
                return;
            }
            // Gifts unknown to the local config are ignored rather than passed to the gift model.
            if (config.getGiftById(e.getData().getGift().getId()) == null) {
                return;
            }
            giftModel.onRewardGift(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGiftSentAllMic(VoiceRoomGiftSentAllMicEvent e) {
        if (mRoomDetail != null) {
            ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
            if (config == null) {
                return;
            }
            // Applies the same config checks as a single-target gift before handing the all-mic
            // event to the gift model.
            if (config.getGiftById(e.getData().getGift().getId()) == null) {
                return;
            }
            giftModel.onRewardGiftAllMic(e);
        }
    }

    /**
     * Message events are applied even when no room detail is loaded yet, since they only touch the
     * message list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomMessageAdded(VoiceRoomMessageAddedEvent e) {
        addMessage(e.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomMessageRemoved(VoiceRoomMessageRemovedEvent e) {
        // Removal matches by message id; an id not on screen changes nothing.
        removeMessage(e.getId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomMessageReplaced(VoiceRoomMessageReplacedEvent e) {
        // The replacement keeps the message's position in the list, found by its id.
        replaceMessage(e.getMessage());
    }
}
