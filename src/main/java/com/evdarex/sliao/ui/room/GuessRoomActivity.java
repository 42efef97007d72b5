/*
 * Runs the screen for one game mode of a voice room. When the view model is created, it reads the
 * current room from the repository. For mode 0, and for mode 1 with game id 1, it forwards to the
 * general room screen. For mode 1 with game id 2, it binds a long series of RoomGuessViewModel
 * LiveData streams to views. Taps flow the other way: most click listeners first check the view
 * model's room detail, then start a view-model or repository request. That request is observed on
 * the main thread, disposed at ON_DESTROY, and reports failures through the IToast service.
 * Dialogs are fragments found by tag strings, and their results come back through the listener
 * interfaces this activity implements. Six seat views sit in a list where seat number n is element
 * n-1, and both seat binding and gift-effect positioning rely on that order.
 */
package com.evdarex.sliao.ui.room;

import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import com.github.florent37.shapeofview.shapes.CircleView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameGuessDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.analytics.AnalyticsUtil;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.ui.room.helper.RoomGiftEffectHelper;
import com.evdarex.sliao.ui.room.helper.RoomLuckyGiftLotteryEffectHelper;
import com.evdarex.sliao.ui.room.helper.RoomMessageHelper;
import com.evdarex.sliao.ui.room.model.RoomGuessSeatModel;
import com.evdarex.sliao.ui.room.model.RoomGuessViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.room.model.beans.RoomLuckyGiftLotteryEffect;
import com.evdarex.sliao.ui.room.widget.GameRoomSettingPopup;
import com.evdarex.sliao.ui.room.widget.RoomEmotionDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameGuessPlayerSeat;
import com.evdarex.sliao.ui.room.widget.RoomGameGuessResultDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameGuessSettlementDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameModSettingDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameMoreOperationDialog;
import com.evdarex.sliao.ui.room.widget.RoomGamePlayGuessSeat;
import com.evdarex.sliao.ui.room.widget.RoomGameSingAndGuessOnlineUserDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameSingAndGuessRuleDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameSingNumberManagerDialog;
import com.evdarex.sliao.ui.room.widget.RoomGiftRecordDialog;
import com.evdarex.sliao.ui.room.widget.RoomGiftShow;
import com.evdarex.sliao.ui.room.widget.RoomNoticeDialog;
import com.evdarex.sliao.ui.room.widget.RoomSettingPasswordDialog;
import com.evdarex.sliao.ui.room.widget.RoomTextDialog;
import com.evdarex.sliao.ui.room.widget.RoomUserCardDialog;
import com.evdarex.sliao.ui.widget.CommonShareDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.SendGiftDialog2;
import com.evdarex.sliao.ui.widget.announcement.AnnouncementView;
import com.evdarex.sliao.ui.widget.announcement.SystemAnnouncementView;
import com.evdarex.sliao.ui.widget.bean.SendGiftSeatBean;
import com.evdarex.sliao.util.EmotionUtil;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.LifecycleToastViewModelActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.CircleProgress;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import razerdp.basepopup.BasePopupWindow;

/**
 * The activity is passed as the listener for many of its dialogs, helpers and widgets, so dialog
 * results (text input, emotion picks, user-card actions, confirm clicks, seat-count changes, share
 * actions) arrive here as interface calls. The activity also answers seat-position queries for
 * gift effects.
 */
public class GuessRoomActivity extends LifecycleToastViewModelActivity<RoomGuessViewModel> implements RoomGiftEffectHelper.SeatPositionProvider, RoomUserCardDialog.RoomUserCardDialogListener, SendGiftDialog2.RoomGiftDialogListener, RoomTextDialog.RoomTextDialogListener, CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener, RoomEmotionDialog.RoomEmotionDialogListener, RoomGameMoreOperationDialog.RoomMoreGameOperationDialogListener, RoomGameSingNumberManagerDialog.RoomGameSingNumberManagerDialogListener, CommonShareDialog.CommonShareDialogListener {

    //-------------------------------------------------    views   -------------------------------------------------------//

    private ConstraintLayout rootRoomCL;
    private SystemAnnouncementView noticeSACV;
    private AnnouncementView noticeACV;
    private ImageView returnIV;
    private TextView roomNameTV;
    private TextView onlineNumbersTV;
    private TextView roomSignTV;
    private TextView roomIdTV;
    private ImageView lockIV;
    private Button noticeBTN;
    private Button gameSettingBTN;
    private TextView sendTextTV;
    private ImageView expressionIV;
    private ImageView giftIV;
    private ImageView micIV;
    private ImageView moreIV;
    private ImageView shareIV;
    private ImageView gameStateBgIV;
    private TextView gameStateTitleTV;
    private ImageView gameTitleIV;
    private ImageView gameSmallTitleIV;
    private ImageView gameCountDownIV;
    private TextView downCountTV;
    private RoomGameGuessPlayerSeat playerSeatRPS;
    private ConstraintLayout fabulousCL;
    private TextView fabulousPriceTV;
    private TextView playTimeTV;
    private CircleProgress playTimeCP;
    private Group topicGP;
    private TextView gameTopicContextTV;
    private Group tipGP;
    private TextView gameTipContextTV;
    private TextView changeWordTV;
    private TextView nextPlayUserTV;
    private CircleView avatarCLV;
    private ImageView avatarIV;
    private Group nextPlayUserGP;
    private Button readyBTN;
    private Button invitationBTN;
    private TextView gamePlayTipTV;
    private RoomGiftShow giftRGS;

    private RoomGamePlayGuessSeat seat1RPGS;
    private RoomGamePlayGuessSeat seat2RPGS;
    private RoomGamePlayGuessSeat seat3RPGS;
    private RoomGamePlayGuessSeat seat4RPGS;
    private RoomGamePlayGuessSeat seat5RPGS;
    private RoomGamePlayGuessSeat seat6RPGS;
    /**
     * Filled in onViewCreated in the order seat1 to seat6, so index i holds the view for seat
     * number i + 1. recreateSeats binds models by this index, and getSeatPosition looks views up
     * with seatNo - 1, so the order must not change.
     */
    private final List<RoomGamePlayGuessSeat> roomGameGuessSeatList = new ArrayList<>(6);
    private ConstraintLayout seatsCL;

    //-------------------------------------------------    views   -------------------------------------------------------//

    private static final String NAME = GuessRoomActivity.class.getName();
    /**
     * Used both as the intent-extra key written by createBundle and as the saved-state key written
     * by onSaveInstanceState, so one read in initBeforeView covers first launch and recreation.
     */
    private static final String ARG_IS_NEW_JOIN = NAME + ".is_new_join";

    /**
     * Created in onViewCreated and then fed by the message LiveData observers registered in
     * onViewModelCreate.
     */
    private RoomMessageHelper mMessageHelper;
    /**
     * Also created in onViewCreated; it pulls the current effect from the view model through its
     * listener and reports completion back to it.
     */
    private RoomLuckyGiftLotteryEffectHelper mLuckyGiftLotteryEffectHelper;

    /**
     * Restored in initBeforeView and only read when this screen forwards to the general room
     * screen, where it goes into the VoiceRoomJoinBean.
     */
    private boolean isNewJoin;

