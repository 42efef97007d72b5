/*
 * Drives the sing game panel of a voice room by keeping one LiveData per visible element and
 * recomputing all of them in updateDetail from the latest game detail. Every detail enters through
 * act, both replies to the player's actions and reloads, so both redraw the panel the same way.
 * Reloads come from room detail callbacks, from EventBus game events, and from tick once the
 * current timed phase has passed its end. A 500 ms ticker drives the countdowns. Replies, ticks
 * and events all run on the main thread, so singDetail, dismissedResultId and reloadedAt are
 * shared without locking.
 */
package com.evdarex.sliao.ui.room.model;

import androidx.lifecycle.MutableLiveData;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomAudioStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingIsSubmitStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingLikeInfoUpdatedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomSingResultBean;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.blankj.utilcode.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The sing-and-grab room (mode 1, game 1). The game detail is loaded on each room update or game
 * change and taken from the reply of each action; a clock ticks the countdowns and reloads the
 * detail when the current phase's time is up.
 */
public class RoomSingViewModel extends BaseRoomViewModel {
    /**
     * Six seat models always exist; game.getSeats() decides how many are open, and the rest are
     * shown as forbidden.
     */
    private static final int SEAT_COUNT = 6;

    private DiffMutableLiveData<Boolean> isShowMic;
    private DiffMutableLiveData<Boolean> isMicOn;
    private MutableLiveData<List<RoomSingSeatModel>> seats;
    private DiffMutableLiveData<Boolean> isShowGameImage;
    private DiffMutableLiveData<Boolean> isShowNormalTip;
    private DiffMutableLiveData<String> normalTip;
    private DiffMutableLiveData<Boolean> isShowJoinGameBtn;
    private DiffMutableLiveData<Boolean> isShowReadyBtn;
    private DiffMutableLiveData<Boolean> isShowCancelReadyBtn;
    private DiffMutableLiveData<Boolean> isShowInviteBtn;
    private DiffMutableLiveData<Boolean> isShowStartCountdown;
    private DiffMutableLiveData<Long> startCountdown;
    private DiffMutableLiveData<Boolean> isShowGameTip;
    private DiffMutableLiveData<GameTipBean> gameTip;
    private DiffMutableLiveData<String> songName;
    private DiffMutableLiveData<String> songSinger;
    private DiffMutableLiveData<SongRoundBean> songRound;
    private DiffMutableLiveData<List<String>> songSystemLyrics;
    private DiffMutableLiveData<List<String>> songPlayerLyrics;
    private DiffMutableLiveData<Boolean> isShowSongBoard;
    private DiffMutableLiveData<Boolean> isShowSuccessBoard;
    private DiffMutableLiveData<Boolean> isShowFailedBoard;
    private DiffMutableLiveData<Boolean> isShowNoSingBoard;
    private DiffMutableLiveData<Boolean> isShowNextBoard;
    private DiffMutableLiveData<Boolean> isShowRushCountdown;
    private DiffMutableLiveData<Long> rushCountdown;
    private DiffMutableLiveData<Boolean> isShowRushBtn;
    private DiffMutableLiveData<TimeBean> rush;
    private DiffMutableLiveData<Boolean> isShowEndSingBtn;
    private DiffMutableLiveData<TimeBean> endSing;
    private DiffMutableLiveData<Boolean> isShowBoomBtn;
    private DiffMutableLiveData<Long> boomPrice;
    private DiffMutableLiveData<RoomSingResultBean> result;
    private DiffMutableLiveData<Boolean> isSongSystemLyricsPlaying;
    private DiffMutableLiveData<Boolean> isSongPlayerLyricsPlaying;

