/*
 * Runs a six-seat singing game room screen in which LiveData from RoomSingViewModel drives what is
 * shown, and taps go back to the view model or VoiceRoomRepository as Rx calls. onViewCreated
 * looks up every view, builds the message and lucky-gift helpers and wires the click handlers.
 * onViewModelCreate then reads the repository's current room and either hands off to another room
 * screen or, for mode 1 with game id 1, binds dozens of observers to the seats, song board,
 * lyrics, countdowns and result dialog. Each Rx call switches back to the main thread and is
 * disposed at ON_DESTROY. Every fragment dialog is keyed by a tag, and the activity implements
 * each dialog's listener interface so that the dialogs' button events come back here.
 */
package com.evdarex.sliao.ui.room;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ColorUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.analytics.AnalyticsUtil;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.ui.room.helper.RoomGiftEffectHelper;
import com.evdarex.sliao.ui.room.helper.RoomLuckyGiftLotteryEffectHelper;
import com.evdarex.sliao.ui.room.helper.RoomMessageHelper;
import com.evdarex.sliao.ui.room.model.RoomSingSeatModel;
import com.evdarex.sliao.ui.room.model.RoomSingViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.room.model.beans.RoomLuckyGiftLotteryEffect;
import com.evdarex.sliao.ui.room.model.beans.RoomSingResultBean;
import com.evdarex.sliao.ui.room.widget.GameRoomSettingPopup;
import com.evdarex.sliao.ui.room.widget.RoomEmotionDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameModSettingDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameMoreOperationDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameRoomRecommendDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameSingAndGuessOnlineUserDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameSingAndGuessRuleDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameSingNumberManagerDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameSingResultDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameSingSeat;
import com.evdarex.sliao.ui.room.widget.RoomGameSingSettingDialog;
import com.evdarex.sliao.ui.room.widget.RoomGiftRecordDialog;
import com.evdarex.sliao.ui.room.widget.RoomGiftShow;
import com.evdarex.sliao.ui.room.widget.RoomNoticeDialog;
import com.evdarex.sliao.ui.room.widget.RoomSettingPasswordDialog;
import com.evdarex.sliao.ui.room.widget.RoomTextDialog;
import com.evdarex.sliao.ui.room.widget.RoomUserCardDialog;
import com.evdarex.sliao.ui.widget.CommonShareDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.LuckyGiftExplainDialog;
import com.evdarex.sliao.ui.widget.SendGiftDialog2;
import com.evdarex.sliao.ui.widget.SendLuckyGiftDialog2;
import com.evdarex.sliao.ui.widget.announcement.AnnouncementView;
import com.evdarex.sliao.ui.widget.announcement.SystemAnnouncementView;
import com.evdarex.sliao.ui.widget.bean.SendGiftSeatBean;
import com.evdarex.sliao.util.EmotionUtil;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.LifecycleToastViewModelActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SpanUtils;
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
 * The activity is the listener for every dialog it opens; each callback either opens another
 * dialog, navigates, or runs a view-model or repository request whose errors go to the toast
 * service. It also reports seat avatar positions to the gift-effect helper through
 * SeatPositionProvider.
 */
