/*
 * Draw-and-guess detail from VoiceRoomGameGuessRepository reaches the screen through updateGame,
 * which both room-detail hooks and the EventBus handlers call. updateGame reads the current
 * detail, fills six seat models and the separate playSeat, and posts every button, tip and overlay
 * flag from the game state (0 waiting, 1 starting, 2 playing) and the current turn. It then calls
 * updateCountdowns. A 500 ms ticker, started in initProperties and disposed in clearInternal, also
 * calls updateCountdowns, which refreshes the repository once each phase deadline has passed. The
 * action methods only return repository Singles for the caller to subscribe to.
 */
package com.evdarex.sliao.ui.room.model;

import android.util.Log;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomAudioStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameGuessChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameGuessLikeInfoUpdatedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;
import com.evdarex.datacenter.notify.RoomGameGuessPassedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessShowedNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameGuessRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameGuessDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The draw-and-guess room (mode 1, game 2): the game of VoiceRoomGameGuessRepository turned into
 * what the screen shows. A ticker keeps the countdowns going against the server time and reloads
 * the game once the phase it counts down to is due.
 */
public class RoomGuessViewModel extends BaseRoomViewModel {
    private static final String TAG = RoomGuessViewModel.class.getSimpleName();
    /**
     * Fixed number of seat models, so seat i+1 sits at list index i. detail.getSeats() decides how
     * many of them are open; the rest show as forbidden.
     */
    private static final int SEAT_COUNT = 6;

    private DiffMutableLiveData<Boolean> isShowMic;
    private DiffMutableLiveData<Boolean> isMicOn;
    private DiffMutableLiveData<List<RoomGuessSeatModel>> seats;
    /**
     * Kept outside the seats list. updateGame copies the drawer's seat into it, and it keeps its
     * last values while isShowPlaySeat is false.
     */
    private RoomGuessSeatModel playSeat;
    private DiffMutableLiveData<Boolean> isShowJoinGameBtn;
    private DiffMutableLiveData<Boolean> isShowReadyBtn;
    private DiffMutableLiveData<Boolean> isShowCancelReadyBtn;
    private DiffMutableLiveData<Boolean> isShowInviteBtn;
    private DiffMutableLiveData<Boolean> isShowNormalTip;
    private DiffMutableLiveData<String> normalTip;
    private DiffMutableLiveData<Integer> gameImageState;
    private DiffMutableLiveData<Integer> seatPosition;
    private DiffMutableLiveData<Boolean> isShowStartCountdown;
    private DiffMutableLiveData<Long> startCountdown;
    private DiffMutableLiveData<TUser> readyPlayer;
    private DiffMutableLiveData<Boolean> isShowPlayTip;
    private DiffMutableLiveData<String> playTip;
    private DiffMutableLiveData<Boolean> isShowTotalPlayCountdown;
    private DiffMutableLiveData<Long> totalPlayCountdown;
    private DiffMutableLiveData<Boolean> isShowPlaySeat;
    private DiffMutableLiveData<Boolean> isShowLikeBtn;
    private DiffMutableLiveData<Double> likePrice;
    private DiffMutableLiveData<Boolean> isShowOncePlayCountdown;
    private DiffMutableLiveData<Long> oncePlayCountdown;
    private DiffMutableLiveData<DetailBean.TurnBean> oncePlayCountdownInfo;
    private DiffMutableLiveData<Boolean> isShowTopic;
    private DiffMutableLiveData<String> topic;
    private DiffMutableLiveData<Boolean> isShowGameTip;
    private DiffMutableLiveData<String> gameTip;
    private DiffMutableLiveData<Boolean> isShowPass;
    private DiffMutableLiveData<Boolean> isShowSuccess;
    private DiffMutableLiveData<Boolean> isShowFailed;
    private DiffMutableLiveData<Boolean> isShowPlayEnd;
    private DiffMutableLiveData<DetailBean.ResultBean> result;
    /**
     * The end time of the result last posted, so a reload of the same result shows it only once.
     */
    private long mResultTime;
    /**
     * The phase end the game was last reloaded for.
     */
    private long mReloadedDeadline;
    /**
     * Emits on RxJava's computation scheduler by default, so updateCountdowns and reload run off
     * the main thread as well as from updateGame.
     */
    private Disposable mTicker;

