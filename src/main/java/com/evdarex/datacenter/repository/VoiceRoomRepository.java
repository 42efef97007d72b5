/*
 * Holds the one voice room the user is in and keeps the voice channel, the microphone and the
 * room's messages in step with it. Requests about the room go through inRoom, which reads the
 * current room's id and fails at once when there is none. Server notifies arrive through
 * handleNotify. Messages and gifts are added to the room's message list, and other changes reload
 * the room through refreshRoom, whose answers are applied in request order. Each notify is then
 * posted on this repository's bus for screens and for the game repositories. Joining, reloading
 * and leaving write mCurrentRoom in maps that run on the main thread, and a logout leaves the room
 * locally.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.PermissionException;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.VoiceRoomAudioStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentAllMicEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageAddedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageReplacedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskRewardBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.RecvMaxValueGiftBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.SearchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.rank.beans.RankListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBlackListWithOnlineUserListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGiftLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageEmotionBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageGiftBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageTextBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageUserEnterBean;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MessageExpressNotify;
import com.evdarex.datacenter.notify.MessageTextNotify;
import com.evdarex.datacenter.notify.RoomBackgroundChangedNotify;
import com.evdarex.datacenter.notify.RoomBlackListOperatedNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterApplyNotify;
import com.evdarex.datacenter.notify.RoomCounterOperatedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessChangedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessPassedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessShowedNotify;
import com.evdarex.datacenter.notify.RoomHotChangedNotify;
import com.evdarex.datacenter.notify.RoomMicUseTypeChangedNotify;
import com.evdarex.datacenter.notify.RoomModeChangedNotify;
import com.evdarex.datacenter.notify.RoomNameChangedNotify;
import com.evdarex.datacenter.notify.RoomOnlineNumChangedNotify;
import com.evdarex.datacenter.notify.RoomPKPunishmentChangedNotify;
import com.evdarex.datacenter.notify.RoomPKStateChangedNotify;
import com.evdarex.datacenter.notify.RoomPasswordOperatedNotify;
import com.evdarex.datacenter.notify.RoomPublicScreenOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatBossOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatDressChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatLockOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatNumChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatScoreChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatSitDownNotify;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.RoomTimerOperatedNotify;
import com.evdarex.datacenter.notify.RoomTimerTimeAddedNotify;
import com.evdarex.datacenter.notify.RoomTopicChangedNotify;
import com.evdarex.datacenter.notify.RoomUserChatBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.notify.RoomUserRoleChangedNotify;
import com.evdarex.datacenter.notify.RoomWillDismissNotify;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserOnlineListBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;

/**
 * The voice room the user is in, at most one. Joining asks for the microphone, joins on the server
 * and then the voice channel; the room is posted as VoiceRoomJoinedEvent. Leaving posts
 * VoiceRoomLeavedEvent with its code (0 left, 2 closed, 4 kicked).
 */
