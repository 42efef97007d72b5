/*
 * Base view model for a one-to-one call room with another user. It keeps that user, gives the
 * screen flags for leaving and for showing the game and gift panels, and holds a gift model. It
 * sends gifts to that user from the shop or the bag, and shows gifts that arrive on the event bus.
 * The constructor calls initProperties and then registers for bus events, and onCleared undoes
 * both. onResume and onPause switch the gift model on and off.
 */
package com.evdarex.sliao.ui.call.model;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.VibrateUtils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.analytics.AnalyticsUtil;
import com.evdarex.sliao.ui.room.model.RoomGiftModel;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallRoomViewModel extends LifecycleToastViewModel {

    protected final MutableLiveData<Boolean> isLeaveRoom = new MutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowGame = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowGift = new DiffMutableLiveData<>();
    protected final RoomGiftModel giftModel = new RoomGiftModel();

    /**
     * The other party of this call. It is assigned after initProperties runs, so overrides of
     * initProperties see it as null.
     */
    protected TUser mOther;

    public CallRoomViewModel(TUser other) {
        // Runs before mOther is set and before any subclass field initializers. Subclasses must
        // therefore create their fields here, on fields declared without an initializer, or that
        // initializer would overwrite the value afterwards.
        initProperties();
        mOther = other;
        // Stays registered for the whole life of the view model; onCleared unregisters it, so
        // onVoiceRoomGiftSent can fire only until the model is cleared.
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    protected void initProperties() {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        giftModel.clear();
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The gift model is active only between onResume and onPause.
        giftModel.active();
    }

    @Override
    protected void onPause() {
        super.onPause();
        giftModel.deactive();
    }

    public MutableLiveData<Boolean> getIsLeaveRoom() {
        return isLeaveRoom;
    }

    public DiffMutableLiveData<Boolean> getIsShowGame() {
        return isShowGame;
    }

    public DiffMutableLiveData<Boolean> getIsShowGift() {
        return isShowGift;
    }

    public RoomGiftModel getGiftModel() {
        return giftModel;
    }

    /**
     * Buys the gift from the shop for the other user. The result is moved to the main thread
     * before map runs, so the vibration and the analytics happen there, and the response passes
     * through unchanged.
     */
    public Single<GiftShopBean> sendGiftByShop(long giftId, int count, double price) {
        return MoLiaoRepository.getInstance()
                .giftShop(mOther.getUserId(), giftId, count, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(res -> {
                    // 抽奖达到阈值震动
                    ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                    // Vibrates for 100 ms when the lottery value reaches the configured lucky-gift
                    // minimum; equal values count, so a lottery of 50 against a minimum of 50
                    // vibrates.
                    if (res.getLottery() >= config.getLuckyGiftMinLottery()) {
                        VibrateUtils.vibrate(100);
                    }

                    if (this instanceof CallVideoRoomViewModel) {
                        // Analytics are tagged by the concrete subclass, and no event is sent for
                        // any other subclass. The price is cast to int, which drops the fraction,
                        // so 9.99 is reported as 9.
                        AnalyticsUtil.getInstance().onSendGift("video_call", giftId, (int) price);
                    }else if (this instanceof CallVoiceRoomViewModel) {
                        AnalyticsUtil.getInstance().onSendGift("voice_call", giftId, (int) price);
                    }
                    return res;
                });
    }

    /**
     * Same flow as sendGiftByShop, but the gift is taken from the bag, so analytics record a price
     * of 0.
     */
    public Single<GiftBagBean> sendGiftByBag(long giftId, int count) {
        return MoLiaoRepository.getInstance()
                .giftBag(mOther.getUserId(), giftId, count, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(res -> {
                    // 抽奖达到阈值震动
                    ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                    if (res.getLottery() >= config.getLuckyGiftMinLottery()) {
                        VibrateUtils.vibrate(100);
                    }

                    if (this instanceof CallVideoRoomViewModel) {
                        AnalyticsUtil.getInstance().onSendGift("video_call", giftId, 0);
                    }else if (this instanceof CallVoiceRoomViewModel) {
                        AnalyticsUtil.getInstance().onSendGift("voice_call", giftId, 0);
                    }
                    return res;
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGiftSent(VoiceRoomGiftSentEvent e) {
        // Only gifts between the two call parties are shown, either self to other or other to
        // self. A gift from self to a third user is ignored, and nothing is shown while the local
        // user is unknown.
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // 自己送给他人 他人送给自己的礼物才显示
        if ((self != null && e.getData().getSender().getUserId() == self.getUserId() &&
                e.getData().getReceiver().getUserId() == mOther.getUserId()) ||
                (e.getData().getSender().getUserId() == mOther.getUserId() &&
                        self != null && e.getData().getReceiver().getUserId() == self.getUserId())) {
            ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
            if (config == null)
                return;
            // Gifts whose id is missing from the local config are skipped, and so is every gift
            // when there is no config.
            if (config.getGiftById(e.getData().getGift().getId()) == null)
                return;
            giftModel.onRewardGift(e);
        }
    }

}