    /**
     * The defaults (gameImageState 1, seatPosition 0, every overlay hidden) give the waiting
     * layout until the first updateGame. The ticker is started last, after all the LiveData it
     * writes exist.
     */
    @Override
    protected void initProperties() {
        super.initProperties();
        isShowMic = new DiffMutableLiveData<>(false);
        isMicOn = new DiffMutableLiveData<>(false);
        List<RoomGuessSeatModel> models = new ArrayList<>(SEAT_COUNT);
        for (int i = 0; i < SEAT_COUNT; i++) {
            models.add(new RoomGuessSeatModel());
        }
        seats = new DiffMutableLiveData<>(models);
        playSeat = new RoomGuessSeatModel();
        isShowJoinGameBtn = new DiffMutableLiveData<>(false);
        isShowReadyBtn = new DiffMutableLiveData<>(false);
        isShowCancelReadyBtn = new DiffMutableLiveData<>(false);
        isShowInviteBtn = new DiffMutableLiveData<>(false);
        isShowNormalTip = new DiffMutableLiveData<>(false);
        normalTip = new DiffMutableLiveData<>("");
        gameImageState = new DiffMutableLiveData<>(1);
        seatPosition = new DiffMutableLiveData<>(0);
        isShowStartCountdown = new DiffMutableLiveData<>(false);
        startCountdown = new DiffMutableLiveData<>(0L);
        readyPlayer = new DiffMutableLiveData<>(null);
        isShowPlayTip = new DiffMutableLiveData<>(false);
        playTip = new DiffMutableLiveData<>("");
        isShowTotalPlayCountdown = new DiffMutableLiveData<>(false);
        totalPlayCountdown = new DiffMutableLiveData<>(0L);
        isShowPlaySeat = new DiffMutableLiveData<>(false);
        isShowLikeBtn = new DiffMutableLiveData<>(false);
        likePrice = new DiffMutableLiveData<>(null);
        isShowOncePlayCountdown = new DiffMutableLiveData<>(false);
        oncePlayCountdown = new DiffMutableLiveData<>(0L);
        oncePlayCountdownInfo = new DiffMutableLiveData<>(null);
        isShowTopic = new DiffMutableLiveData<>(false);
        topic = new DiffMutableLiveData<>("");
        isShowGameTip = new DiffMutableLiveData<>(false);
        gameTip = new DiffMutableLiveData<>("");
        isShowPass = new DiffMutableLiveData<>(false);
        isShowSuccess = new DiffMutableLiveData<>(false);
        isShowFailed = new DiffMutableLiveData<>(false);
        isShowPlayEnd = new DiffMutableLiveData<>(false);
        result = new DiffMutableLiveData<>(null);
        mTicker = Observable.interval(500, TimeUnit.MILLISECONDS)
                .subscribe(tick -> updateCountdowns(), t -> Log.e(TAG, "ticker exception", t));
    }

    /**
     * Disposing the ticker stops the interval; without it the countdown updates and reloads would
     * keep firing after this model is cleared.
     */
    @Override
    protected void clearInternal() {
        super.clearInternal();
        mTicker.dispose();
    }

    public DiffMutableLiveData<Boolean> getIsShowMic() {
        return isShowMic;
    }

    public DiffMutableLiveData<Boolean> getIsMicOn() {
        return isMicOn;
    }

    public DiffMutableLiveData<List<RoomGuessSeatModel>> getSeats() {
        return seats;
    }

    /**
     * The seat of the player whose turn it is.
     */
    public RoomGuessSeatModel getPlaySeat() {
        return playSeat;
    }

    public DiffMutableLiveData<Boolean> getIsShowJoinGameBtn() {
        return isShowJoinGameBtn;
    }

    public DiffMutableLiveData<Boolean> getIsShowReadyBtn() {
        return isShowReadyBtn;
    }