    /**
     * The last detail received, null until the first reply; the seat lookups, updateDetail and
     * tick all read it.
     */
    private VoiceRoomGameSingDetailBean singDetail;
    /** The result the user closed; a result is shown until then. */
    private long dismissedResultId;
    /** When the detail was last reloaded for a phase's end (server clock). */
    private long reloadedAt;
    /**
     * Holds the ticker and every reload started by loadDetail, so all of them stop together in
     * onCleared.
     */
    private CompositeDisposable disposables;

    @Override
    protected void initProperties() {
        super.initProperties();
        isShowMic = new DiffMutableLiveData<>(false);
        isMicOn = new DiffMutableLiveData<>(false);
        // Built once with seat numbers 1 to 6; updateDetail later changes these models in place,
        // and the list itself is never replaced.
        List<RoomSingSeatModel> models = new ArrayList<>();
        for (int i = 1; i <= SEAT_COUNT; i++) {
            RoomSingSeatModel model = new RoomSingSeatModel();
            model.getSeatNo().postDiffValue(i);
            models.add(model);
        }
        seats = new MutableLiveData<>(models);
        isShowGameImage = new DiffMutableLiveData<>(true);
        isShowNormalTip = new DiffMutableLiveData<>(false);
        normalTip = new DiffMutableLiveData<>("");
        isShowJoinGameBtn = new DiffMutableLiveData<>(false);
        isShowReadyBtn = new DiffMutableLiveData<>(false);
        isShowCancelReadyBtn = new DiffMutableLiveData<>(false);
        isShowInviteBtn = new DiffMutableLiveData<>(false);
        isShowStartCountdown = new DiffMutableLiveData<>(false);
        startCountdown = new DiffMutableLiveData<>();
        isShowGameTip = new DiffMutableLiveData<>(false);
        gameTip = new DiffMutableLiveData<>();
        songName = new DiffMutableLiveData<>();
        songSinger = new DiffMutableLiveData<>();
        songRound = new DiffMutableLiveData<>();
        songSystemLyrics = new DiffMutableLiveData<>();
        songPlayerLyrics = new DiffMutableLiveData<>();
        isShowSongBoard = new DiffMutableLiveData<>(false);
        isShowSuccessBoard = new DiffMutableLiveData<>(false);
        isShowFailedBoard = new DiffMutableLiveData<>(false);
        isShowNoSingBoard = new DiffMutableLiveData<>(false);
        isShowNextBoard = new DiffMutableLiveData<>(false);
        isShowRushCountdown = new DiffMutableLiveData<>(false);
        rushCountdown = new DiffMutableLiveData<>();
        isShowRushBtn = new DiffMutableLiveData<>(false);
        rush = new DiffMutableLiveData<>(null);
        isShowEndSingBtn = new DiffMutableLiveData<>(false);
        endSing = new DiffMutableLiveData<>(null);
        isShowBoomBtn = new DiffMutableLiveData<>(false);
        boomPrice = new DiffMutableLiveData<>();
        result = new DiffMutableLiveData<>(null);
        isSongSystemLyricsPlaying = new DiffMutableLiveData<>(false);
        isSongPlayerLyricsPlaying = new DiffMutableLiveData<>(false);
        disposables = new CompositeDisposable();
        // The ticker is observed on the main thread, like act's map and the event handlers, so
        // tick never runs at the same time as updateDetail.
        disposables.add(Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> tick(), t -> {
                }));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the ticker and drops pending reload replies, so no update runs after the model is
        // cleared.
        disposables.dispose();
    }

    public DiffMutableLiveData<Boolean> getIsShowMic() {
        return isShowMic;
    }

    public DiffMutableLiveData<Boolean> getIsMicOn() {
        return isMicOn;
    }

    public MutableLiveData<List<RoomSingSeatModel>> getSeats() {
        return seats;
    }

    public DiffMutableLiveData<Boolean> getIsShowGameImage() {
        return isShowGameImage;
    }

    public DiffMutableLiveData<Boolean> getIsShowNormalTip() {
        return isShowNormalTip;
    }

    public DiffMutableLiveData<String> getNormalTip() {
        return normalTip;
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

    public DiffMutableLiveData<Boolean> getIsShowStartCountdown() {
        return isShowStartCountdown;
    }

    public DiffMutableLiveData<Long> getStartCountdown() {
        return startCountdown;
    }

    public DiffMutableLiveData<Boolean> getIsShowGameTip() {
        return isShowGameTip;
    }

    public DiffMutableLiveData<GameTipBean> getGameTip() {
        return gameTip;
    }

    public DiffMutableLiveData<String> getSongName() {
        return songName;
    }

    public DiffMutableLiveData<String> getSongSinger() {
        return songSinger;
    }

    public DiffMutableLiveData<SongRoundBean> getSongRound() {
        return songRound;
    }

    public DiffMutableLiveData<List<String>> getSongSystemLyrics() {
        return songSystemLyrics;
    }

    public DiffMutableLiveData<List<String>> getSongPlayerLyrics() {
        return songPlayerLyrics;
    }

    public DiffMutableLiveData<Boolean> getIsShowSongBoard() {
        return isShowSongBoard;
    }

    public DiffMutableLiveData<Boolean> getIsShowSuccessBoard() {
        return isShowSuccessBoard;
    }

    public DiffMutableLiveData<Boolean> getIsShowFailedBoard() {
        return isShowFailedBoard;
    }

    public DiffMutableLiveData<Boolean> getIsShowNoSingBoard() {
        return isShowNoSingBoard;
    }

    public DiffMutableLiveData<Boolean> getIsShowNextBoard() {
        return isShowNextBoard;
    }

    public DiffMutableLiveData<Boolean> getIsShowRushCountdown() {
        return isShowRushCountdown;
    }

    public DiffMutableLiveData<Long> getRushCountdown() {
        return rushCountdown;
    }

    public DiffMutableLiveData<Boolean> getIsShowRushBtn() {
        return isShowRushBtn;
    }

    public DiffMutableLiveData<TimeBean> getRush() {
        return rush;
    }

    public DiffMutableLiveData<Boolean> getIsShowEndSingBtn() {
        return isShowEndSingBtn;
    }

    public DiffMutableLiveData<TimeBean> getEndSing() {
        return endSing;
    }

    public DiffMutableLiveData<Boolean> getIsShowBoomBtn() {
        return isShowBoomBtn;
    }

    public DiffMutableLiveData<Long> getBoomPrice() {
        return boomPrice;
    }

    public DiffMutableLiveData<RoomSingResultBean> getResult() {
        return result;
    }

    public DiffMutableLiveData<Boolean> getIsSongSystemLyricsPlaying() {
        return isSongSystemLyricsPlaying;
    }

    public DiffMutableLiveData<Boolean> getIsSongPlayerLyricsPlaying() {
        return isSongPlayerLyricsPlaying;
    }

    public VoiceRoomGameSingDetailBean getSingDetail() {
        return singDetail;
    }

    public DetailBean.PlayerBean getSelfPlayer() {
        // Null when there is no local user or when that user holds no seat in the current detail.
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        return self == null ? null : getSeatPlayerByUserId(self.getUserId());
    }

    public DetailBean.PlayerBean getSeatPlayer(int seatNo) {
        if (singDetail != null) {
            // Scans the players in list order and returns the first one on that seat; returns null
            // without a detail or when the seat is empty.
            for (DetailBean.PlayerBean player : singDetail.getPlayers()) {
                if (player.getSeatNo() == seatNo) {
                    return player;
                }
            }
        }
        return null;
    }

    public DetailBean.PlayerBean getSeatPlayerByUserId(long userId) {
        if (singDetail != null) {
            for (DetailBean.PlayerBean player : singDetail.getPlayers()) {
                // The same scan keyed by user id, for example to find round.getSinger() among the
                // seated players.
                if (player.getUser().getUserId() == userId) {
                    return player;
                }
            }
        }
        return null;
    }

    /**
     * Takes the seat, or (seatNo null) the first free one.
     */
    public Single<VoiceRoomGameSingDetailBean> sitDown(Integer seatNo, boolean auto) {
        // Like every action, the reply passes through act, so the panel is redrawn from it before
        // the caller's subscriber receives it.
        return act(Api.PATH_SIT_DOWN, "seatNo", seatNo);
    }

    public Single<VoiceRoomGameSingDetailBean> ready() {
        return act(Api.PATH_READY, null, null);
    }

    public Single<VoiceRoomGameSingDetailBean> cancelReady() {
        return act(Api.PATH_CANCEL_READY, null, null);
    }

    public Single<VoiceRoomGameSingDetailBean> reqSing() {
        return act(Api.PATH_REQ_SING, null, null);
    }

    public Single<VoiceRoomGameSingDetailBean> submitResult() {
        return act(Api.PATH_SUBMIT, null, null);
    }

    public Single<VoiceRoomGameSingDetailBean> like() {
        return act(Api.PATH_LIKE, null, null);
    }

    public Single<VoiceRoomGameSingDetailBean> kick(long userId) {
        return act(Api.PATH_KICK, "userId", userId);
    }

    public Single<VoiceRoomGameSingDetailBean> standUp() {
        return act(Api.PATH_STAND_UP, null, null);
    }

    public Single<VoiceRoomGameSingDetailBean> modifySeats(int num) {
        return act(Api.PATH_SEATS, "num", num);
    }

    public void onResultDialogDismissed() {
        // Records the closed result's id so that later details carrying the same result don't
        // reopen the dialog; if nothing is shown, the old id is kept.
        RoomSingResultBean shown = result.getDiffValue();
        if (shown != null) {
            dismissedResultId = shown.getId();
        }
        result.postDiffValue(null);
    }

    private Single<VoiceRoomGameSingDetailBean> act(String path, String key, Object value) {
        // Every action and every reload ends here. The map runs updateDetail on the main thread
        // before the caller gets the detail, and it does so only once something subscribes.
        return VoiceRoomGameSingRepository.getInstance().game(path, key, value)
                .observeOn(AndroidSchedulers.mainThread())
                .map(detail -> {
                    updateDetail(detail);
                    return detail;
                });
    }

    private void loadDetail() {
        // The reply and errors are both ignored here because the update already happens inside
        // act; a failed reload can be repeated by the next event or by tick while a phase is
        // overdue.
        disposables.add(act(Api.PATH_DETAIL, null, null).subscribe(detail -> {
        }, t -> {
        }));
    }

    @Override
    protected void afterUpdateRoomDetail() {
        super.afterUpdateRoomDetail();
        // Any room update or refresh reloads both the mic state and the game detail.
        updateGame();
    }

    @Override
    protected void afterRefreshRoomDetail() {
        super.afterRefreshRoomDetail();
        updateGame();
    }

    private void updateGame() {
        updateAudio();
        loadDetail();
    }

    private void updateAudio() {
        // The mic is shown only to a seated player. This is judged on the current singDetail,
        // which stays the previous one until a reload answers.
        isShowMic.postDiffValue(getSelfPlayer() != null);
        isMicOn.postDiffValue(VoiceRoomRepository.getInstance().isMicOpen());
    }

    private void updateDetail(VoiceRoomGameSingDetailBean detail) {
        singDetail = detail;
        DetailBean game = detail.getDetail();
        // round is null unless state is 2, and phase is then -1. So every phase test below is
        // false outside a round, and each round getter placed after a phase check never meets a
        // null round.
        DetailBean.RoundBean round = game.getState() == 2 ? game.getRound() : null;
        int phase = round == null ? -1 : round.getPhase();
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // 0 stands in for "no local user" in the singer comparison below.
        long selfId = self == null ? 0 : self.getUserId();
        DetailBean.PlayerBean selfPlayer = getSelfPlayer();
        // The room repository is told on every detail whether the local user is seated, so it
        // follows sit-down, stand-up and kick replies.
        VoiceRoomRepository.getInstance().setGameSeated(selfPlayer != null);
        updateAudio();
        boolean waiting = game.getState() == 0;

        List<RoomSingSeatModel> models = seats.getValue();
        for (int i = 1; i <= SEAT_COUNT; i++) {
            RoomSingSeatModel model = models.get(i - 1);
            DetailBean.PlayerBean player = getSeatPlayer(i);
            model.getUser().postDiffValue(player == null ? null : player.getUser());
            // With game.getSeats() at 4, an unoccupied seat 3 shows as empty, while seat 5 shows
            // as forbidden and never as empty.
            model.getIsShowEmpty().postDiffValue(player == null && i <= game.getSeats());
            model.getIsShowForbidden().postDiffValue(i > game.getSeats());
            model.getScore().postDiffValue(player == null ? 0 : player.getScore());
            // Tag 0 means no player; 4 shows the score once the game has left waiting; while
            // waiting, player state 1 gives 2 (ready) and any other state gives 3.
            model.getTag().postDiffValue(player == null ? 0 : !waiting ? 4 : player.getState() == 1 ? 2 : 3);
            // Only the singer during phase 1 is marked as speaking. The phase test comes first, so
            // round is non-null when it is read.
            model.getIsSpeaking().postDiffValue(player != null && phase == 1 && round.getSinger() == player.getUser().getUserId());
        }

        isShowGameImage.postDiffValue(waiting);
        isShowNormalTip.postDiffValue(waiting);
        // The text is always set but only shown while waiting: the join tip for a user without a
        // seat, the ready tip for a seated one.
        normalTip.postDiffValue(StringUtils.getString(selfPlayer == null ? R.string.app_room_game_sing_tip_join : R.string.app_room_game_sing_tip_ready));
        isShowJoinGameBtn.postDiffValue(waiting && selfPlayer == null);
        // Player state 0 offers the ready button and state 1 offers cancel; any other state shows
        // neither.
        isShowReadyBtn.postDiffValue(waiting && selfPlayer != null && selfPlayer.getState() == 0);
        isShowCancelReadyBtn.postDiffValue(waiting && selfPlayer != null && selfPlayer.getState() == 1);
        isShowInviteBtn.postDiffValue(waiting);
        // State 1 is the start countdown, whose value tick fills in.
        isShowStartCountdown.postDiffValue(game.getState() == 1);

        isShowSongBoard.postDiffValue(round != null);
        isShowGameTip.postDiffValue(round != null);
        // Outside a round the song fields keep their last values; only the board and the tip are
        // hidden.
        if (round != null) {
            songName.postDiffValue(round.getName());
            songSinger.postDiffValue(round.getSongSinger());
            songRound.postDiffValue(new SongRoundBean(round.getIndex(), round.getTotal()));
            songSystemLyrics.postDiffValue(round.getSystemLyrics());
            // Player lyrics stay empty during the grab phase (0) and come from the round from
            // singing on.
            songPlayerLyrics.postDiffValue(phase == 0 ? Collections.emptyList() : round.getPlayerLyrics());
            // When the singer id matches a seated player, the tip shows that player's avatar and
            // name. Otherwise it shows a local image with the grab text in phase 0, or the no-sing
            // text in later phases.
            DetailBean.PlayerBean singer = getSeatPlayerByUserId(round.getSinger());
            if (singer != null) {
                gameTip.postDiffValue(new GameTipBean(null, singer.getUser().getPortrait(),
                        StringUtils.getString(R.string.app_room_game_sing_tip_singing, singer.getUser().getNickName())));
            } else {
                gameTip.postDiffValue(new GameTipBean(phase == 0 ? R.mipmap.app_room_maike_game : R.mipmap.app_room_maike_game2, null,
                        StringUtils.getString(phase == 0 ? R.string.app_room_game_sing_tip_rush : R.string.app_room_game_sing_tip_no_sing)));
            }
        }
        isSongSystemLyricsPlaying.postDiffValue(phase == 0);
        isSongPlayerLyricsPlaying.postDiffValue(phase == 1);
        // Result boards appear only in phase 2: result 1 shows success, 2 failed, 3 no sing.
        isShowSuccessBoard.postDiffValue(phase == 2 && round.getResult() == 1);
        isShowFailedBoard.postDiffValue(phase == 2 && round.getResult() == 2);
        isShowNoSingBoard.postDiffValue(phase == 2 && round.getResult() == 3);
        // The next-song board appears only while songs remain: index 3 of 5 shows it, index 5 of 5
        // does not.
        isShowNextBoard.postDiffValue(phase == 2 && round.getIndex() < round.getTotal());
        isShowRushCountdown.postDiffValue(phase == 0);
        isShowRushBtn.postDiffValue(phase == 0 && selfPlayer != null);
        // The grab window exists only in phase 0 and is null otherwise.
        rush.postDiffValue(phase == 0 ? new TimeBean(round.getRushStart(), round.getRushDuration()) : null);
        // The local user is singing only in phase 1 and only when the round's singer is their id.
        // They get the end-sing button with their time window, and everyone else, seated or not,
        // gets the boom button.
        boolean selfSinging = phase == 1 && round.getSinger() == selfId;
        isShowEndSingBtn.postDiffValue(selfSinging);
        endSing.postDiffValue(selfSinging ? new TimeBean(round.getSingStart(), round.getSingDuration()) : null);
        isShowBoomBtn.postDiffValue(phase == 1 && !selfSinging);
        // The boom price is posted in every state, not only while singing.
        boomPrice.postDiffValue(game.getBoomPrice());

        DetailBean.ResultBean last = game.getResult();
        // The result dialog appears only while waiting and only for a result whose id was not
        // dismissed; any other case clears it.
        if (waiting && last != null && last.getId() != dismissedResultId) {
            RoomSingResultBean shown = result.getDiffValue();
            // The bean is rebuilt only when a new result id arrives, so repeated reloads keep the
            // same bean. Players keep the order in which the detail lists them.
            if (shown == null || shown.getId() != last.getId()) {
                List<RoomSingResultBean.PlayerBean> ranked = new ArrayList<>();
                for (DetailBean.PlayerBean player : last.getPlayers()) {
                    ranked.add(new RoomSingResultBean.PlayerBean(player.getUser().getUserId(), player.getUser().getNickName(), player.getScore()));
                }
                result.postDiffValue(new RoomSingResultBean(last.getId(), ranked));
            }
        } else {
            result.postDiffValue(null);
        }
        // Runs tick at once so the countdowns match the new detail without waiting for the next
        // 500 ms tick.
        tick();
    }

    /**
     * Counts the start and grab countdowns down, and reloads the game once the current phase's
     * time is up (on the server's clock).
     */
    private void tick() {
        // There is nothing to count before the first detail arrives.
        if (singDetail == null) {
            return;
        }
        DetailBean game = singDetail.getDetail();
        // All times are compared on the server's clock. end stays 0 outside states 1 and 2, which
        // means nothing is timed and no reload happens.
        long now = CommonRepository.getInstance().getServerTime();
        long end = 0;
        if (game.getState() == 1) {
            end = game.getStartTime() + game.getStartDuration();
            // Clamped at 0, so an overdue start shows 0 instead of a negative count.
            startCountdown.postDiffValue(Math.max(0, end - now));
        } else if (game.getState() == 2) {
            DetailBean.RoundBean round = game.getRound();
            // Reads round without a null check, so this relies on a state-2 detail always carrying
            // a round, as updateDetail does.
            if (round.getPhase() == 0) {
                end = round.getRushStart() + round.getRushDuration();
                rushCountdown.postDiffValue(Math.max(0, end - now));
            } else if (round.getPhase() == 1) {
                // No countdown is posted for singing; its end only decides when to reload.
                end = round.getSingStart() + round.getSingDuration();
            } else {
                // Every phase other than 0 and 1 is timed by the result window.
                end = round.getResultStart() + round.getResultDuration();
            }
        }
        // asked again each second until the server has moved the game on
        if (end != 0 && now >= end && now - reloadedAt >= 1000) {
            // With end at 10000 and reloadedAt at 0, a tick at 10200 reloads; one at 10700 is
            // skipped because only 500 ms have passed; one at 11200 reloads again.
            reloadedAt = now;
            loadDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomAudioStateChanged(VoiceRoomAudioStateChangedEvent event) {
        // Ignored until the room detail is loaded; after that, only the mic state is refreshed,
        // with no game reload.
        if (mRoomDetail != null) {
            updateAudio();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGameSingChanged(VoiceRoomGameSingChangedEvent event) {
        if (mRoomDetail != null) {
            // A game change reloads the whole detail instead of patching the current one.
            updateGame();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGameSingLikeInfoUpdated(VoiceRoomGameSingLikeInfoUpdatedEvent event) {
        if (mRoomDetail != null) {
            // Like and submit-state changes are also handled by reloading the whole detail.
            updateGame();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGameSingIsSubmitStateChanged(VoiceRoomGameSingIsSubmitStateChangedEvent event) {
        if (mRoomDetail != null) {
            updateGame();
        }
    }

    /**
     * What the game tip shows: a local image (resId) or an avatar (url), and a text.
     */
    public static class GameTipBean {
        private final Integer resId;
        private final String url;
        private final String content;

        /**
         * updateDetail fills exactly one of resId and url, leaving the other null.
         */
        GameTipBean(Integer resId, String url, String content) {
            this.resId = resId;
            this.url = url;
            this.content = content;
        }

        public Integer getResId() {
            return resId;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }

        @Override
        public boolean equals(Object o) {
            // Equality compares the joined string, so two tips built from the same round compare
            // equal, and hashCode stays consistent with it.
            return o instanceof GameTipBean && toString().equals(o.toString());
        }

        @Override
        public int hashCode() {
            return toString().hashCode();
        }

        @Override
        public String toString() {
            // A tip with only an avatar yields "null|" + url + "|" + content, because a null field
            // prints as "null".
            return resId + "|" + url + "|" + content;
        }
    }

    /**
     * The song current of total.
     */
    public static class SongRoundBean {
        private final int current;
        private final int total;

        SongRoundBean(int current, int total) {
            this.current = current;
            this.total = total;
        }

        public int getCurrent() {
            return current;
        }

        public int getTotal() {
            return total;
        }

        @Override
        public boolean equals(Object o) {
            // Value equality lets two beans built from the same round compare equal.
            return o instanceof SongRoundBean && ((SongRoundBean) o).current == current && ((SongRoundBean) o).total == total;
        }

        @Override
        public int hashCode() {
            // For example, current 2 and total 5 give 67.
            return current * 31 + total;
        }
    }

    /**
     * A timed phase (grab, singing): its start on the server's clock and its length, in ms.
     */
    public static class TimeBean {
        private final long startTime;
        private final long duration;

        TimeBean(long startTime, long duration) {
            this.startTime = startTime;
            this.duration = duration;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getDuration() {
            return duration;
        }

        @Override
        public boolean equals(Object o) {
            // Equal when both the start and the length match.
            return o instanceof TimeBean && ((TimeBean) o).startTime == startTime && ((TimeBean) o).duration == duration;
        }

        @Override
        public int hashCode() {
            // Combines both fields into one long and folds it into an int with Long.hashCode.
            return Long.hashCode(startTime * 31 + duration);
        }
    }
}
