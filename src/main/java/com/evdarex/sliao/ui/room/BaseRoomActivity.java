/*
 * Runs the screen of a voice room in its default mode. It binds the toolbar, the seat area, the
 * message list, the games banner and the bottom bar to the view model, and turns taps into
 * dialogs, repository calls or view-model requests. Setup runs in a fixed order: initBeforeView
 * reads the new-join flag, onViewCreated finds the views, builds the message and effect helpers
 * and wires the click listeners, and onViewModelCreate either subscribes to LiveData through
 * addVMObserver or hands off to another room screen. Seats are rebuilt from fixed dp tables
 * whenever the broadcaster list changes, and those seats also serve as gift-animation targets.
 * Each dialog is a tagged fragment that is shown only if no fragment with its tag exists, and the
 * generic confirm dialogs report back through one callback that branches on the tag.
 */
package com.evdarex.sliao.ui.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.datacenter.utils.MusicPlayer;
import com.evdarex.sliao.R;
import com.evdarex.sliao.analytics.AnalyticsUtil;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.ui.room.games.box.RoomBoxCreateDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxNoticeDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxOpenRecordDialog;
import com.evdarex.sliao.ui.room.helper.RoomEnterEffectHelper;
import com.evdarex.sliao.ui.room.helper.RoomGiftEffectHelper;
import com.evdarex.sliao.ui.room.helper.RoomLuckyGiftLotteryEffectHelper;
import com.evdarex.sliao.ui.room.helper.RoomMessageHelper;
import com.evdarex.sliao.ui.room.model.NormalRoomViewModel;
import com.evdarex.sliao.ui.room.model.RoomBroadcasterSeatModel;
import com.evdarex.sliao.ui.room.model.beans.RoomBannerBean;
import com.evdarex.sliao.ui.room.model.beans.RoomBarrageTextBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.room.model.beans.RoomLuckyGiftLotteryEffect;
import com.evdarex.sliao.ui.room.model.beans.RoomUserEnterBean;
import com.evdarex.sliao.ui.room.widget.RoomBaomaiDialog;
import com.evdarex.sliao.ui.room.widget.RoomBroadcasterSeat;
import com.evdarex.sliao.ui.room.widget.RoomBroadcasterSeatEmptyPopup;
import com.evdarex.sliao.ui.room.widget.RoomBroadcasterTaskRuleDialog;
import com.evdarex.sliao.ui.room.widget.RoomEmotionDialog;
import com.evdarex.sliao.ui.room.widget.RoomFamilyDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameModSettingDialog;
import com.evdarex.sliao.ui.room.widget.RoomGiftRecordDialog;
import com.evdarex.sliao.ui.room.widget.RoomGiftShow;
import com.evdarex.sliao.ui.room.widget.RoomHostSeat;
import com.evdarex.sliao.ui.room.widget.RoomMicApplyListDialog;
import com.evdarex.sliao.ui.room.widget.RoomMoreOperationDialog;
import com.evdarex.sliao.ui.room.widget.RoomMusicListDialog;
import com.evdarex.sliao.ui.room.widget.RoomMusicListScanDialog;
import com.evdarex.sliao.ui.room.widget.RoomMusicPlayDialog;
import com.evdarex.sliao.ui.room.widget.RoomMyTaskIncomeDialog;
import com.evdarex.sliao.ui.room.widget.RoomNoticeDialog;
import com.evdarex.sliao.ui.room.widget.RoomOnlineNumberDialog;
import com.evdarex.sliao.ui.room.widget.RoomPickUpTaskDialog;
import com.evdarex.sliao.ui.room.widget.RoomPrivateDialog;
import com.evdarex.sliao.ui.room.widget.RoomRankListDialog;
import com.evdarex.sliao.ui.room.widget.RoomRecentlyGiftDialog;
import com.evdarex.sliao.ui.room.widget.RoomSeatManagerDialog;
import com.evdarex.sliao.ui.room.widget.RoomSettingPasswordDialog;
import com.evdarex.sliao.ui.room.widget.RoomStartTimeDialog;
import com.evdarex.sliao.ui.room.widget.RoomTextDialog;
import com.evdarex.sliao.ui.room.widget.RoomTipsManagerDialog;
import com.evdarex.sliao.ui.room.widget.RoomTopicDialog;
import com.evdarex.sliao.ui.room.widget.RoomUserCardDialog;
import com.evdarex.sliao.ui.room.widget.RoomUserTaskDialog;
import com.evdarex.sliao.ui.widget.ChildClickableLinearLayout;
import com.evdarex.sliao.ui.widget.CommonShareDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.SendGiftDialog2;
import com.evdarex.sliao.ui.widget.announcement.AnnouncementView;
import com.evdarex.sliao.ui.widget.announcement.SystemAnnouncementView;
import com.evdarex.sliao.ui.widget.bean.SendGiftSeatBean;
import com.evdarex.sliao.util.EmotionUtil;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.uikit.activity.LifecycleToastViewModelActivity;
import com.evdarex.uikit.transform.Position;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.CircleProgress;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Implements the listener interface of each dialog it opens, so the handlers further down react to
 * those dialogs' actions. Subclasses choose the view-model type and can override the protected
 * hooks: addVMObserver, recreateBroadcasterSeats, onGiftClicked and onMicClicked.
 */