    public DiffMutableLiveData<Boolean> getIsShowCancelReadyBtn() {
        return isShowCancelReadyBtn;
    }

    public DiffMutableLiveData<Boolean> getIsShowInviteBtn() {
        return isShowInviteBtn;
    }

    public DiffMutableLiveData<Boolean> getIsShowNormalTip() {
        return isShowNormalTip;
    }

    public DiffMutableLiveData<String> getNormalTip() {
        return normalTip;
    }

    /**
     * 0 no title, 1 the large title (waiting), 2 the small one (in the game).
     */
    public DiffMutableLiveData<Integer> getGameImageState() {
        return gameImageState;
    }

    /**
     * 0 the seats in the middle (waiting), 1 the seats at the bottom (in the game).
     */
    public DiffMutableLiveData<Integer> getSeatPosition() {
        return seatPosition;
    }

    public DiffMutableLiveData<Boolean> getIsShowStartCountdown() {
        return isShowStartCountdown;
    }

    public DiffMutableLiveData<Long> getStartCountdown() {
        return startCountdown;
    }

    /**
     * The player who draws next; null when none is coming.
     */
    public DiffMutableLiveData<TUser> getReadyPlayer() {
        return readyPlayer;
    }

    public DiffMutableLiveData<Boolean> getIsShowPlayTip() {
        return isShowPlayTip;
    }

    public DiffMutableLiveData<String> getPlayTip() {
        return playTip;
    }

    public DiffMutableLiveData<Boolean> getIsShowTotalPlayCountdown() {
        return isShowTotalPlayCountdown;
    }

    public DiffMutableLiveData<Long> getTotalPlayCountdown() {
        return totalPlayCountdown;
    }

    public DiffMutableLiveData<Boolean> getIsShowPlaySeat() {
        return isShowPlaySeat;
    }

    public DiffMutableLiveData<Boolean> getIsShowLikeBtn() {
        return isShowLikeBtn;
    }

    public DiffMutableLiveData<Double> getLikePrice() {
        return likePrice;
    }

    public DiffMutableLiveData<Boolean> getIsShowOncePlayCountdown() {
        return isShowOncePlayCountdown;
    }

    public DiffMutableLiveData<Long> getOncePlayCountdown() {
        return oncePlayCountdown;
    }

    /**
     * The turn being drawn: its start (server time) and duration drive the progress ring.
     */
    public DiffMutableLiveData<DetailBean.TurnBean> getOncePlayCountdownInfo() {
        return oncePlayCountdownInfo;
    }

    public DiffMutableLiveData<Boolean> getIsShowTopic() {
        return isShowTopic;
    }

    public DiffMutableLiveData<String> getTopic() {
        return topic;
    }

    public DiffMutableLiveData<Boolean> getIsShowGameTip() {
        return isShowGameTip;
    }

    public DiffMutableLiveData<String> getGameTip() {
        return gameTip;
    }

    public DiffMutableLiveData<Boolean> getIsShowPass() {
        return isShowPass;
    }

    public DiffMutableLiveData<Boolean> getIsShowSuccess() {
        return isShowSuccess;
    }

    public DiffMutableLiveData<Boolean> getIsShowFailed() {
        return isShowFailed;
    }

    public DiffMutableLiveData<Boolean> getIsShowPlayEnd() {
        return isShowPlayEnd;
    }

    /**
     * The settlement of the game just ended; null while none is shown.
     */
    public DiffMutableLiveData<DetailBean.ResultBean> getResult() {
        return result;
    }

    /**
     * Null until the repository holds a detail; each lookup below returns null in that case.
     */
    @Nullable
    public VoiceRoomGameGuessDetailBean getGuessDetail() {
        return VoiceRoomGameGuessRepository.getInstance().getDetail();
    }

    /**
     * Finds the local user among the players by user id. It returns null if no local user is
     * stored or the user is not seated.
     */
    @Nullable
    public DetailBean.PlayerBean getSelfPlayer() {
        final TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        return self == null ? null : getSeatPlayerByUserId(self.getUserId());
    }