public class VoiceRoomRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = VoiceRoomRepository.class.getSimpleName();

    private static volatile VoiceRoomRepository sInstance;

    private static final int MAX_MESSAGE_LENGTH = 100;

    /**
     * Cleared by leaveLocal and forced to false by updateVoiceRole whenever the user is off a
     * seat; otherwise it keeps the user's last choice.
     */
    private volatile boolean mMicOpen;

    /** Whether the user is a player of the current game room's game (sing or guess). */
    private volatile boolean mGameSeated;

    /**
     * Null when the user is in no room. joinRoom and refreshRoom replace it as a whole and
     * leaveLocal clears it, all on the main thread. Readers copy it to a local first because it
     * can change between two reads.
     */
    @Nullable
    private volatile VoiceRoomDetailBean mCurrentRoom;

    /**
     * Numbers the room's reloads in the order they are asked for, and the latest whose answer was
     * applied (on the main thread): an older reload's answer that lands after a newer one's is dropped.
     */
    private final AtomicInteger mRefreshSeq = new AtomicInteger();
    /**
     * Read and written only inside refreshRoom's main-thread map, so a plain int is enough.
     */
    private int mAppliedRefreshSeq;

    /**
     * The room notifies (types of notify.Constants) that arrive on the user's topic while the user
     * is in a room, and the classes they are posted as on this bus: types 4001 to 4037 in order
     * (null: the room is only reloaded), then the gifts, the messages and the sing game's changes.
     */
    private static final Map<Integer, Class<?>> ROOM_NOTIFIES = new HashMap<>();

    static {
        // Position i stands for type TYPE_ROOM_SEAT_BOSS_OPERATED + i, so the entries must follow
        // the constants' order; inserting or removing one shifts every later type.
        Class<?>[] classes = {RoomSeatBossOperatedNotify.class, null, RoomSeatMicOperatedNotify.class, RoomSeatLockOperatedNotify.class,
                RoomSeatScoreChangedNotify.class, RoomPKStateChangedNotify.class, RoomCounterOperatedNotify.class, RoomTimerOperatedNotify.class,
                RoomTimerTimeAddedNotify.class, RoomPublicScreenOperatedNotify.class, RoomTopicChangedNotify.class, RoomBroadcasterApplyNotify.class,
                null, null, null, RoomOnlineNumChangedNotify.class, RoomBlackListOperatedNotify.class, null, RoomPasswordOperatedNotify.class,
                RoomWillDismissNotify.class, null, RoomBackgroundChangedNotify.class, RoomSeatMicBanOperatedNotify.class,
                RoomPKPunishmentChangedNotify.class, RoomUserChatBanOperatedNotify.class, RoomUserRoleChangedNotify.class, RoomHotChangedNotify.class,
                RoomUserEnterLeaveNotify.class, RoomNameChangedNotify.class, RoomMicUseTypeChangedNotify.class, RoomSeatSitDownNotify.class,
                RoomSeatStandUpNotify.class, null, RoomSeatNumChangedNotify.class, null, RoomSeatDressChangedNotify.class, RoomModeChangedNotify.class};
        for (int i = 0; i < classes.length; i++) {
            // Null entries are stored as keys too. handleNotify's containsKey check lets them
            // through, get then yields null, and no object is parsed or posted for them.
            ROOM_NOTIFIES.put(Constants.TYPE_ROOM_SEAT_BOSS_OPERATED + i, classes[i]);
        }
        ROOM_NOTIFIES.put(Constants.TYPE_ROOM_SEND_GIFT, RoomSendGiftNotify.class);
        // Parsed straight into the event class, which is posted as it is after the reload.
        ROOM_NOTIFIES.put(Constants.TYPE_ROOM_SEND_GIFT_ALL_MIC, VoiceRoomGiftSentAllMicEvent.class);
        ROOM_NOTIFIES.put(Constants.TYPE_MESSAGE_TEXT, MessageTextNotify.class);
        ROOM_NOTIFIES.put(Constants.TYPE_MESSAGE_EXPRESS, MessageExpressNotify.class);
        ROOM_NOTIFIES.put(Constants.TYPE_ROOM_GAME_SING_CHANGED, VoiceRoomGameSingChangedEvent.class);
        ROOM_NOTIFIES.put(Constants.TYPE_ROOM_GAME_GUESS_CHANGED, RoomGameGuessChangedNotify.class);
        ROOM_NOTIFIES.put(Constants.TYPE_ROOM_GAME_GUESS_SHOWED, RoomGameGuessShowedNotify.class);
        ROOM_NOTIFIES.put(Constants.TYPE_ROOM_GAME_GUESS_PASSED, RoomGameGuessPassedNotify.class);
    }

    private VoiceRoomRepository() {
        // Listens on VerifyRepository's bus for LogoutEvent and receives every notify through
        // handleNotify; ROOM_NOTIFIES decides which of them concern the room.
        VerifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    /**
     * A room notify for the room the user is in (by the room id its data carries): messages and
     * gifts are added to the room's messages; for the others the room is reloaded first, so the
     * handlers that read the room see the change, and the room left on a close or a kick of the
     * user.
     */
    @Override
    public void handleNotify(int type, MQTTEvent event) {
        // Read once, so the whole handling works on one room even if a join or leave replaces the
        // field meanwhile.
        final VoiceRoomDetailBean current = mCurrentRoom;
        if (current == null || !ROOM_NOTIFIES.containsKey(type)) {
            return;
        }
        // data may be absent. Then the room check below is skipped and user stays null.
        JsonObject data = JsonParser.parseString(event.getMessage()).getAsJsonObject().getAsJsonObject("data");
        // A notify for another room is ignored. One whose data carries no roomId is treated as
        // belonging to the current room.
        if (data != null && data.has("roomId") && data.get("roomId").getAsLong() != current.getRoom().getId()) {
            return;
        }
        Gson gson = new Gson();
        // The user the notify is about, when data carries one.
        TUser user = data != null && data.has("user") ? gson.fromJson(data.get("user"), TUser.class) : null;
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Example: a notify about user 7 while the user's own id is 7 gives true; a null user or
        // unknown own info gives false.
        boolean isSelf = user != null && self != null && user.getUserId() == self.getUserId();
        long now = System.currentTimeMillis();
        Class<?> notifyClass = ROOM_NOTIFIES.get(type);
        // Parsed from the whole message, not only from data; it stays null for the types that only
        // reload.
        Object notify = notifyClass == null ? null : gson.fromJson(event.getMessage(), notifyClass);
        // Messages skip the room reload: they are added and posted at once.
        if (type == Constants.TYPE_MESSAGE_TEXT || type == Constants.TYPE_MESSAGE_EXPRESS) {
            // the sender's own messages were added when the server took them
            if (!isSelf && user != null) {
                // The message id is System.nanoTime(), which onGIFEmotionCompleted later matches.
                addMessage(current, type == Constants.TYPE_MESSAGE_TEXT
                        ? new VoiceRoomMessageTextBean(System.nanoTime(), now, user, data.get("content").getAsString(), null)
                        : new VoiceRoomMessageEmotionBean(System.nanoTime(), now, user, data.get("emotion").getAsLong(), null, false));
            }
            // Posted directly, with no reload, even when no line was added (the user's own
            // message, or no user in data).
            getEventBus().post(notify);
            return;
        }
        if (type == Constants.TYPE_ROOM_SEND_GIFT) {
            // The notify is replaced by a VoiceRoomGiftSentEvent with the same sender, receiver,
            // gifts, amount, price, lottery and time, and that event is what gets posted after the
            // reload.
            RoomSendGiftNotify.RoomSendGiftData gift = ((RoomSendGiftNotify) notify).getData();
            VoiceRoomGiftSentEvent.VoiceRoomGiftSentData sent = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
            sent.setSender(gift.getSender());
            sent.setReceiver(gift.getReceiver());
            sent.setGift(gift.getGift());
            sent.setSrcGift(gift.getSrcGift());
            sent.setAmount(gift.getAmount());
            sent.setPrice(gift.getPrice());
            sent.setLottery(gift.getLottery());
            VoiceRoomGiftSentEvent sentEvent = new VoiceRoomGiftSentEvent();
            sentEvent.setType(type);
            sentEvent.setTime(((RoomSendGiftNotify) notify).getTime());
            sentEvent.setData(sent);
            notify = sentEvent;
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
            // A gift line is added only when the local config knows the gift; an unknown gift is
            // still posted as an event. A missing source gift gives a null source in the line.
            if (config != null && config.getGiftById(gift.getGift().getId()) != null) {
                addMessage(current, new VoiceRoomMessageGiftBean(System.nanoTime(), now, gift.getSender(), gift.getReceiver(),
                        config.getGiftById(gift.getGift().getId()), gift.getAmount(), gift.getSrcGift() == null ? null : config.getGiftById(gift.getSrcGift().getId())));
            }
        } else if (type == Constants.TYPE_ROOM_USER_ENTER_LEAVE && user != null && !isSelf && data.has("enter") && data.get("enter").getAsBoolean()) {
            // Only someone else's arrival adds a line. A leave, or the user's own entry, just
            // reloads the room and posts the notify.
            addMessage(current, new VoiceRoomMessageUserEnterBean(System.nanoTime(), now, user));
        } else if (type == Constants.TYPE_ROOM_DISMISSED || type == Constants.TYPE_ROOM_USER_KICKED && isSelf) {
            // Leaves locally with code 2 or 4, without a server call and without posting the
            // notify itself; VoiceRoomLeavedEvent carries the reason.
            leaveLocal(type == Constants.TYPE_ROOM_DISMISSED ? 2 : 4).subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "leaveLocal exception", t));
            return;
        }
        final Object posted = notify;
        // The notify is posted only after the reload succeeds, on the main thread, so handlers
        // that read getCurrentRoom see the changed room. If the reload fails, the error is logged
        // and nothing is posted. It is still posted when refreshRoom drops a stale answer.
        refreshRoom().subscribe(b -> {
            if (posted != null) {
                getEventBus().post(posted);
            }
        }, t -> Log.e(TAG, "refreshRoom exception", t));
    }

    private void addMessage(VoiceRoomDetailBean room, VoiceRoomMessageBaseBean msg) {
        // Appends to the list of the room passed in; refreshRoom copies this list into each
        // reloaded room, so messages outlive reloads.
        room.getMessages().add(msg);
        getEventBus().post(new VoiceRoomMessageAddedEvent(msg));
    }

    public static VoiceRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRoomRepository();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    public VoiceRoomDetailBean getCurrentRoom() {
        return mCurrentRoom;
    }

    public boolean isMicOpen() {
        return mMicOpen;
    }

    /**
     * Opens or closes the microphone in the voice channel; posts VoiceRoomAudioStateChangedEvent.
     */
    public void setMicOpen(boolean open) {
        // The SDK is switched before the flag is stored, and the event is posted even when nothing
        // changed.
        if (open) {
            DataCenter.getInstance().getVoiceSDK().openMic();
        } else {
            DataCenter.getInstance().getVoiceSDK().closeMic();
        }
        mMicOpen = open;
        getEventBus().post(new VoiceRoomAudioStateChangedEvent());
    }

    public boolean isSpeakerOpen() {
        // Read from the voice SDK each time instead of being stored here, unlike the microphone.
        return DataCenter.getInstance().getVoiceSDK().isSpeakerOpen();
    }

    public void setSpeakerOpen(boolean open) {
        if (open) {
            DataCenter.getInstance().getVoiceSDK().openSpeaker();
        } else {
            DataCenter.getInstance().getVoiceSDK().closeSpeaker();
        }
        getEventBus().post(new VoiceRoomAudioStateChangedEvent());
    }

    public Single<Boolean> collectRoom() {
        // The server's answer is discarded; the Single only signals success.
        return inRoom(Api::collect).map(o -> true);
    }

    /**
     * A seat or room operation on the current room; the room is then reloaded and posted as
     * VoiceRoomRefreshedEvent.
     */
    public Single<Optional<Object>> operate(String path, @Nullable Integer seatNo, @Nullable Long userId, @Nullable Integer num) {
        // The result is handed back only after the reload completes. If the reload fails, the
        // whole call fails even though the operation itself was sent.
        return inRoom(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.seat.Api.operate(path, roomId, seatNo, userId, num)
                .flatMap(result -> refreshRoom().map(b -> result)));
    }

    private Single<Boolean> refreshRoom() {
        // Numbered when refreshRoom is called, not when it is subscribed, so the number follows
        // the order of the requests.
        final int seq = mRefreshSeq.incrementAndGet();
        // Loads the detail, then the owner's user info, and builds the bean before switching to
        // the main thread.
        return inRoom(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.seat.Api.detail(roomId)
                .flatMap(detail -> UserRepository.getInstance().getUserInfoPreferLocal(detail.getOwnerId())
                        .map(owner -> new VoiceRoomDetailBean(detail, owner)))
                .observeOn(AndroidSchedulers.mainThread())
                .map(detail -> {
                    final VoiceRoomDetailBean current = mCurrentRoom;
                    // Example: reloads 5 and 6 are asked for; 6 answers first and is applied,
                    // setting the applied number to 6. When 5 answers, 5 > 6 fails and its older
                    // detail is dropped. An answer for a room the user has since left is dropped
                    // too.
                    if (current != null && current.getRoom().getId() == detail.getRoom().getId() && seq > mAppliedRefreshSeq) {
                        mAppliedRefreshSeq = seq;
                        // Copies the messages gathered so far into the new bean; without this,
                        // each reload would replace the room with one holding only the fresh
                        // detail's messages.
                        detail.getMessages().addAll(current.getMessages());
                        mCurrentRoom = detail;
                        // Reapplied because the reload may have moved the user onto or off a seat.
                        updateVoiceRole(detail);
                        getEventBus().post(new VoiceRoomRefreshedEvent(detail));
                    }
                    // Returns true whether or not the answer was applied.
                    return true;
                }));
    }

    /**
     * A game room's player speaks as a seated user of the voice room does.
     */
    public void setGameSeated(boolean seated) {
        final VoiceRoomDetailBean current = mCurrentRoom;
        // Ignored outside a room or when the value is unchanged; joinRoom resets the flag to
        // false.
        if (current != null && seated != mGameSeated) {
            mGameSeated = seated;
            updateVoiceRole(current);
        }
    }

    /**
     * The user speaks in the room's voice channel while on a seat (or a player of a game room) and
     * only listens otherwise; the mic, closed off a seat, stays closed on taking one until the user
     * opens it.
     */
    private void updateVoiceRole(VoiceRoomDetailBean detail) {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The game-player flag counts only in a room whose mode is not 0; otherwise only a seat
        // holding the user's id makes the user a speaker.
        boolean seated = detail.getMode() != 0 && mGameSeated;
        for (VoiceRoomDetailBean.SeatBean seat : detail.getSeats()) {
            // Any seat holding the user's id sets it; with no local own info, no seat matches.
            seated |= self != null && seat.getUser() != null && seat.getUser().getUserId() == self.getUserId();
        }
        if (seated) {
            DataCenter.getInstance().getVoiceSDK().becomeBroadcaster();
        } else {
            DataCenter.getInstance().getVoiceSDK().becomeAudience();
        }
        // Off a seat this always closes the mic; on a seat it reapplies the last state. Either way
        // VoiceRoomAudioStateChangedEvent is posted.
        setMicOpen(seated && mMicOpen);
    }

    /**
     * Sends a public-screen text; once the server takes it, it is added to the room's messages.
     */
    public Single<Boolean> sendText(String content) {
        // The line is added on the main thread only after the server accepts it; handleNotify
        // skips the echo of the user's own message through isSelf.
        return inRoom(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.seat.Api
                .message(com.evdarex.datacenter.http.modules.business.voice.room.seat.Api.PATH_MESSAGE_TEXT, roomId, "content", content)
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> addSelfMessage(self -> new VoiceRoomMessageTextBean(System.nanoTime(), System.currentTimeMillis(), self, content, null))));
    }

    public Single<Boolean> sendEmotion(long emotionId) {
        return inRoom(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.seat.Api
                .message(com.evdarex.datacenter.http.modules.business.voice.room.seat.Api.PATH_MESSAGE_EMOTION, roomId, "emotion", emotionId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> addSelfMessage(self -> new VoiceRoomMessageEmotionBean(System.nanoTime(), System.currentTimeMillis(), self, emotionId, null, false))));
    }

    /**
     * Returns false and adds nothing when the room was left or the user's own info is missing, so
     * the send still succeeds, with false.
     */
    private boolean addSelfMessage(Function<TUser, VoiceRoomMessageBaseBean> create) throws Exception {
        final VoiceRoomDetailBean current = mCurrentRoom;
        final TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (current == null || self == null) {
            return false;
        }
        addMessage(current, create.apply(self));
        return true;
    }

    public int getMaxMessageLength() {
        return MAX_MESSAGE_LENGTH;
    }

    /**
     * Marks a GIF emotion message as played, so it shows its last frame from then on.
     */
    public void onGIFEmotionCompleted(long msgId) {
        final VoiceRoomDetailBean current = mCurrentRoom;
        if (current == null) {
            return;
        }
        // Linear search that stops at the first match; nothing happens if the message is gone or
        // is not an emotion.
        for (VoiceRoomMessageBaseBean msg : current.getMessages()) {
            if (msg.getId() == msgId && msg instanceof VoiceRoomMessageEmotionBean) {
                ((VoiceRoomMessageEmotionBean) msg).setAnimationCompleted(true);
                getEventBus().post(new VoiceRoomMessageReplacedEvent(msg));
                return;
            }
        }
    }

    /**
     * Joining the room already current only hands it back (isNewJoin false). Another current room
     * is left first.
     */
    public Single<VoiceRoomJoinBean> joinRoom(long roomId, @Nullable String password, int mode, @Nullable Integer gameMode, @Nullable Long inviter) {
        final VoiceRoomDetailBean current = mCurrentRoom;
        // The same id with another mode is no match; that case goes on to leave and join again.
        if (current != null && current.getRoom().getId() == roomId && current.getMode() == mode) {
            return Single.just(new VoiceRoomJoinBean(current, false));
        }
        // Everything after this runs on an io thread, because requestMicPermission blocks. The
        // order is: permission, leaving the previous room with code 0 (leaveRoom rereads
        // mCurrentRoom), the server join, the owner's info, then the voice channel with the token
        // and channel the join returned. A failure at any step skips the final map, so no room is
        // set and no joined event is posted.
        return Single.just(true)
                .subscribeOn(Schedulers.io())
                .map(b -> {
                    if (!requestMicPermission()) {
                        // A refusal fails the Single here, before any room is left or joined.
                        throw new PermissionException(Utils.getApp().getString(R.string.datacenter_join_room_failed_permission_mic_camera_storage));
                    }
                    return b;
                })
                .flatMap(b -> current == null ? Single.just(true) : leaveRoom(0))
                .flatMap(b -> Api.join(roomId, password, mode, gameMode, inviter))
                .flatMap(detail -> UserRepository.getInstance()
                        .getUserInfoPreferLocal(detail.getOwnerId())
                        .flatMap(owner -> DataCenter.getInstance().getVoiceSDK()
                                .joinLiveVoiceRoom(detail.getVoice().getToken(), detail.getVoice().getChannel())
                                .map(joined -> new VoiceRoomDetailBean(detail, owner))))
                .observeOn(AndroidSchedulers.mainThread())
                .map(detail -> {
                    // Set before updateVoiceRole and the event, which both read the room.
                    // mGameSeated is reset so that a flag from the previous room does not make the
                    // user a speaker here.
                    mCurrentRoom = detail;
                    mGameSeated = false;
                    updateVoiceRole(detail);
                    getEventBus().post(new VoiceRoomJoinedEvent(detail));
                    return new VoiceRoomJoinBean(detail, true);
                });
    }

    public Single<Boolean> leaveRoom(int code) {
        final VoiceRoomDetailBean current = mCurrentRoom;
        if (current == null) {
            return Single.just(true);
        }
        // The local leave runs only after the server confirms it; if the server call fails, the
        // user stays in the room locally.
        return Api.leave(current.getRoom().getId())
                .flatMap(o -> leaveLocal(code));
    }

    public Single<Boolean> closeRoom() {
        final VoiceRoomDetailBean current = mCurrentRoom;
        if (current == null) {
            return Single.just(true);
        }
        // Closing leaves locally with code 2, the same code a dismissal notify uses.
        return Api.close(current.getRoom().getId())
                .flatMap(o -> leaveLocal(2));
    }

    public Single<Optional<Object>> updateRoom(@Nullable String name, @Nullable Long topicId, @Nullable String desc, @Nullable String notice,
                                               @Nullable UploadInfoBean cover, @Nullable String background, @Nullable Integer micUseType, @Nullable String password) {
        // With a cover, it is uploaded first and the returned path is sent. Without one, no upload
        // runs and null is passed for the cover path.
        return inRoom(roomId -> (cover == null ? Single.just("") : CentralHub.getService(IUploader.class).upload(cover, null))
                .flatMap(coverPath -> Api.update(roomId, name, topicId, desc, notice, cover == null ? null : coverPath, background, micUseType, password)));
    }

    public Single<Optional<Object>> changeMode(int type, @Nullable Integer game) {
        return inRoom(roomId -> Api.changeMode(roomId, type, game));
    }

    public Single<Optional<KickBean>> roomKick(long userId) {
        return inRoom(roomId -> Api.kick(roomId, userId));
    }

    public Single<UserInfoBean> getRoomUserInfo(List<Long> userIds) {
        return inRoom(roomId -> Api.userInfo(roomId, userIds));
    }

    public Single<VoiceRoomUserOnlineListBean> getOnlineUserList() {
        return inRoom(Api::onlineUsers);
    }

    public Single<VoiceRoomBlackListWithOnlineUserListBean> getRoomBlackListWithOnlineUserList() {
        return inRoom(Api::blackList);
    }

    public Single<Optional<Object>> addBlack(long userId) {
        return inRoom(roomId -> Api.blackAdd(roomId, userId));
    }

    public Single<Optional<Object>> removeBlack(long userId) {
        return inRoom(roomId -> Api.blackRemove(roomId, userId));
    }

    public Single<Optional<Object>> timerStart(int seconds) {
        return inRoom(roomId -> Api.timerStart(roomId, seconds));
    }

    public Single<Optional<Object>> timerDelay(int seconds) {
        return inRoom(roomId -> Api.timerDelay(roomId, seconds));
    }

    public Single<Optional<Object>> createBox() {
        return inRoom(Api::boxCreate);
    }

    public Single<GiftShopBean> roomGiftShop(long giftId, int homeComePage, List<Long> targets, boolean sendBag) {
        return inRoom(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.shop(roomId, giftId, homeComePage, targets, sendBag));
    }

    public Single<GiftBagBean> roomGiftBag(long giftId, int homeComePage, List<Long> targets, boolean sendBag) {
        return inRoom(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.bag(roomId, giftId, homeComePage, targets, sendBag));
    }

    public Single<GiftStatBean> giftStat() {
        return inRoom(com.evdarex.datacenter.http.modules.business.voice.room.gift.Api::stat);
    }

    public Single<VoiceRoomGiftLogsBean> giftLogs(@Nullable Long lastId, int limit) {
        return inRoom(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.logs(roomId, lastId, limit));
    }

    public Single<RecvMaxValueGiftBean> getUserRecvMaxValueGift(long userId) {
        return inRoom(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.recvMaxValue(roomId, userId));
    }

    public Single<RankListBean> wealthList(int time) {
        return inRoom(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.rank.Api.wealth(roomId, time));
    }

    public Single<RankListBean> charmList(int time) {
        return inRoom(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.rank.Api.charm(roomId, time));
    }

    public Single<TaskListBean> getBroadcasterTaskList() {
        return inRoom(com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api::taskList);
    }

    public Single<Optional<TaskRewardBean>> broadcasterTaskReward(long taskId) {
        return inRoom(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.taskReward(roomId, taskId));
    }

    public Single<TaskLogBean> getBroadcasterTaskLog(@Nullable Long lastId, int limit) {
        // The only request here that needs no current room.
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.taskLog(lastId, limit);
    }

    public Single<ManagerListBean> getRoomManagerList(@Nullable Long lastId, int limit) {
        return inRoom(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.list(roomId, lastId, limit));
    }

    public Single<Optional<Object>> roomAddManager(long userId) {
        return inRoom(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.add(roomId, userId));
    }

    public Single<Optional<Object>> roomRemoveManager(long userId) {
        return inRoom(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.remove(roomId, userId));
    }

    public Single<SearchBean> searchRoomUser(String keyword) {
        return inRoom(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.search(roomId, keyword));
    }

    /**
     * A request about the current room; fails when there is none.
     */
    private <T> Single<T> inRoom(Function<Long, Single<T>> request) {
        // The id is read when the method is called, so the request targets the room current at
        // that moment even if it is subscribed later.
        final VoiceRoomDetailBean current = mCurrentRoom;
        if (current == null) {
            return Single.error(new Throwable(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        }
        try {
            return request.apply(current.getRoom().getId());
        } catch (Exception e) {
            // An exception thrown while building the request becomes an error Single instead of
            // reaching the caller.
            return Single.error(e);
        }
    }

    private Single<Boolean> leaveLocal(int code) {
        // Music stops as soon as leaveLocal is called, even before the returned Single is
        // subscribed.
        AndroidSchedulers.mainThread().scheduleDirect(() -> com.evdarex.datacenter.utils.MusicPlayer.getInstance().stop());
        return DataCenter.getInstance().getVoiceSDK()
                .leaveRoom()
                .observeOn(AndroidSchedulers.mainThread())
                .map(b -> {
                    // Runs after the SDK has left the channel. The event is posted only when a
                    // room was set, so a second leave, such as a logout outside any room, posts
                    // nothing.
                    mMicOpen = false;
                    if (mCurrentRoom != null) {
                        mCurrentRoom = null;
                        getEventBus().post(new VoiceRoomLeavedEvent(code));
                    }
                    return true;
                });
    }

    /**
     * Blocks the calling (io) thread until the user answers the microphone prompt.
     */
    private boolean requestMicPermission() throws InterruptedException {
        // Filled by whichever callback answers on the main thread; the latch releases this thread
        // once.
        final List<Boolean> results = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        AndroidSchedulers.mainThread().scheduleDirect(() -> CentralHub.getService(IPermissionApplyManager.class)
                .showApplyDialog(new IPermissionApplyManager.OnPermissionChangeListener() {
                    @Override
                    public void onPermit() {
                        // The result is added before countDown so it is visible to a thread that
                        // returns from await.
                        results.add(true);
                        latch.countDown();
                    }

                    @Override
                    public void onRefuse() {
                        results.add(false);
                        latch.countDown();
                    }
                }, new PermissionApplyInfo("MICROPHONE", true, true)));
        latch.await();
        // Takes the first answer; a later callback cannot change it.
        return results.get(0);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onLogout(LogoutEvent event) {
        // Leaves the voice channel locally without telling the server; errors are only logged.
        leaveLocal(0).subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "leaveLocal exception", t));
    }
}