public abstract class BaseRoomActivity<T extends NormalRoomViewModel> extends LifecycleToastViewModelActivity<T>
        implements RoomGiftEffectHelper.SeatPositionProvider,
        RoomBaomaiDialog.RoomBaomaiDialogListener,
        RoomUserCardDialog.RoomUserCardDialogListener,
        RoomMoreOperationDialog.RoomMoreOperationDialogListener,
        RoomTopicDialog.RoomTopicDialogListener,
        RoomEmotionDialog.RoomEmotionDialogListener,
        RoomTextDialog.RoomTextDialogListener,
        SendGiftDialog2.RoomGiftDialogListener,
        CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener,
        CommonShareDialog.CommonShareDialogListener,
        RoomBoxDialog.RoomBoxDialogListener,
        RoomBoxCreateDialog.RoomBoxCreateDialogListener,
        RoomMusicPlayDialog.RoomMusicPlayDialogListener,
        RoomMusicListDialog.RoomMusicListScanDialogListener,
        RoomUserTaskDialog.RoomUserTaskDialogListener,
        RoomRecentlyGiftDialog.RoomRecentlyGiftDialogListener {

    private static final String TAG = BaseRoomActivity.class.getSimpleName();
    private static final String NAME = BaseRoomActivity.class.getName();
    /**
     * One key serves two places: the launching intent's extras, written by createBundle, and the
     * saved instance state, written by onSaveInstanceState. Because of that, initBeforeView can
     * read the flag the same way from either source. The class-name prefix keeps it apart from
     * other extras in the same bundle.
     */
    private static final String ARG_IS_NEW_JOIN = NAME + ".is_new_join";
    /**
     * Key in the extra bundle of the mic-use and mic-change confirm dialogs. The chosen seat
     * number travels inside the dialog fragment itself. The confirm handler reads it back from the
     * fragment, so it does not depend on an activity field that could change while the dialog is
     * open.
     */
    private static final String COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO = "chosen_seat_no";

    /**
     * Seat coordinates in dp, indexed by the number of broadcaster seats. Entry n holds n + 1
     * positions: the host seat first, then broadcaster seats 1 to n in order. There are entries
     * only for counts 0 through 8, so recreateBroadcasterSeats can place at most eight broadcaster
     * seats; any other count fails the list lookup.
     */
    private static final List<List<Position>> S_SEAT_POSITIONS;
    /**
     * Top margin in dp of the message list, indexed the same way as the seat table, so that the
     * list starts below the lowest row of seats for that count.
     */
    private static final List<Float> S_MESSAGE_TOP;
    static {
        S_SEAT_POSITIONS = new ArrayList<>();
        {
            final List<Position> list = new ArrayList<>();
            list.add(new Position(147.5F, 76F));
            S_SEAT_POSITIONS.add(list);//1
        }
        {
            // With a single broadcaster, the host moves left of centre and the one broadcaster
            // seat sits beside it on nearly the same row. In every other entry the host stays at
            // 147.5, 76 and the broadcasters go on rows below it.
            final List<Position> list = new ArrayList<>();
            list.add(new Position(71F, 76F));
            list.add(new Position(229.5F, 79.5F));
            S_SEAT_POSITIONS.add(list);//2
        }
        {
            final List<Position> list = new ArrayList<>();
            list.add(new Position(147.5F, 76f));
            list.add(new Position(58F, 162F));
            list.add(new Position(245F, 162F));
            S_SEAT_POSITIONS.add(list);//3
        }
        {
            final List<Position> list = new ArrayList<>();
            list.add(new Position(147.5F, 76f));
            list.add(new Position(58F, 162F));
            list.add(new Position(151.5F, 162F));
            list.add(new Position(245F, 162F));
            S_SEAT_POSITIONS.add(list);//4
        }
        {
            final List<Position> list = new ArrayList<>();
            list.add(new Position(147.5F, 76f));
            list.add(new Position(10F, 162F));
            list.add(new Position(105F, 162F));
            list.add(new Position(198F, 162F));
            list.add(new Position(293F, 162F));
            S_SEAT_POSITIONS.add(list);//5
        }
        {
            final List<Position> list = new ArrayList<>();
            list.add(new Position(147.5F, 76f));
            list.add(new Position(10F, 162F));
            list.add(new Position(105F, 162F));
            list.add(new Position(151.5F, 162F));
            list.add(new Position(198F, 162F));
            list.add(new Position(293F, 162F));
            S_SEAT_POSITIONS.add(list);//6
        }
        {
            // From seven positions on, the broadcasters fill a row at 162 dp and wrap onto a
            // second row at 251 dp. The message-top values for these counts move down to match.
            final List<Position> list = new ArrayList<>();
            list.add(new Position(147.5F, 76f));
            list.add(new Position(27F, 162F));
            list.add(new Position(151.5F, 162F));
            list.add(new Position(276F, 162F));
            list.add(new Position(27F, 251F));
            list.add(new Position(151.5F, 251F));
            list.add(new Position(276F, 251F));
            S_SEAT_POSITIONS.add(list);//7
        }
        {
            final List<Position> list = new ArrayList<>();
            list.add(new Position(147.5F, 76f));
            list.add(new Position(27F, 162F));
            list.add(new Position(151.5F, 162F));
            list.add(new Position(276F, 162F));
            list.add(new Position(10F, 251F));
            list.add(new Position(105F, 251F));
            list.add(new Position(198F, 251F));
            list.add(new Position(293F, 251F));
            S_SEAT_POSITIONS.add(list);//8
        }
        {
            final List<Position> list = new ArrayList<>();
            list.add(new Position(147.5F, 76f));
            list.add(new Position(10F, 162F));
            list.add(new Position(105F, 162F));
            list.add(new Position(198F, 162F));
            list.add(new Position(293F, 162F));
            list.add(new Position(10F, 251F));
            list.add(new Position(105F, 251F));
            list.add(new Position(198F, 251F));
            list.add(new Position(293F, 251F));
            S_SEAT_POSITIONS.add(list);//9
        }
        // The values follow the lowest seat row. Counts 0 and 1 have only the top row, so the list
        // starts at 164. Counts 2 to 5 use the row at 162, so it starts at 242. Counts 6 to 8
        // reach the row at 251, so it starts at 330.
        S_MESSAGE_TOP = new ArrayList<>();
        S_MESSAGE_TOP.add(164F);
        S_MESSAGE_TOP.add(164F);
        S_MESSAGE_TOP.add(242F);
        S_MESSAGE_TOP.add(242F);
        S_MESSAGE_TOP.add(242F);
        S_MESSAGE_TOP.add(242F);
        S_MESSAGE_TOP.add(330F);
        S_MESSAGE_TOP.add(330F);
        S_MESSAGE_TOP.add(330F);
    }
    /**
     * Every dialog tag begins with the class name, so these tags cannot match fragments that other
     * code adds to the same fragment manager. Each tag belongs to one dialog. A lookup by that tag
     * decides whether a show call opens a new dialog, and the common-dialog callbacks use it to
     * tell which confirm dialog answered.
     */
    private static final String FRAGMENT_TAG_PREFIX = BaseRoomActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_MIC_HOLD = FRAGMENT_TAG_PREFIX + "mic_hold";
    private static final String FRAGMENT_TAG_MIC_USE = FRAGMENT_TAG_PREFIX + "mic_use";
    private static final String FRAGMENT_TAG_MIC_CHANGE = FRAGMENT_TAG_PREFIX + "mic_change";
    private static final String FRAGMENT_TAG_MIC_APPLY = FRAGMENT_TAG_PREFIX + "mic_apply";
    private static final String FRAGMENT_TAG_MIC_LEAVE = FRAGMENT_TAG_PREFIX + "mic_leave";
    private static final String FRAGMENT_TAG_FOCUS = FRAGMENT_TAG_PREFIX + "focus";
    private static final String FRAGMENT_TAG_COUNTER_RESET = FRAGMENT_TAG_PREFIX + "counter_reset";
    private static final String FRAGMENT_TAG_CLOSE_ROOM = FRAGMENT_TAG_PREFIX + "close_room";
    private static final String FRAGMENT_TAG_EXIT_ROOM = FRAGMENT_TAG_PREFIX + "exit_room";
    private static final String FRAGMENT_TAG_USER_CARD = FRAGMENT_TAG_PREFIX + "user_card";
    private static final String FRAGMENT_TAG_MORE_OPERATION = FRAGMENT_TAG_PREFIX + "more_operation";
    private static final String FRAGMENT_TAG_ROOM_TOPIC = FRAGMENT_TAG_PREFIX + "room_topic";
    private static final String FRAGMENT_TAG_SEAT_MANAGER = FRAGMENT_TAG_PREFIX + "seat_manager";
    private static final String FRAGMENT_TAG_TIPS_MANAGER = FRAGMENT_TAG_PREFIX + "tips_manager";
    private static final String FRAGMENT_TAG_ROOM_FAMILY = FRAGMENT_TAG_PREFIX + "room_family";
    private static final String FRAGMENT_TAG_ROOM_EMOTION = FRAGMENT_TAG_PREFIX + "room_emotion";
    private static final String FRAGMENT_TAG_ROOM_PRIVATE = FRAGMENT_TAG_PREFIX + "room_private";
    private static final String FRAGMENT_TAG_ROOM_RECENTLY_GIFT = FRAGMENT_TAG_PREFIX + "room_recently_gift";
    private static final String FRAGMENT_TAG_ROOM_TEXT = FRAGMENT_TAG_PREFIX + "room_text";
    private static final String FRAGMENT_TAG_ROOM_GIFT = FRAGMENT_TAG_PREFIX + "room_gift";
    private static final String FRAGMENT_TAG_RECHARGE = FRAGMENT_TAG_PREFIX + "recharge";
    private static final String FRAGMENT_TAG_ONLINE_NUMBER = FRAGMENT_TAG_PREFIX + "online_number";
    private static final String FRAGMENT_TAG_SHARE = FRAGMENT_TAG_PREFIX + "share";
    private static final String FRAGMENT_TAG_MUSIC = FRAGMENT_TAG_PREFIX + "music";
    private static final String FRAGMENT_TAG_MUSIC_LIST = FRAGMENT_TAG_PREFIX + "music_list";
    private static final String FRAGMENT_TAG_MUSIC_LIST_SCAN = FRAGMENT_TAG_PREFIX + "music_list_scan";
    private static final String FRAGMENT_TAG_SET_PASSWORD = FRAGMENT_TAG_PREFIX + "set_password";
    private static final String FRAGMENT_TAG_START_TIMER = FRAGMENT_TAG_PREFIX + "start_timer";
    private static final String FRAGMENT_TAG_NOTICE = FRAGMENT_TAG_PREFIX + "notice";
    private static final String FRAGMENT_TAG_RANK = FRAGMENT_TAG_PREFIX + "rank";
    private static final String FRAGMENT_TAG_GIFT_RECORD = FRAGMENT_TAG_PREFIX + "gift_record";
    private static final String FRAGMENT_TAG_MIC_APPLY_LIST = FRAGMENT_TAG_PREFIX + "mic_apply_list";
    private static final String FRAGMENT_TAG_SEND_GIFT = FRAGMENT_TAG_PREFIX + "send_gift";
    private static final String FRAGMENT_TAG_EGG_NOT_ENOUGH_HAMMER = FRAGMENT_TAG_PREFIX + "egg_not_enough_hammer";
    private static final String FRAGMENT_TAG_BOX = FRAGMENT_TAG_PREFIX + "box";
    private static final String FRAGMENT_TAG_BOX_CREATE = FRAGMENT_TAG_PREFIX + "box_create";
    private static final String FRAGMENT_TAG_BOX_RECORD = FRAGMENT_TAG_PREFIX + "box_record";
    private static final String FRAGMENT_TAG_BOX_NOTICE = FRAGMENT_TAG_PREFIX + "box_notice";
    private static final String FRAGMENT_TAG_USER_TASK = FRAGMENT_TAG_PREFIX + "user_task";
    private static final String FRAGMENT_TAG_USER_TASK_LOG = FRAGMENT_TAG_PREFIX + "user_task_log";
    private static final String FRAGMENT_TAG_USER_TASK_NUM = FRAGMENT_TAG_PREFIX + "user_task_num";
    private static final String FRAGMENT_TAG_USER_TASK_RULE = FRAGMENT_TAG_PREFIX + "user_task_rule";

    private ImageView roomBgIV;
    private ImageView returnIV;
    private TextView nameTV;
    private TextView topicTV;
    private ImageView lockIV;
    private TextView idTV;
    private TextView hotTV;
    private TextView guildTV;
    private ImageView collectIV;
    private ImageView otherIV;
    private RelativeLayout rankRL;
    private ImageView rank1IV;
    private ImageView rank2IV;
    private ImageView rank3IV;
    private ImageView crown1IV;
    private LinearLayout timeLL;
    private TextView timeTV;
    private TextView addTimeTV;
    private Button musicBTN;
    private TextView sendTextTV;
    private ImageView speakerIV;
    private ImageView micIV;
    private RelativeLayout seatRL;
    private View seatPotVW;
    private ImageView emotionIV;
    private RelativeLayout letterRL;
    private View letterPotVW;
    private ImageView giftIV;
    private ImageView moreIV;
    private LinearLayout onlineLL;
    private LinearLayout noticeLL;
    private HorizontalScrollView txtHSL;
    private ChildClickableLinearLayout quickTxtLL;
    private ImageButton closeQuickIBTN;
    private Banner<RoomBannerBean, BannerImageAdapter<RoomBannerBean>> gamesBN;
    private CircleIndicator circleIndicator;
    /**
     * Container for barrage items. The barrage observer adds a view here for each item and removes
     * it when its animation ends. Unlike the neighbouring views, it has package access.
     */
    RelativeLayout danmuRL;
    private ConstraintLayout lastGiftCL;
    private ImageView lastGiftIV;
    private CircleProgress lastGiftCP;
    private TextView lastGiftNumTV;
    private SystemAnnouncementView noticeSACV;
    private AnnouncementView noticeACV;
    private RoomHostSeat hostRHS;
    /**
     * Rebuilt as a new list on every broadcaster-seat update. Index i holds the view for seat
     * number i + 1, because seat 0 is the host, shown by hostRHS. getSeatPosition and the
     * empty-seat popup read it with that offset. It stays null until the first update arrives.
     */
    protected List<RoomBroadcasterSeat> broadcasterSeats;
    private ConstraintLayout broadcasterSeatsCL;
    private ImageView userTaskIV;
    private View userTaskPotVM;
    private RoomGiftShow giftRGS;
    protected RoomMessageHelper mMessageHelper;
    private RoomEnterEffectHelper mEnterEffectHelper;
    private RoomLuckyGiftLotteryEffectHelper mLuckyGiftLotteryEffectHelper;

    /**
     * Seat number of the empty seat whose menu was opened last. The popup's listener is created
     * only once, so it reads this field at click time instead of capturing a seat number.
     * showSeatEmptyMenu must set the field before showing the popup.
     */
    private int mSeatEmptyMenuChosenSeatNo;
    /**
     * Created on the first call to showSeatEmptyMenu and then reused. Each later call only updates
     * its flags and anchor.
     */
    private RoomBroadcasterSeatEmptyPopup mSeatEmptyPopup;

    /**
     * True when the activity was opened for a fresh join. onEnterAnimationComplete clears it after
     * inserting the self-enter message once. Because onSaveInstanceState stores the current value,
     * recreating the activity does not insert that message a second time.
     */
    private boolean isNewJoin;
    /**
     * While false, checkQuickSendText refuses quick words and shows a toast. The quick-send timer
     * sets it back to true when it finishes or is stopped.
     */
    private boolean canQuickSendText = true;
    /**
     * Non-null only while a quick-send cooldown is running. onFinish and stopQuickSendTextTimer
     * both clear it, so a non-null value means a live timer.
     */
    private CountDownTimer mQuickSendTextTimer;

    /**
     * Shows a toast for each error the shared MusicPlayer reports. onViewCreated adds this
     * listener and onDestroyView removes it, so it can only fire while this screen's views exist.
     */
    private final MusicPlayer.MusicPlayerListener mMusicPlayerListener = new MusicPlayer.MusicPlayerListener() {
        @Override
        public void onError(int code) {
            final String message;
            switch (code) {
                case 1:
                    message = getString(R.string.app_music_player_error_unknown);
                    break;
                case 2:
                    message = getString(R.string.app_music_player_error_music_list);
                    break;
                case 3:
                    message = getString(R.string.app_music_player_error_music_play);
                    break;
                case 4:
                    message = getString(R.string.app_music_player_error_not_in_room);
                    break;
                case 5:
                    message = getString(R.string.app_music_player_error_not_broadcaster);
                    break;
                default:
                    // Only codes 1 to 5 have a message. Any other code throws an Error instead of
                    // showing a toast, so a new player error code needs a case here first.
                    throw new Error("Wrong error code: " + code);
            }
            CentralHub.getService(IToast.class).toastInfo(message);
        }
    };

    /**
     * Builds the extras for starting this screen. The only value is the new-join flag, which
     * initBeforeView reads back under ARG_IS_NEW_JOIN. For example, createBundle(true) makes the
     * first completed enter animation insert the self-enter message.
     */
    public static Bundle createBundle(boolean isNewJoin) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_NEW_JOIN, isNewJoin);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On first creation the flag comes from the intent extras. After recreation it comes from
        // the saved state. args is used without a null check, so the launching intent must carry
        // extras, such as those built by createBundle.
        final Bundle args = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        isNewJoin = args.getBoolean(ARG_IS_NEW_JOIN);
        setStatusBarDark(false);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current value is saved, not the launch value. A screen recreated after the enter
        // animation already ran therefore reads false and skips the self-enter insert.
        outState.putBoolean(ARG_IS_NEW_JOIN, isNewJoin);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        roomBgIV = findViewById(R.id.iv_room_bg);
        // Most controls are looked up inside rl_ui and the seat views inside cl_seats, while the
        // user-task views and the gift show come from the whole layout. Every id must exist in the
        // subclass's layout, since the fields are used without null checks.
        RelativeLayout rlUi = findViewById(R.id.rl_ui);
        returnIV = rlUi.findViewById(R.id.iv_return);
        nameTV = rlUi.findViewById(R.id.tv_name);
        topicTV = rlUi.findViewById(R.id.tv_topic);
        lockIV = rlUi.findViewById(R.id.iv_lock);
        idTV = rlUi.findViewById(R.id.tv_id);
        hotTV = rlUi.findViewById(R.id.tv_room_hot);
        guildTV = rlUi.findViewById(R.id.tv_guild);
        collectIV = rlUi.findViewById(R.id.iv_collect);
        otherIV = rlUi.findViewById(R.id.iv_other);
        rankRL = rlUi.findViewById(R.id.rl_rank);
        rank1IV = rlUi.findViewById(R.id.iv_rank1);
        rank2IV = rlUi.findViewById(R.id.iv_rank2);
        rank3IV = rlUi.findViewById(R.id.iv_rank3);
        crown1IV = rlUi.findViewById(R.id.iv_crown1);
        timeLL = rlUi.findViewById(R.id.ll_time);
        timeTV = rlUi.findViewById(R.id.tv_time);
        addTimeTV = rlUi.findViewById(R.id.tv_add_time);
        musicBTN = rlUi.findViewById(R.id.btn_music);
        sendTextTV = rlUi.findViewById(R.id.tv_send_text);
        speakerIV = rlUi.findViewById(R.id.iv_speaker);
        micIV = rlUi.findViewById(R.id.iv_mic);
        seatRL = rlUi.findViewById(R.id.rl_seat);
        seatPotVW = rlUi.findViewById(R.id.vw_seat_pot);
        emotionIV = rlUi.findViewById(R.id.iv_expression);
        letterRL = rlUi.findViewById(R.id.rl_letter);
        letterPotVW = rlUi.findViewById(R.id.vw_letter_pot);
        giftIV = rlUi.findViewById(R.id.iv_gift);
        moreIV = rlUi.findViewById(R.id.iv_more);
        onlineLL = rlUi.findViewById(R.id.ll_online);
        noticeLL = rlUi.findViewById(R.id.ll_notice);
        txtHSL = rlUi.findViewById(R.id.hsl_txt);
        quickTxtLL = rlUi.findViewById(R.id.ll_quick_txt);
        closeQuickIBTN = rlUi.findViewById(R.id.ibtn_close_quick);
        gamesBN = rlUi.findViewById(R.id.bn_games);
        circleIndicator = rlUi.findViewById(R.id.circle_indicator);
        danmuRL = rlUi.findViewById(R.id.rl_danmu);
        lastGiftCL = rlUi.findViewById(R.id.cl_last_gift);
        lastGiftIV = lastGiftCL.findViewById(R.id.iv_last_gift);
        lastGiftCP = lastGiftCL.findViewById(R.id.cp_last_gift);
        lastGiftNumTV = rlUi.findViewById(R.id.tv_gift_num);
        noticeSACV = rlUi.findViewById(R.id.sacv_notice);
        noticeACV = rlUi.findViewById(R.id.acv_notice);
        ConstraintLayout clSeats = findViewById(R.id.cl_seats);
        hostRHS = clSeats.findViewById(R.id.rbs_seat_host);
        broadcasterSeatsCL = clSeats.findViewById(R.id.cl_seats_broadcaster);
        userTaskIV = findViewById(R.id.iv_user_task);
        userTaskPotVM = findViewById(R.id.vw_user_task_pot);
        giftRGS = findViewById(R.id.rgs_gift);

        // Connects the message list to the view model. getIsShowMessages unwraps the LiveData with
        // requireNonNull, so the view model must have set a value before the helper asks for it.
        // User taps in the list open the same user card as a tap on a seat.
        mMessageHelper = new RoomMessageHelper(this, new RoomMessageHelper.RoomMessageListener() {
            @Override
            public Single<Boolean> collectRoom() {
                return getViewModel().collectRoom();
            }

            @Override
            public void onGIFEmotionCompleted(long emotionId) {
                getViewModel().onGIFEmotionCompleted(emotionId);
            }

            @Override
            public void checkMessageLength() {
                getViewModel().checkMessageLength();
            }

            @Override
            public boolean getIsShowMessages() {
                return Objects.requireNonNull(getViewModel().getIsShowMessages().getValue());
            }

            @Override
            public void showUserCardDialog(long userId) {
                BaseRoomActivity.this.showUserCardDialog(userId);
            }
        });
        // The enter-effect helper reads the current enter item from the view model's LiveData when
        // it needs one, and reports each finished effect back through onEnterEffectCompleted.
        mEnterEffectHelper = new RoomEnterEffectHelper(this, new RoomEnterEffectHelper.RoomEnterEffectListener() {
            @Override
            public RoomUserEnterBean getEnter() {
                return getViewModel().getEnter().getValue();
            }

            @Override
            public void onEffectComplete() {
                getViewModel().onEnterEffectCompleted();
            }
        });
        // Follows the same pull-and-report pattern as the enter effect, but for lucky-gift lottery
        // effects. addVMObserver pushes changes to the helper, and the helper reads the current
        // value back from the view model.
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

        // Tapping a room in either announcement view leaves this screen's flow to EnterRoomHelper,
        // which joins the tapped room, with a null second argument.
        noticeSACV.setListener(roomId -> EnterRoomHelper.getInstance().enterRoom(roomId, null, this));
        noticeACV.setListener(roomId -> EnterRoomHelper.getInstance().enterRoom(roomId, null, this));
        // The banner items come from RoomBannerBean.getBannerData(). Each image is a local
        // resource loaded fit-centred, and the banner follows this activity's lifecycle through
        // addBannerLifecycleObserver.
        gamesBN.setAdapter(new BannerImageAdapter<RoomBannerBean>(RoomBannerBean.getBannerData()) {
            @Override
            public void onBindView(BannerImageHolder holder, RoomBannerBean data, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageUtil.getInstance().loadImageLocal(BaseRoomActivity.this, data.getImageRes(), holder.imageView, null);
            }
        }, true)
                .addBannerLifecycleObserver(this)
                .setOrientation(Banner.HORIZONTAL)
                .setIndicator(circleIndicator, false)
                .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                .setIndicatorWidth(SizeUtils.dp2px(4F), SizeUtils.dp2px(4F));
        // The click branches on the item's position, not on the data. Position 0 opens the
        // golden-egg screen and position 1 the box dialog. Any other position does nothing, so
        // reordering the banner data changes what each tap opens.
        gamesBN.setOnBannerListener((data, position) -> {
            switch (position) {
                case 0://砸蛋
                    RouterImpl.getInstance().toRoomGoldenEgg(this, false);
                    break;
                case 1://盲盒
                    showBoxDialog();
                    break;
            }
        });
        returnIV.setOnClickListener((ThrottleClickListener) v -> finish());
        // The room name and the ID both open the owner's user card. isOnSeat is passed as false
        // here, whatever seat the owner holds.
        nameTV.setOnClickListener((ThrottleClickListener) v -> {
            final T vm = getViewModel();
            final VoiceRoomDetailBean detail = vm.getRoomDetail();
            if (detail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            showUserCardDialog(detail.getOwner().getUserId(), false, detail.getMy().getRole(), vm.isSelfHost());
        });
        idTV.setOnClickListener((ThrottleClickListener) v -> {
            final T vm = getViewModel();
            final VoiceRoomDetailBean detail = vm.getRoomDetail();
            if (detail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            showUserCardDialog(detail.getOwner().getUserId(), false, detail.getMy().getRole(), vm.isSelfHost());
        });
        // Closing the quick-word strip removes its words and hides it, then resets the margins of
        // the message list and the new-message label. The list keeps its top margin but gets 15 dp
        // on the left and 45 dp at the bottom, and the label gets 46 dp at the bottom. Quick words
        // are only added in onViewCreated, so they do not come back while this activity lives.
        closeQuickIBTN.setOnClickListener((ThrottleClickListener) v -> {
            quickTxtLL.removeAllViews();
            closeQuickIBTN.setVisibility(View.INVISIBLE);
            txtHSL.setVisibility(View.GONE);
            RecyclerView recyclerView = mMessageHelper.getMessageRV();
            TextView textView = mMessageHelper.getNewMessageTV();
            RelativeLayout.LayoutParams lapParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            lapParams.setMargins(SizeUtils.dp2px(15F), (int) lapParams.topMargin, 0, SizeUtils.dp2px(45F));
            recyclerView.setLayoutParams(lapParams);
            RelativeLayout.LayoutParams lapParams2 = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            lapParams2.setMargins(0, 0, 0, SizeUtils.dp2px(46F));
            textView.setLayoutParams(lapParams2);
        });
        // Collecting needs the room detail to be loaded. A success shows a toast and an error is
        // shown as a toast. The subscription is disposed at ON_DESTROY.
        collectIV.setOnClickListener((ThrottleClickListener) v -> {
            final T vm = getViewModel();
            if (vm.getRoomDetail() == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            vm.collectRoom()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(b -> CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_collection),
                            CentralHub.getService(IToast.class)::toastThrowable);
        });
        // Opens the text dialog with no preset text. The dialog's input comes back through
        // roomTextDialogInput.
        sendTextTV.setOnClickListener((ThrottleClickListener) v -> showTextDialog(null));
        onlineLL.setOnClickListener((ThrottleClickListener) v -> {
            final T vm = getViewModel();
            final VoiceRoomDetailBean detail = vm.getRoomDetail();
            if (detail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            showOnlineNumberDialog();
        });
        // The share dialog receives room type 2 as its party flag, and 2 as its manager value when
        // the local role is 0 or 1, otherwise 1. The owner's ID goes in as well, so
        // commonShareDialogReport can report the owner.
        otherIV.setOnClickListener((ThrottleClickListener) v -> {
            final T vm = getViewModel();
            final VoiceRoomDetailBean detail = vm.getRoomDetail();
            if (detail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            ShareRoomBean shareRoom = new ShareRoomBean();
            shareRoom.setRoomId(detail.getRoom().getId());
            shareRoom.setCover(detail.getRoom().getCover());
            shareRoom.setRoomName(detail.getRoom().getName());
            showShareDialog(
                    detail.getRoom().getType() == 2,
                    detail.getMy().getRole() == 0
                            || detail.getMy().getRole() == 1
                            ? 2 : 1,
                    shareRoom,
                    detail.getOwner().getUserId(),
                    detail.getIsSpeakerEnabled()
            );
        });
        // When the local user is the host or has a role other than 2, the notice opens the edit
        // screen. Role 2 without the host seat gets the read-only notice dialog.
        noticeLL.setOnClickListener((ThrottleClickListener) v -> {
            T vm = getViewModel();
            VoiceRoomDetailBean detail = vm.getRoomDetail();
            if (detail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            if (vm.isSelfHost() || detail.getMy().getRole() != 2) {
                RouterImpl.getInstance().toRoomEditNoticeActivity(this, detail.getRoom().getNotice());
            } else {
                showNoticeDialog(detail.getRoom().getNotice());
            }
        });
        // Role 2 without the host seat cannot open the topic picker, so the tap does nothing for
        // them. The topic observer hides the placeholder label from these users for the same
        // reason.
        topicTV.setOnClickListener((ThrottleClickListener) v -> {
            final T vm = getViewModel();
            final VoiceRoomDetailBean detail = vm.getRoomDetail();
            if (detail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            if (vm.isSelfHost() || detail.getMy().getRole() != 2) {
                showTopicDialog(detail.getRoom().getTopic());
            }
        });
        guildTV.setOnClickListener((ThrottleClickListener) v -> {
            final T vm = getViewModel();
            final VoiceRoomDetailBean detail = vm.getRoomDetail();
            if (detail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            // The guild ID goes through requireNonNull, so the room detail must carry a guild ID
            // whenever the guild label can be tapped. Its visibility comes from getIsShowGuild.
            showFamilyDialog(Objects.requireNonNull(detail.getGuildId()));
        });
        rankRL.setOnClickListener((ThrottleClickListener) v -> showRankDialog());
        addTimeTV.setOnClickListener((ThrottleClickListener) v -> showStartTimeDialog(false));
        musicBTN.setOnClickListener((ThrottleClickListener) v -> showMusicPlayDialog());
        // Opens the mic-apply list. The first flag is true for any role other than 2. The second
        // is true when the local user holds any seat, host seat included, and the third when the
        // local user is the host.
        seatRL.setOnClickListener((ThrottleClickListener) v -> {
            T vm = getViewModel();
            VoiceRoomDetailBean detail = vm.getRoomDetail();
            if (detail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            // The local self info may be null. In that case no seat matches and isOnSeat stays
            // false.
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            boolean isOnSeat = false;
            for (VoiceRoomDetailBean.SeatBean seatBean : detail.getSeats()) {
                if (seatBean.getUser() != null) {
                    if (selfInfo != null && seatBean.getUser().getUserId() == selfInfo.getUserId()) {
                        isOnSeat = true;
                        break;
                    }
                }
            }
            showMicApplyListDialog(
                    detail.getMy().getRole() != 2,
                    isOnSeat,
                    vm.isSelfHost()
            );
        });
        emotionIV.setOnClickListener((ThrottleClickListener) v -> showEmotionDialog());
        letterRL.setOnClickListener((ThrottleClickListener) v -> showPrivateDialog());
        // Builds one entry for each occupied seat, with its seat number and user, host seat
        // included. Empty seats are skipped. An empty list still reaches onGiftClicked, so the
        // gift dialog opens even with no one on a seat.
        giftIV.setOnClickListener((ThrottleClickListener) v -> {
            final T vm = getViewModel();
            final VoiceRoomDetailBean detail = vm.getRoomDetail();
            if (detail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            final List<VoiceRoomDetailBean.SeatBean> seats = detail.getSeats();
            ArrayList<SendGiftSeatBean> list = new ArrayList<>();
            for (VoiceRoomDetailBean.SeatBean seatBean : seats) {
                if (seatBean.getUser() != null) {
                    SendGiftSeatBean sendGiftSeatBean = new SendGiftSeatBean();
                    sendGiftSeatBean.setSeatNo(seatBean.getSeatNo());
                    sendGiftSeatBean.setUser(seatBean.getUser());
                    list.add(sendGiftSeatBean);
                }
            }
            onGiftClicked(list);
        });
        // Collects the more-menu flags from the detail. Only seat 0 is checked for the local user,
        // so isSelfOnSeat is true only when the local user sits on the host seat. The timer counts
        // as running while its end time is after the server time. The screen flag is passed
        // inverted, as "closed".
        moreIV.setOnClickListener((ThrottleClickListener) v -> {
            T vm = getViewModel();
            VoiceRoomDetailBean detail = vm.getRoomDetail();
            if (detail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            TUser hostUser = detail.getSeats().get(0).getUser();
            showMoreOperationDialog(
                    detail.getRoom().getType(),
                    detail.getRoom().getType() == 2,
                    hostUser != null && selfInfo != null && hostUser.getUserId() == selfInfo.getUserId(),
                    detail.getMy().getRole() == 0
                            || detail.getMy().getRole() == 1,
                    detail.getRoom().getHasPassword(),
                    detail.getRoom().getIsMicBan(),
                    !detail.getRoom().getIsScreenOpen(),
                    detail.getRoom().getTimerEndTime() > CommonRepository.getInstance().getServerTime(),
                    detail.getRoom().getIsCounterOpen(),
                    detail.getPk().getPhase()
            );
        });
        // Host seat taps. A blacklisted user gets only a toast on an empty host seat. A user with
        // no seat is asked to take it, and one already on a broadcaster seat is asked to move up,
        // with the broadcaster-to-host text. When the host seat is taken, the local user outside
        // room type 2 is offered leaving the mic; everyone else, including the local user in type
        // 2 rooms, gets the occupant's user card.
        hostRHS.setOnClickListener((ThrottleClickListener) v -> {
            T vm = getViewModel();
            VoiceRoomDetailBean detail = vm.getRoomDetail();
            if (detail == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            VoiceRoomDetailBean.SeatBean seatBean = detail.getSeats().get(0);
            TUser user = seatBean.getUser();
            if (user == null) {
                if (detail.getMy().getIsBlack()) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_in_black_list);
                    return;
                }
                if (vm.getSelfSeatBean() == null) {
                    showMicUseDialog(seatBean.getSeatNo());
                } else {
                    showMicChangeDialog(seatBean.getSeatNo(), getString(R.string.app_room_dialog_mic_use_content_broadcaster_to_host));
                }
            } else {
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                if (selfInfo != null && user.getUserId() == selfInfo.getUserId()
                        && detail.getRoom().getType() != 2) {
                    showMicLeaveDialog();
                } else {
                    showUserCardDialog(user.getUserId(), true, detail.getMy().getRole(), vm.isSelfHost());
                }
            }
        });
        // A receive-gift tap on the host seat opens the recent-gifts dialog for the user it
        // reports. Each broadcaster seat gets the same listener when it is created.
        hostRHS.setReceiveGiftListener(this::showRecentlyGiftDialog);
        speakerIV.setOnClickListener((ThrottleClickListener) v -> getViewModel().switchSpeaker());
        micIV.setOnClickListener((ThrottleClickListener) v -> onMicClicked());
        // Resends the last gift. This is a plain click listener rather than a
        // ThrottleClickListener, so each tap sends again. The subscription uses AutoDispose's
        // default scope and is disposed at the lifecycle event that matches the one current when
        // it was made, for example ON_PAUSE for a tap made while resumed.
        lastGiftCL.setOnClickListener(v -> getViewModel().sendGiftByLast()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), ((IToast) CentralHub.getService(IToast.class))::toastThrowable));
        userTaskIV.setOnClickListener((ThrottleClickListener) v -> showRoomUserTaskDialog());

        // Quick words come from the locally stored server config. A null or empty array adds no
        // views and leaves the strip empty. The config and its data object are used without null
        // checks, so they must be loaded before this screen starts.
        String[] quickWords = CommonRepository.getInstance().getServerConfigFromLocal().getData().getQuickWords();
        if (quickWords != null && quickWords.length > 0) {
            for (String quickWord : quickWords) {
                AppCompatTextView textView = new AppCompatTextView(this);
                LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpParams.setMarginEnd(SizeUtils.dp2px(10F));
                textView.setLayoutParams(lpParams);
                textView.setText(quickWord);
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 12 dp, and gravity 17 is
                // the value of Gravity.CENTER.
                textView.setTextSize(1, 12F);
                textView.setGravity(17);
                textView.setBackgroundResource(com.evdarex.sliao.R.drawable.app_solid_1affffff_corners_2_10dp);
                textView.setPadding(SizeUtils.dp2px(5F), SizeUtils.dp2px(5F), SizeUtils.dp2px(5F), SizeUtils.dp2px(5F));
                // Each word is captured by its own listener. Taps go through checkQuickSendText,
                // so all quick words share one five-second cooldown.
                textView.setOnClickListener((ThrottleClickListener) v -> checkQuickSendText(quickWord));
                quickTxtLL.addView(textView);
            }
        }
        // Registers on the shared player. onDestroyView removes the same listener object, which
        // keeps the singleton from holding this activity after its views are gone.
        MusicPlayer.getInstance().addListener(mMusicPlayerListener);
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        // The room to show is read from the repository's current room, not from the intent. A null
        // room means there is no room to show, so the user gets a toast and goes back to the main
        // screen, and no observers are attached.
        VoiceRoomDetailBean detail = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (detail == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_closed);
            RouterImpl.getInstance().backToMain(this);
            return;
        }
        // Mode 0 is handled by this screen, which subscribes to its view model. Mode 1 is handed
        // to another room screen with the same detail and the original join flag. Any other mode
        // goes to CommonUtil.debugThrow and nothing is bound.
        switch (detail.getMode()){
            case 0: {
                addVMObserver();
                break;
            }
            case 1: {
                RouterImpl.getInstance().toRoom(this, new VoiceRoomJoinBean(detail, isNewJoin));
                break;
            }
            default:{
                CommonUtil.debugThrow("Wrong RoomMode: " + detail.getMode());
                break;
            }
        }
    }

    /**
     * Ties every view to the view model's LiveData for this activity's lifecycle. Subclasses that
     * override it should call this version so these bindings stay in place. It runs only when
     * onViewModelCreate finds mode 0.
     */
    protected void addVMObserver() {
        T vm = getViewModel();
        vm.getRoomName().observe(this, s -> {
            nameTV.setText(s);
            nameTV.setSelected(true);
        });
        vm.getRoomTopic().observe(this, s -> {
            if (TextUtils.isEmpty(s)) {
                // With no topic the entry stays for those the tap lets choose one.
                final VoiceRoomDetailBean detail = getViewModel().getRoomDetail();
                // A null detail also hides the placeholder, because the role check needs the
                // detail.
                topicTV.setVisibility(detail != null && (getViewModel().isSelfHost() || detail.getMy().getRole() != 2) ? View.VISIBLE : View.GONE);
                topicTV.setText(R.string.app_room_topic_choose);
            } else {
                topicTV.setVisibility(View.VISIBLE);
                topicTV.setText(s);
            }
        });
        vm.getIsShowPassword().observe(this, b -> lockIV.setVisibility(b ? View.VISIBLE : View.GONE));
        vm.getRoomId().observe(this, s -> idTV.setText(String.format(Locale.getDefault(), "ID: %s", s)));
        // Values under 10000 are shown as they are. Larger values are divided by 10000 and shown
        // with two decimals plus the suffix; for example 12345 becomes 1.2345 and shows as
        // "1.23万".
        vm.getHot().observe(this, hot -> {
            if (hot < 10000) {
                hotTV.setText(String.valueOf(hot));
            } else {
                hotTV.setText(String.format(Locale.getDefault(), "%.2f万", hot / 10000F));
            }
        });
        vm.getIsShowGuild().observe(this, b -> guildTV.setVisibility(b ? View.VISIBLE : View.GONE));
        vm.getIsShowCollect().observe(this, b -> collectIV.setVisibility(b ? View.VISIBLE : View.GONE));
        // Shows the top three senders. Slots without an entry show the placeholder image. The
        // crown appears as soon as there is at least one entry, and a list longer than three shows
        // only its first three.
        vm.getRank().observe(this, list -> {
            switch (list.size()) {
                case 0:
                    crown1IV.setVisibility(View.GONE);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_user_header_qiuzhan, rank1IV, null);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_user_header_qiuzhan, rank2IV, null);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_user_header_qiuzhan, rank3IV, null);
                    break;
                case 1:
                    crown1IV.setVisibility(View.VISIBLE);
                    ImageUtil.getInstance().loadImage(this, list.get(0).getPortrait(), rank1IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(22F), SizeUtils.dp2px(22F), null);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_user_header_qiuzhan, rank2IV, null);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_user_header_qiuzhan, rank3IV, null);
                    break;
                case 2:
                    crown1IV.setVisibility(View.VISIBLE);
                    ImageUtil.getInstance().loadImage(this, list.get(0).getPortrait(), rank1IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(22F), SizeUtils.dp2px(22F), null);
                    ImageUtil.getInstance().loadImage(this, list.get(1).getPortrait(), rank2IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(22F), SizeUtils.dp2px(22F), null);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_user_header_qiuzhan, rank3IV, null);
                    break;
                default:
                    crown1IV.setVisibility(View.VISIBLE);
                    ImageUtil.getInstance().loadImage(this, list.get(0).getPortrait(), rank1IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(22F), SizeUtils.dp2px(22F), null);
                    ImageUtil.getInstance().loadImage(this, list.get(1).getPortrait(), rank2IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(22F), SizeUtils.dp2px(22F), null);
                    ImageUtil.getInstance().loadImage(this, list.get(2).getPortrait(), rank3IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(22F), SizeUtils.dp2px(22F), null);
                    break;
            }
        });
        vm.getIsShowTimer().observe(this, b -> timeLL.setVisibility(b ? View.VISIBLE : View.GONE));
        // The countdown arrives in milliseconds and is shown as minutes and seconds. For example,
        // 125000 is 125 s, which gives 2 minutes and 5 seconds, shown as "02:05". A countdown of
        // 100 minutes or more shows three minute digits.
        vm.getTimerCountdown().observe(this, time -> {
            int seconds = (int) (time / 1000);
            int minutes = seconds / 60;
            seconds = seconds - (minutes * 60);
            timeTV.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
        });
        vm.getIsShowTimerAdd().observe(this, b -> addTimeTV.setVisibility(b ? View.VISIBLE : View.GONE));
        vm.getIsShowMusic().observe(this, b -> musicBTN.setVisibility(b ? View.VISIBLE : View.GONE));
        // The host seat binds directly to its model once. Broadcaster seats are rebuilt completely
        // on each emission of the seat list, so their listeners and bindings are recreated every
        // time.
        hostRHS.bindModel(this, vm.getHostSeat());
        vm.getBroadCasterSeats().observe(this, this::recreateBroadcasterSeats);
        // One flag drives both text paths. It enables the send button and the quick words, and
        // switches the button text between the send and forbidden strings.
        vm.getIsSendTextOpen().observe(this, b -> {
            sendTextTV.setEnabled(b);
            quickTxtLL.setChildClickable(b);
            sendTextTV.setText(b ? R.string.app_room_send_message : R.string.app_room_send_message_Forbidden);
        });
        vm.getIsSpeakerOpen().observe(this, b -> speakerIV.setSelected(b));
        vm.getIsShowMic().observe(this, b -> micIV.setVisibility(b ? View.VISIBLE : View.GONE));
        // Mic states 0 and 1 keep the button tappable with two different icons. State 2 disables
        // it with a third icon. Any other value is only logged and leaves the previous look.
        vm.getMicState().observe(this, integer -> {
            switch (integer) {
                case 0:
                    micIV.setEnabled(true);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_maike2, micIV, null);
                    break;
                case 1:
                    micIV.setEnabled(true);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_maike, micIV, null);
                    break;
                case 2:
                    micIV.setEnabled(false);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_maike3, micIV, null);
                    break;
                default:
                    Log.e(TAG, "Wrong state: " + integer);
                    break;
            }
        });
        vm.getIsShowBroadcasterApply().observe(this, b -> seatRL.setVisibility(b ? View.VISIBLE : View.GONE));
        // The red dots are shown for any unread count above zero and hidden at zero.
        vm.getBroadcasterApplyUnreadNum().observe(this, integer -> seatPotVW.setVisibility(integer > 0 ? View.VISIBLE : View.GONE));
        vm.getIsSendExpressOpen().observe(this, b -> emotionIV.setEnabled(b));
        vm.getSingleChatUnreadNum().observe(this, integer -> letterPotVW.setVisibility(integer > 0 ? View.VISIBLE : View.GONE));
        vm.getIsShowMessages().observe(this, b -> mMessageHelper.onIsShowMessagesChanged(b));
        vm.getMessages().observe(this, list -> mMessageHelper.onMessagesChanged(list));
        // A null value hides the last-gift shortcut and its count and pauses the progress ring. A
        // new gift shows both, restarts the ring, loads the icon and writes the count, for example
        // "x3".
        vm.getLastGift().observe(this, bean -> {
            if (bean == null) {
                lastGiftCL.setVisibility(View.GONE);
                lastGiftNumTV.setVisibility(View.GONE);
                lastGiftCP.pause();
            } else {
                lastGiftCL.setVisibility(View.VISIBLE);
                lastGiftNumTV.setVisibility(View.VISIBLE);
                lastGiftCP.restart();
                ImageUtil.getInstance().loadImage(this, bean.getGift().getIcon(), lastGiftIV, 0, null);
                lastGiftNumTV.setText(String.format(Locale.getDefault(), "x%d", bean.getNum()));
            }
        });
        vm.getLuckyGiftLotteryEffect().observe(this, effect -> mLuckyGiftLotteryEffectHelper.onLuckyGiftLotteryEffectChanged(effect));
        vm.getEnter().observe(this, bean -> mEnterEffectHelper.onEnterChanged(bean));
        // Each barrage item is inflated into the container with a random top offset, then animated
        // across it for 5000 ms. The cast means the LiveData must only carry RoomBarrageTextBean
        // values or null, and null is ignored.
        vm.getBarrage().observe(this, bean -> {
            final RoomBarrageTextBean textBean = (RoomBarrageTextBean) bean;
            if (textBean != null) {
                AnimatorSet set = new AnimatorSet();
                View item = getLayoutInflater().inflate(R.layout.app_room_danmu_item, null);
                ImageUtil.getInstance().loadAvatar(this, textBean.getFrom().getPortrait(), (ImageView) item.findViewById(R.id.iv_user_avatar), null);
                TextView textView = item.findViewById(R.id.tv_context);
                textView.setText(textBean.getContent());
                ImageUtil.getInstance().loadNinePatchBackgroundHalfSubtractOne(this, textBean.getPublicScreen(), textView, R.drawable.app_solid_ff919eb2_corners_10dp, null);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // nextInt(1, 120) excludes 120, so the offset is 1 to 119 dp.
                lp.topMargin = SizeUtils.dp2px(ThreadLocalRandom.current().nextInt(1, 120));
                item.setLayoutParams(lp);
                danmuRL.addView(item);
                // The item moves from one container width to the right of its start to one width
                // to the left. The width is read when the item arrives, so an unmeasured container
                // gives a zero-length move.
                ObjectAnimator oa = ObjectAnimator.ofFloat(item, "translationX", danmuRL.getWidth(), -danmuRL.getWidth());
                set.playTogether(oa, oa);
                set.setDuration(5000);
                // Removing the view when the animation ends keeps the container from filling up
                // with finished items, and removing the listeners drops the set's reference to
                // this callback.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        danmuRL.removeView(item);
                        set.removeAllListeners();
                    }
                });
                set.start();
            }
        });
        vm.getIsShowUserTask().observe(this, b -> userTaskIV.setVisibility(b ? View.VISIBLE : View.GONE));
        vm.getIsShowUserTaskPot().observe(this, b -> userTaskPotVM.setVisibility(b ? View.VISIBLE : View.GONE));
        giftRGS.setGiftModel(this, this, vm.getGiftModel());
    }

    @Override
    public void onEnterAnimationComplete() {
        // The self-enter message is inserted only after the enter transition has finished. The
        // flag is cleared before the insert so a later call of this callback does not insert it
        // again.
        super.onEnterAnimationComplete();
        if (isNewJoin) {
            isNewJoin = false;
            getViewModel().insertSelfEnter();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The two announcement views are active only while the screen is resumed. onPause
        // deactivates them.
        noticeSACV.active();
        noticeACV.active();
    }

    @Override
    protected void onPause() {
        super.onPause();
        noticeSACV.deactive();
        noticeACV.deactive();
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Removes the listener that onViewCreated added and cancels any cooldown timer, so neither
        // can call back into this activity after its views are gone.
        MusicPlayer.getInstance().removeListener(mMusicPlayerListener);
        stopQuickSendTextTimer();
    }

    /**
     * Discards every broadcaster seat view and creates new ones from the models. It places the
     * host seat and each broadcaster seat from S_SEAT_POSITIONS and then moves the message list
     * top from S_MESSAGE_TOP. Both tables are indexed by the model count, which must be 0 to 8.
     */
    protected void recreateBroadcasterSeats(@NonNull List<RoomBroadcasterSeatModel> models) {
        broadcasterSeatsCL.removeAllViews();
        broadcasterSeats = new ArrayList<>();
        final int n = models.size();
        // For example, with three models: the host goes to 147.5, 76, seats 1 to 3 go to 58, 151.5
        // and 245 on the row at 162, and the message list top becomes 242.
        final List<Position> positions = S_SEAT_POSITIONS.get(n);
        // The host seat's existing layout params are changed in place and then set again, so its
        // position is recalculated for the new seat count.
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) hostRHS.getLayoutParams();
        final Position position = positions.get(0);
        params.leftMargin = SizeUtils.dp2px(position.getX());
        params.topMargin = SizeUtils.dp2px(position.getY());
        hostRHS.setLayoutParams(params);
        for (int i = 0; i < n; ++i) {
            // The loop index is copied so the click lambda can capture it. Seat number is index +
            // 1, because seat 0 is the host.
            final int seatIndex = i;
            final RoomBroadcasterSeat item = new RoomBroadcasterSeat(this);
            item.setClipChildren(false);
            final ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // Each seat is anchored to the parent's top and start, so the table's x and y values
            // work as absolute dp offsets inside the seat container.
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            Position position2 = positions.get(i + 1);
            lp.leftMargin = SizeUtils.dp2px(position2.getX());
            lp.topMargin = SizeUtils.dp2px(position2.getY());
            item.setLayoutParams(lp);
            item.setOnClickListener((ThrottleClickListener) v -> {
                final T vm = getViewModel();
                VoiceRoomDetailBean detail = vm.getRoomDetail();
                if (detail == null) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                    return;
                }
                final List<VoiceRoomDetailBean.SeatBean> seats = detail.getSeats();
                // Seats are read from the current detail at tap time, not from the bound model, so
                // the decision uses the latest occupancy.
                final VoiceRoomDetailBean.SeatBean seatBean = seats.get(seatIndex + 1);
                final TUser user = seatBean.getUser();
                if (user == null) {
                    if (detail.getMy().getIsBlack()) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_in_black_list);
                        return;
                    }
                    // The host, or anyone whose role is not 2, gets the empty-seat menu with the
                    // current on-seat, boss and lock flags. Everyone else goes through the join
                    // rules below.
                    if (vm.isSelfHost() || detail.getMy().getRole() != 2) {
                        final SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                        boolean isOnSeat = false;
                        for (VoiceRoomDetailBean.SeatBean bean : detail.getSeats()) {
                            if (bean.getUser() != null) {
                                if (selfInfo != null && bean.getUser().getUserId() == selfInfo.getUserId()) {
                                    isOnSeat = true;
                                    break;
                                }
                            }
                        }
                        showSeatEmptyMenu(seatBean.getSeatNo(), isOnSeat, seatBean.getIsBoss(), seatBean.getIsLock());
                    } else {
                        // On a locked seat, a user without management rights gets no response at
                        // all.
                        if (!seatBean.getIsLock()) {
                            if (vm.getSelfSeatBean() == null) {
                                // For a user with no seat, mic-use type 0 asks to take the seat
                                // directly and type 1 asks to apply. A user already on a seat
                                // moves to this one at once, without a confirm dialog.
                                switch (detail.getRoom().getMicUseType()) {
                                    case 0: {
                                        showMicUseDialog(seatBean.getSeatNo());
                                        break;
                                    }
                                    case 1: {
                                        showMicApplyDialog();
                                        break;
                                    }
                                    default:{
                                        Log.e(TAG, "Wrong BroadcasterApplyType: " + detail.getRoom().getMicUseType());
                                        break;
                                    }
                                }
                            } else {
                                ((NormalRoomViewModel) getViewModel()).micChange(seatBean.getSeatNo())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                            }
                        }
                    }
                } else {
                    // An occupied seat offers the local user the leave-mic dialog and shows anyone
                    // else's user card. Unlike the host seat, the room type is not checked here.
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    if (selfInfo != null && user.getUserId() == selfInfo.getUserId()) {
                        showMicLeaveDialog();
                    } else {
                        showUserCardDialog(user.getUserId(), true, detail.getMy().getRole(), vm.isSelfHost());
                    }
                }
            });
            // Binding with this activity ties the seat's observers to the activity's lifecycle.
            // The seat is added to both the layout and the list, keeping list index and seat
            // number - 1 in step.
            item.bindModel(this, models.get(i));
            item.setReceiveGiftListener(this::showRecentlyGiftDialog);
            broadcasterSeatsCL.addView(item);
            broadcasterSeats.add(item);
        }

        // The message list moves to the top value for this seat count, so it stays below the
        // lowest row of seats.
        RecyclerView messageRV = mMessageHelper.getMessageRV();
        RelativeLayout.LayoutParams lapParams = (RelativeLayout.LayoutParams) messageRV.getLayoutParams();
        lapParams.topMargin = SizeUtils.dp2px(S_MESSAGE_TOP.get(n));
        messageRV.setLayoutParams(lapParams);
    }

    /**
     * Both the gift button and userSendNormalGift come through here with the occupied seats. A
     * subclass can override it to send the list somewhere other than the room gift dialog.
     */
    protected void onGiftClicked(@NonNull ArrayList<SendGiftSeatBean> seatBeans) {
        showGiftDialog(seatBeans);
    }

    /**
     * A subclass can override this to change what the mic button does. By default it only asks the
     * view model to switch the mic.
     */
    protected void onMicClicked() {
        getViewModel().switchMic();
    }

    /**
     * The cooldown starts before the send. A second quick word within five seconds is refused with
     * a toast even if the first send fails.
     */
    private void checkQuickSendText(String txt) {
        if (canQuickSendText) {
            startQuickSendTextTimer();
            sendText(txt);
        } else {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_send_text_quick);
        }
    }

    /**
     * Shared by the quick words and the text dialog. Errors are shown as toasts, and the
     * subscription is disposed at ON_DESTROY.
     */
    private void sendText(String txt){
        VoiceRoomRepository.getInstance().sendText(txt)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ((IToast) CentralHub.getService(IToast.class))::toastThrowable);
    }

    /**
     * Stops any running cooldown first, so only one timer exists. The single interval equals the
     * duration, and only onFinish matters: after 5000 ms it clears the timer field and allows
     * quick sends again.
     */
    private void startQuickSendTextTimer() {
        stopQuickSendTextTimer();
        canQuickSendText = false;
        mQuickSendTextTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mQuickSendTextTimer = null;
                canQuickSendText = true;
            }
        };
        mQuickSendTextTimer.start();
    }

    /**
     * Cancels any running timer and allows quick sends again right away. onDestroyView calls it so
     * no timer fires after teardown.
     */
    private void stopQuickSendTextTimer() {
        if (mQuickSendTextTimer != null) {
            mQuickSendTextTimer.cancel();
            mQuickSendTextTimer = null;
        }
        canQuickSendText = true;
    }

    /**
     * Returns the on-screen point of the given user's avatar centre, as x and y, for gift
     * animations. It returns null when the user has no seat.
     */
    @Override
    public int[] getSeatPosition(long userId) {
        final T vm = getViewModel();
        final VoiceRoomDetailBean.SeatBean seatBean = vm.getSeatBeanByUid(userId);
        if (seatBean == null) {
            return null;
        }
        final int seatNo = seatBean.getSeatNo();
        // Seat 0 is the host seat view. Its screen location is combined with the avatar's offset
        // inside the view; for example, a view at 100, 300 with its avatar centre at 40, 40 gives
        // 140, 340.
        if (seatNo == 0) {
            int[] location = new int[2];
            hostRHS.getLocationOnScreen(location);
            final int[] cp = hostRHS.getAvatarCenterPosition();
            location[0] += cp[0];
            location[1] += cp[1];
            return location;
        } else {
            // Broadcaster seat numbers start at 1, so seat n is at index n - 1. This depends on
            // broadcasterSeats having been built for the current seat list.
            final RoomBroadcasterSeat seat = broadcasterSeats.get(seatNo - 1);
            if (seat == null) {
                return null;
            }
            int[] location = new int[2];
            seat.getLocationOnScreen(location);
            final int[] cp = seat.getAvatarCenterPosition();
            location[0] += cp[0];
            location[1] += cp[1];
            return location;
        }
    }

    /**
     * Opens the menu for an empty broadcaster seat. The seat number is stored before anything
     * else, because the reused listener reads it when a menu item is tapped.
     */
    private void showSeatEmptyMenu(int seatNo, boolean isOnSeat, boolean isBoss, boolean isLock) {
        mSeatEmptyMenuChosenSeatNo = seatNo;
        if (mSeatEmptyPopup == null) {
            mSeatEmptyPopup = new RoomBroadcasterSeatEmptyPopup(this);
            mSeatEmptyPopup.setPopupGravity(Gravity.CENTER);
            mSeatEmptyPopup.setListener(new RoomBroadcasterSeatEmptyPopup.RoomBroadcasterSeatEmptyPopupListener() {
                @Override
                public void onChangeClick() {
                    // Every menu action hides the menu first, so the confirm dialog or request
                    // that follows is not covered by it.
                    hideSeatEmptyMenu();
                    final VoiceRoomDetailBean.SeatBean selfSeatBean = getViewModel().getSelfSeatBean();
                    if (selfSeatBean == null) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_leave_mic);
                        return;
                    }
                    // A user on the host seat gets a confirm dialog with the host-to-broadcaster
                    // text. A user on another broadcaster seat moves at once. A user with no seat
                    // gets a toast instead.
                    if (selfSeatBean.getSeatNo() == 0) {
                        showMicChangeDialog(mSeatEmptyMenuChosenSeatNo, getString(R.string.app_room_dialog_mic_use_content_host_to_broadcaster));
                    } else {
                        ((NormalRoomViewModel) getViewModel()).micChange(mSeatEmptyMenuChosenSeatNo)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                    }
                }

                @Override
                public void onUseClick() {
                    hideSeatEmptyMenu();
                    // A user already on a seat cannot take a second one from this menu, and gets a
                    // toast instead.
                    if (getViewModel().getSelfSeatBean() != null) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_up_mic);
                        return;
                    }
                    showMicUseDialog(mSeatEmptyMenuChosenSeatNo);
                }

                @Override
                public void onHoldClick() {
                    hideSeatEmptyMenu();
                    showMicHoldDialog(mSeatEmptyMenuChosenSeatNo);
                }

                @Override
                public void onLockClick() {
                    hideSeatEmptyMenu();
                    getViewModel().micLock(mSeatEmptyMenuChosenSeatNo)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                }

                @Override
                public void onUnlockClick() {
                    hideSeatEmptyMenu();
                    getViewModel().micUnlock(mSeatEmptyMenuChosenSeatNo)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                }

                @Override
                public void onBossClick() {
                    hideSeatEmptyMenu();
                    getViewModel().micBoss(mSeatEmptyMenuChosenSeatNo)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                }

                @Override
                public void onBossCancelClick() {
                    hideSeatEmptyMenu();
                    getViewModel().micBossCancel(mSeatEmptyMenuChosenSeatNo)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                }
            });
        }
        mSeatEmptyPopup.setOnSeat(isOnSeat);
        mSeatEmptyPopup.setBoss(isBoss);
        mSeatEmptyPopup.setLock(isLock);
        // The anchor-host flag is true only for room type 2 when the local role is 0.
        // assertNotNull means the room detail must be loaded, which the seat tap has already
        // checked.
        mSeatEmptyPopup.setAnchorHost(CommonUtil.assertNotNull(getViewModel().getRoomDetail()).getRoom().getType() == 2
                && getViewModel().getRoomDetail().getMy().getRole() == 0);
        // The menu is anchored to the seat view at index seat number - 1, so it only works for
        // broadcaster seats, never for seat 0.
        mSeatEmptyPopup.showPopupWindow(broadcasterSeats.get(mSeatEmptyMenuChosenSeatNo - 1));
    }

    private void hideSeatEmptyMenu() {
        if (mSeatEmptyPopup == null) {
            return;
        }
        mSeatEmptyPopup.dismiss();
    }

    private void showMicHoldDialog(int seatNo) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MIC_HOLD);
        if (fragment == null) {
            RoomBaomaiDialog.newInstance(seatNo)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MIC_HOLD);
        }
    }

    @Override
    public void roomBaomaiDialogMicHold(TUser user, int seatNo, RoomBaomaiDialog dialog) {
        // Puts the chosen user on the given seat. The dialog is refreshed with that user only when
        // the request returns true. Errors are shown as toasts and leave the dialog as it was.
        getViewModel().micHold(user.getUserId(), seatNo)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> {
                    if (b) {
                        dialog.refreshData(user);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Finds whether the given user is on any seat, host seat included, before opening the card.
     * Without a loaded room detail it shows a toast and opens nothing.
     */
    private void showUserCardDialog(long userId) {
        final T vm = getViewModel();
        final VoiceRoomDetailBean detail = vm.getRoomDetail();
        if (detail == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        boolean isOnSeat = false;
        for (VoiceRoomDetailBean.SeatBean seatBean : detail.getSeats()) {
            if (seatBean.getUser() != null) {
                if (seatBean.getUser().getUserId() == userId) {
                    isOnSeat = true;
                    break;
                }
            }
        }
        showUserCardDialog(userId, isOnSeat, detail.getMy().getRole(), vm.isSelfHost());
    }

    private void showUserCardDialog(long userId, boolean isOnSeat, int role, boolean isSelfHost) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD);
        if (fragment == null) {
            // The last two flags are always false when the card is opened from this screen.
            RoomUserCardDialog.newInstance(userId, isOnSeat, role, isSelfHost, false, false)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_USER_CARD);
        }
    }

    private void hideUserCardDialog() {
        final RoomUserCardDialog dialog = (RoomUserCardDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Every user-card action closes the card first and then acts. Gift opens the single-user gift
     * dialog. The ban, kick and chat actions send a view-model request whose errors appear as
     * toasts.
     */
    @Override
    public void roomUserCardDialogGift(long userId) {
        hideUserCardDialog();
        showSendGiftDialog(userId);
    }

    @Override
    public void roomUserCardDialogMicBan(long userId) {
        hideUserCardDialog();
        getViewModel().micBan(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomUserCardDialogMicUnban(long userId) {
        hideUserCardDialog();
        getViewModel().micUnban(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomUserCardDialogMicKick(long userId) {
        hideUserCardDialog();
        getViewModel().micKick(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomUserCardDialogChatBan(long userId) {
        hideUserCardDialog();
        getViewModel().chatBan(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomUserCardDialogChatUnban(long userId) {
        hideUserCardDialog();
        getViewModel().chatUnban(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomUserCardDialogRoomKick(long userId) {
        hideUserCardDialog();
        getViewModel().roomKick(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The message is used only when text sending is open. It pre-fills the text dialog and then
     * the card closes. The open flag is unwrapped with requireNonNull, so it must already be set.
     */
    @Override
    public void roomUserCardDialogItTa(@NonNull String message) {
        final T vm = getViewModel();
        if (Objects.requireNonNull(vm.getIsSendTextOpen().getValue())) {
            showTextDialog(message);
            final RoomUserCardDialog dialog = (RoomUserCardDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD);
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

    /**
     * Receives the flags the more-menu tap collected and passes them through in the same order.
     * The menu decides which entries to show from them.
     */
    private void showMoreOperationDialog(
            int roomType,
            boolean isPartyRoom,
            boolean isSelfOnSeat,
            boolean isManager,
            boolean hasPassword,
            boolean isMicBan,
            boolean isScreenClosed,
            boolean isTimerRunning,
            boolean isCounterOpen,
            int pkPhase) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MORE_OPERATION);
        if (fragment == null) {
            RoomMoreOperationDialog.newInstance(
                    roomType,
                    isPartyRoom,
                    isSelfOnSeat,
                    isManager,
                    hasPassword,
                    isMicBan,
                    isScreenClosed,
                    isTimerRunning,
                    isCounterOpen,
                    pkPhase
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_MORE_OPERATION);
        }
    }

    /**
     * Protected so subclasses can close the more menu from their own handlers. It does nothing
     * when the menu is not open.
     */
    protected void hideMoreOperationDialog() {
        final RoomMoreOperationDialog dialog = (RoomMoreOperationDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MORE_OPERATION);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void roomMoreOperationDialogClearPassword() {
        hideMoreOperationDialog();
        // Only the last argument of updateRoom is given, as an empty string; all the others are
        // null. Success shows the setting-saved toast.
        VoiceRoomRepository.getInstance().updateRoom(null,null,null,null,null,null,null, "")
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_setting_successful),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomMoreOperationDialogSetPassword() {
        hideMoreOperationDialog();
        // The password dialog opens only when the room detail is loaded. Without it, the user gets
        // the room-not-exist toast.
        if (getViewModel().getRoomDetail() == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        showSettingPasswordDialog();
    }

    @Override
    public void roomMoreOperationDialogRoomSetting() {
        hideMoreOperationDialog();
        VoiceRoomDetailBean detail = getViewModel().getRoomDetail();
        if (detail == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        // Passes the current cover, role, name, description and mic-use type to the settings
        // screen, with room type 2 as the party flag and a final false.
        RouterImpl.getInstance().toRoomSetting(
                this, 
                detail.getRoom().getType() == 2,
                detail.getRoom().getCover(),
                detail.getMy().getRole(),
                detail.getRoom().getName(),
                detail.getRoom().getDesc(),
                detail.getRoom().getMicUseType(),
                false
        );
    }

    @Override
    public void roomMoreOperationDialogGiftRecord() {
        hideMoreOperationDialog();
        showGiftRecordDialog();
    }

    @Override
    public void roomMoreOperationDialogIncomeRecord() {
        hideMoreOperationDialog();
        if (getViewModel().getRoomDetail() == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        RouterImpl.getInstance().toRoomIncomeActivity(this);
    }

    @Override
    public void roomMoreOperationDialogAllMicBan() {
        hideMoreOperationDialog();
        getViewModel().micAllBan()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomMoreOperationDialogAllMicUnban() {
        hideMoreOperationDialog();
        getViewModel().micAllUnban()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomMoreOperationDialogOpenPublicScreen() {
        hideMoreOperationDialog();
        getViewModel().openScreen()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomMoreOperationDialogClosePublicScreen() {
        hideMoreOperationDialog();
        getViewModel().closeScreen()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomMoreOperationDialogStartTimer() {
        hideMoreOperationDialog();
        showStartTimeDialog(true);
    }

    @Override
    public void roomMoreOperationDialogStopTimer() {
        hideMoreOperationDialog();
        getViewModel().timerClose()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomMoreOperationDialogStartCounter() {
        hideMoreOperationDialog();
        getViewModel().counterStart()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomMoreOperationDialogStopCounter() {
        hideMoreOperationDialog();
        getViewModel().counterClose()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void roomMoreOperationDialogResetCounter() {
        // Reset asks for confirmation only while the counter is open. When it is off, the user
        // gets a toast and the more menu stays open.
        final VoiceRoomDetailBean detail = getViewModel().getRoomDetail();
        if (detail == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        if (detail.getRoom().getIsCounterOpen()) {
            hideMoreOperationDialog();
            showCounterResetDialog();
        } else {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_counter_not_open);
        }
    }

    @Override
    public void roomMoreOperationDialogPKReady() {
        // The PK entries only close the more menu.
        hideMoreOperationDialog();
    }

    @Override
    public void roomMoreOperationDialogPKReadyCancel() {
        hideMoreOperationDialog();
    }

    @Override
    public void roomMoreOperationDialogPKStart() {
        hideMoreOperationDialog();
    }

    @Override
    public void roomMoreOperationDialogPKStop() {
        hideMoreOperationDialog();
    }

    @Override
    public void roomMoreOperationDialogPKPunish() {
        hideMoreOperationDialog();
    }

    @Override
    public void roomMoreOperationDialogSetSeats() {
        hideMoreOperationDialog();
        showSeatManagerDialog();
    }

    @Override
    public void roomMoreOperationDialogSeTipsManager() {
        hideMoreOperationDialog();
        showRoomTipsManagerDialog();
    }

    @Override
    public void roomMoreOperationDialogRoomMod() {
        hideMoreOperationDialog();
        showRoomGameModSettingDialog();
    }

    private void showSeatManagerDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEAT_MANAGER);
        if (fragment == null) {
            RoomSeatManagerDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEAT_MANAGER);
        }
    }

    protected void showRoomTipsManagerDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TIPS_MANAGER);
        if (fragment == null) {
            RoomTipsManagerDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_TIPS_MANAGER);
        }
    }

    private void showTopicDialog(String topic) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_TOPIC);
        if (fragment == null) {
            RoomTopicDialog.newInstance(topic)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_TOPIC);
        }
    }

    @Override
    public void roomTopicDialogListenerUpdate(long topicId) {
        // Only the topic slot of updateRoom is set. The subscription uses AutoDispose's default
        // scope, so it is disposed at the lifecycle event matching the one current when it was
        // made.
        VoiceRoomRepository.getInstance().updateRoom(null,topicId,null,null,null,null,null,null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), ((IToast) CentralHub.getService(IToast.class))::toastThrowable);
    }

    private void showFamilyDialog(long guildId) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_FAMILY);
        if (fragment == null) {
            RoomFamilyDialog.newInstance(guildId).showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_FAMILY);
        }
    }

    private void showEmotionDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_EMOTION);
        if (fragment == null) {
            RoomEmotionDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_EMOTION);
        }
    }

    private void hideEmotionDialog() {
        final RoomEmotionDialog dialog = (RoomEmotionDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_EMOTION);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void roomEmotionDialogEmotionClicked(long id) {
        hideEmotionDialog();
        // Sends one emotion picked at random from the chosen group. The group must exist and
        // contain at least one emotion, since requireNonNull and nextInt both fail on an empty or
        // missing group.
        long[] emotions = Objects.requireNonNull(EmotionUtil.getGroup(id)).getEmotions();
        VoiceRoomRepository.getInstance().sendEmotion(emotions[new Random().nextInt(emotions.length)])
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ((IToast) CentralHub.getService(IToast.class))::toastThrowable);
    }

    private void showPrivateDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_PRIVATE);
        if (fragment == null) {
            RoomPrivateDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_PRIVATE);
        }
    }

    private void showRecentlyGiftDialog(long userId) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_RECENTLY_GIFT);
        if (fragment == null) {
            RoomRecentlyGiftDialog.newInstance(userId).showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_RECENTLY_GIFT);
        }
    }

    @Override
    public void toLookUserInfo(@NonNull TUser user) {
        // Opening a user from the recent-gifts dialog works like a tap in the message list: seat
        // membership is checked before the card opens.
        showUserCardDialog(user.getUserId());
    }

    private void showTextDialog(String text) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_TEXT);
        if (fragment == null) {
            RoomTextDialog.newInstance(text).showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_TEXT);
        }
    }

    private void hideTextDialog() {
        final RoomTextDialog dialog = (RoomTextDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_TEXT);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void roomTextDialogInput(@NonNull String txt) {
        // The dialog closes before the text is sent, so a failed send only shows a toast. The
        // typed text does not stay in a dialog.
        hideTextDialog();
        sendText(txt);
    }

    private void showGiftDialog(@NonNull ArrayList<SendGiftSeatBean> seatBeans) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT);
        if (fragment == null) {
            // Opens the gift dialog for a list of seat targets. It differs from showSendGiftDialog
            // in its first argument and in passing seats instead of one user ID.
            SendGiftDialog2.newInstance(2, seatBeans, null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT);
        }
    }

    @Override
    public void giftDialogNotEnoughMoney() {
        // A shortage in the gift dialog opens the recharge prompt and records the event with the
        // source "gift". The box dialogs use the same path with "box".
        showRechargeDialog();
        AnalyticsUtil.getInstance().onPopRecharge("gift");
    }

    /**
     * Protected so subclasses can open the same recharge prompt. Its confirm goes to the recharge
     * screen.
     */
    protected void showRechargeDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECHARGE);
        if (fragment == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_room_please_recharge_context),
                    getString(R.string.app_room_please_recharge_confirm),
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECHARGE);
        }
    }

    private void showFocusDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FOCUS);
        if (fragment == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_mine_focus_no),
                    null,
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_FOCUS);
        }
    }

    private void showMicUseDialog(int chosenSeatNo) {
        showMicUseDialog(chosenSeatNo, getString(R.string.app_room_dialog_mic_use_content));
    }

    /**
     * Both overloads keep the seat number in the dialog's extra bundle, so the confirm handler
     * reads it from the fragment and not from shared state.
     */
    private void showMicUseDialog(int chosenSeatNo, String content) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MIC_USE);
        if (fragment == null) {
            final Bundle args = new Bundle();
            args.putInt(COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO, chosenSeatNo);
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_dialog_mic_use_title),
                    content,
                    null,
                    null,
                    args
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_MIC_USE);
        }
    }

    /**
     * Confirming this dialog moves the user to the stored seat through micChange. The caller
     * chooses the text for the direction of the move.
     */
    private void showMicChangeDialog(int chosenSeatNo, String content) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MIC_CHANGE);
        if (fragment == null) {
            final Bundle args = new Bundle();
            args.putInt(COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO, chosenSeatNo);
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_dialog_mic_use_title),
                    content,
                    null,
                    null,
                    args
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_MIC_CHANGE);
        }
    }

    private void showMicApplyDialog(){
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MIC_APPLY);
        if (fragment == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_dialog_mic_apply_title),
                    getString(R.string.app_room_dialog_mic_apply_content),
                    null,
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_MIC_APPLY);
        }
    }

    private void showMicLeaveDialog(){
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MIC_LEAVE);
        if (fragment == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_dialog_mic_leave_title),
                    getString(R.string.app_room_dialog_mic_leave_content),
                    null,
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_MIC_LEAVE);
        }
    }

    private void showCounterResetDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_COUNTER_RESET);
        if (fragment == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_dialog_counter_reset_title),
                    getString(R.string.app_room_dialog_counter_reset_content),
                    null,
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_COUNTER_RESET);
        }
    }

    private void showCloseRoomDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CLOSE_ROOM);
        if (fragment == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_dialog_close_room_title),
                    getString(R.string.app_room_dialog_close_room_content),
                    null,
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_CLOSE_ROOM);
        }
    }

    private void showExitRoomDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EXIT_ROOM);
        if (fragment == null){
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_dialog_close_room_title),
                    getString(R.string.app_room_dialog_exit_room_content),
                    null,
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_EXIT_ROOM);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {
        // The listed tags only dismiss their dialog. Any other tag throws an Error, so a new
        // CommonWhiteDialogFragment shown from this screen needs a branch here.
        final String tag = fragment.getTag();
        if (tag.equals(FRAGMENT_TAG_RECHARGE)) {
            //do nothing
        } else if (tag.equals(FRAGMENT_TAG_EGG_NOT_ENOUGH_HAMMER)) {
            //do nothing
        } else if (tag.equals(FRAGMENT_TAG_FOCUS)) {
            //do nothing
        } else if (tag.equals(FRAGMENT_TAG_MIC_USE)) {
            //do nothing
        } else if (tag.equals(FRAGMENT_TAG_MIC_CHANGE)) {
            //do nothing
        } else if (tag.equals(FRAGMENT_TAG_MIC_APPLY)) {
            //do nothing
        } else if (tag.equals(FRAGMENT_TAG_MIC_LEAVE)) {
            //do nothing
        } else if (tag.equals(FRAGMENT_TAG_COUNTER_RESET)){
            //do nothing
        } else if (tag.equals(FRAGMENT_TAG_CLOSE_ROOM)){
            //do nothing
        } else if (tag.equals(FRAGMENT_TAG_EXIT_ROOM)){
            //do nothing
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
        // Each confirm is matched to its dialog by tag. Requests go through the view model or the
        // repository, and errors are shown as toasts.
        final String tag = fragment.getTag();
        if (tag.equals(FRAGMENT_TAG_RECHARGE)) {
            RouterImpl.getInstance().toMineRecharge(this, null);
        } else if (tag.equals(FRAGMENT_TAG_FOCUS)) {
            final RoomUserCardDialog dialog = (RoomUserCardDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD);
            if (dialog != null) {
                dialog.setFocused();
            }
        } else if (tag.equals(FRAGMENT_TAG_MIC_USE)) {
            // Only the mic-use and mic-change dialogs carry an extra, which requireNonNull relies
            // on. The seat number stored when the dialog opened is used, even if seats changed
            // meanwhile.
            getViewModel().micUse(Objects.requireNonNull(fragment.getExtra()).getInt(COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
        } else if (tag.equals(FRAGMENT_TAG_MIC_CHANGE)) {
            getViewModel().micChange(Objects.requireNonNull(fragment.getExtra()).getInt(COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
        } else if (tag.equals(FRAGMENT_TAG_MIC_APPLY)) {
            getViewModel().micApply()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(b -> CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_room_tip_mic_apply_success)),
                            CentralHub.getService(IToast.class)::toastThrowable);
        } else if (tag.equals(FRAGMENT_TAG_MIC_LEAVE)) {
            getViewModel().micLeave()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
        } else if (tag.equals(FRAGMENT_TAG_COUNTER_RESET)){
            getViewModel().counterReset()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
        } else if (tag.equals(FRAGMENT_TAG_CLOSE_ROOM)) {
            // Closing the room returns to the main screen only after the request succeeds. A
            // failure shows a toast and keeps the user here.
            VoiceRoomRepository.getInstance().closeRoom()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(b -> RouterImpl.getInstance().backToMain(this),
                            CentralHub.getService(IToast.class)::toastThrowable);
        } else if (tag.equals(FRAGMENT_TAG_EXIT_ROOM)){
            // Leaving works the same way as closing: the main screen opens only on success. The
            // argument passed to leaveRoom is 0.
            VoiceRoomRepository.getInstance().leaveRoom(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(b -> RouterImpl.getInstance().backToMain(this),
                            CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            // A confirm from a dialog this screen does not recognise throws an Error rather than
            // being ignored.
            throw new Error("Wrong common dialog tag: " + tag);
        }
    }

    private void showOnlineNumberDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ONLINE_NUMBER);
        if (fragment == null) {
            RoomOnlineNumberDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_ONLINE_NUMBER);
        }
    }

    private void showShareDialog(boolean isPartyType, int manager,ShareRoomBean shareRoom,long userId,boolean isSpeakerEnabled){
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SHARE);
        if (fragment == null){
            CommonShareDialog.newInstance(isPartyType,manager,shareRoom,userId,isSpeakerEnabled).showNow(getSupportFragmentManager(),FRAGMENT_TAG_SHARE);
        }
    }

    @Override
    public void commonShareDialogReport(CommonShareDialog dialog) {
        // The report target is the owner ID the share dialog was created with, read back from the
        // dialog.
        RouterImpl.getInstance().toReport(this, dialog.getOwnerId());
    }

    @Override
    public void commonShareDialogPartyClose(CommonShareDialog dialog) {
            // Closing and exiting are only confirmed here. The work happens in the common-dialog
            // confirm handler under the matching tag.
            showCloseRoomDialog();
    }

    @Override
    public void commonShareDialogPartyExit(CommonShareDialog dialog) {
            showExitRoomDialog();
    }

    private void showMusicPlayDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MUSIC);
        if (fragment == null) {
            RoomMusicPlayDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_MUSIC);
        }
    }

    @Override
    public void roomMusicPlayDialogOpenMusicList() {
        showMusicListDialog();
    }

    private void showMusicListDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MUSIC_LIST);
        if (fragment == null) {
            RoomMusicListDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_MUSIC_LIST);
        }
    }

    @Override
    public void roomMusicPlayDialogOpenMusicListScan() {
        // The scan dialog has its own tag, so it can be open together with the music list dialog.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MUSIC_LIST_SCAN);
        if (fragment == null) {
            RoomMusicListScanDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_MUSIC_LIST_SCAN);
        }
    }

    private void showSettingPasswordDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SET_PASSWORD);
        if (fragment == null) {
            RoomSettingPasswordDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_SET_PASSWORD);
        }
    }

    /**
     * The flag is false when opened from the add-time button and true when opened from the more
     * menu's start-timer entry.
     */
    private void showStartTimeDialog(boolean change) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_START_TIMER);
        if (fragment == null) {
            RoomStartTimeDialog.newInstance(change).showNow(getSupportFragmentManager(), FRAGMENT_TAG_START_TIMER);
        }
    }

    private void showNoticeDialog(String content) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_NOTICE);
        if (fragment == null) {
            RoomNoticeDialog.newInstance(content).showNow(getSupportFragmentManager(), FRAGMENT_TAG_NOTICE);
        }
    }

    private void showRankDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RANK);
        if (fragment == null) {
            RoomRankListDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_RANK);
        }
    }

    private void showGiftRecordDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GIFT_RECORD);
        if (fragment == null) {
            RoomGiftRecordDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_GIFT_RECORD);
        }
    }

    private void showMicApplyListDialog(boolean canApplyBroadcaster, boolean isSelfOnSeat, boolean isSelfHost) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MIC_APPLY_LIST);
        if (fragment == null) {
            RoomMicApplyListDialog.newInstance(canApplyBroadcaster, isSelfOnSeat, isSelfHost)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MIC_APPLY_LIST);
        }
    }

    private void showSendGiftDialog(long userId) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT);
        if (fragment == null) {
            SendGiftDialog2.newInstance(3, null, userId)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT);
        }
    }

    private void showBoxDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX);
        if (fragment == null) {
            RoomBoxDialog.newInstance(true).showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX);
        }
    }

    @Override
    public void roomBoxDialogCreate() {
        showBoxCreateDialog();
    }

    @Override
    public void roomBoxDialogRecord(@NonNull RoomGameBoxLogBean bean) {
        showBoxRecordDialog(bean);
    }

    @Override
    public void roomBoxDialogNotice() {
        showBoxNoticeDialog();
    }

    @Override
    public void roomBoxDialogNotEnoughMoney() {
        showRechargeDialog();
        AnalyticsUtil.getInstance().onPopRecharge("box");
    }

    private void showBoxCreateDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_CREATE);
        if (fragment == null) {
            RoomBoxCreateDialog.newInstance(true).showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX_CREATE);
        }
    }

    @Override
    public void roomBoxCreateDialogSuccess() {
        // A successful box creation is passed on to the box dialog only if it is still open.
        // Otherwise nothing is refreshed.
        final RoomBoxDialog dialog = (RoomBoxDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX);
        if (dialog != null) {
            dialog.onBoxCreateSuccess();
        }
    }

    @Override
    public void roomBoxCreateDialogNotice() {
        showBoxNoticeDialog();
    }

    @Override
    public void roomBoxCreateDialogNotEnoughMoney() {
        showRechargeDialog();
        AnalyticsUtil.getInstance().onPopRecharge("box");
    }

    private void showBoxRecordDialog(@NonNull RoomGameBoxLogBean bean) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_RECORD);
        if (fragment == null) {
            RoomBoxOpenRecordDialog.newInstance(bean).showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX_RECORD);
        }
    }

    private void showBoxNoticeDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_NOTICE);
        if (fragment == null) {
            RoomBoxNoticeDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX_NOTICE);
        }
    }

    private void showRoomUserTaskDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_TASK);
        if (fragment == null) {
            RoomUserTaskDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_USER_TASK);
        }
    }


    @Override
    public void userReceiveTask(long taskNum) {
        // A received task count goes straight to the pick-up dialog with the same count.
        showRoomPickUpTaskDialog(taskNum);
    }

    @Override
    public void userSendNormalGift() {
        // Builds the same occupied-seat list as the gift button and sends it through
        // onGiftClicked, so subclass overrides apply here too.
        final T vm = getViewModel();
        final VoiceRoomDetailBean detail = vm.getRoomDetail();
        if (detail == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        final List<VoiceRoomDetailBean.SeatBean> seats = detail.getSeats();
        ArrayList<SendGiftSeatBean> list = new ArrayList<>();
        for (VoiceRoomDetailBean.SeatBean seatBean : seats) {
            if (seatBean.getUser() != null) {
                SendGiftSeatBean sendGiftSeatBean = new SendGiftSeatBean();
                sendGiftSeatBean.setSeatNo(seatBean.getSeatNo());
                sendGiftSeatBean.setUser(seatBean.getUser());
                list.add(sendGiftSeatBean);
            }
        }
        onGiftClicked(list);
    }

    @Override
    public void userSendLuckyGift() {

    }

    @Override
    public void toLookUserTaskIncome() {
        showRoomUserTaskIncomeDialog();
    }

    @Override
    public void toLookUserTaskRule() {
        showRoomBroadcasterTaskRuleDialog();
    }


    private void showRoomUserTaskIncomeDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_TASK_LOG);
        if (fragment == null) {
            RoomMyTaskIncomeDialog.newInstance(true).showNow(getSupportFragmentManager(), FRAGMENT_TAG_USER_TASK_LOG);
        }
    }

    private void showRoomPickUpTaskDialog(long taskNum) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_TASK_NUM);
        if (fragment == null) {
            RoomPickUpTaskDialog.newInstance(taskNum,true).showNow(getSupportFragmentManager(), FRAGMENT_TAG_USER_TASK_NUM);
        }
    }

    private void showRoomBroadcasterTaskRuleDialog(){
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_TASK_RULE);
        if (fragment == null) {
            RoomBroadcasterTaskRuleDialog.newInstance(true).showNow(getSupportFragmentManager(), FRAGMENT_TAG_USER_TASK_RULE);
        }
    }

    //切换模式
    private void showRoomGameModSettingDialog(){
        // A new mode dialog is created on each call, without a tag check. It opens with mode 2
        // preselected.
        RoomGameModSettingDialog roomGameModSettingDialog = new RoomGameModSettingDialog(this);
        roomGameModSettingDialog.setMode(2);
        roomGameModSettingDialog.setListener(new RoomGameModSettingDialog.RoomGameModSettingDialogListener() {
            @Override
            public void onCancel(RoomGameModSettingDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(RoomGameModSettingDialog dialog, int mode, Integer pokerPhysicalPositionType) {
                // The mode change runs through the repository, and the dialog is dismissed only on
                // success. An error shows a toast and leaves the dialog open to try again.
                VoiceRoomRepository.getInstance().changeMode(mode,pokerPhysicalPositionType)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(optional -> dialog.dismiss(), ((IToast) CentralHub.getService(IToast.class))::toastThrowable);
            }
        });
        roomGameModSettingDialog.show();
    }
    @Override
    protected int getStatusBarId() {
        // Tells the base activity which view stands in for the status bar in this layout.
        return R.id.vw_status;
    }

    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean bean) {

    }
}