    /**
     * Linear search of the players list; the first player with that seat number wins.
     */
    @Nullable
    public DetailBean.PlayerBean getSeatPlayer(int seatNo) {
        final VoiceRoomGameGuessDetailBean detail = getGuessDetail();
        if (detail != null) {
            for (DetailBean.PlayerBean player : detail.getPlayers()) {
                if (player.getSeatNo() == seatNo) {
                    return player;
                }
            }
        }
        return null;
    }

    /**
     * Players with a null user are skipped, so they never match.
     */
    @Nullable
    public DetailBean.PlayerBean getSeatPlayerByUserId(long userId) {
        final VoiceRoomGameGuessDetailBean detail = getGuessDetail();
        if (detail != null) {
            for (DetailBean.PlayerBean player : detail.getPlayers()) {
                if (player.getUser() != null && player.getUser().getUserId() == userId) {
                    return player;
                }
            }
        }
        return null;
    }

    /**
     * Takes the seat; auto (the join button) takes the first free one.
     */
    public Single<VoiceRoomGameGuessDetailBean> sitDown(@Nullable Integer seatNo, boolean auto) {
        // With auto set, seatNo is dropped even if it is non-null, and the repository gets null.
        return VoiceRoomGameGuessRepository.getInstance().sitDown(auto ? null : seatNo);
    }

    public Single<VoiceRoomGameGuessDetailBean> standUp() {
        return VoiceRoomGameGuessRepository.getInstance().standUp();
    }

    public Single<VoiceRoomGameGuessDetailBean> ready() {
        return VoiceRoomGameGuessRepository.getInstance().ready();
    }

    public Single<VoiceRoomGameGuessDetailBean> cancelReady() {
        return VoiceRoomGameGuessRepository.getInstance().cancelReady();
    }

    public Single<VoiceRoomGameGuessDetailBean> like() {
        return VoiceRoomGameGuessRepository.getInstance().like();
    }

    public Single<VoiceRoomGameGuessDetailBean> pass() {
        return VoiceRoomGameGuessRepository.getInstance().pass();
    }

    public Single<VoiceRoomGameGuessDetailBean> kick(long userId) {
        return VoiceRoomGameGuessRepository.getInstance().kick(userId);
    }

    public Single<VoiceRoomGameGuessDetailBean> modifySeats(int num) {
        return VoiceRoomGameGuessRepository.getInstance().modifySeats(num);
    }

    /**
     * Both room-detail hooks rebuild the game state, so a room load or refresh also updates the
     * game screen.
     */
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