    /**
     * Builds the extras a caller attaches to the launch intent; initBeforeView reads the flag back
     * under the same key.
     */
    public static Bundle createBundle(boolean isNewJoin) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_NEW_JOIN, isNewJoin);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_guess_room;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // After a recreation the saved state holds the value written by onSaveInstanceState; on
        // first launch the value comes from the intent extras. The launch intent must therefore
        // carry extras. A missing key reads as false, the Bundle.getBoolean default.
        final Bundle args = savedInstanceState == null
                ? getIntent().getExtras()
                : savedInstanceState;
        isNewJoin = args.getBoolean(ARG_IS_NEW_JOIN);

        setStatusBarDark(false);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writing the flag here lets initBeforeView restore it from savedInstanceState after the
        // activity is recreated.
        outState.putBoolean(ARG_IS_NEW_JOIN, isNewJoin);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Keeps the display awake for as long as this window is visible, without any wake-lock
        // handling in the activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        rootRoomCL = findViewById(R.id.cl_root_room);
        noticeSACV = findViewById(R.id.sacv_notice);
        noticeACV = findViewById(R.id.acv_notice);
        returnIV = findViewById(R.id.iv_return);
        roomNameTV = findViewById(R.id.tv_room_name);
        onlineNumbersTV = findViewById(R.id.tv_online_numbers);
        roomSignTV = findViewById(R.id.tv_room_sign);
        roomIdTV = findViewById(R.id.tv_room_id);
        lockIV = findViewById(R.id.iv_lock);
        noticeBTN = findViewById(R.id.btn_notice);
        gameSettingBTN = findViewById(R.id.btn_game_setting);
        sendTextTV = findViewById(R.id.tv_send_text);
        expressionIV = findViewById(R.id.iv_expression);
        giftIV = findViewById(R.id.iv_gift);
        micIV = findViewById(R.id.iv_mic);
        moreIV = findViewById(R.id.iv_more);
        shareIV = findViewById(R.id.iv_share);
        gameStateBgIV = findViewById(R.id.iv_game_state_bg);
        gameStateTitleTV = findViewById(R.id.tv_game_state_title);
        gameTitleIV = findViewById(R.id.iv_game_title);
        gameSmallTitleIV = findViewById(R.id.iv_small_game_title);
        gameCountDownIV = findViewById(R.id.iv_game_count_down);
        downCountTV = findViewById(R.id.tv_down_count);
        playerSeatRPS = findViewById(R.id.rps_player_seat);


        // The six seat views are looked up one by one and then appended in seat order; this order
        // is the index mapping the rest of the class relies on.
        seat1RPGS = findViewById(R.id.rpgs_seat1);
        seat2RPGS = findViewById(R.id.rpgs_seat2);
        seat3RPGS = findViewById(R.id.rpgs_seat3);
        seat4RPGS = findViewById(R.id.rpgs_seat4);
        seat5RPGS = findViewById(R.id.rpgs_seat5);
        seat6RPGS = findViewById(R.id.rpgs_seat6);
        roomGameGuessSeatList.add(seat1RPGS);
        roomGameGuessSeatList.add(seat2RPGS);
        roomGameGuessSeatList.add(seat3RPGS);
        roomGameGuessSeatList.add(seat4RPGS);
        roomGameGuessSeatList.add(seat5RPGS);
        roomGameGuessSeatList.add(seat6RPGS);

        fabulousPriceTV = findViewById(R.id.tv_fabulous_price);
        fabulousCL = findViewById(R.id.cl_fabulous);
        playTimeTV = findViewById(R.id.tv_play_time);
        playTimeCP = findViewById(R.id.cp_play_time);
        topicGP = findViewById(R.id.gp_topic);
        gameTopicContextTV = findViewById(R.id.tv_game_topic_context);
        tipGP = findViewById(R.id.gp_tip);
        gameTipContextTV = findViewById(R.id.tv_game_tip_context);
        changeWordTV = findViewById(R.id.tv_change_word);
        nextPlayUserTV = findViewById(R.id.tv_next_play_user);
        avatarCLV = findViewById(R.id.clv_avatar);
        avatarIV = findViewById(R.id.iv_avatar);
        nextPlayUserGP = findViewById(R.id.gp_next_play_user);
        seatsCL = findViewById(R.id.cl_seats);
        readyBTN = findViewById(R.id.btn_ready);
        invitationBTN = findViewById(R.id.btn_invitation);
        gamePlayTipTV = findViewById(R.id.tv_game_play_tip);
        giftRGS = findViewById(R.id.rgs_gift);

        // Every callback just forwards to the view model, except showUserCardDialog, which goes to
        // the activity's overload that works out the player flag. getIsShowMessages returns the
        // LiveData's current value instead of observing it.
        mMessageHelper = new RoomMessageHelper(this, new RoomMessageHelper.RoomMessageListener() {
            @Override
            public Single<Boolean> collectRoom() {
                return getViewModel().collectRoom();
            }

            @Override
            public void onGIFEmotionCompleted(long gifAnimationId) {
                getViewModel().onGIFEmotionCompleted(gifAnimationId);
            }

            @Override
            public void checkMessageLength() {
                getViewModel().checkMessageLength();
            }

            @Override
            public boolean getIsShowMessages() {
                return getViewModel().getIsShowMessages().getValue();
            }

            @Override
            public void showUserCardDialog(long userId) {
                GuessRoomActivity.this.showUserCardDialog(userId);
            }
        });
        // The helper asks for the latest effect value on demand and tells the view model when an
        // effect animation has finished.
        mLuckyGiftLotteryEffectHelper = new RoomLuckyGiftLotteryEffectHelper(this, new RoomLuckyGiftLotteryEffectHelper.RoomLuckyGiftLotteryEffectListener() {
            @Override
            public RoomLuckyGiftLotteryEffect getLuckyGiftLotteryEffect() {
                return getViewModel().getLuckyGiftLotteryEffect().getValue();
            }

            @Override
            public void onEffectComplete() {
                getViewModel().onLuckyGiftLotteryEffectCompleted();
            }
        });

        // The cast makes each lambda an instance of ThrottleClickListener, so that interface's
        // click handling wraps the body instead of a plain OnClickListener.
        returnIV.setOnClickListener((ThrottleClickListener) view -> finish());

        onlineNumbersTV.setOnClickListener((ThrottleClickListener) view -> showRoomGameSingOnlineUserDialog());

        // Callers whose role is anything other than 2 open the notice editor with the current
        // notice. Role 2 only gets the notice dialog.
        noticeBTN.setOnClickListener((ThrottleClickListener) view -> {
            final VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
            if (roomDetail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            // getMy() and getRoom() on the detail are used without null checks here and in the
            // other listeners below.
            if (roomDetail.getMy().getRole() != 2) {
                RouterImpl.getInstance().toRoomEditNoticeActivity(this, roomDetail.getRoom().getNotice());
            } else {
                showNoticeDialog(roomDetail.getRoom().getNotice());
            }
        });

        gameSettingBTN.setOnClickListener((ThrottleClickListener) view -> {
            final RoomGuessViewModel viewModel = this.getViewModel();
            final VoiceRoomDetailBean roomDetail = viewModel.getRoomDetail();
            if (roomDetail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }

            DetailBean.PlayerBean playerBean = viewModel.getSelfPlayer();
            VoiceRoomGameGuessDetailBean guessDetail = viewModel.getGuessDetail();
            // The quit option is offered only when the caller has a player entry and the guess
            // detail's state is 1 or 2. For example, a seated caller with state 0 gets isShowQuit
            // false.
            boolean isShowQuit = playerBean != null &&
                    (guessDetail != null &&
                            (guessDetail.getState() == 1 ||
                                    guessDetail.getState() == 2));

            // The second argument is true for any role other than 2. The owner id is what the
            // popup's report callback later passes to the report screen.
            showGameRoomSettingPop(gameSettingBTN, roomDetail.getMy().getRole() != 2, roomDetail.getOwner().getUserId(), isShowQuit);
        });

        sendTextTV.setOnClickListener((ThrottleClickListener) view -> showTextDialog(null));
        expressionIV.setOnClickListener((ThrottleClickListener) view -> showEmotionDialog());
        giftIV.setOnClickListener((ThrottleClickListener) view -> {
            final VoiceRoomGameGuessDetailBean guessDetail = getViewModel().getGuessDetail();
            if (getViewModel().getRoomDetail() == null || guessDetail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }

            // Only players whose user is set become gift targets, so empty seats are left out. An
            // all-empty player list opens the gift dialog with an empty target list.
            List<DetailBean.PlayerBean> playerBeans = guessDetail.getPlayers();
            ArrayList<SendGiftSeatBean> sendGiftSeatBeans = new ArrayList<>();
            for (DetailBean.PlayerBean item : playerBeans) {
                if (item.getUser() != null) {
                    SendGiftSeatBean sendGiftSeatBean = new SendGiftSeatBean();
                    sendGiftSeatBean.setSeatNo(item.getSeatNo());
                    sendGiftSeatBean.setUser(item.getUser());
                    sendGiftSeatBeans.add(sendGiftSeatBean);
                }
            }
            // Type 2 with a seat list and no user id; the user-card path instead passes type 3
            // with a single user id and no list.
            showGiftDialog(2, sendGiftSeatBeans, null);
        });

        micIV.setOnClickListener((ThrottleClickListener) view -> getViewModel().switchMic());
        moreIV.setOnClickListener((ThrottleClickListener) view -> {
            final VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
            if (roomDetail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            // The first flag is true for roles 0 and 1. The second passes the room's password
            // state, which the more-operations dialog receives as isPassword.
            showRoomGameMoreOperationDialog((roomDetail.getMy().getRole() == 0 || roomDetail.getMy().getRole() == 1), roomDetail.getRoom().getHasPassword());
        });

        // The share icon and the invitation button below build the same ShareRoomBean from the
        // room's id, cover and name, and open the same share dialog.
        shareIV.setOnClickListener((ThrottleClickListener) view -> {
                    final VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
                    if (roomDetail == null) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                        return;
                    }
                    ShareRoomBean shareRoomBean = new ShareRoomBean();
                    shareRoomBean.setRoomId(roomDetail.getRoom().getId());
                    shareRoomBean.setCover(roomDetail.getRoom().getCover());
                    shareRoomBean.setRoomName(roomDetail.getRoom().getName());
                    showShareDialog(shareRoomBean, roomDetail.getOwner().getUserId());
                }
        );

        invitationBTN.setOnClickListener((ThrottleClickListener) view -> {
            final VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
            if (roomDetail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            ShareRoomBean shareRoomBean = new ShareRoomBean();
            shareRoomBean.setRoomId(roomDetail.getRoom().getId());
            shareRoomBean.setCover(roomDetail.getRoom().getCover());
            shareRoomBean.setRoomName(roomDetail.getRoom().getName());
            showShareDialog(shareRoomBean, roomDetail.getOwner().getUserId());
        });

        // One button serves three actions, checked in the order join, ready, cancel-ready.
        // btnState picks the label from the same three flags in the same order, so a tap performs
        // the action the label shows. A null flag counts as false.
        readyBTN.setOnClickListener((ThrottleClickListener) view -> {
            final RoomGuessViewModel viewModel = getViewModel();
            if (viewModel.getRoomDetail() == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            Boolean isShowJoin = viewModel.getIsShowJoinGameBtn().getValue();
            if (isShowJoin != null && isShowJoin) {
                // Passes no seat number and true, unlike a seat tap, which passes the tapped seat
                // number and false.
                viewModel.sitDown(null, true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(Functions.emptyConsumer(),
                                CentralHub.getService(IToast.class)::toastThrowable);
                return;
            }
            Boolean isShowReadyBTN = viewModel.getIsShowReadyBtn().getValue();
            if (isShowReadyBTN != null && isShowReadyBTN) {
                viewModel.ready()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(Functions.emptyConsumer(),
                                CentralHub.getService(IToast.class)::toastThrowable);
                return;
            }
            Boolean isShowCancelTBTN = viewModel.getIsShowCancelReadyBtn().getValue();
            if (isShowCancelTBTN != null && isShowCancelTBTN) {
                viewModel.cancelReady()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(Functions.emptyConsumer(),
                                CentralHub.getService(IToast.class)::toastThrowable);
            }
        });

        // This listener is a plain lambda without the ThrottleClickListener cast, so each tap
        // starts its own like() request.
        fabulousCL.setOnClickListener(view -> {
            getViewModel().like()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(),
                            CentralHub.getService(IToast.class)::toastThrowable);
        });

        // Sends a pass request for the current word; the view is only visible while getIsShowPass
        // is true.
        changeWordTV.setOnClickListener((ThrottleClickListener) view -> {
            getViewModel().pass()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(),
                            CentralHub.getService(IToast.class)::toastThrowable);
        });
    }

    @Override
    protected Class<RoomGuessViewModel> getViewModelClass() {
        return RoomGuessViewModel.class;
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        // The room comes from the repository singleton, not from intent extras. With no current
        // room the user is told it is closed and returned to the main screen before any observer
        // is registered.
        final VoiceRoomDetailBean detail = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (detail == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_closed);
            RouterImpl.getInstance().backToMain(this);
            return;
        }
        // Mode 0, and mode 1 with game id 1, forward to the general room screen with the same join
        // bean. Only mode 1 with game id 2 binds this screen. Any other combination breaks out of
        // the switch to debugThrow.
        switch (detail.getMode()) {
            case 0: {
                RouterImpl.getInstance().toRoom(this, new VoiceRoomJoinBean(detail, isNewJoin));
                return;
            }
            case 1: {
                // In mode 1, getGame() is dereferenced without a check, so a mode-1 room must
                // carry a game.
                switch (detail.getGame().getId()) {
                    case 1: {
                        RouterImpl.getInstance().toRoom(this, new VoiceRoomJoinBean(detail, isNewJoin));
                        return;
                    }
                    case 2: {

                        //-------------------------------------------------    views   -------------------------------------------------------//
                        getViewModel().getSeats().observe(this, seats -> recreateSeats(seats));
                        getViewModel().getIsShowMessages().observe(this, isShow -> mMessageHelper.onIsShowMessagesChanged(isShow));
                        getViewModel().getMessages().observe(this, messages -> mMessageHelper.onMessagesChanged(messages));
                        getViewModel().getLuckyGiftLotteryEffect().observe(this, effect -> mLuckyGiftLotteryEffectHelper.onLuckyGiftLotteryEffectChanged(effect));
                        getViewModel().getRoomName().observe(this, roomName -> {
                            roomNameTV.setText(roomName);
                            roomNameTV.setSelected(true);
                        });
                        // The count is formatted with the device locale into the online-number
                        // string resource. The room id line below works the same way.
                        getViewModel().getOnlineNum().observe(this, number -> onlineNumbersTV.setText(String.format(Locale.getDefault(), getString(R.string.app_room_game_sing_online_number), number)));
                        getViewModel().getRoomId().observe(this, roomId -> roomIdTV.setText(String.format(Locale.getDefault(), getString(R.string.app_room_game_sing_room_id), roomId)));
                        getViewModel().getIsShowPassword().observe(this, isShow -> lockIV.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        getViewModel().getIsSendTextOpen().observe(this, isShow -> {
                            sendTextTV.setEnabled(isShow);
                            // Disabling the view also stops its click listener, and the text
                            // switches to the forbidden message.
                            sendTextTV.setText(isShow ? R.string.app_room_send_message : R.string.app_room_send_message_Forbidden);
                        });
                        getViewModel().getIsSendExpressOpen().observe(this, isShow -> expressionIV.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        // The mic icon only swaps between two local images; whether the mic view
                        // is shown at all is set by getIsShowMic below.
                        getViewModel().getIsMicOn().observe(this, isMicOn -> ImageUtil.getInstance().loadImageLocal(this, isMicOn ? R.mipmap.app_room_maike_game : R.mipmap.app_room_maike_game2, micIV, null));
                        getViewModel().getIsShowMic().observe(this, isShow -> micIV.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        // The gift display gets the activity, which is also the
                        // SeatPositionProvider, together with the view model's gift model.
                        giftRGS.setGiftModel(this, this, getViewModel().getGiftModel());

                        //状态图标的显示切换
                        getViewModel().getGameImageState().observe(this, integer -> {
                            // Each state change clones the root's current constraints, edits only
                            // the title image, then animates to the result. State 1 places a 244 x
                            // 61 dp title 111 dp from the top. State 2 places a 145 x 35.5 dp
                            // title 72 dp from the top. State 0 only hides the view. Any other
                            // value reapplies the cloned constraints unchanged.
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(rootRoomCL);
                            switch (integer) {
                                case 0:
                                    gameTitleIV.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    gameTitleIV.setVisibility(View.VISIBLE);
                                    constraintSet.setMargin(R.id.iv_game_title, ConstraintSet.TOP, SizeUtils.dp2px(111));
                                    constraintSet.constrainWidth(R.id.iv_game_title, SizeUtils.dp2px(244));
                                    constraintSet.constrainHeight(R.id.iv_game_title, SizeUtils.dp2px(61));
                                    break;
                                case 2:
                                    gameTitleIV.setVisibility(View.VISIBLE);
                                    constraintSet.setMargin(R.id.iv_game_title, ConstraintSet.TOP, SizeUtils.dp2px(72));
                                    constraintSet.constrainWidth(R.id.iv_game_title, SizeUtils.dp2px(145));
                                    constraintSet.constrainHeight(R.id.iv_game_title, SizeUtils.dp2px(35.5f));
                                    break;
                            }
                            // This reads the field directly. Until getTransition() has run, the
                            // field is null and TransitionManager uses its default transition;
                            // afterwards the shared ChangeBounds instance is used.
                            TransitionManager.beginDelayedTransition(rootRoomCL, transition);
                            // beginDelayedTransition must come before applyTo so the bounds change
                            // is captured and animated instead of jumping.
                            constraintSet.applyTo(rootRoomCL);
                        });

                        //通用文本提示
                        getViewModel().getIsShowNormalTip().observe(this, isShow -> {
                            // The tip text and its background image are shown and hidden together.
                            // The text itself comes from the separate getNormalTip stream.
                            gameStateTitleTV.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            gameStateBgIV.setVisibility(isShow ? View.VISIBLE : View.GONE);
                        });
                        getViewModel().getNormalTip().observe(this, tip -> gameStateTitleTV.setText(tip));

                        //准备相关
                        getViewModel().getIsShowJoinGameBtn().observe(this, isShow -> btnState());
                        getViewModel().getIsShowReadyBtn().observe(this, isShow -> btnState());
                        getViewModel().getIsShowCancelReadyBtn().observe(this, isShow -> btnState());
                        // INVISIBLE rather than GONE keeps the button's space. This matters
                        // because seat position 0 anchors the seats' bottom and the message area's
                        // top to btn_invitation.
                        getViewModel().getIsShowInviteBtn().observe(this, isShow -> invitationBTN.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE));

                        //开场完毕前的数字倒计时
                        getViewModel().getIsShowStartCountdown().observe(this, isShow -> gameCountDownIV.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        getViewModel().getStartCountdown().observe(this, duration -> {
                            // Milliseconds are rounded up to whole seconds before picking the
                            // number image. For example, 2300 ms shows 3, 3000 ms shows 3 and 0
                            // shows 0.
                            ImageUtil.getInstance().loadImageLocal(this, NumToNumImageUtile.getInstance().getGuessGameNumIcon((int) Math.ceil(duration / 1000.0)), gameCountDownIV, null);
                        });

                        //即将剪坐的用户展示
                        getViewModel().getReadyPlayer().observe(this, readyPlayer -> {
                            // A null ready player hides the whole avatar-and-name group instead of
                            // clearing its contents.
                            if (readyPlayer != null) {
                                ImageUtil.getInstance().loadAvatar(this, readyPlayer.getPortrait(), avatarIV, null);
                                nextPlayUserTV.setText(readyPlayer.getNickName());
                                nextPlayUserGP.setVisibility(View.VISIBLE);
                            } else {
                                nextPlayUserGP.setVisibility(View.GONE);
                            }
                        });

                        //游戏中提示
                        getViewModel().getIsShowPlayTip().observe(this, isShow -> gamePlayTipTV.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        getViewModel().getPlayTip().observe(this, tip -> gamePlayTipTV.setText(tip));

                        //板内总倒计时
                        getViewModel().getIsShowTotalPlayCountdown().observe(this, isShow -> downCountTV.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        getViewModel().getTotalPlayCountdown().observe(this, duration -> {
                            // Rounded up like the start countdown; 59001 ms is shown as "60s".
                            downCountTV.setText(String.format(Locale.getDefault(), "%ds", (int) Math.ceil(duration / 1000.0)));
                        });

                        //玩家席位界面的展示与隐藏
                        getViewModel().getIsShowPlaySeat().observe(this, isShow -> playerSeatRPS.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        // The player-seat widget binds to the view model's play-seat model
                        // directly; only its visibility is driven from here.
                        playerSeatRPS.bindModel(this, getViewModel().getPlaySeat());

                        //点赞按钮
                        getViewModel().getIsShowLikeBtn().observe(this, isShow -> fabulousCL.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        getViewModel().getLikePrice().observe(this, price -> {
                            // A missing or non-positive price shows a fixed label. Otherwise the
                            // price is printed with no decimals, rounding half up, so 9.6 is shown
                            // as 10 followed by the suffix.
                            if (price == null || price <= 0) {
                                fabulousPriceTV.setText(R.string.app_room_game_sing_boom_price);
                            } else {
                                fabulousPriceTV.setText(String.format(Locale.getDefault(), "%.0f钻", price));
                            }
                        });

                        //单次游戏倒计时
                        getViewModel().getIsShowOncePlayCountdown().observe(this, isShow -> {
                            // On hide, the progress ring is stopped before it is hidden. A later
                            // show makes it visible again, and the info observer below resumes it.
                            if (isShow) {
                                playTimeCP.setVisibility(View.VISIBLE);
                                playTimeTV.setVisibility(View.VISIBLE);
                            } else {
                                playTimeTV.setVisibility(View.GONE);
                                playTimeCP.stop();
                                playTimeCP.setVisibility(View.GONE);
                            }
                        });
                        // The text counts whole seconds rounded up, the same way as the other
                        // countdowns.
                        getViewModel().getOncePlayCountdown().observe(this, duration -> playTimeTV.setText(String.valueOf((int) Math.ceil(duration / 1000.0))));
                        getViewModel().getOncePlayCountdownInfo().observe(this, info -> {
                            if (info != null) {
                                // Elapsed time is the server time minus the round's start, clamped
                                // to between 0 and the duration. For example, with a 30000 ms
                                // round that started 10000 ms ago, elapsed is 10000, the ring's
                                // duration is 30 s and its progress starts at 0.333. A start in
                                // the future gives 0, and a round already over gives full
                                // progress.
                                long executionDuration = Math.min(Math.max(CommonRepository.getInstance().getServerTime() - info.getStartTime(), 0), info.getDuration());
                                // The ring's duration is given in seconds, so the millisecond
                                // value is divided by 1000.
                                playTimeCP.setDuration(info.getDuration() / 1000f);
                                playTimeCP.setProgress(executionDuration * 1F / info.getDuration());
                                // resume() comes after duration and progress are set, so the ring
                                // continues from the computed point rather than from zero.
                                playTimeCP.resume();
                            }
                        });

                        //题目
                        getViewModel().getIsShowTopic().observe(this, isShow -> topicGP.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        getViewModel().getTopic().observe(this, topic -> gameTopicContextTV.setText(topic));

                        //提示信息
                        getViewModel().getIsShowGameTip().observe(this, isShow -> tipGP.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        getViewModel().getGameTip().observe(this, tip -> gameTipContextTV.setText(tip));

                        //pass按钮
                        getViewModel().getIsShowPass().observe(this, isShow -> changeWordTV.setVisibility(isShow ? View.VISIBLE : View.GONE));

                        // 其他事件
                        getViewModel().getSeatPosition().observe(this, seatPosition -> {
                            // Re-anchors the seats block (cl_seats) and the message area
                            // (fl_message) inside the root. In position 0 the seats sit between
                            // the title image and the invitation button, and messages fill from
                            // 8.5 dp below that button to 8.5 dp above the send bar. In position 1
                            // the seats' top is cleared and they are pinned 10 dp above the send
                            // bar, while messages run from 321 dp below the status bar to 8.5 dp
                            // above the seats. Other values change nothing.
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(rootRoomCL);
                            switch (seatPosition) {
                                case 0://留空座位
                                    constraintSet.connect(R.id.cl_seats, ConstraintSet.TOP, R.id.iv_game_title, ConstraintSet.BOTTOM);
                                    constraintSet.connect(R.id.cl_seats, ConstraintSet.BOTTOM, R.id.btn_invitation, ConstraintSet.TOP);
                                    constraintSet.connect(R.id.fl_message, ConstraintSet.TOP, R.id.btn_invitation, ConstraintSet.BOTTOM, SizeUtils.dp2px(8.5f));
                                    constraintSet.connect(R.id.fl_message, ConstraintSet.BOTTOM, R.id.tv_send_text, ConstraintSet.TOP, SizeUtils.dp2px(8.5f));
                                    break;
                                case 1://填充座位
                                    constraintSet.clear(R.id.cl_seats, ConstraintSet.TOP);
                                    constraintSet.connect(R.id.cl_seats, ConstraintSet.BOTTOM, R.id.tv_send_text, ConstraintSet.TOP, SizeUtils.dp2px(10f));
                                    constraintSet.connect(R.id.fl_message, ConstraintSet.TOP, R.id.vw_status, ConstraintSet.BOTTOM, SizeUtils.dp2px(321f));
                                    constraintSet.connect(R.id.fl_message, ConstraintSet.BOTTOM, R.id.cl_seats, ConstraintSet.TOP, SizeUtils.dp2px(8.5f));
                                    break;
                            }
                            // Calling getTransition() here creates the shared ChangeBounds. From
                            // then on the title-image observer, which reads the field, uses it as
                            // well.
                            TransitionManager.beginDelayedTransition(rootRoomCL, getTransition());
                            constraintSet.applyTo(rootRoomCL);
                        });

                        //结果弹窗
                        getViewModel().getIsShowSuccess().observe(this, isShow -> isShowGuessResultDialog());
                        getViewModel().getIsShowFailed().observe(this, isShow -> isShowGuessResultDialog());
                        getViewModel().getIsShowPlayEnd().observe(this, isShow -> isShowGuessResultDialog());

                        // The settlement dialog follows the result's nullness: a non-null result
                        // opens it if it is not already open, and null dismisses it.
                        getViewModel().getResult().observe(this, result -> {
                            if (result != null) {
                                showRoomGameGuessSettlementDialog();
                            } else {
                                hideRoomGameGuessSettlementDialog();
                            }
                        });
                        // Returning here keeps the successfully bound case from reaching the
                        // debugThrow below.
                        return;
                    }
                }
                break;
            }
        }
        // Reached for an unknown mode, or for mode 1 with a game id other than 1 or 2. The message
        // includes only the mode.
        CommonUtil.debugThrow("Wrong RoomMode: " + detail.getMode());
    }

    /**
     * Lazily created by getTransition() and then reused for every constraint animation on the root
     * layout.
     */
    private Transition transition;

    /**
     * Creates the ChangeBounds transition once and attaches a listener that logs only start and
     * end. Later calls return the same instance.
     */
    private Transition getTransition() {
        if (transition == null) {
            transition = new ChangeBounds();
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(@NonNull Transition transition) {
                    Log.e("测试:", "开始了");
                }

                @Override
                public void onTransitionEnd(@NonNull Transition transition) {
                    Log.e("测试:", "结束了");
                }

                @Override
                public void onTransitionCancel(@NonNull Transition transition) {

                }

                @Override
                public void onTransitionPause(@NonNull Transition transition) {

                }

                @Override
                public void onTransitionResume(@NonNull Transition transition) {

                }
            });
        }
        return transition;
    }

    /**
     * The order of checks sets the label when several flags are true: join beats ready, and ready
     * beats cancel-ready. For example, if join and ready are both true, the button reads as join.
     */
    private void btnState() {
        RoomGuessViewModel viewModel = this.getViewModel();
        Boolean isShowJoin = viewModel.getIsShowJoinGameBtn().getValue();
        if (isShowJoin != null && isShowJoin) {
            readyBTN.setVisibility(View.VISIBLE);
            readyBTN.setText(R.string.app_room_game_sing_game_join_game);
            return;
        }
        Boolean isShowReadyBTN = viewModel.getIsShowReadyBtn().getValue();
        if (isShowReadyBTN != null && isShowReadyBTN) {
            readyBTN.setVisibility(View.VISIBLE);
            readyBTN.setText(R.string.app_room_game_sing_game_ready_game);
            return;
        }
        Boolean isShowCancelTBTN = viewModel.getIsShowCancelReadyBtn().getValue();
        if (isShowCancelTBTN != null && isShowCancelTBTN) {
            readyBTN.setVisibility(View.VISIBLE);
            readyBTN.setText(R.string.app_room_game_sing_game_user_state3);
            return;
        }
        // With no flag true, the button is removed from the layout instead of being left disabled.
        readyBTN.setVisibility(View.GONE);
    }

    /**
     * The order decides the dialog type: success gives 0, failed gives 1 and play end gives 2.
     * Because the show method does nothing while a dialog with that tag exists, a change from
     * success to play end with the dialog still open keeps the type-0 dialog.
     */
    private void isShowGuessResultDialog() {
        RoomGuessViewModel viewModel = this.getViewModel();
        Boolean isShowSuccess = viewModel.getIsShowSuccess().getValue();
        if (isShowSuccess != null && isShowSuccess) {
            showRoomGameGuessResultDialog(0);
            return;
        }
        Boolean isShowFailed = viewModel.getIsShowFailed().getValue();
        if (isShowFailed != null && isShowFailed) {
            showRoomGameGuessResultDialog(1);
            return;
        }
        Boolean isShowPlayEnd = viewModel.getIsShowPlayEnd().getValue();
        if (isShowPlayEnd != null && isShowPlayEnd) {
            showRoomGameGuessResultDialog(2);
            return;
        }

        // Only when all three flags are false or null is the dialog dismissed.
        hideRoomGameGuessResultDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The two announcement views are activated only between onResume and onPause, so they are
        // off while the activity is not in the foreground.
        noticeSACV.active();
        noticeACV.active();
    }

    @Override
    protected void onPause() {
        super.onPause();
        noticeSACV.deactive();
        noticeACV.deactive();
    }

    //-------------------------------------------------    座位相关   -------------------------------------------------------//
    private void recreateSeats(List<RoomGuessSeatModel> seats) {
        // seats.get(i) binds to the view at index i, so the list may hold at most six models. Each
        // call replaces every bound view's click listener with one for the current seat number.
        if (roomGameGuessSeatList != null) {
            for (int i = 0; i < seats.size(); i++) {
                roomGameGuessSeatList.get(i).bindModel(this, seats.get(i));
                // A separate per-iteration copy of the seat number is needed because the loop
                // variable i is not effectively final and cannot be captured by the lambda.
                int seatNo = i + 1;
                roomGameGuessSeatList.get(i).setOnClickListener((ThrottleClickListener) view -> {
                    final RoomGuessViewModel viewModel = getViewModel();
                    final VoiceRoomGameGuessDetailBean guessDetail = viewModel.getGuessDetail();
                    final VoiceRoomDetailBean roomDetail = viewModel.getRoomDetail();
                    if (roomDetail == null) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                        return;
                    }

                    // An occupied seat opens that user's card. The card's game-player flag is true
                    // only when the user appears among the guess players and the state is 1 or 2.
                    DetailBean.PlayerBean playerBean = viewModel.getSeatPlayer(seatNo);
                    if (playerBean != null) {
                        VoiceRoomGameGuessDetailBean guessDetailBean = this.getViewModel().getGuessDetail();
                        boolean isPlayer = false;
                        // The guess detail is fetched again here and its player list is used
                        // without a null check.
                        for (DetailBean.PlayerBean item : guessDetailBean.getPlayers()) {
                            if (item.getUser() != null && item.getUser().getUserId() == playerBean.getUser().getUserId()) {
                                isPlayer = true;
                                break;
                            }
                        }
                        showUserCardDialog(playerBean.getUser().getUserId(), roomDetail.getMy().getRole(), isPlayer && (guessDetailBean.getState() == 1 || guessDetailBean.getState() == 2));
                        return;
                    }
                    // Callers on the room's blacklist see a toast and cannot sit down.
                    if (roomDetail.getMy().getIsBlack()) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_in_black_list);
                        return;
                    }

                    // Taps on seats beyond the game's current seat count are ignored. For example,
                    // with getSeats() equal to 4, tapping seat 5 does nothing. Taps are also
                    // ignored when there is no guess detail.
                    if (guessDetail == null || seatNo > guessDetail.getSeats()) {
                        return;
                    }

                    // Whether or not the caller already has a player entry, the tap requests
                    // sitDown for this seat number with false.
                    if (viewModel.getSelfPlayer() == null) {
                        this.getViewModel().sitDown(seatNo, false)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(Functions.emptyConsumer(),
                                        CentralHub.getService(IToast.class)::toastThrowable);
                    } else {
                        this.getViewModel().sitDown(seatNo, false)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(Functions.emptyConsumer(),
                                        CentralHub.getService(IToast.class)::toastThrowable);
                    }
                });
            }
        }
    }

    //-------------------------------------------------    座位相关   -------------------------------------------------------//

    private void sendText(String text) {
        // Sends chat text through the repository. Success is ignored and a failure is shown as a
        // toast.
        VoiceRoomRepository.getInstance().sendText(text)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    //---------------------------------------------   礼物    ---------------------------------------------------------//

    @Nullable
    @Override
    public int[] getSeatPosition(long userId) {
        // Returns screen coordinates of the avatar centre for the given user's seat, or null if
        // the user holds no seat. For example, a seat view at (100, 400) on screen with an avatar
        // centre at (60, 50) inside it yields (160, 450). The seat number must be between 1 and 6
        // to index the list.
        final DetailBean.PlayerBean player = getViewModel().getSeatPlayerByUserId(userId);
        if (player == null) {
            return null;
        }
        final int seatNo = player.getSeatNo();
        final RoomGamePlayGuessSeat playSeat = roomGameGuessSeatList.get(seatNo - 1);
        // The list holds views from findViewById, so this check only matters if one of the seat
        // ids was missing from the layout.
        if (playSeat == null) {
            return null;
        }
        final int[] location = new int[2];
        // getLocationOnScreen fills the array with the view's top-left corner. The avatar offset
        // is then added to each coordinate.
        playSeat.getLocationOnScreen(location);
        final int[] avatarCenterPosition = playSeat.getAvatarCenterPosition();
        location[0] += avatarCenterPosition[0];
        location[1] += avatarCenterPosition[1];
        return location;
    }

    @Override
    public void getGiftOtherListener() {

    }

    @Override
    public void giftDialogSendSuccess(@NonNull RoomGiftKnapsackListBean bean) {

    }

    @Override
    public void giftDialogNotEnoughMoney() {
        // Besides opening the recharge prompt, this records an analytics event with the source
        // "gift".
        showRechargeDialog();
        AnalyticsUtil.getInstance().onPopRecharge("gift");
    }


    //---------------------------------------------   礼物    ---------------------------------------------------------//

    //-------------------------------------------------   房间弹窗   ---------------------------------------------------//
    private static final String FRAGMENT_TAG_PREFIX = GuessRoomActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_USER_CARD = FRAGMENT_TAG_PREFIX + "user_card";
    /**
     * Extras key that carries the chosen seat number from showMicUseDialog to the confirm handler,
     * which reads it back to call sitDown.
     */
    private static final String COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO = "chosen_seat_no";
    private static final String FRAGMENT_TAG_ROOM_GIFT = FRAGMENT_TAG_PREFIX + "send_nomal_gift";
    private static final String FRAGMENT_TAG_ROOM_TEXT = FRAGMENT_TAG_PREFIX + "send_text";
    private static final String FRAGMENT_TAG_RECHARGE = FRAGMENT_TAG_PREFIX + "recharge";
    private static final String FRAGMENT_TAG_FOCUS = FRAGMENT_TAG_PREFIX + "focus_user";
    private static final String FRAGMENT_TAG_MIC_USE = FRAGMENT_TAG_PREFIX + "user_up_seat";
    private static final String FRAGMENT_TAG_CLOSE_ROOM = FRAGMENT_TAG_PREFIX + "close_room";
    private static final String FRAGMENT_TAG_EXIT_ROOM = FRAGMENT_TAG_PREFIX + "exit_room";
    private static final String FRAGMENT_TAG_GAME_ONLINE_USER = FRAGMENT_TAG_PREFIX + "online_user";
    private static final String FRAGMENT_TAG_NOTICE = FRAGMENT_TAG_PREFIX + "room_notice";
    private static final String FRAGMENT_TAG_GAME_RULE = FRAGMENT_TAG_PREFIX + "game_rule";
    private static final String FRAGMENT_TAG_ROOM_EMOTION = FRAGMENT_TAG_PREFIX + "send_emotion";
    private static final String FRAGMENT_TAG_OPRATION = FRAGMENT_TAG_PREFIX + "room_opration";
    private static final String FRAGMENT_TAG_SET_PASSWORD = FRAGMENT_TAG_PREFIX + "setting_password";
    private static final String FRAGMENT_TAG_GIFT_RECORD = FRAGMENT_TAG_PREFIX + "gift_record";
    private static final String FRAGMENT_TAG_GAME_NUMBER = FRAGMENT_TAG_PREFIX + "game_number";
    private static final String FRAGMENT_TAG_SHARE = FRAGMENT_TAG_PREFIX + "share_room";
    private static final String FRAGMENT_TAG_GUESS_RESULT = FRAGMENT_TAG_PREFIX + "guess_result";
    private static final String FRAGMENT_TAG_GUESS_SETTLEMENT = FRAGMENT_TAG_PREFIX + "guess_settlement";

    //-------------------------------------------------   用户卡片   ---------------------------------------------------//

    @Override
    public void roomUserCardDialogGift(long userId) { //送礼
        // The card is closed before the gift dialog opens. Type 3 with a single user id targets
        // that user instead of a seat list.
        hideUserCardDialog();
        showGiftDialog(3, null, userId);
    }

    @Override
    public void roomUserCardDialogMicBan(long userId) { //禁麦
        // The mic-ban, mic-unban, chat-ban and chat-unban actions only close the card; no request
        // is sent from here.
        hideUserCardDialog();
    }

    @Override
    public void roomUserCardDialogMicUnban(long userId) { //解除禁麦
        hideUserCardDialog();
    }

    @Override
    public void roomUserCardDialogMicKick(long userId) { //请下麦
        hideUserCardDialog();
        // Removing a player from their seat goes through the view model, whereas removing a user
        // from the room below goes through the repository.
        getViewModel().kick(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomUserCardDialogChatBan(long userId) { //禁言
        hideUserCardDialog();
    }

    @Override
    public void roomUserCardDialogChatUnban(long userId) { //解除禁言
        hideUserCardDialog();
    }

    @Override
    public void roomUserCardDialogRoomKick(long userId) { //踢出房间
        hideUserCardDialog();
        VoiceRoomRepository.getInstance().roomKick(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomUserCardDialogItTa(String name) { //TA说

        // If sending text is allowed, the text dialog opens with the target's name and the user
        // card is then dismissed. Otherwise only a toast is shown and the card stays open.
        final Boolean isOpen = getViewModel().getIsSendTextOpen().getValue();
        if (isOpen) {
            showTextDialog(name);
            RoomUserCardDialog userCardDialog = (RoomUserCardDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD);
            if (userCardDialog != null) {
                userCardDialog.dismiss();
            }
        } else {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_user_card_forbidden_send_massage);
        }
    }

    @Override
    public void roomUserCardDialogFocus() { //关注
        // The focus prompt's confirm branch marks the still-open user card as focused.
        showFocusDialog();
    }

    private void showUserCardDialog(long userId, int role, boolean isGamePlayers) {
        // showNow commits the fragment at once, so a second call right after this one finds the
        // tag and does not open a duplicate card. The other show methods rely on the same pattern.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD) == null) {
            RoomUserCardDialog.newInstance(userId, false, role, false, true, isGamePlayers)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_USER_CARD);
        }
    }

    /**
     * Used by the message helper, where the user may not be seated. A null guess detail is treated
     * as an empty player list. isPlayer then stays false, and the && below short-circuits before
     * getState() would be read on null.
     */
    private void showUserCardDialog(long userId) {
        final VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
        if (roomDetail == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        VoiceRoomGameGuessDetailBean guessDetailBean = this.getViewModel().getGuessDetail();
        boolean isPlayer = false;
        for (DetailBean.PlayerBean item : guessDetailBean == null ? new ArrayList<DetailBean.PlayerBean>() : guessDetailBean.getPlayers()) {
            if (item.getUser() != null && item.getUser().getUserId() == userId) {
                isPlayer = true;
                break;
            }
        }
        showUserCardDialog(userId, roomDetail.getMy().getRole(), isPlayer && (guessDetailBean.getState() == 1 || guessDetailBean.getState() == 2));
    }

    private void hideUserCardDialog() {
        RoomUserCardDialog userCardDialog = (RoomUserCardDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD);
        if (userCardDialog != null) {
            userCardDialog.dismiss();
        }
    }

    //--------------------------------------------------   礼物   -----------------------------------------------------//
    private void showGiftDialog(int type, ArrayList<SendGiftSeatBean> listusers, Long uId) {
        // Only one gift dialog can be open at a time. A second request while one is open is
        // dropped, along with its type and targets.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT) == null) {
            SendGiftDialog2.newInstance(type, listusers, uId).showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT);
        }
    }


    //--------------------------------------------------   发送文字   -----------------------------------------------------//

    private void showTextDialog(String name) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_TEXT) == null) {
            RoomTextDialog.newInstance(name).showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_TEXT);
        }
    }

    private void hideTextDialog() {
        RoomTextDialog dialog = (RoomTextDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_TEXT);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The input dialog is dismissed before the text is sent, so a failed send shows a toast with
     * the dialog already closed.
     */
    @Override
    public void roomTextDialogInput(String text) { //输入完毕
        hideTextDialog();
        sendText(text);
    }

    //--------------------------------------------------   其他   -----------------------------------------------------//
    protected void showRechargeDialog() {
        // Confirming this prompt opens the recharge screen, through the tag dispatch in
        // commonWhiteDialogFragmentConfirmClick.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECHARGE) == null) {
            CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_room_please_recharge), getString(R.string.app_room_please_recharge_context), getString(R.string.app_room_please_recharge_confirm), null, null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECHARGE);
        }
    }

    private void showFocusDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FOCUS) == null) {
            // Confirming this prompt marks the open user card as focused, through the same tag
            // dispatch.
            CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_room_please_recharge), getString(R.string.app_mine_focus_no), null, null, null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_FOCUS);
        }
    }

    private void showMicUseDialog(int seatNo) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MIC_USE) == null) {
            // The seat number travels in the dialog's extras so the confirm handler can request
            // sitDown for that seat.
            final Bundle extras = new Bundle();
            extras.putInt(COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO, seatNo);
            CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_room_dialog_mic_use_title), getString(R.string.app_room_dialog_mic_use_content), null, null, extras)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MIC_USE);
        }
    }

    private void showCloseRoomDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CLOSE_ROOM) == null) {
            // Confirming closes the room and, on success, returns to the main screen.
            CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_room_dialog_close_room_title), getString(R.string.app_room_dialog_close_room_content), null, null, null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CLOSE_ROOM);
        }
    }

    private void showExitRoomDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EXIT_ROOM) == null) {
            // Confirming leaves the room with argument 0 and, on success, returns to the main
            // screen.
            CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_room_dialog_close_room_title), getString(R.string.app_room_dialog_exit_room_content), null, null, null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_EXIT_ROOM);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog) {

    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog) {
        // Confirm clicks are routed by fragment tag. Any tag not handled here throws an Error, so
        // every CommonWhiteDialogFragment this activity shows must use one of these five tags.
        final String tag = dialog.getTag();
        if (tag.equals(FRAGMENT_TAG_RECHARGE)) { //充值
            RouterImpl.getInstance().toMineRecharge(this, null);
        } else if (tag.equals(FRAGMENT_TAG_FOCUS)) { //关注
            RoomUserCardDialog userCardDialog = (RoomUserCardDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD);
            if (userCardDialog != null) {
                userCardDialog.setFocused();
            }
        } else if (tag.equals(FRAGMENT_TAG_MIC_USE)) { //座位上麦
            // requireNonNull fails fast if the dialog carries no extras. The seat number is read
            // from the key set in showMicUseDialog.
            getViewModel().sitDown(Objects.requireNonNull(dialog.getExtra()).getInt(COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO), false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(),
                            CentralHub.getService(IToast.class)::toastThrowable);
        } else if (tag.equals(FRAGMENT_TAG_CLOSE_ROOM)) { //关闭房间
            // The navigation back to the main screen happens only after the close request
            // succeeds; a failure shows a toast and keeps the user here.
            VoiceRoomRepository.getInstance().closeRoom()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(b -> {
                                RouterImpl.getInstance().backToMain(this);
                            },
                            CentralHub.getService(IToast.class)::toastThrowable);
        } else if (tag.equals(FRAGMENT_TAG_EXIT_ROOM)) { //退出房间
            VoiceRoomRepository.getInstance().leaveRoom(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(b -> {
                                RouterImpl.getInstance().backToMain(this);
                            },
                            CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    //--------------------------------------------------   房间游戏弹窗   -----------------------------------------------------//

    private void showRoomGameSingOnlineUserDialog() {
        if (this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_ONLINE_USER) == null) {
            // Opens the online-user list with argument 1, guarded by its tag like the other
            // dialogs.
            RoomGameSingAndGuessOnlineUserDialog.newInstance(1)
                    .showNow(this.getSupportFragmentManager(), FRAGMENT_TAG_GAME_ONLINE_USER);
        }
    }

    private void showNoticeDialog(String notice) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_NOTICE) == null) {
            RoomNoticeDialog.newInstance(notice)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_NOTICE);
        }
    }

    private void showGameRoomSettingPop(View anchorView, boolean isUser, Long uId, boolean isPlaying) {
        // A new popup is built on each tap, with no tag guard like the fragment dialogs. isUser
        // and isPlaying come from the role check and the quit condition in the settings button's
        // listener.
        GameRoomSettingPopup popup = new GameRoomSettingPopup(this, isUser, uId, isPlaying);
        popup.setRoomGameSingSettingListener(new GameRoomSettingPopup.RoomGameSingSettingListener() {
            @Override
            public void roomGameSingSettingReport(Long uId) {
                // The owner id given to the popup is unboxed here, so it must not be null.
                RouterImpl.getInstance().toReport(GuessRoomActivity.this, uId.longValue());
            }

            @Override
            public void roomGameSingSettingDialogClose() {
                showCloseRoomDialog();
            }

            @Override
            public void roomGameSingSettingPartyExit() {
                showExitRoomDialog();
            }

            @Override
            public void roomGameSingSettingPartyRule() {
                showRoomGameGuessRuleDialog();
            }

            @Override
            public void roomGameSingSettingUpSeat() {
                // Any result from a successful standUp is ignored, and failures are shown as a
                // toast.
                getViewModel().standUp()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GuessRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(optional -> {
                                },
                                CentralHub.getService(IToast.class)::toastThrowable);
            }

            @Override
            public void roomGameSingSettingDialogRoomSetting() {
                final VoiceRoomDetailBean detail = getViewModel().getRoomDetail();
                if (detail == null) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                    return;
                }
                // The room settings screen gets a flag that is true when the room type is 2, plus
                // the cover, role, name, description and mic-use type, with a final true.
                RouterImpl.getInstance().toRoomSetting(GuessRoomActivity.this, detail.getRoom().getType() == 2, detail.getRoom().getCover(), detail.getMy().getRole(), detail.getRoom().getName(), detail.getRoom().getDesc(), detail.getRoom().getMicUseType(), true);
            }
        });
        // The popup is anchored below the settings button and centred horizontally on it, with
        // background blur turned off.
        popup.setBlurBackgroundEnable(false);
        popup.setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        popup.showPopupWindow(anchorView);
    }

    private void showRoomGameGuessRuleDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_RULE) == null) {
            RoomGameSingAndGuessRuleDialog.newInstance(getString(R.string.app_room_game_guess_dialog_game_center_context))
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_RULE);
        }
    }

    private void showEmotionDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_EMOTION) == null) {
            RoomEmotionDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_EMOTION);
        }
    }

    private void hideEmotionDialog() {
        RoomEmotionDialog dialog = (RoomEmotionDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_EMOTION);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void roomEmotionDialogEmotionClicked(long emotionGroupId) {
        hideEmotionDialog();
        // A random emotion is picked from the chosen group. For a group of 4, nextInt(4) returns
        // an index from 0 to 3. requireNonNull fails if the group id is unknown, and the group
        // must not be empty.
        final long[] emotions = Objects.requireNonNull(EmotionUtil.getGroup(emotionGroupId)).getEmotions();
        VoiceRoomRepository.getInstance().sendEmotion(emotions[new Random().nextInt(emotions.length)])
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void showRoomGameMoreOperationDialog(boolean isSetting, boolean isPassword) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_OPRATION) == null) {
            RoomGameMoreOperationDialog.newInstance(isSetting, isPassword)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_OPRATION);
        }
    }

    @Override
    public void roomMoreOperationDialogSetPassword() {
        if (getViewModel().getRoomDetail() == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        showSettingPasswordDialog();
    }

    @Override
    public void roomMoreOperationDialogClearPassword() {
        if (getViewModel().getRoomDetail() == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        //清除房间密码
        VoiceRoomRepository.getInstance().updateRoom(null, null, null, null, null, null, null, "")
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_setting_successful);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomMoreOperationDialogGiftRecord() {
        if (getViewModel().getRoomDetail() == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        showGiftRecordDialog();
    }

    @Override
    public void roomMoreOperationDialogGameMod() {
        // The mode dialog is a plain dialog rather than a tagged fragment, so it has no duplicate
        // guard.
        showRoomGameModSettingDialog();
    }

    @Override
    public void roomMoreOperationDialogGameNumber() {
        showRoomGameSingNumberManagerDialog();
    }

    private void showSettingPasswordDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SET_PASSWORD) == null) {
            RoomSettingPasswordDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SET_PASSWORD);
        }
    }

    private void showGiftRecordDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GIFT_RECORD) == null) {
            RoomGiftRecordDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_GIFT_RECORD);
        }
    }

    private void showRoomGameGuessResultDialog(int type) {
        // The type is fixed when the dialog is created, so a later type change does not reach a
        // dialog that is already open.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GUESS_RESULT) == null) {
            RoomGameGuessResultDialog.newInstance(type)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_GUESS_RESULT);
        }
    }

    private void hideRoomGameGuessResultDialog() {
        RoomGameGuessResultDialog dialog = (RoomGameGuessResultDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GUESS_RESULT);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showRoomGameGuessSettlementDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GUESS_SETTLEMENT) == null) {
            RoomGameGuessSettlementDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_GUESS_SETTLEMENT);
        }
    }

    private void hideRoomGameGuessSettlementDialog() {
        RoomGameGuessSettlementDialog dialog = (RoomGameGuessSettlementDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GUESS_SETTLEMENT);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showRoomGameModSettingDialog() {
        // setMode(1) is set before the listener and show. On confirm the dialog is dismissed only
        // after changeMode succeeds, so a failure leaves it open with a toast.
        RoomGameModSettingDialog dialog = new RoomGameModSettingDialog(this);
        dialog.setMode(1);
        dialog.setListener(new RoomGameModSettingDialog.RoomGameModSettingDialogListener() {
            @Override
            public void onCancel(@NonNull RoomGameModSettingDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(@NonNull RoomGameModSettingDialog dialog, int mode, @Nullable Integer game) {
                VoiceRoomRepository.getInstance().changeMode(mode, game)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GuessRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(optional -> {
                            dialog.dismiss();
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            }
        });
        dialog.show();
    }

    private void showRoomGameSingNumberManagerDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_NUMBER) == null) {
            RoomGameSingNumberManagerDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_NUMBER);
        }
    }

    @Override
    public void roomGameSingNumberManagerDialogSetNum(@NonNull RoomGameSingNumberManagerDialog dialog, int num) {
        final RoomGuessViewModel viewModel = this.getViewModel();
        // The seat-count dialog stays open until modifySeats succeeds. An error leaves it open and
        // shows a toast.
        viewModel.modifySeats(num)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GuessRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    dialog.dismiss();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void showShareDialog(ShareRoomBean shareRoomBean, long ownerId) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SHARE) == null) {
            // The share dialog gets the room bean and the owner id; the report callback later
            // reads that owner id back from the dialog.
            CommonShareDialog.newInstance(false, 3, shareRoomBean, ownerId, false)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SHARE);
        }
    }

    @Override
    public void commonShareDialogReport(@NonNull CommonShareDialog dialog) {
        // Reports the room owner whose id was given to the share dialog, not the current user.
        RouterImpl.getInstance().toReport(this, dialog.getOwnerId());
    }

    @Override
    public void commonShareDialogPartyClose(@NonNull CommonShareDialog dialog) {
    }

    @Override
    public void commonShareDialogPartyExit(@NonNull CommonShareDialog dialog) {
    }
}