public class SingRoomActivity extends LifecycleToastViewModelActivity<RoomSingViewModel> implements RoomGiftEffectHelper.SeatPositionProvider,
    RoomTextDialog.RoomTextDialogListener,
    RoomEmotionDialog.RoomEmotionDialogListener,
    SendLuckyGiftDialog2.RoomLuckyGiftDialogListener,
    SendGiftDialog2.RoomGiftDialogListener,
    RoomUserCardDialog.RoomUserCardDialogListener,
    CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener,
    CommonShareDialog.CommonShareDialogListener,
    RoomGameMoreOperationDialog.RoomMoreGameOperationDialogListener,
    RoomGameSingSettingDialog.RoomGameSingSettingDialogListener,
    RoomGameSingResultDialog.RoomGameSingResultDialogListener,
    RoomGameSingNumberManagerDialog.RoomGameSingNumberManagerDialogListener{
    /**
     * The class name is used as a namespace so the extra key cannot clash with keys other screens
     * put in the same Intent or Bundle.
     */
    private static final String NAME = SingRoomActivity.class.getName();
    /**
     * The same key is used for the launching Intent's extras (written by createBundle) and for the
     * saved-instance Bundle, so one getBoolean call in initBeforeView can read either source.
     */
    private static final String ARG_IS_NEW_JOIN = NAME + ".is_new_join";

    /**
     * Key for the seat number stored in the mic-use confirm dialog's extra Bundle;
     * showMicUseDialog writes it and commonWhiteDialogFragmentConfirmClick reads it back when the
     * user confirms.
     */
    private static final String COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO = "chosen_seat_no";

    /**
     * Each fragment tag starts with the class name and an underscore, so dialogs shown by this
     * activity keep tags distinct from fragments that other code adds to the same FragmentManager.
     */
    private static final String FRAGMENT_TAG_PREFIX = SingRoomActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_USER_CARD = FRAGMENT_TAG_PREFIX + "user_card";
    private static final String FRAGMENT_TAG_ROOM_TEXT = FRAGMENT_TAG_PREFIX + "send_text";
    private static final String FRAGMENT_TAG_ROOM_EMOTION = FRAGMENT_TAG_PREFIX + "send_emotion";
    private static final String FRAGMENT_TAG_ROOM_GIFT_LUCKY = FRAGMENT_TAG_PREFIX + "send_lucky_gift";
    private static final String FRAGMENT_TAG_ROOM_GIFT = FRAGMENT_TAG_PREFIX + "send_nomal_gift";
    private static final String FRAGMENT_TAG_RECHARGE = FRAGMENT_TAG_PREFIX + "recharge";
    private static final String FRAGMENT_TAG_ROOM_GIFT_LUCKY_EXPLAIN = FRAGMENT_TAG_PREFIX + "room_lucky_explain";
    private static final String FRAGMENT_TAG_FOCUS = FRAGMENT_TAG_PREFIX + "focus_user";
    private static final String FRAGMENT_TAG_SHARE = FRAGMENT_TAG_PREFIX + "share_room";
    private static final String FRAGMENT_TAG_NOTICE = FRAGMENT_TAG_PREFIX + "room_notice";
    private static final String FRAGMENT_TAG_OPRATION = FRAGMENT_TAG_PREFIX + "room_opration";
    private static final String FRAGMENT_TAG_SET_PASSWORD = FRAGMENT_TAG_PREFIX + "setting_password";
    private static final String FRAGMENT_TAG_GIFT_RECORD = FRAGMENT_TAG_PREFIX + "gift_record";
    private static final String FRAGMENT_TAG_GAME_NUMBER = FRAGMENT_TAG_PREFIX + "game_number";
    private static final String FRAGMENT_TAG_MIC_USE = FRAGMENT_TAG_PREFIX + "user_up_seat";
    private static final String FRAGMENT_TAG_CLOSE_ROOM = FRAGMENT_TAG_PREFIX + "close_room";
    private static final String FRAGMENT_TAG_EXIT_ROOM = FRAGMENT_TAG_PREFIX + "exit_room";
    private static final String FRAGMENT_TAG_GAME_RESULT = FRAGMENT_TAG_PREFIX + "game_result";
    private static final String FRAGMENT_TAG_GAME_RULE = FRAGMENT_TAG_PREFIX + "game_rule";
    private static final String FRAGMENT_TAG_GAME_RECOMMENT_ROOM = FRAGMENT_TAG_PREFIX + "recommend_room";
    /**
     * Every show method checks findFragmentByTag with one of these tags before showing, which
     * keeps at most one dialog per tag on screen; the confirm dispatcher also branches on them to
     * tell the shared white dialogs apart.
     */
    private static final String FRAGMENT_TAG_GAME_ONLINE_USER = FRAGMENT_TAG_PREFIX + "online_user";


    /**
     * Restored in initBeforeView and passed into VoiceRoomJoinBean when onViewModelCreate
     * redirects to another room screen; onSaveInstanceState writes it back so it survives activity
     * recreation.
     */
    private boolean isNewJoin;

    /**
     * Turns room message LiveData into the message list UI; its listener forwards collect, GIF
     * completion, length checks and user-card requests back to this activity and the view model.
     */
    private RoomMessageHelper mMessageHelper;
    /**
     * Plays lucky-gift lottery animations; it pulls the current effect from the view model and
     * reports completion so the view model can move on.
     */
    private RoomLuckyGiftLotteryEffectHelper mLuckyGiftLotteryEffectHelper;

    /**
     * Builds the extras for starting this activity; the flag is read back in initBeforeView on
     * first creation.
     */
    public static Bundle createBundle(boolean isNewJoin){
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_NEW_JOIN, isNewJoin);
        return bundle;
    }
    @Override
    protected int getLayoutId() {
        // Layout inflated by the base activity before onViewCreated runs findViewById on it.
        return R.layout.app_activity_sing_room;
    }

    @Override
    protected int getStatusBarId() {
        // View id the base activity uses as the status-bar spacer.
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On first launch savedInstanceState is null, so the flag comes from the launch Intent;
        // after recreation it comes from the state saved in onSaveInstanceState. Both bundles use
        // ARG_IS_NEW_JOIN, and a missing key reads as false.
        isNewJoin = (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState).getBoolean(ARG_IS_NEW_JOIN);
        // Light status-bar icons for the room's dark background; set before the view is built so
        // the first frame already uses them.
        setStatusBarDark(false);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisting the flag keeps a recreated activity from falling back to the Intent value,
        // and gives it the value it had before.
        outState.putBoolean(ARG_IS_NEW_JOIN, isNewJoin);
    }

    private SystemAnnouncementView noticeSACV;
    private AnnouncementView noticeACV;
    private ImageView returnIV;
    private ImageView roomBgIV;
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
    private TextView otherRoomTV;

    private RoomGameSingSeat seat1RG;
    private RoomGameSingSeat seat2RG;
    private RoomGameSingSeat seat3RG;
    private RoomGameSingSeat seat4RG;
    private RoomGameSingSeat seat5RG;
    private RoomGameSingSeat seat6RG;
    private ImageView gameStartTitleIV;
    private ImageView seatUserStateIV;
    private TextView seatUserStateTV;
    private Button readyBTN;
    private Button invitationBTN;

    private ImageView avatarIV;
    private TextView musicStateTV;
    private ImageView roomMusicStateBgIV;

    private TextView singNameTV;
    private TextView singSongTV;
    private ImageView boardBgIV;
    private TextView musicNumTV;
    private View line1VW;
    private ImageView resultSuccessBgIV;
    private ImageView resultSuccessIV;
    private ImageView resultFailedIV;
    private ImageView resultNoSingIV;
    private ImageView nextIV;
    private ImageView next2IV;
    private ImageView gameCountDownIV;
    private ImageView rushCountDownIV;
    private ImageView rushIV;
    private CircleProgress rushCP;
    private ImageView submitIV;
    private CircleProgress submitCP;
    private LinearLayout boomLampLL;
    private TextView boomLampPriceTV;
    private ImageView isJieSpotIV;

    private TextView userLrcTV;
    private TextView sysTemLrcTV;
    private ScrollView lrcSL;

    private RoomGiftShow giftRGS;

    /**
     * Seats in on-screen order: index 0 is seat number 1. recreateSeats and getSeatPosition rely
     * on this 1-based-to-0-based mapping, so the add order in onViewCreated must stay seat 1 to
     * seat 6.
     */
    private final List<RoomGameSingSeat> roomGameSingSeatList = new ArrayList<>();

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        
        // Keeps the display on while this window is visible, so the screen does not sleep during a
        // round in which the user may only be listening.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        noticeSACV = findViewById(R.id.sacv_notice);
        noticeACV = findViewById(R.id.acv_notice);
        returnIV = findViewById(R.id.iv_return);
        roomBgIV = findViewById(R.id.iv_room_bg);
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
        otherRoomTV = findViewById(R.id.tv_other_room);
        seat1RG = findViewById(R.id.rg_seat_1);
        seat2RG = findViewById(R.id.rg_seat_2);
        seat3RG = findViewById(R.id.rg_seat_3);
        seat4RG = findViewById(R.id.rg_seat_4);
        seat5RG = findViewById(R.id.rg_seat_5);
        seat6RG = findViewById(R.id.rg_seat_6);
        // Filled once here, in seat order; recreateSeats indexes this list by model position.
        roomGameSingSeatList.add(seat1RG);
        roomGameSingSeatList.add(seat2RG);
        roomGameSingSeatList.add(seat3RG);
        roomGameSingSeatList.add(seat4RG);
        roomGameSingSeatList.add(seat5RG);
        roomGameSingSeatList.add(seat6RG);
        gameStartTitleIV = findViewById(R.id.iv_game_start_title);
        seatUserStateIV = findViewById(R.id.iv_seat_user_state);
        seatUserStateTV = findViewById(R.id.tv_seat_user_state);
        readyBTN = findViewById(R.id.btn_ready);
        invitationBTN = findViewById(R.id.btn_invitation);

        avatarIV = findViewById(R.id.iv_avatar);
        musicStateTV = findViewById(R.id.tv_music_state);
        roomMusicStateBgIV = findViewById(R.id.iv_room_music_state_bg);
        singNameTV = findViewById(R.id.tv_sing_name);
        singSongTV = findViewById(R.id.tv_sing_song);
        boardBgIV = findViewById(R.id.iv_board_bg);
        musicNumTV = findViewById(R.id.tv_music_num);
        line1VW = findViewById(R.id.vw_line1);
        resultSuccessBgIV = findViewById(R.id.iv_result_success_bg);
        resultSuccessIV = findViewById(R.id.iv_result_success);
        resultFailedIV = findViewById(R.id.iv_result_failed);
        resultNoSingIV = findViewById(R.id.iv_result_no_sing);
        nextIV = findViewById(R.id.iv_next);
        next2IV = findViewById(R.id.iv_next2);
        gameCountDownIV = findViewById(R.id.iv_game_count_down);
        rushCountDownIV = findViewById(R.id.iv_rush_count_down);
        rushIV = findViewById(R.id.iv_rush);
        rushCP = findViewById(R.id.cp_rush);
        submitIV = findViewById(R.id.iv_submit);
        submitCP = findViewById(R.id.cp_submit);
        boomLampLL = findViewById(R.id.ll_boom_lamp);
        boomLampPriceTV = findViewById(R.id.tv_boom_lamp_price);
        isJieSpotIV = findViewById(R.id.iv_is_jie_spot);

        userLrcTV = findViewById(R.id.tv_user_lrc);
        sysTemLrcTV = findViewById(R.id.tv_system_lrc);
        lrcSL = findViewById(R.id.sl_lrc);
        giftRGS = findViewById(R.id.rgs_gift);

        //自定义消息处理
        mMessageHelper = new RoomMessageHelper(this, new RoomMessageHelper.RoomMessageListener() {
            @Override
            public Single<Boolean> collectRoom() {
                return getViewModel().collectRoom();
            }

            @Override
            public void onGIFEmotionCompleted(long id) {
                getViewModel().onGIFEmotionCompleted(id);
            }

            @Override
            public void checkMessageLength() {
                getViewModel().checkMessageLength();
            }

            @Override
            public boolean getIsShowMessages() {
                // Reads the current LiveData value synchronously instead of observing, so the
                // helper gets the state at the moment it asks.
                return getViewModel().getIsShowMessages().getValue();
            }

            @Override
            public void showUserCardDialog(long userId) {
                SingRoomActivity.this.showUserCardDialog(userId);
            }
        });

        //幸运礼物抽奖效果处理
        mLuckyGiftLotteryEffectHelper = new RoomLuckyGiftLotteryEffectHelper(this, new RoomLuckyGiftLotteryEffectHelper.RoomLuckyGiftLotteryEffectListener() {
            @Override
            public RoomLuckyGiftLotteryEffect getLuckyGiftLotteryEffect() {
                // The helper pulls the latest effect on demand; onEffectComplete tells the view
                // model that the current animation finished so it can publish the next one.
                return getViewModel().getLuckyGiftLotteryEffect().getValue();
            }

            @Override
            public void onEffectComplete() {
                getViewModel().onLuckyGiftLotteryEffectCompleted();
            }
        });
        //点击公告进入房间
        noticeSACV.setListener(roomId -> EnterRoomHelper.getInstance().enterRoom(roomId, null, this));
        noticeACV.setListener(roomId -> EnterRoomHelper.getInstance().enterRoom(roomId, null, this));

        // ThrottleClickListener is cast onto the lambda so that fast repeated taps do not fire
        // twice; the back arrow simply finishes the activity.
        returnIV.setOnClickListener((ThrottleClickListener) v -> finish());

        onlineNumbersTV.setOnClickListener((ThrottleClickListener) v -> showRoomGameSingOnlineUserDialog());

        // Every room-dependent handler starts by checking getRoomDetail, because the detail can be
        // null before the room loads or after it closes; in that case it only shows the
        // room-not-exist toast.
        noticeBTN.setOnClickListener((ThrottleClickListener) v -> {
            VoiceRoomDetailBean room = getViewModel().getRoomDetail();
            if (room == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            // Users whose role is anything other than 2 are sent to the notice editor screen with
            // the current text; role 2 gets the notice dialog instead.
            if (room.getMy().getRole() != 2) {
                RouterImpl.getInstance().toRoomEditNoticeActivity(SingRoomActivity.this, room.getRoom().getNotice());
            } else {
                showNoticeDialog(room.getRoom().getNotice());
            }
        });

        gameSettingBTN.setOnClickListener((ThrottleClickListener) v -> {
            RoomSingViewModel viewModel = getViewModel();
            VoiceRoomDetailBean room = viewModel.getRoomDetail();
            if (room == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }

            DetailBean.PlayerBean selfPlayer = viewModel.getSelfPlayer();
            VoiceRoomGameSingDetailBean singDetail = viewModel.getSingDetail();

            // Counts as playing only when the current user has a seat and the game state is 1 or
            // 2; e.g. seated with state 2 gives true, seated with state 0 gives false, and no sing
            // detail gives false.
            boolean isPlaying = selfPlayer != null && singDetail != null && (singDetail.getState() == 1
                    || singDetail.getState() == 2);
            // The manager flag uses the same role != 2 test as the notice button, and the third
            // argument is the owner's user id, which the popup hands back to its report callback.
            showGameRoomSettingPop(gameSettingBTN,room.getMy().getRole() != 2,room.getOwner().getUserId(),isPlaying);
        });

        // Passing null opens the text dialog with no preset text; roomUserCardDialogItTa uses the
        // same dialog with preset content.
        sendTextTV.setOnClickListener((ThrottleClickListener) v -> showTextDialog(null));

        expressionIV.setOnClickListener((ThrottleClickListener) v -> showEmotionDialog());

        giftIV.setOnClickListener((ThrottleClickListener) v -> {
            VoiceRoomGameSingDetailBean singDetail = getViewModel().getSingDetail();
            VoiceRoomDetailBean room = getViewModel().getRoomDetail();
            if (room == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            // With no game detail yet the loop runs over an empty list, so the gift dialog opens
            // with no seat targets rather than failing.
            List<DetailBean.PlayerBean> players = singDetail != null ? singDetail.getPlayers() : new ArrayList<>();
            ArrayList<SendGiftSeatBean> sendGiftSeatBeans = new ArrayList<>();
            for (DetailBean.PlayerBean playerBean : players) {
                // Only players with a user attached become gift targets; e.g. players on seats 1,
                // 2 and 3 where only 1 and 3 hold users give a list of two beans with seat numbers
                // 1 and 3.
                if (playerBean.getUser() != null) {
                    SendGiftSeatBean bean = new SendGiftSeatBean();
                    bean.setSeatNo(playerBean.getSeatNo());
                    bean.setUser(playerBean.getUser());
                    sendGiftSeatBeans.add(bean);
                }
            }
            // Target type 2 with the seat list and no user id; the user-card path uses type 3 with
            // a single user id instead.
            showGiftDialog(2,sendGiftSeatBeans,null);
        });

        // Toggles the local microphone; the icon updates through the getIsMicOn observer, not
        // here.
        micIV.setOnClickListener((ThrottleClickListener) v -> getViewModel().switchMic());

        moreIV.setOnClickListener((ThrottleClickListener) v -> {
            VoiceRoomDetailBean room = getViewModel().getRoomDetail();
            if (room == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            // Roles 0 and 1 are treated as managers for the operations dialog; the room's password
            // flag lets the dialog offer set or clear.
            showRoomGameMoreOperationDialog(room.getMy().getRole() == 0 || room.getMy().getRole() == 1,room.getRoom().getHasPassword());
        });

        // Share and invite build the same ShareRoomBean from the room's id, cover and name, and
        // pass the owner id so the share dialog's report action can target the owner.
        shareIV.setOnClickListener((ThrottleClickListener) v -> {
            VoiceRoomDetailBean room = getViewModel().getRoomDetail();
            if (room == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            ShareRoomBean bean = new ShareRoomBean();
            bean.setRoomId(room.getRoom().getId());
            bean.setCover(room.getRoom().getCover());
            bean.setRoomName(room.getRoom().getName());
            showShareDialog(bean,room.getOwner().getUserId());
        });

        otherRoomTV.setOnClickListener((ThrottleClickListener) v -> showRoomGameRoomRecommendDialog());

        // One button carries three actions. The checks run in the same order as btnState (join,
        // then ready, then cancel ready), so the action taken always matches the label btnState
        // last set. A null LiveData value counts as false.
        readyBTN.setOnClickListener((ThrottleClickListener) v -> {
            RoomSingViewModel viewModel = getViewModel();
            VoiceRoomDetailBean room = viewModel.getRoomDetail();
            if (room == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }

            //加入游戏
            Boolean isShowJoinGameBtn = viewModel.getIsShowJoinGameBtn().getValue();
            if (isShowJoinGameBtn != null && isShowJoinGameBtn) {
                // A null seat number with true as the second argument asks the view model to seat
                // the user without picking a seat, unlike seat taps which pass a number and false.
                viewModel.sitDown(null,true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SingRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                return;
            }

            //准备
            Boolean isShowReadyBtn = viewModel.getIsShowReadyBtn().getValue();
            if (isShowReadyBtn != null && isShowReadyBtn) {
                viewModel.ready()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SingRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                return;
            }
            //取消准备
            Boolean isShowCancelReadyBtn = viewModel.getIsShowCancelReadyBtn().getValue();
            // If none of the three flags is true the tap does nothing, matching btnState, which
            // hides the button in that state.
            if (isShowCancelReadyBtn != null && isShowCancelReadyBtn) {
                viewModel.cancelReady()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SingRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
            }
        });

        invitationBTN.setOnClickListener((ThrottleClickListener) v -> {
            VoiceRoomDetailBean room = getViewModel().getRoomDetail();
            if (room == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            ShareRoomBean bean = new ShareRoomBean();
            bean.setRoomId(room.getRoom().getId());
            bean.setCover(room.getRoom().getCover());
            bean.setRoomName(room.getRoom().getName());
            showShareDialog(bean,room.getOwner().getUserId());
        });

        rushIV.setOnClickListener((ThrottleClickListener) v -> {
            RoomSingViewModel viewModel = getViewModel();
            VoiceRoomDetailBean room = viewModel.getRoomDetail();
            if (room == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            //抢唱
            viewModel.reqSing()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SingRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable -> {});
        });

        submitIV.setOnClickListener((ThrottleClickListener) v -> {
            RoomSingViewModel viewModel = getViewModel();
            VoiceRoomDetailBean room = viewModel.getRoomDetail();
            if (room == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            //完成歌曲
            viewModel.submitResult()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SingRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
        });

        // This uses a plain OnClickListener, not the throttled one, so each tap calls like() and
        // starts its own request.
        boomLampLL.setOnClickListener(v -> {
            RoomSingViewModel viewModel = getViewModel();
            viewModel.like()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
        });
    }

    @Override
    protected Class<RoomSingViewModel> getViewModelClass() {
        return RoomSingViewModel.class;
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();

        // The repository's current room decides which screen should display it; a null room means
        // there is nothing to show, so the user is told it closed and sent back to the main
        // screen.
        VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (room == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_closed);
            RouterImpl.getInstance().backToMain(this);
            return;
        }
        // Mode 0 and mode 1 with game id 2 are handed to the router with the same join bean; only
        // mode 1 with game id 1 binds the observers below. Other values reach debugThrow, and in
        // those cases no observers are registered.
        switch (room.getMode()) {
            case 0:
                RouterImpl.getInstance().toRoom(this, new VoiceRoomJoinBean(room, isNewJoin));
                break;
            case 1:
                switch(room.getGame().getId()){
                    case 1:
                        RoomSingViewModel viewModel = getViewModel();

                        // Each seat list emission rebinds seat views and replaces their click
                        // listeners.
                        viewModel.getSeats().observe(this,this::recreateSeats);
                        viewModel.getIsShowMessages().observe(this,isShow -> mMessageHelper.onIsShowMessagesChanged(isShow));
                        viewModel.getMessages().observe(this,messages -> mMessageHelper.onMessagesChanged(messages));
                        viewModel.getLuckyGiftLotteryEffect()
                            .observe(this, model -> mLuckyGiftLotteryEffectHelper.onLuckyGiftLotteryEffectChanged(model));
                        viewModel.getRoomName().observe(this, name -> {
                            roomNameTV.setText(name);
                            roomNameTV.setSelected(true);
                        });
                        viewModel.getOnlineNum().observe(this,onlineNum->{
                            // The format string gets the count as its single argument, using the
                            // default locale for digit formatting.
                            onlineNumbersTV.setText(String.format(Locale.getDefault(),getString(R.string.app_room_game_sing_online_number),onlineNum));
                        });
                        viewModel.getRoomId().observe(this,roomId->{
                            roomIdTV.setText(String.format(Locale.getDefault(),getString(R.string.app_room_game_sing_room_id), roomId));
                        });

                        viewModel.getIsShowPassword().observe(this,isShow->{
                            lockIV.setVisibility(isShow?View.VISIBLE:View.GONE);
                        });
                        viewModel.getIsShowGameImage().observe(this,isShow->{
                            gameStartTitleIV.setVisibility(isShow?View.VISIBLE:View.GONE);
                        });
                        viewModel.getIsShowNormalTip().observe(this,isShow -> {
                            seatUserStateIV.setVisibility(isShow?View.VISIBLE:View.GONE);
                            seatUserStateTV.setVisibility(isShow?View.VISIBLE:View.GONE);
                        });
                        viewModel.getNormalTip().observe(this,tip -> {
                            seatUserStateTV.setText(tip);
                        });
                        // All three button-flag observers call btnState, which re-reads all three
                        // values, so any single change updates the shared button consistently.
                        viewModel.getIsShowJoinGameBtn().observe(this,isShow->{
                            btnState();
                        });
                        viewModel.getIsShowReadyBtn().observe(this,isShow->{
                            btnState();
                        });
                        viewModel.getIsShowCancelReadyBtn().observe(this,isShow->{
                            btnState();
                        });

                        viewModel.getIsShowInviteBtn().observe(this,isShow->{
                            invitationBTN.setVisibility(isShow?View.VISIBLE:View.GONE);
                        });

                        viewModel.getIsShowStartCountdown().observe(this,isShow->{
                            gameCountDownIV.setVisibility(isShow?View.VISIBLE:View.GONE);
                        });

                        viewModel.getStartCountdown().observe(this,timeLeft->{
                            // Milliseconds are rounded up to whole seconds so the digit never
                            // shows 0 while time remains; e.g. 2300 ms gives ceil(2.3) = 3, 1000
                            // ms gives 1, and 0 gives 0. The digit is then mapped to a drawable
                            // and loaded into the countdown image.
                            long s = (long) Math.ceil(timeLeft / 1000.0);
                            @DrawableRes int icon = NumToNumImageUtile.getInstance().getSingGameNumIcon((int) s);
                            ImageUtil.getInstance().loadImageLocal(this, icon,gameCountDownIV,null);
                        });

                        viewModel.getIsShowGameTip().observe(this,isShowMusicState->{
                            if(isShowMusicState){
                                roomMusicStateBgIV.setVisibility(View.VISIBLE);
                                musicStateTV.setVisibility(View.VISIBLE);
                                avatarIV.setVisibility(View.VISIBLE);
                            }else{
                                roomMusicStateBgIV.setVisibility(View.GONE);
                                musicStateTV.setVisibility(View.GONE);
                                avatarIV.setVisibility(View.GONE);
                            }
                        });

                        viewModel.getGameTip().observe(this,gameTipBean -> {
                            // A local resource id takes precedence; the URL is loaded as an avatar
                            // only when the tip has no resource id.
                            if (gameTipBean.getResId() != null) {
                                ImageUtil.getInstance().loadImageLocal(this, gameTipBean.getResId(), avatarIV, null);
                            } else{
                                ImageUtil.getInstance().loadAvatar(this, gameTipBean.getUrl(), avatarIV, null);
                            }
                            musicStateTV.setText(gameTipBean.getContent());
                        });

                        viewModel.getSongName().observe(this,songName->{
                            // The song title is wrapped in the 《》 marks before display.
                            singNameTV.setText(String.format(Locale.getDefault(),"《%s》",songName));
                        });
                        viewModel.getSongSinger().observe(this,singer->{
                            singSongTV.setText(singer);
                        });
                        viewModel.getSongRound().observe(this,songRound->{
                            // Builds a two-color span: the current round in the accent color and
                            // "/total" in white; e.g. round 3 of 10 shows "3" then "/10".
                            SpanUtils.with(musicNumTV)
                                .append(String.valueOf(songRound.getCurrent())).setForegroundColor(Color.parseColor("#EB5780"))
                                .append(String.format(Locale.getDefault(),"/%d",songRound.getTotal())).setForegroundColor(Color.parseColor("#FFFFFF"))
                                .create();
                        });

                        viewModel.getSongSystemLyrics().observe(this,systemLrc->{
                            StringBuilder systemLrcText = new StringBuilder();
                            // Joins the lines with newlines and no trailing one; e.g.
                            // ["a","b","c"] gives "a\nb\nc", one line gives just that line, and an
                            // empty list clears the text.
                            for(int i=0;i<systemLrc.size();i++){
                                if(i>0){
                                    systemLrcText.append("\n");
                                    systemLrcText.append(systemLrc.get(i));
                                }else{
                                    systemLrcText.append(systemLrc.get(i));
                                }
                            }
                            sysTemLrcTV.setText(systemLrcText);
                        });

                        // Same newline join as the system lyrics, applied to the player's lyric
                        // lines in the second text view.
                        viewModel.getSongPlayerLyrics().observe(this,userLrc->{
                            StringBuilder userLrcText = new StringBuilder();
                            for(int i=0;i<userLrc.size();i++){
                                if(i>0){
                                    userLrcText.append("\n");
                                    userLrcText.append(userLrc.get(i));
                                }else{
                                    userLrcText.append(userLrc.get(i));
                                }
                            }
                            userLrcTV.setText(userLrcText);
                        });

                        viewModel.getIsShowSongBoard().observe(this,isShow->{
                            if(isShow){
                                singNameTV.setVisibility(View.VISIBLE);
                                musicNumTV.setVisibility(View.VISIBLE);
                                singSongTV.setVisibility(View.VISIBLE);
                                line1VW.setVisibility(View.VISIBLE);
                                lrcSL.setVisibility(View.VISIBLE);
                                boardBgIV.setVisibility(View.VISIBLE);
                            }else{
                                singNameTV.setVisibility(View.GONE);
                                musicNumTV.setVisibility(View.GONE);
                                singSongTV.setVisibility(View.GONE);
                                line1VW.setVisibility(View.GONE);
                                lrcSL.setVisibility(View.GONE);
                                boardBgIV.setVisibility(View.GONE);
                            }
                        });

                        viewModel.getIsShowSuccessBoard().observe(this,isShow->{
                            if(isShow){
                                resultSuccessBgIV.setVisibility(View.VISIBLE);
                                resultSuccessIV.setVisibility(View.VISIBLE);
                            }else{
                                resultSuccessBgIV.setVisibility(View.GONE);
                                resultSuccessIV.setVisibility(View.GONE);
                            }
                        });

                        viewModel.getIsShowFailedBoard().observe(this,isShow->{
                            resultFailedIV.setVisibility(isShow?View.VISIBLE:View.GONE);
                        });

                        viewModel.getIsShowNoSingBoard().observe(this,isShow->{
                            resultNoSingIV.setVisibility(isShow?View.VISIBLE:View.GONE);
                        });

                        viewModel.getIsShowNextBoard().observe(this,isShow->{
                            // The image's drawable must be an AnimationDrawable for this cast to
                            // succeed; the animation is started or stopped before the views are
                            // shown or hidden so the arrow is already running when it appears.
                            AnimationDrawable nextDrawable = (AnimationDrawable) next2IV.getDrawable();
                            if(isShow){
                                nextDrawable.start();
                            }else{
                                nextDrawable.stop();
                            }
                            next2IV.setVisibility(isShow?View.VISIBLE:View.GONE);
                            nextIV.setVisibility(isShow?View.VISIBLE:View.GONE);
                        });

                        viewModel.getIsShowRushCountdown().observe(this,isShow->{
                            rushCountDownIV.setVisibility(isShow?View.VISIBLE:View.GONE);
                        });
                        // Same ceiling conversion as the start countdown; e.g. 4100 ms left shows
                        // the icon for 5.
                        viewModel.getRushCountdown().observe(this,timeLeft->{
                            long s = (long) Math.ceil(timeLeft / 1000.0);
                            @DrawableRes int icon = NumToNumImageUtile.getInstance().getSingGameNumIcon((int) s);
                            ImageUtil.getInstance().loadImageLocal(this, icon,rushCountDownIV,null);
                        });
                        viewModel.getIsShowRushBtn().observe(this,isShow->{
                            if(isShow){
                                rushIV.setVisibility(View.VISIBLE);
                                rushCP.setVisibility(View.VISIBLE);
                            }else{
                                rushIV.setVisibility(View.GONE);
                                rushCP.setVisibility(View.GONE);
                                // Stopping the progress ring when hidden means the next rush
                                // emission starts from its own progress value via resume, not from
                                // leftover animation.
                                rushCP.stop();
                            }
                        });
                        viewModel.getRush().observe(this,rushBean->{
                            if (rushBean != null) {
                                // Progress is computed from server time rather than the device
                                // clock. Elapsed time is clamped to 0..duration; e.g. start 10000,
                                // duration 5000, server time 12000 gives now 2000, progress 0.4
                                // and a 5-second ring. A server time before start gives 0, and one
                                // past the end gives 1.
                                long serverTime = CommonRepository.getInstance().getServerTime();
                                long start = rushBean.getStartTime();
                                long length = rushBean.getDuration();
                                long now = Math.min(Math.max(serverTime - start, 0), length);
                                // CircleProgress takes its duration in seconds, so the millisecond
                                // duration is divided by 1000.
                                rushCP.setDuration(rushBean.getDuration() / 1000f);
                                rushCP.setProgress(1.0f * now / length);
                                rushCP.resume();
                            }
                        });

                        viewModel.getIsShowEndSingBtn().observe(this,isShow->{
                            if(isShow){
                                submitIV.setVisibility(View.VISIBLE);
                                submitCP.setVisibility(View.VISIBLE);
                            }else{
                                submitIV.setVisibility(View.GONE);
                                submitCP.setVisibility(View.GONE);
                                // As with the rush ring, stopping on hide clears the running
                                // animation before the next end-sing emission resumes it.
                                submitCP.stop();
                            }
                        });
                        viewModel.getEndSing().observe(this,endSingBean->{
                            if (endSingBean != null) {
                                // Same server-time clamping as the rush ring; e.g. start 0,
                                // duration 30000, server time 45000 clamps to 30000, so the ring
                                // opens full.
                                long serverTime = CommonRepository.getInstance().getServerTime();
                                long start = endSingBean.getStartTime();
                                long length = endSingBean.getDuration();
                                long now = Math.min(Math.max(serverTime - start, 0), length);
                                submitCP.setDuration(endSingBean.getDuration() / 1000f);
                                submitCP.setProgress(1.0f * now / length);
                                submitCP.resume();
                            }
                        });

                        viewModel.getIsShowBoomBtn().observe(this,isShow->{
                            boomLampLL.setVisibility(isShow?View.VISIBLE:View.GONE);
                            boomLampPriceTV.setVisibility(isShow?View.VISIBLE:View.GONE);
                        });

                        viewModel.getBoomPrice().observe(this,price->{
                            // A positive price is shown through the formatted string; zero or a
                            // negative value falls back to the fixed label.
                            if (price > 0) {
                                boomLampPriceTV.setText(String.format(Locale.getDefault(), getString(R.string.app_room_game_sing_boom_price2), price));
                            } else {
                                boomLampPriceTV.setText(R.string.app_room_game_sing_boom_price);
                            }
                        });

                        viewModel.getIsSendTextOpen().observe(this,isOpen->{
                            // When sending is closed the entry is disabled and its label switches
                            // to the forbidden text, so the tap handler cannot open the text
                            // dialog.
                            sendTextTV.setEnabled(isOpen);
                            sendTextTV.setText(isOpen?R.string.app_room_send_message:R.string.app_room_send_message_Forbidden);
                        });

                        viewModel.getIsSendExpressOpen().observe(this,isOpen->{
                            expressionIV.setVisibility(isOpen?View.VISIBLE:View.GONE);
                        });

                        viewModel.getIsMicOn().observe(this,isMicOn->{
                            // The icon is chosen from the mic state: the first image when on, the
                            // second when off.
                            ImageUtil.getInstance().loadImageLocal(this, isMicOn ? R.mipmap.app_room_maike_game : R.mipmap.app_room_maike_game2, micIV, null);
                        });
                        viewModel.getIsShowMic().observe(this,isShow->{
                            micIV.setVisibility(isShow?View.VISIBLE:View.GONE);
                        });

                        viewModel.getResult().observe(this,result->{
                            // A null result closes any open result dialog; a non-null one opens it
                            // only if none is showing, so repeated emissions do not stack dialogs.
                            if (result == null) {
                                hideRoomGameRecordListDialog();
                            } else {
                                showRoomGameRecordListDialog(result);
                            }
                        });

                        viewModel.getIsSongSystemLyricsPlaying().observe(this,isPlay->{
                            // The lyric line that is currently playing turns white, and the other
                            // returns to the muted color; the system and player views are driven
                            // separately.
                            sysTemLrcTV.setTextColor(ColorUtils.getColor(isPlay?R.color.white:R.color.app_color_996f60f4));
                        });
                        viewModel.getIsSongPlayerLyricsPlaying().observe(this,isPlay->{
                            userLrcTV.setTextColor(ColorUtils.getColor(isPlay?R.color.white:R.color.app_color_996f60f4));
                        });

                        // The gift display gets this activity both as context and as the seat
                        // position provider, so gift animations can target seat avatars via
                        // getSeatPosition.
                        giftRGS.setGiftModel(this,this,viewModel.getGiftModel());
                        break;
                    case 2:
                        RouterImpl.getInstance().toRoom(this, new VoiceRoomJoinBean(room, isNewJoin));
                        break;
                    default:
                        CommonUtil.debugThrow("Wrong RoomMode: " + room.getMode());
                }
                break;
            default:
                CommonUtil.debugThrow("Wrong RoomMode: " + room.getMode());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The announcement views run only while the activity is in the foreground; onPause turns
        // them off again.
        noticeSACV.active();
        noticeACV.active();
    }

    @Override
    protected void onPause() {
        super.onPause();
        noticeSACV.deactive();
        noticeACV.deactive();
    }

    /**
     * Picks one label for the shared button by priority: join, then ready, then cancel ready; the
     * first true flag wins, and with none true the button is hidden. readyBTN's click handler
     * walks the same order.
     */
    private void btnState(){
        RoomSingViewModel viewModel = getViewModel();
        //加入游戏
        Boolean isShowJoinGameBtn = viewModel.getIsShowJoinGameBtn().getValue();
        if (isShowJoinGameBtn != null && isShowJoinGameBtn) {
            readyBTN.setVisibility(View.VISIBLE);
            readyBTN.setText(R.string.app_room_game_sing_game_join_game);
            return;
        }

        //准备
        Boolean isShowReadyBtn = viewModel.getIsShowReadyBtn().getValue();
        if (isShowReadyBtn != null && isShowReadyBtn) {
            readyBTN.setVisibility(View.VISIBLE);
            readyBTN.setText(R.string.app_room_game_sing_game_ready_game);
            return;
        }
        //取消准备
        Boolean isShowCancelReadyBtn = viewModel.getIsShowCancelReadyBtn().getValue();
        if (isShowCancelReadyBtn != null && isShowCancelReadyBtn) {
            readyBTN.setVisibility(View.VISIBLE);
            readyBTN.setText(R.string.app_room_game_sing_game_user_state3);
            return;
        }

        readyBTN.setVisibility(View.GONE);
    }

    /**
     * Binds model i to seat view i, so model position 0 is seat 1. Seats with no matching model
     * keep their previous binding and listener.
     */
    private void recreateSeats(List<RoomSingSeatModel> models) {
        if (roomGameSingSeatList != null) {
            for(int i=0;i<models.size();i++){
                RoomGameSingSeat seat = roomGameSingSeatList.get(i);
                seat.bindModel(SingRoomActivity.this,models.get(i));

                // A fresh final copy per iteration gives each lambda its own 1-based seat number;
                // e.g. i = 2 sets seat 3.
                final int finalSeatNo = i+1;
                seat.setOnClickListener((ThrottleClickListener) v -> {
                    RoomSingViewModel viewModel = getViewModel();
                    VoiceRoomGameSingDetailBean singDetail = viewModel.getSingDetail();
                    VoiceRoomDetailBean room = viewModel.getRoomDetail();

                    if (room == null) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                        return;
                    }
                    Boolean isInSing = false;
                    // A seated player always opens the user card, before the blacklist and
                    // seat-count checks, so any user can view who sits where.
                    DetailBean.PlayerBean playerBean = viewModel.getSeatPlayer(finalSeatNo);

                    if(playerBean != null){
                        VoiceRoomGameSingDetailBean singDetail2 = getViewModel().getSingDetail();
                        // The player is counted as in the game when the same user id appears in
                        // the game's player list; the card's in-sing flag also needs game state 1
                        // or 2.
                        for (DetailBean.PlayerBean player : singDetail2.getPlayers()) {
                            if(player.getUser() != null){
                                if (player.getUser().getUserId() == playerBean.getUser().getUserId()) {
                                    isInSing = true;
                                    break;
                                }
                            }
                        }
                        showUserCardDialog(playerBean.getUser().getUserId(), room.getMy().getRole(), isInSing && (singDetail2.getState() == 1
                            || singDetail2.getState() == 2));
                        return;
                    }

                    //黑名单
                    if (room.getMy().getIsBlack()) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_in_black_list);
                        return;
                    }

                    // Taps on seats beyond the configured seat count are ignored; e.g. with 4
                    // seats set, tapping seat 5 or 6 does nothing.
                    if(singDetail == null || finalSeatNo > singDetail.getSeats()){
                        return;
                    }

                    // Both branches issue sitDown with the chosen seat and false, whether or not
                    // the user already holds a seat.
                    if (viewModel.getSelfPlayer() == null) {
                        getViewModel().sitDown(finalSeatNo,false)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SingRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                    } else {
                        getViewModel().sitDown(finalSeatNo,false)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SingRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                    }
                });
            }
        }
    }

    private void sendText(String text){
        // Sends through the repository, not the view model; failures are toasted, and a success
        // needs no UI work here.
        VoiceRoomRepository.getInstance().sendText(text)
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public int[] getSeatPosition(long userId) {
        // Returns the screen coordinates of the user's seat avatar center, or null when the user
        // is not in a seat.
        DetailBean.PlayerBean bean = getViewModel().getSeatPlayerByUserId(userId);
        if(bean == null){
            return null;
        }
        int seatNo = bean.getSeatNo();
        // Seat numbers are 1-based and the list is 0-based, hence seatNo - 1.
        RoomGameSingSeat rgs = roomGameSingSeatList.get(seatNo-1);
        if (rgs == null) {
            return null;
        }
        int[] result = new int[2];
        // The seat's screen position plus the avatar's offset inside it gives the avatar center;
        // e.g. a seat at (100, 400) with center offset (30, 30) returns (130, 430).
        rgs.getLocationOnScreen(result);
        int[] center = rgs.getAvatarCenterPosition();
        result[0] += center[0];
        result[1] += center[1];
        return result;
    }


    private void showUserCardDialog(long userId) {
        VoiceRoomDetailBean room = getViewModel().getRoomDetail();
        if (room == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        // Used by the message helper for user names in chat; without game detail the list is
        // empty, so isInSing stays false.
        Boolean isInSing = false;
        VoiceRoomGameSingDetailBean singDetail = getViewModel().getSingDetail();
        for (DetailBean.PlayerBean player : singDetail != null ? singDetail.getPlayers() : new ArrayList<DetailBean.PlayerBean>()) {
            if(player.getUser() != null){
                if (player.getUser().getUserId() == userId) {
                    isInSing = true;
                    break;
                }
            }
        }
        // Because isInSing is false whenever the detail is null, the && short-circuits before
        // getState is called on a null detail.
        showUserCardDialog(userId, room.getMy().getRole(), isInSing && (singDetail.getState() == 1
            || singDetail.getState() == 2));
    }

    private void showUserCardDialog(long userId, int requesterRole,boolean isInSing) {
        // showNow commits synchronously, so a second call right after sees the fragment and does
        // not add a duplicate card.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD) == null) {
            RoomUserCardDialog.newInstance(userId, false, requesterRole, false, true,isInSing).showNow(getSupportFragmentManager(), FRAGMENT_TAG_USER_CARD);
        }
    }

    private void hideUserCardDialog() {
        RoomUserCardDialog dialog = (RoomUserCardDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the card before opening the gift dialog aimed at the one user, type 3, with no seat
     * list.
     */
    @Override
    public void roomUserCardDialogGift(long userId) {
        hideUserCardDialog();
        showGiftDialog(3,null,userId);
    }

    /**
     * The mic and chat ban callbacks only close the card here; no request is made from this screen
     * for them.
     */
    @Override
    public void roomUserCardDialogMicBan(long userId) {
        hideUserCardDialog();
    }

    @Override
    public void roomUserCardDialogMicUnban(long userId) {
        hideUserCardDialog();
    }

    @Override
    public void roomUserCardDialogMicKick(long userId) {
        hideUserCardDialog();
        // Seat kick goes through the game view model, while roomUserCardDialogRoomKick below
        // removes the user from the room through the repository.
        getViewModel().kick(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomUserCardDialogChatBan(long userId) {
        hideUserCardDialog();
    }

    @Override
    public void roomUserCardDialogChatUnban(long userId) {
        hideUserCardDialog();
    }

    @Override
    public void roomUserCardDialogRoomKick(long userId) {
        hideUserCardDialog();
        VoiceRoomRepository.getInstance().roomKick(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomUserCardDialogItTa(String content) {
        // Opens the text dialog with the card's preset content only when sending is open;
        // otherwise the card stays open and a forbidden toast is shown.
        Boolean isSendTextOpen = getViewModel().getIsSendTextOpen().getValue();
        if (isSendTextOpen) {
            showTextDialog(content);
            RoomUserCardDialog dialog = (RoomUserCardDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD);
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_user_card_forbidden_send_massage);
        }
    }

    @Override
    public void roomUserCardDialogFocus() {
        showFocusDialog();
    }

    private void showTextDialog(String presetText) {
        // A preset text is passed to a fresh dialog only when none is open; if one is already
        // showing, the preset is not applied to it.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_TEXT) == null) {
            RoomTextDialog.newInstance(presetText).showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_TEXT);
        }
    }

    private void hideTextDialog() {
        RoomTextDialog dialog = (RoomTextDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_TEXT);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void roomTextDialogInput(String text) {
        hideTextDialog();
        sendText(text);
    }

    private void showEmotionDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_EMOTION) == null) {
            RoomEmotionDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_EMOTION);
        }
    }

    private void hideEmotionDialog() {
        RoomEmotionDialog dialog = (RoomEmotionDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_EMOTION);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    @Override
    public void roomEmotionDialogEmotionClicked(long groupId) {
        hideEmotionDialog();
        // requireNonNull throws if the group id is unknown; an empty emotion array would make
        // nextInt(0) throw IllegalArgumentException.
        long[] ids = Objects.requireNonNull(EmotionUtil.getGroup(groupId)).getEmotions();
        // Sends one emotion chosen uniformly at random from the group; e.g. a group of 6 ids picks
        // index 0 to 5.
        long id = ids[new Random().nextInt(ids.length)];
        VoiceRoomRepository.getInstance().sendEmotion(id)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void showLuckyGiftDialog(ArrayList<SendGiftSeatBean> sendGiftSeats) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT_LUCKY);
        if (fragment == null) {
            // The lucky gift dialog gets the seat list and fixed values for its other arguments.
            SendLuckyGiftDialog2.newInstance(false,sendGiftSeats,null,0,true)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT_LUCKY);
        }
    }
    private void hideLuckyGiftDialog() {
        SendLuckyGiftDialog2 dialog = (SendLuckyGiftDialog2) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT_LUCKY);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    /**
     * Both gift dialogs report low balance the same way: show the recharge prompt and log a
     * recharge pop under the "gift" key.
     */
    @Override
    public void giftLuckyDialogNotEnoughMoney() {
        showRechargeDialog();
        AnalyticsUtil.getInstance().onPopRecharge("gift");
    }

    @Override
    public void giftLuckyDialogExplain() {
        showLuckyGiftExplainDialog();
    }

    /**
     * The confirm tap on this dialog is routed by its tag to the recharge screen in
     * commonWhiteDialogFragmentConfirmClick.
     */
    protected void showRechargeDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECHARGE) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true, getString(R.string.app_room_please_recharge),
                    getString(R.string.app_room_please_recharge_context),
                    getString(R.string.app_room_please_recharge_confirm),
                    null, null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECHARGE);
        }
    }
    private void showFocusDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FOCUS) == null) {
            // On confirm, this dialog marks the open user card as followed.
            CommonWhiteDialogFragment.newInstance(
                    true, getString(R.string.app_room_please_recharge),
                    getString(R.string.app_mine_focus_no),
                    null,
                    null, null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_FOCUS);
        }
    }

    /**
     * The seat number travels in the dialog's extra Bundle so the confirm handler can seat the
     * user without keeping state on the activity.
     */
    private void showMicUseDialog(int seatNo) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MIC_USE) == null) {
            Bundle extra = new Bundle();
            extra.putInt(COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO, seatNo);
            CommonWhiteDialogFragment.newInstance(
                    true, getString(R.string.app_room_dialog_mic_use_title),
                    getString(R.string.app_room_dialog_mic_use_content),
                    null, null, extra)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MIC_USE);
        }
    }

    /**
     * Close and exit share one title but use different content strings; both confirm paths end by
     * returning to the main screen on success.
     */
    private void showCloseRoomDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CLOSE_ROOM) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true, getString(R.string.app_room_dialog_close_room_title),
                    getString(R.string.app_room_dialog_close_room_content),
                    null, null, null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CLOSE_ROOM);
        }
    }

    private void showExitRoomDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EXIT_ROOM) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true, getString(R.string.app_room_dialog_close_room_title),
                    getString(R.string.app_room_dialog_exit_room_content),
                    null, null, null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_EXIT_ROOM);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment sender) {

    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment sender) {
        // Every white dialog shares this listener, so the tag identifies which one was confirmed.
        // An unrecognized tag throws an Error, which forces any new dialog tag to get a branch
        // here.
        String tag = sender.getTag();
        if (tag.equals(FRAGMENT_TAG_RECHARGE)) {
            RouterImpl.getInstance().toMineRecharge(this, null);
        } else if (tag.equals(FRAGMENT_TAG_FOCUS)) {
            // The card may have been closed while the confirm dialog was up, so the follow state
            // is set only if it is still present.
            RoomUserCardDialog dialog = (RoomUserCardDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD);
            if (dialog != null) {
                dialog.setFocused();
            }
        } else if (tag.equals(FRAGMENT_TAG_MIC_USE)) {
            // requireNonNull enforces that the mic-use dialog was created with its extra; the seat
            // number comes from the key showMicUseDialog wrote.
            Bundle extra = Objects.requireNonNull(sender.getExtra());
            int seatNo = extra.getInt(COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO);
            getViewModel().sitDown(seatNo,false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
        } else if (tag.equals(FRAGMENT_TAG_CLOSE_ROOM)) {
            // The main screen is opened only after the close succeeds; a failure toasts and the
            // user stays in the room.
            VoiceRoomRepository.getInstance().closeRoom()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(value -> RouterImpl.getInstance().backToMain(this), CentralHub.getService(IToast.class)::toastThrowable);
        } else if (tag.equals(FRAGMENT_TAG_EXIT_ROOM)) {
            // Same flow as closing: leave, then back to main on success, toast on failure.
            VoiceRoomRepository.getInstance().leaveRoom(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(value -> RouterImpl.getInstance().backToMain(this), CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    private void showLuckyGiftExplainDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT_LUCKY_EXPLAIN) == null) {
            LuckyGiftExplainDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT_LUCKY_EXPLAIN);
        }
    }

    @Override
    public void getGiftOtherListener() {
    }

    /**
     * Nothing opens if a gift dialog is already showing, even when the new target differs.
     */
    private void showGiftDialog(int targetType, ArrayList<SendGiftSeatBean> seats,Long userId) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT) == null) {
            SendGiftDialog2.newInstance(targetType,seats,userId).showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT);
        }
    }

    @Override
    public void giftDialogNotEnoughMoney() {
        showRechargeDialog();
        AnalyticsUtil.getInstance().onPopRecharge("gift");
    }

    //礼物发送成功
    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean bean) {

    }

    private void showShareDialog(ShareRoomBean bean,long ownerID){
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SHARE) == null) {
            // The owner id is kept on the dialog so commonShareDialogReport can read it back
            // through getOwnerId.
            CommonShareDialog.newInstance(false, 3, bean,ownerID,false).showNow(getSupportFragmentManager(), FRAGMENT_TAG_SHARE);
        }
    }

    /**
     * Party close and exit from the share dialog do nothing on this screen.
     */
    @Override
    public void commonShareDialogPartyClose(CommonShareDialog sender) {

    }

    @Override
    public void commonShareDialogPartyExit(CommonShareDialog sender) {

    }

    @Override
    public void commonShareDialogReport(CommonShareDialog sender) {
        RouterImpl.getInstance().toReport(this,sender.getOwnerId());
    }

    private void showNoticeDialog(String notice){
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_NOTICE) == null) {
            RoomNoticeDialog.newInstance(notice).showNow(getSupportFragmentManager(), FRAGMENT_TAG_NOTICE);
        }
    }
    private void showRoomGameMoreOperationDialog(boolean isManager,boolean isSetPassword){
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_OPRATION) == null) {
            RoomGameMoreOperationDialog.newInstance(isManager,isSetPassword).showNow(getSupportFragmentManager(), FRAGMENT_TAG_OPRATION);
        }
    }
    @Override
    public void roomMoreOperationDialogSetPassword() {
        // The password dialog opens only when room detail exists; the dialog handles the update
        // itself.
        VoiceRoomDetailBean room = getViewModel().getRoomDetail();
        if (room == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        showSettingPasswordDialog();
    }

    @Override
    public void roomMoreOperationDialogClearPassword() {
        VoiceRoomDetailBean room = getViewModel().getRoomDetail();
        if (room == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        // Sends an update in which only the last argument is set and the seven before it are null;
        // success shows the setting-successful toast.
        VoiceRoomRepository.getInstance().updateRoom(null, null, null, null, null, null, null, "")
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(roomSettingCar -> CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_setting_successful), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomMoreOperationDialogGiftRecord() {
        VoiceRoomDetailBean room = getViewModel().getRoomDetail();
        if (room == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        showGiftRecordDialog();
    }

    @Override
    public void roomMoreOperationDialogGameMod() {
        showRoomGameModSettingDialog();
    }
    @Override
    public void roomMoreOperationDialogGameNumber() {
        showRoomGameSingNumberManagerDialog();
    }

    private void showSettingPasswordDialog(){
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SET_PASSWORD) == null) {
            RoomSettingPasswordDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_SET_PASSWORD);
        }
    }
    private void showGiftRecordDialog(){
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GIFT_RECORD) == null) {
            RoomGiftRecordDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_GIFT_RECORD);
        }
    }

    private void showRoomGameModSettingDialog(){
        // This is a plain dialog, not a fragment, so there is no tag check and each call builds a
        // new instance, started at mode 0.
        RoomGameModSettingDialog mRoomGameModSettingDialog = new RoomGameModSettingDialog(this);
        mRoomGameModSettingDialog.setMode(0);
        mRoomGameModSettingDialog.setListener(new RoomGameModSettingDialog.RoomGameModSettingDialogListener() {
            @Override
            public void onCancel(RoomGameModSettingDialog sender) {
                sender.dismiss();
            }

            @SuppressLint("CheckResult")
            @Override
            public void onConfirm(RoomGameModSettingDialog sender, int mode, Integer exchangeSeats) {
                // The dialog closes only when the mode change succeeds; on failure it stays open
                // with a toast so the user can retry.
                VoiceRoomRepository.getInstance().changeMode(mode, exchangeSeats)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SingRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(ret -> sender.dismiss(), CentralHub.getService(IToast.class)::toastThrowable);
            }
        });
        mRoomGameModSettingDialog.show();
    }

    private void showRoomGameSingNumberManagerDialog(){
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_NUMBER) == null) {
            RoomGameSingNumberManagerDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_NUMBER);
        }
    }

    @Override
    public void roomGameSingNumberManagerDialogSetNum(RoomGameSingNumberManagerDialog sender, int seats) {
        // The number dialog is dismissed only after modifySeats succeeds; a failure toasts and
        // leaves it open.
        getViewModel().modifySeats(seats)
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(resp -> sender.dismiss(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Opened by the result observer; the tag check keeps repeated result emissions from stacking
     * dialogs.
     */
    private void showRoomGameRecordListDialog(RoomSingResultBean result) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_RESULT) == null) {
            RoomGameSingResultDialog.newInstance(result).showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_RESULT);
        }
    }

    private void hideRoomGameRecordListDialog() {
        RoomGameSingResultDialog dialog = (RoomGameSingResultDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_RESULT);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void roomGameSingResultDialogUser(RoomGameSingResultDialog sender, long userId) {
        // The dialog is hidden first and then the view model is told it was dismissed; opening the
        // user's home page follows.
        hideRoomGameRecordListDialog();
        getViewModel().onResultDialogDismissed();
        RouterImpl.getInstance().toUserHomeActivity(this,userId);
    }

    @Override
    public void roomGameSingResultDialogPartyExit(RoomGameSingResultDialog sender) {
        // Exit from the results goes through the exit confirm dialog, leaving the result dialog in
        // place until the user confirms.
        showExitRoomDialog();
    }

    @Override
    public void roomGameSingResultDialogContinue(RoomGameSingResultDialog sender) {
        // Continue hides the dialog and tells the view model it was dismissed, so it can clear its
        // result.
        hideRoomGameRecordListDialog();
        getViewModel().onResultDialogDismissed();
    }

    private void showRoomGameSingRuleDialog(){
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_RULE) == null) {
            // The rule text comes from a string resource and is passed into the shared rule
            // dialog.
            RoomGameSingAndGuessRuleDialog.newInstance(getString(R.string.app_room_game_sing_dialog_game_center_context)).showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_RULE);
        }
    }

    private void showRoomGameRoomRecommendDialog(){
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_RECOMMENT_ROOM) == null) {
            RoomGameRoomRecommendDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_RECOMMENT_ROOM);
        }
    }

    private void showRoomGameSingOnlineUserDialog(){
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_ONLINE_USER) == null) {
            // The online user dialog is created with argument 0 each time.
            RoomGameSingAndGuessOnlineUserDialog.newInstance(0).showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_ONLINE_USER);
        }
    }

    /**
     * The popup is rebuilt on every tap with the current manager and playing flags, so its options
     * reflect state at tap time.
     */
    private void showGameRoomSettingPop(View anchor,boolean isManager,Long roomId,boolean isSinging){
        GameRoomSettingPopup popupWindow = new GameRoomSettingPopup(this,isManager,roomId,isSinging);
        popupWindow.setRoomGameSingSettingListener(new GameRoomSettingPopup.RoomGameSingSettingListener() {
            @Override
            public void roomGameSingSettingReport(Long id) {
                RouterImpl.getInstance().toReport(SingRoomActivity.this,id);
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
                showRoomGameSingRuleDialog();
            }

            @Override
            public void roomGameSingSettingUpSeat() {
                // Standing up succeeds silently; seat and button changes arrive through the
                // observers.
                getViewModel().standUp()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SingRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(ret -> {}, CentralHub.getService(IToast.class)::toastThrowable);
            }

            @Override
            public void roomGameSingSettingDialogRoomSetting() {
                VoiceRoomDetailBean room = getViewModel().getRoomDetail();
                if (room == null) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                    return;
                }
                // Room type 2 is passed as a boolean flag alongside the cover, role, name,
                // description and mic-use type.
                RouterImpl.getInstance().toRoomSetting(SingRoomActivity.this, room.getRoom().getType() == 2, room.getRoom().getCover(), room.getMy().getRole(), room.getRoom().getName(), room.getRoom().getDesc(), room.getRoom().getMicUseType(), true);
            }
        });
        popupWindow.setBlurBackgroundEnable(false);
        // Shown below the anchor and centered horizontally, with the background blur turned off.
        popupWindow.setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        popupWindow.showPopupWindow(anchor);
    }

    private void showRoomGameSingSettingDialog(boolean isManager,Long roomId){
        // Uses the game-number tag, so this dialog and the number manager cannot both be open at
        // once.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_NUMBER) == null) {
            RoomGameSingSettingDialog.newInstance(roomId,isManager).showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_NUMBER);
        }
    }

    //======举报====
    @Override
    public void roomGameSingSettingDialogReport(Long id) {
        // The id comes from the setting dialog and is passed straight to the report screen.
        RouterImpl.getInstance().toReport(this,id);
    }

    //关闭房间
    @Override
    public void roomGameSingSettingDialogClose(RoomGameSingSettingDialog sender) {
        // Close, exit and rule from the setting dialog reuse the same flows as the settings popup.
        showCloseRoomDialog();
    }

    //退出房间
    @Override
    public void roomGameSingSettingDialogPartyExit(RoomGameSingSettingDialog sender) {
        showExitRoomDialog();
    }

    //玩法规则
    @Override
    public void roomGameSingSettingDialogPartyRule(RoomGameSingSettingDialog sender) {
        showRoomGameSingRuleDialog();
    }

    //房间设置
    @Override
    public void roomGameSingSettingDialogRoomSetting(RoomGameSingSettingDialog sender) {
        // Same room-setting route as the popup's callback, guarded by the room-detail null check.
        VoiceRoomDetailBean room = getViewModel().getRoomDetail();
        if (room == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        RouterImpl.getInstance().toRoomSetting(this, room.getRoom().getType() == 2, room.getRoom().getCover(), room.getMy().getRole(), room.getRoom().getName(), room.getRoom().getDesc(), room.getRoom().getMicUseType(), true);
    }
}