    /**
     * Refreshes the audio flags first, because they depend only on seating. A missing detail
     * triggers a reload and posts nothing else, so the screen keeps its previous state until the
     * detail arrives.
     */
    private void updateGame() {
        updateAudio();
        final VoiceRoomGameGuessDetailBean detail = getGuessDetail();
        if (detail == null) {
            reload();
            return;
        }
        final TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // With no local user, selfId is 0, and getSelfPlayer is null as well.
        final long selfId = self == null ? 0 : self.getUserId();
        final DetailBean.PlayerBean selfPlayer = getSelfPlayer();
        // Reports whether the local user holds a game seat to the room repository.
        VoiceRoomRepository.getInstance().setGameSeated(selfPlayer != null);
        final int state = detail.getState();
        // A turn counts only while playing (state 2); in any other state, any turn left in the
        // detail is ignored.
        final DetailBean.TurnBean turn = state == 2 ? detail.getTurn() : null;
        // drawing means the turn has no result yet. Once a result is set, the turn is in its show
        // phase until its show duration ends.
        final boolean drawing = turn != null && turn.getResult() == null;
        final boolean isDrawer = drawing && turn.getUserId() == selfId;

        for (int i = 0; i < SEAT_COUNT; i++) {
            final int seatNo = i + 1;
            final DetailBean.PlayerBean player = getSeatPlayer(seatNo);
            // Seats above the open count are forbidden. For example, with getSeats() 4, seats 5
            // and 6 get isForbidden true and never show as empty.
            updateSeat(seats.getDiffValue().get(i), seatNo, player, state, seatNo > detail.getSeats());
        }
        // The drawer is looked up for the show phase too, so the play seat stays visible while the
        // answer is shown.
        final DetailBean.PlayerBean drawer = turn == null ? null : getSeatPlayerByUserId(turn.getUserId());
        if (drawer != null) {
            updateSeat(playSeat, drawer.getSeatNo(), drawer, state, false);
        }

        // Join shows only to a user who is not seated, and Ready or Cancel Ready only to a seated
        // one, depending on the isReady flag, and only while waiting.
        isShowJoinGameBtn.postDiffValue(state == 0 && selfPlayer == null);
        isShowReadyBtn.postDiffValue(state == 0 && selfPlayer != null && !selfPlayer.getIsReady());
        isShowCancelReadyBtn.postDiffValue(state == 0 && selfPlayer != null && selfPlayer.getIsReady());
        isShowInviteBtn.postDiffValue(state == 0);
        isShowNormalTip.postDiffValue(state != 2);
        // Every state except 0 gets the start tip, but isShowNormalTip hides it during play.
        normalTip.postDiffValue(Utils.getApp().getString(state == 0 ? R.string.app_room_game_guess_tip_wait : R.string.app_room_game_guess_tip_start));
        gameImageState.postDiffValue(state == 0 ? 1 : 2);
        seatPosition.postDiffValue(state == 0 ? 0 : 1);
        isShowStartCountdown.postDiffValue(state == 1);

        // the first to draw is the first seat; after a turn, the next drawer
        DetailBean.PlayerBean next = null;
        // The starting state takes index 0 of the players list; after a turn's result, nextUserId
        // is resolved to its player. If that player is not seated, next is null.
        if (state == 1 && !detail.getPlayers().isEmpty()) {
            next = detail.getPlayers().get(0);
        } else if (turn != null && !drawing && turn.getNextUserId() != null) {
            next = getSeatPlayerByUserId(turn.getNextUserId());
        }
        readyPlayer.postDiffValue(next == null ? null : next.getUser());

        isShowPlaySeat.postDiffValue(drawer != null);
        isShowTopic.postDiffValue(isDrawer);
        topic.postDiffValue(isDrawer ? turn.getTopic() : "");
        isShowPass.postDiffValue(isDrawer);
        isShowGameTip.postDiffValue(drawing && !isDrawer);
        gameTip.postDiffValue(drawing ? turn.getTip() : "");
        isShowLikeBtn.postDiffValue(drawing && !isDrawer);
        // Posted in every state, so the price is ready before the like button appears.
        likePrice.postDiffValue(detail.getLikePrice());
        isShowPlayTip.postDiffValue(turn != null);
        if (turn != null) {
            // While drawing, the drawer gets the draw tip and everyone else the guess tip. After
            // the result, the tip is formatted with the turn's answer. If there is no turn,
            // playTip keeps its old text but is hidden.
            playTip.postDiffValue(drawing
                    ? Utils.getApp().getString(isDrawer ? R.string.app_room_game_guess_tip_draw : R.string.app_room_game_guess_tip_guess)
                    : Utils.getApp().getString(R.string.app_room_game_guess_tip_answer, turn.getAnswer()));
        }
        isShowOncePlayCountdown.postDiffValue(drawing);
        oncePlayCountdownInfo.postDiffValue(drawing ? turn : null);
        isShowTotalPlayCountdown.postDiffValue(turn != null);

        // Result 0 shows success and 1 shows failure; null or any other value shows neither.
        final Integer turnResult = turn == null ? null : turn.getResult();
        isShowSuccess.postDiffValue(turnResult != null && turnResult == 0);
        isShowFailed.postDiffValue(turnResult != null && turnResult == 1);
        // A settlement counts only once the game is back in state 0. Its time guards against
        // repeats: with mResultTime 0 and ended.getTime() 500, it is posted and 500 is stored.
        // Later updates with the same time post nothing, and a state without a result resets the
        // stored time so the next settlement posts again.
        final DetailBean.ResultBean ended = state == 0 ? detail.getResult() : null;
        isShowPlayEnd.postDiffValue(ended != null);
        if (ended == null) {
            mResultTime = 0;
            result.postDiffValue(null);
        } else if (ended.getTime() != mResultTime) {
            mResultTime = ended.getTime();
            result.postDiffValue(ended);
        }
        // Runs the countdowns at once, so the new detail shows without waiting up to 500 ms for
        // the next tick.
        updateCountdowns();
    }

