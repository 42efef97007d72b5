/*
 * Turns the current room detail into LiveData for the classic room screen and runs the room's seat
 * and admin operations. Every room notify and every room-detail update or refresh ends in
 * updateNormal, which re-derives the topic, flags, seats, timer, audio state and rank from
 * mRoomDetail. Beside that, speaking reports from the voice engine light seats until a quiet
 * second passes, and a separate event keeps the single-chat unread count. A gift sent successfully
 * is remembered so sendGiftByLast can repeat it, and everything registered in the constructor is
 * released in clearInternal.
 */
package com.evdarex.sliao.ui.room.model;

import com.evdarex.sliao.ui.room.model.beans.RoomTaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskLogBean;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.rank.beans.RankListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.seat.Api;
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
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.sliao.ui.room.model.beans.RoomLastSendGiftBean;
import com.evdarex.sliao.ui.room.model.beans.RoomUserEnterBean;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
    private DiffMutableLiveData<Long> hot;
    private DiffMutableLiveData<Boolean> isShowGuild;
    private DiffMutableLiveData<Boolean> isShowCollect;
    private DiffMutableLiveData<List<TUser>> rank;
    private DiffMutableLiveData<Boolean> isShowTimer;
    private DiffMutableLiveData<Long> timerCountdown;
    private DiffMutableLiveData<Boolean> isShowTimerAdd;
    private DiffMutableLiveData<Boolean> isShowMusic;
    /**
     * Model for seat 0; the same instance lives as long as the view model and is updated in place,
     * so observers can hold it once.
     */
    private RoomBroadcasterSeatModel hostSeat;
    /**
     * Models for seats 1 and up, in seat order; the list is rebuilt only when the seat count
     * changes and otherwise each model is updated in place.
     */
    private List<RoomBroadcasterSeatModel> seatModels;
    private DiffMutableLiveData<List<RoomBroadcasterSeatModel>> broadCasterSeats;
    private DiffMutableLiveData<Boolean> isShowBroadcasterApply;
    private DiffMutableLiveData<Integer> broadcasterApplyUnreadNum;
    /**
     * Null until a send succeeds and its gift is found in the local config; read by
     * sendGiftByLast.
     */
    private MutableLiveData<RoomLastSendGiftBean> lastGift;
    /**
     * Null means no entry banner is pending; observers must accept null.
     */
    private MutableLiveData<RoomUserEnterBean> enter;
    private MutableLiveData<Object> barrage;
    private DiffMutableLiveData<Boolean> isShowUserTask;
    private DiffMutableLiveData<Boolean> isShowUserTaskPot;
    /**
     * Holds the countdown ticker and the pending rank request; cleared at the start of every timer
     * update and in clearInternal.
     */
    private CompositeDisposable mTimerDisposable;
    /**
     * Holds at most one pending one-second reset for the speaking state, cleared at each new
     * report.
     */
    private final CompositeDisposable mSpeakingDisposable = new CompositeDisposable();
    /**
     * Kept in a field so the same instance added in the constructor can be removed in
     * clearInternal.
     */
    private final IVoiceSDK.VoiceSDKListener mVoiceListener = new IVoiceSDK.VoiceSDKListener() {
        @Override
        public void onAudioStateChanged(List<Long> volumeIntegralList) {
            updateSpeaking(volumeIntegralList);
        }
    };

    /**
     * Relies on initProperties having already run: singleChatUnreadNum is assigned there, not by
     * an initializer. The unread count is seeded from the repository so the badge is right before
     * the first change event.
     */
    public NormalRoomViewModel() {
        singleChatUnreadNum.postDiffValue(MoLiaoRepository.getInstance().getConversationTotalUnreadMessageNum());
        MoLiaoRepository.getInstance().getEventBus().register(this);
        DataCenter.getInstance().getVoiceSDK().addListener(mVoiceListener);
    }

    @Override
    protected void initProperties() {
        // Starting state: mic hidden with state 0, speaker on, every flag false, every count 0,
        // every list empty, and no gift, banner or barrage.
        super.initProperties();
        isShowMic = new DiffMutableLiveData<>(false);
        micState = new DiffMutableLiveData<>(0);
        isSpeakerOpen = new DiffMutableLiveData<>(true);
        roomTopic = new DiffMutableLiveData<>();
        singleChatUnreadNum = new DiffMutableLiveData<>(0);
        hot = new DiffMutableLiveData<>(0L);
        isShowGuild = new DiffMutableLiveData<>(false);
        isShowCollect = new DiffMutableLiveData<>(false);
        rank = new DiffMutableLiveData<>(new ArrayList<>());
        isShowTimer = new DiffMutableLiveData<>(false);
        timerCountdown = new DiffMutableLiveData<>(0L);
        isShowTimerAdd = new DiffMutableLiveData<>(false);
        isShowMusic = new DiffMutableLiveData<>(false);
        hostSeat = new RoomBroadcasterSeatModel();
        seatModels = new ArrayList<>();
        broadCasterSeats = new DiffMutableLiveData<>(new ArrayList<>());
        isShowBroadcasterApply = new DiffMutableLiveData<>(false);
        broadcasterApplyUnreadNum = new DiffMutableLiveData<>(0);
        lastGift = new MutableLiveData<>(null);
        enter = new MutableLiveData<>(null);
        barrage = new MutableLiveData<>(null);
        isShowUserTask = new DiffMutableLiveData<>(false);
        isShowUserTaskPot = new DiffMutableLiveData<>(false);
        mTimerDisposable = new CompositeDisposable();
    }

    @Override
    protected void clearInternal() {
        super.clearInternal();
        // Undoes what the constructor registered and stops both the timer and speaking work, so no
        // callback reaches this view model after it is cleared.
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        mTimerDisposable.clear();
        DataCenter.getInstance().getVoiceSDK().removeListener(mVoiceListener);
        mSpeakingDisposable.clear();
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

    public DiffMutableLiveData<Long> getHot() {
        return hot;
    }

    public DiffMutableLiveData<Boolean> getIsShowGuild() {
        return isShowGuild;
    }

    public DiffMutableLiveData<Boolean> getIsShowCollect() {
        return isShowCollect;
    }

    /**
     * The room's top wealth contributors of the day, first place first.
     */
    public DiffMutableLiveData<List<TUser>> getRank() {
        return rank;
    }

    public DiffMutableLiveData<Boolean> getIsShowTimer() {
        return isShowTimer;
    }

    /**
     * Milliseconds left on the room timer.
     */
    public DiffMutableLiveData<Long> getTimerCountdown() {
        return timerCountdown;
    }

    public DiffMutableLiveData<Boolean> getIsShowTimerAdd() {
        return isShowTimerAdd;
    }

    public DiffMutableLiveData<Boolean> getIsShowMusic() {
        return isShowMusic;
    }

    public RoomBroadcasterSeatModel getHostSeat() {
        return hostSeat;
    }

    /**
     * The seats after the host seat; a new list is posted only when their number changes.
     */
    public DiffMutableLiveData<List<RoomBroadcasterSeatModel>> getBroadCasterSeats() {
        return broadCasterSeats;
    }

    public DiffMutableLiveData<Boolean> getIsShowBroadcasterApply() {
        return isShowBroadcasterApply;
    }

    public DiffMutableLiveData<Integer> getBroadcasterApplyUnreadNum() {
        return broadcasterApplyUnreadNum;
    }

    public MutableLiveData<RoomLastSendGiftBean> getLastGift() {
        return lastGift;
    }

    public MutableLiveData<RoomUserEnterBean> getEnter() {
        return enter;
    }

    public MutableLiveData<Object> getBarrage() {
        return barrage;
    }

    public DiffMutableLiveData<Boolean> getIsShowUserTask() {
        return isShowUserTask;
    }

    public DiffMutableLiveData<Boolean> getIsShowUserTaskPot() {
        return isShowUserTaskPot;
    }

    /**
     * Shows the local user's own entering banner.
     */
    public void insertSelfEnter() {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // With no local user info nothing is posted, so no banner shows.
        if (self != null) {
            RoomUserEnterBean bean = new RoomUserEnterBean();
            bean.setUser(self);
            enter.postValue(bean);
        }
    }

    public void onEnterEffectCompleted() {
        // Posting null marks the banner as finished, so a later insertSelfEnter shows a fresh one.
        enter.postValue(null);
    }

    @Override
    public Single<GiftShopBean> sendGiftByShop(long giftId, int homeComePage, List<Long> targets, boolean sendBag, double price) {
        // map runs only on success, so a failed send leaves the remembered gift unchanged; the
        // server's result passes through untouched.
        return super.sendGiftByShop(giftId, homeComePage, targets, sendBag, price)
                .map(res -> {
                    rememberGift(RoomLastSendGiftBean.TYPE_SHOP, giftId, targets, price);
                    return res;
                });
    }

    @Override
    public Single<GiftBagBean> sendGiftByBag(long giftId, int homeComePage, List<Long> targets, boolean sendBag) {
        return super.sendGiftByBag(giftId, homeComePage, targets, sendBag)
                .map(res -> {
                    // Bag gifts are remembered with price 0, since only a shop resend passes a
                    // price on.
                    rememberGift(RoomLastSendGiftBean.TYPE_BAG, giftId, targets, 0);
                    return res;
                });
    }

    /**
     * Sends the last sent gift again, to the same users.
     */
    public Single<?> sendGiftByLast() {
        // Before any gift is remembered this returns a Single of false without a request. A resend
        // uses page 0, sendBag false and the saved user ids, and passes through the overrides, so
        // it is remembered again with a new time.
        RoomLastSendGiftBean last = lastGift.getValue();
        if (last == null) {
            return Single.just(false);
        }
        long giftId = last.getGift().getGiftId();
        if (last.getType() == RoomLastSendGiftBean.TYPE_BAG) {
            return sendGiftByBag(giftId, 0, last.getUserIds(), false);
        }
        return sendGiftByShop(giftId, 0, last.getUserIds(), false, last.getPrice());
    }

    private void rememberGift(int type, long giftId, List<Long> targets, double price) {
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        // With no local config, or a gift id missing from it, nothing is remembered and the
        // previous last gift stays. A remembered gift always has count 1 and the current time.
        ConfigBean.GiftBean gift = config == null ? null : config.getGiftById(giftId);
        if (gift == null) {
            return;
        }
        RoomLastSendGiftBean bean = new RoomLastSendGiftBean();
        bean.setType(type);
        bean.setGift(gift);
        bean.setNum(1);
        bean.setUserIds(targets);
        bean.setPrice(price);
        bean.setTime(System.currentTimeMillis());
        lastGift.postValue(bean);
    }

    /**
     * The user's task income log, newest first, paged by the last log id.
     */
    public Single<List<RoomTaskLogBean>> getUserTaskLog(Long lastId, int limit) {
        return VoiceRoomRepository.getInstance().getBroadcasterTaskLog(lastId, limit)
                .map(taskLogBean -> {
                    List<RoomTaskLogBean> list = new ArrayList<>();
                    // Example: a log whose rewards hold counts 5 and 3 gets num 5, only the first
                    // reward is read. A log with no rewards leaves num at the bean's default.
                    for (TaskLogBean.LogBean logBean : taskLogBean.getLogs()) {
                        RoomTaskLogBean bean = new RoomTaskLogBean();
                        bean.setId(logBean.getId());
                        bean.setDesc(logBean.getDesc());
                        if (logBean.getReward().length > 0) {
                            bean.setNum(logBean.getReward()[0].getNum());
                        }
                        bean.setTime(logBean.getTime());
                        list.add(bean);
                    }
                    return list;
                });
    }

    /**
     * Each mic and admin call below goes through operate with only the arguments its path needs;
     * the others are passed as null.
     */
    public Single<Optional<Object>> micUse(int seatNo) {
        return operate(Api.PATH_MIC_USE, seatNo, null, null);
    }

    public Single<Optional<Object>> micApply() {
        return operate(Api.PATH_MIC_APPLY, null, null, null);
    }

    public Single<Optional<Object>> micChange(int seatNo) {
        return operate(Api.PATH_MIC_CHANGE, seatNo, null, null);
    }

    public Single<Optional<Object>> micLeave() {
        return operate(Api.PATH_MIC_LEAVE, null, null, null);
    }

    public Single<Optional<Object>> micLock(int seatNo) {
        return operate(Api.PATH_MIC_LOCK, seatNo, null, null);
    }

    public Single<Optional<Object>> micUnlock(int seatNo) {
        return operate(Api.PATH_MIC_UNLOCK, seatNo, null, null);
    }

    public Single<Optional<Object>> micBoss(int seatNo) {
        return operate(Api.PATH_MIC_BOSS, seatNo, null, null);
    }

    public Single<Optional<Object>> micBossCancel(int seatNo) {
        return operate(Api.PATH_MIC_BOSS_CANCEL, seatNo, null, null);
    }

    public Single<Boolean> micHold(long userId, int seatNo) {
        // Any successful result is turned into true, so callers get a plain flag instead of an
        // Optional.
        return operate(Api.PATH_MIC_HOLD, seatNo, userId, null).map(o -> true);
    }

    public Single<Optional<Object>> micBan(long userId) {
        return operate(Api.PATH_MIC_BAN, null, userId, null);
    }

    public Single<Optional<Object>> micUnban(long userId) {
        return operate(Api.PATH_MIC_UNBAN, null, userId, null);
    }

    public Single<Optional<Object>> micKick(long userId) {
        return operate(Api.PATH_MIC_KICK, null, userId, null);
    }

    public Single<Optional<Object>> micAllBan() {
        return operate(Api.PATH_MIC_ALL_BAN, null, null, null);
    }

    public Single<Optional<Object>> micAllUnban() {
        return operate(Api.PATH_MIC_ALL_UNBAN, null, null, null);
    }

    public Single<Optional<Object>> setSeatNum(int num) {
        return operate(Api.PATH_SEAT_NUM, null, null, num);
    }

    public Single<Optional<Object>> chatBan(long userId) {
        return operate(Api.PATH_CHAT_BAN, null, userId, null);
    }

    public Single<Optional<Object>> chatUnban(long userId) {
        return operate(Api.PATH_CHAT_UNBAN, null, userId, null);
    }

    public Single<Optional<Object>> openScreen() {
        return operate(Api.PATH_SCREEN_OPEN, null, null, null);
    }

    public Single<Optional<Object>> closeScreen() {
        return operate(Api.PATH_SCREEN_CLOSE, null, null, null);
    }

    public Single<Optional<Object>> counterStart() {
        return operate(Api.PATH_COUNTER_START, null, null, null);
    }

    public Single<Optional<Object>> counterClose() {
        return operate(Api.PATH_COUNTER_CLOSE, null, null, null);
    }

    public Single<Optional<Object>> counterReset() {
        return operate(Api.PATH_COUNTER_RESET, null, null, null);
    }

    public Single<Optional<Object>> timerClose() {
        return operate(Api.PATH_TIMER_CLOSE, null, null, null);
    }

    /**
     * Every operation goes through this one method, so a subclass can override it to change how
     * all of them are sent.
     */
    protected Single<Optional<Object>> operate(String path, Integer seatNo, Long userId, Integer num) {
        return VoiceRoomRepository.getInstance().operate(path, seatNo, userId, num);
    }

    public void switchSpeaker() {
        // Only flips the repository's flag; the isSpeakerOpen LiveData is written in updateAudio,
        // not here.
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
        // Without a room detail no user is seated. Otherwise the first seat whose user has the id
        // is returned, and empty seats are skipped.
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
        // A non-null self seat implies mRoomDetail is set, so the && keeps indexOf from running on
        // a null room; any seat other than index 0 gives false.
        return seat != null && mRoomDetail.getSeats().indexOf(seat) == 0;
    }

    @Override
    protected void afterUpdateRoomDetail() {
        super.afterUpdateRoomDetail();
        // Both a room-detail update and a refresh end in the same derivation, so the screen looks
        // the same whichever path delivered the room.
        updateNormal();
    }

    @Override
    protected void afterRefreshRoomDetail() {
        super.afterRefreshRoomDetail();
        updateNormal();
    }

    private void updateNormal() {
        VoiceRoomDetailBean.SeatBean selfSeat = getSelfSeatBean();
        // Needs mRoomDetail to be set; onRoomChanged and the audio handler check it before any
        // path reaches here.
        int role = mRoomDetail.getMy().getRole();
        // A room with no topic posts "", so the screen hears of it too. Posted on every update,
        // so the entry, shown by the user's role, follows a role change too.
        roomTopic.postValue(mRoomDetail.getRoom().getTopic() == null ? "" : mRoomDetail.getRoom().getTopic());
        hot.postDiffValue(mRoomDetail.getRoom().getHot());
        // The guild entry shows whenever the room has a guild id, whatever the user's role.
        isShowGuild.postDiffValue(mRoomDetail.getGuildId() != null);
        // Role 0 hides both the collect entry and the user task entry, and any other role shows
        // them.
        isShowCollect.postDiffValue(role != 0);
        isShowMusic.postDiffValue(selfSeat != null);
        // The null check comes before the comparison because micUseType is unboxed; only the value
        // 1 shows the broadcaster apply entry.
        isShowBroadcasterApply.postDiffValue(mRoomDetail.getRoom().getMicUseType() != null && mRoomDetail.getRoom().getMicUseType() == 1);
        isShowUserTask.postDiffValue(role != 0);
        updateSeats();
        // updateTimer clears mTimerDisposable, so updateRank must come after it, or the rank
        // request just made would be disposed at once.
        updateTimer(role);
        updateAudio();
        updateRank();
    }

    private void updateSeats() {
        List<VoiceRoomDetailBean.SeatBean> seats = mRoomDetail.getSeats();
        boolean showScore = mRoomDetail.getRoom().getIsCounterOpen();
        // An empty seat list leaves the host model as it was.
        if (!seats.isEmpty()) {
            hostSeat.update(seats.get(0), showScore, seats.get(0).getIsMicBan());
        }
        // Example: 9 seats give the host seat plus 8 models. Going down to 5 seats builds 4 fresh
        // models and posts the new list, while a change that keeps 9 seats posts nothing and only
        // updates the existing models.
        int count = Math.max(0, seats.size() - 1);
        if (seatModels.size() != count) {
            // A fresh list of fresh models, rather than resizing the old one, so an observer still
            // holding the old list keeps it unchanged.
            seatModels = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                seatModels.add(new RoomBroadcasterSeatModel());
            }
            broadCasterSeats.postDiffValue(seatModels);
        }
        for (int i = 0; i < count; i++) {
            seatModels.get(i).update(seats.get(i + 1), showScore, seats.get(i + 1).getIsMicBan());
        }
    }

    /**
     * The seats of the users the voice engine hears show them speaking. The engine reports only
     * while someone speaks (every 500 ms), so a second with no report ends all speaking.
     */
    private void updateSpeaking(List<Long> userIds) {
        // The pending reset is dropped first, so only the timer of the latest report can end the
        // speaking state.
        mSpeakingDisposable.clear();
        if (mRoomDetail == null) {
            return;
        }
        List<VoiceRoomDetailBean.SeatBean> seats = mRoomDetail.getSeats();
        // The i <= seatModels.size() bound keeps i - 1 inside seatModels when the room has more
        // seats than models. Example: with reported ids [7], the seat whose user has id 7 shows
        // speaking, and every other seat, empty or not, shows silent.
        for (int i = 0; i < seats.size() && i <= seatModels.size(); i++) {
            TUser user = seats.get(i).getUser();
            (i == 0 ? hostSeat : seatModels.get(i - 1)).setSpeaking(user != null && userIds.contains(user.getUserId()));
        }
        // An empty report schedules nothing, so the reset call does not schedule itself again.
        if (!userIds.isEmpty()) {
            mSpeakingDisposable.add(Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(t -> updateSpeaking(new ArrayList<>())));
        }
    }

    private void updateTimer(int role) {
        // Any ticker left from an earlier update is stopped first, so at most one countdown runs.
        mTimerDisposable.clear();
        long endTime = mRoomDetail.getRoom().getTimerEndTime();
        // Example: an end time 90 s ahead shows the timer, posts 90000, then about 89000, 88000
        // and so on each second. Once the end passes, both flags turn false and the ticker stops
        // itself; an end time of 0 or in the past just hides the timer.
        boolean running = endTime > System.currentTimeMillis();
        isShowTimer.postDiffValue(running);
        // The add entry shows only while the timer runs, to the host seat's user or to any role
        // other than 2.
        isShowTimerAdd.postDiffValue(running && (isSelfHost() || role != 2));
        if (running) {
            timerCountdown.postDiffValue(endTime - System.currentTimeMillis());
            mTimerDisposable.add(Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(t -> {
                        long left = endTime - System.currentTimeMillis();
                        if (left <= 0) {
                            mTimerDisposable.clear();
                            isShowTimer.postDiffValue(false);
                            isShowTimerAdd.postDiffValue(false);
                        } else {
                            timerCountdown.postDiffValue(left);
                        }
                    }));
        }
    }

    private void updateRank() {
        // Errors are ignored and the last rank stays; a reply with no list posts an empty rank.
        mTimerDisposable.add(VoiceRoomRepository.getInstance().wealthList(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    List<TUser> users = new ArrayList<>();
                    if (bean.getList() != null) {
                        for (RankListBean.ItemBean item : bean.getList()) {
                            users.add(item.getUser());
                        }
                    }
                    rank.postDiffValue(users);
                }, Functions.emptyConsumer()));
    }

    private void updateAudio() {
        VoiceRoomRepository repository = VoiceRoomRepository.getInstance();
        VoiceRoomDetailBean.SeatBean selfSeat = getSelfSeatBean();
        isShowMic.postDiffValue(selfSeat != null);
        // && binds tighter than ||. Example: with an all-mic ban on and the user on an unbanned
        // seat other than 0, the mic is closed and the state is 2. With the same ban and the user
        // on seat 0, the state follows the repository, 0 if the mic is open and 1 if closed.
        if (mRoomDetail.getRoom().getIsMicBan() && !isSelfHost() || selfSeat != null && selfSeat.getIsMicBan()) {
            // a ban of all mics closes the mic of all but the host; a ban of the user's own seat closes theirs
            if (repository.isMicOpen()) {
                repository.setMicOpen(false);
            }
            micState.postDiffValue(2);
        } else {
            micState.postDiffValue(repository.isMicOpen() ? 0 : 1);
        }
        // The speaker state is read back from the repository on every update, so a change made by
        // switchSpeaker shows on the next one.
        isSpeakerOpen.postDiffValue(repository.isSpeakerOpen());
    }

    private void onRoomChanged() {
        // A notify that arrives before the first room detail is dropped; the first update then
        // derives everything anyway.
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
        // The unread count rises by one for each apply notify, before the room detail is re-read.
        broadcasterApplyUnreadNum.postDiffValue(broadcasterApplyUnreadNum.getDiffValue() + 1);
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
        // Only the audio part is re-derived, not the whole room, and nothing happens before the
        // first room detail.
        if (mRoomDetail != null) {
            updateAudio();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onC2CConversationTotalUnreadNumChanged(ConversationTotalUnreadNumChangedEvent event) {
        // The event's number replaces the count rather than being added to it.
        singleChatUnreadNum.postDiffValue(event.getNum());
    }
}