    /**
     * Writes one seat model. A forbidden seat is never shown as empty, and an empty seat gets
     * score 0 and tag 0.
     */
    private void updateSeat(RoomGuessSeatModel model, int seatNo, @Nullable DetailBean.PlayerBean player, int state, boolean isForbidden) {
        model.getSeatNo().postDiffValue(seatNo);
        model.getUser().postDiffValue(player == null ? null : player.getUser());
        model.getIsShowEmpty().postDiffValue(player == null && !isForbidden);
        model.getIsShowForbidden().postDiffValue(isForbidden);
        model.getScore().postDiffValue(player == null ? 0 : player.getScore());
        // waiting: ready or getting ready; starting: in the game; playing: the score
        model.getTag().postDiffValue(player == null ? 0 : state == 0 ? (player.getIsReady() ? 2 : 3) : state == 1 ? 1 : 4);
    }

    /**
     * Counts down to the end of the current phase and reloads the game once it is due.
     */
    private void updateCountdowns() {
        // No detail means no deadline, so nothing is posted or reloaded.
        final VoiceRoomGameGuessDetailBean detail = getGuessDetail();
        if (detail == null) {
            return;
        }
        // All times are compared with the server clock from CommonRepository, not the device
        // clock.
        final long now = CommonRepository.getInstance().getServerTime();
        long deadline = 0;
        // Deadline rules: starting counts down to getStartTime; drawing counts down to turn start
        // plus duration; after the result, to getEndTime plus the show duration. Waiting, or
        // playing without a turn, leaves the deadline at 0.
        if (detail.getState() == 1) {
            deadline = detail.getStartTime();
            startCountdown.postDiffValue(Math.max(0, deadline - now));
        } else if (detail.getState() == 2 && detail.getTurn() != null) {
            final DetailBean.TurnBean turn = detail.getTurn();
            final long drawEnd = turn.getStartTime() + turn.getDuration();
            deadline = turn.getResult() == null ? drawEnd : turn.getEndTime() + turn.getShowDuration();
            oncePlayCountdown.postDiffValue(Math.max(0, drawEnd - now));
            // The total adds a full duration plus show duration for each turn left. For example,
            // with start 1000, duration 60, show 10, 2 turns left, no result and now 1030: drawEnd
            // is 1060, the single-turn countdown is 30, and the total is 30 + 2 × 70 = 170.
            totalPlayCountdown.postDiffValue(Math.max(0, deadline - now) + turn.getTurnsLeft() * (turn.getDuration() + turn.getShowDuration()));
        }
        // The ticker fires every 500 ms, so a past deadline would match again on each tick.
        // Storing it in mReloadedDeadline limits each deadline to one reload, even if the refresh
        // returns the same past deadline.
        if (deadline > 0 && now >= deadline && deadline != mReloadedDeadline) {
            mReloadedDeadline = deadline;
            reload();
        }
    }

    /**
     * Refreshes only while a room is current. The emitted detail is discarded here, and errors are
     * only logged.
     */
    private void reload() {
        if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
            VoiceRoomGameGuessRepository.getInstance().refresh().subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "reload exception", t));
        }
    }

    /**
     * The mic control is shown only to seated players, while its on state comes from the room's
     * mic.
     */
    private void updateAudio() {
        isShowMic.postDiffValue(getSelfPlayer() != null);
        isMicOn.postDiffValue(VoiceRoomRepository.getInstance().isMicOpen());
    }

    /**
     * Each handler skips work until mRoomDetail is set, so no game state is posted before the room
     * detail exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomAudioStateChanged(VoiceRoomAudioStateChangedEvent event) {
        if (mRoomDetail != null) {
            updateAudio();
        }
    }

    /**
     * Game changes, like info, a drawing shown and a pass all lead to a full updateGame, since any
     * of them can change the turn or the seats.
     */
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
