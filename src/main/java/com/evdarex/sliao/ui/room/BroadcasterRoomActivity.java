/*
 * Runs a voice room screen on top of BaseRoomActivity with a BroadcasterRoomViewModel, adding a
 * tips strip, a task entry with a red dot, tone prompts on the mic and gift dialogs. LiveData
 * observers set in addVMObserver drive those views from the view model. Every dialog is shown
 * through a fixed fragment tag and only when no fragment with that tag exists, so repeated taps
 * open one copy. Child dialogs call back through the listener interfaces this class implements.
 * Those callbacks route back into the helpers here, and the tone dialog callbacks are told apart
 * by fragment tag.
 */
package com.evdarex.sliao.ui.room;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean.SeatBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.analytics.AnalyticsUtil;
import com.evdarex.sliao.ui.room.model.BroadcasterRoomViewModel;
import com.evdarex.sliao.ui.room.widget.RoomBroadcasterTaskDialog;
import com.evdarex.sliao.ui.room.widget.RoomBroadcasterTaskRuleDialog;
import com.evdarex.sliao.ui.room.widget.RoomMyTaskIncomeDialog;
import com.evdarex.sliao.ui.room.widget.RoomPickUpTaskDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.LuckyGiftExplainDialog;
import com.evdarex.sliao.ui.widget.SendLuckyGiftDialog2;
import com.evdarex.sliao.ui.widget.bean.SendGiftSeatBean;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class BroadcasterRoomActivity extends BaseRoomActivity<BroadcasterRoomViewModel> implements SendLuckyGiftDialog2.RoomLuckyGiftDialogListener, RoomBroadcasterTaskDialog.RoomAnchorTaskDialogListener {

    /**
     * Prefixing tags with the class name keeps them distinct from tags used elsewhere, including
     * the base class, whose dialog clicks are passed to super.
     */
    private static final String FRAGMENT_TAG_PREFIX = BroadcasterRoomActivity.class.getName() + "_";

    private static final String FRAGMENT_TAG_ROOM_GIFT_LUCKY = FRAGMENT_TAG_PREFIX + "room_gift_lucky";
    private static final String FRAGMENT_TAG_ROOM_GIFT_LUCKY_EXPLAIN = FRAGMENT_TAG_PREFIX + "room_gift_lucky_explain";
    private static final String FRAGMENT_TAG_TONE_OPEN = FRAGMENT_TAG_PREFIX + "tone_open";
    private static final String FRAGMENT_TAG_TONE_CLOSE = FRAGMENT_TAG_PREFIX + "tone_close";
    private static final String FRAGMENT_TAG_BROADCASTER_TASK = FRAGMENT_TAG_PREFIX + "broadcaster_room";
    private static final String FRAGMENT_TAG_TASK_LOG = FRAGMENT_TAG_PREFIX + "task_log";
    private static final String FRAGMENT_TAG_TASK_NUM = FRAGMENT_TAG_PREFIX + "task_num";
    private static final String FRAGMENT_TAG_TASK_RULE = FRAGMENT_TAG_PREFIX + "task_rule";
    private TextView tipsTV;
    private LinearLayout tipsLL;
    private TextView broadcasterTaskTV;
    private View broadcasterDotVIEW;

    @Override
    protected Class<BroadcasterRoomViewModel> getViewModelClass() {
        return BroadcasterRoomViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_broadcaster_room;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        tipsTV = findViewById(R.id.tv_tips);
        tipsLL = findViewById(R.id.ll_tips);
        broadcasterTaskTV = findViewById(R.id.tv_broadcaster_task);
        broadcasterDotVIEW = findViewById(R.id.view_broadcaster_dot);

        // The entry reports whether the current user owns the room. isOwner is true only when the
        // locally stored self user exists and its id equals the room owner's id; with no local
        // self it stays false. A missing room detail shows a toast instead of the dialog.
        broadcasterTaskTV.setOnClickListener((ThrottleClickListener) v -> {
            BroadcasterRoomViewModel viewModel = getViewModel();
            VoiceRoomDetailBean roomDetailBean = viewModel.getRoomDetail();
            if (roomDetailBean == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            boolean isOwner = false;
            if (selfUserInfoFromLocal != null) {
                if (roomDetailBean.getOwner().getUserId() == selfUserInfoFromLocal.getUserId()) {
                    isOwner = true;
                }
            }
            showRoomAnchorTaskDialog(isOwner);
        });
        tipsLL.setOnClickListener((ThrottleClickListener) v -> showRoomTipsManagerDialog());
    }

    @Override
    protected void addVMObserver() {
        super.addVMObserver();
        BroadcasterRoomViewModel viewModel = getViewModel();
        // The tips strip is shown or hidden by the view model; the tone value only toggles its
        // selected state.
        viewModel.getIsShowTone().observe(this, isShowTone -> tipsLL.setVisibility(isShowTone ? View.VISIBLE : View.GONE));
        viewModel.getTone().observe(this, tone -> tipsTV.setSelected(tone));
        // The task codes work like this: 0 hides both the entry and its dot, 1 shows the
        // broadcaster task label, and 2 shows the audience task label. Any other value leaves the
        // views as they were.
        viewModel.getTask().observe(this, task -> {
            switch (task) {
                case 0:
                    broadcasterTaskTV.setVisibility(View.GONE);
                    broadcasterDotVIEW.setVisibility(View.GONE);
                    break;
                case 1:
                    broadcasterTaskTV.setVisibility(View.VISIBLE);
                    broadcasterTaskTV.setText(R.string.app_room_broadcaster_task);
                    break;
                case 2:
                    broadcasterTaskTV.setVisibility(View.VISIBLE);
                    broadcasterTaskTV.setText(R.string.app_room_audience_task);
                    break;
            }
        });
        // The dot is driven separately, so a later 1 or 2 task value does not show it again after
        // a 0 hid it.
        viewModel.getShowTaskPot().observe(this, value -> broadcasterDotVIEW.setVisibility(value ? View.VISIBLE : View.GONE));
    }

    @Override
    protected void onGiftClicked(ArrayList<SendGiftSeatBean> uidList) {
        // Gifts from a seat click go straight to the gift dialog with type 0 and the given
        // targets.
        showLuckyGiftDialog(false, uidList, 0);

    }

    @Override
    protected void onMicClicked() {
        // The tone prompt applies only when the user sits on seat 0. The mic-off flag is tested
        // through CommonUtil.assertNotNull: if the mic is off and tone is opened, the close prompt
        // appears, and if not and tone is not opened, the open prompt appears. Both prompts return
        // early, so the mic is switched later from the dialog callbacks. Every other case falls
        // through to the base behaviour.
        SeatBean selfBean = getViewModel().getSelfSeatBean();
        //自己是主播时点麦克风 判断声音弹窗
        if (selfBean != null && selfBean.getSeatNo() == 0) {
            if (CommonUtil.assertNotNull(selfBean.getIsMicOff())) {
                if (SelfRepository.getInstance().isToneOpened()) {
                    showToneCloseDialog();
                    return;
                }
            } else {
                if (!SelfRepository.getInstance().isToneOpened()) {
                    showToneOpenDialog();
                    return;
                }
            }
        }
        super.onMicClicked();
    }

    /**
     * showNow commits the fragment at once, so the tag lookup sees it on the very next call and a
     * second tap cannot add a duplicate. The type argument is 0 from the lucky-gift paths and 1
     * from the normal-gift paths.
     */
    private void showLuckyGiftDialog(boolean isRoomMessageCard, ArrayList<SendGiftSeatBean> seatBeans, int type) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT_LUCKY) == null) {
            SendLuckyGiftDialog2.newInstance(isRoomMessageCard, seatBeans, null, type, false).showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT_LUCKY);
        }
    }

    @Override
    public void giftLuckyDialogNotEnoughMoney() {
        showRechargeDialog();
        AnalyticsUtil.getInstance().onPopRecharge("gift");
    }

    @Override
    public void giftLuckyDialogExplain() {
        showLuckyGiftExplainDialog();
    }

    private void showLuckyGiftExplainDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT_LUCKY_EXPLAIN) == null) {
            LuckyGiftExplainDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT_LUCKY_EXPLAIN);
        }
    }

    private void showRoomMyTaskIncomeDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TASK_LOG) == null) {
            RoomMyTaskIncomeDialog.newInstance(false).showNow(getSupportFragmentManager(), FRAGMENT_TAG_TASK_LOG);
        }
    }

    private void showRoomPickUpTaskDialog(long taskNum) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TASK_NUM) == null) {
            RoomPickUpTaskDialog.newInstance(taskNum, false).showNow(getSupportFragmentManager(), FRAGMENT_TAG_TASK_NUM);
        }
    }

    private void showRoomBroadcasterTaskRuleDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TASK_RULE) == null) {
            RoomBroadcasterTaskRuleDialog.newInstance(false).showNow(getSupportFragmentManager(), FRAGMENT_TAG_TASK_RULE);
        }
    }

    /**
     * The ownership flag computed in the task entry click is passed straight to the task dialog.
     */
    private void showRoomAnchorTaskDialog(boolean isOwner) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BROADCASTER_TASK) == null) {
            RoomBroadcasterTaskDialog.newInstance(isOwner).showNow(getSupportFragmentManager(), FRAGMENT_TAG_BROADCASTER_TASK);
        }
    }

    @Override
    public void anchorReceiveTask(long taskNum) {
        // The task number the task dialog reports is forwarded unchanged to the pick-up dialog.
        showRoomPickUpTaskDialog(taskNum);
    }

    @Override
    public void sendLuckyGift() {
        // This method builds the target list from the room's seats, keeping only seats that have a
        // user. For example, with seats 0 to 3 and users on 0 and 2, the list holds those two
        // seats in seat order. An empty room gives an empty list, and the gift dialog still opens.
        VoiceRoomDetailBean voiceRoomDetailBean = getViewModel().getRoomDetail();
        if (voiceRoomDetailBean != null) {
            List<SeatBean> seats = voiceRoomDetailBean.getSeats();
            ArrayList<SendGiftSeatBean> allSeats = new ArrayList<>();
            for (SeatBean seatBean : seats) {
                if (seatBean.getUser() != null) {
                    SendGiftSeatBean seat = new SendGiftSeatBean();
                    seat.setSeatNo(seatBean.getSeatNo());
                    seat.setUser(seatBean.getUser());
                    allSeats.add(seat);
                }
            }
            //幸运礼物
            showLuckyGiftDialog(false, allSeats, 0);
        } else {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
        }
    }

    @Override
    public void sendNormalGift() {
        // The seats are gathered exactly as in sendLuckyGift; only the type passed to the gift
        // dialog differs, 1 here.
        VoiceRoomDetailBean voiceRoomDetailBean = getViewModel().getRoomDetail();
        if (voiceRoomDetailBean != null) {
            List<SeatBean> seats = voiceRoomDetailBean.getSeats();
            ArrayList<SendGiftSeatBean> allSeats = new ArrayList<>();
            for (SeatBean seatBean : seats) {
                if (seatBean.getUser() != null) {
                    SendGiftSeatBean seat = new SendGiftSeatBean();
                    seat.setSeatNo(seatBean.getSeatNo());
                    seat.setUser(seatBean.getUser());
                    allSeats.add(seat);
                }
            }
            //幸运礼物
            showLuckyGiftDialog(false, allSeats, 1);
        } else {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
        }
    }

    @Override
    public void toLookAnchorTaskIncome() {
        showRoomMyTaskIncomeDialog();
    }

    @Override
    public void toLookAnchorTaskRule() {
        showRoomBroadcasterTaskRuleDialog();
    }

    /**
     * Both tone prompts use the same dialog factory with title and content strings only, and are
     * told apart later solely by their tags.
     */
    private void showToneCloseDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TONE_CLOSE) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_common_dialog_title),
                    getString(R.string.app_room_dialog_tone_close_content),
                    null,
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_TONE_CLOSE);
        }
    }

    private void showToneOpenDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TONE_OPEN) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_common_dialog_title),
                    getString(R.string.app_room_dialog_tone_open_content),
                    null,
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_TONE_OPEN);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(@NonNull CommonWhiteDialogFragment fragment) {
        // Cancelling either tone prompt still switches the mic, so the toggle deferred in
        // onMicClicked happens anyway. Any other tag is left to the base class.
        String tag = fragment.getTag();
        if (tag.equals(FRAGMENT_TAG_TONE_CLOSE)) {
            getViewModel().switchMic();
        } else if (tag.equals(FRAGMENT_TAG_TONE_OPEN)) {
            getViewModel().switchMic();
        } else {
            super.commonWhiteDialogFragmentCancelClick(fragment);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(@NonNull CommonWhiteDialogFragment fragment) {
        // Confirming a tone prompt switches the mic and then opens the tips manager dialog. The
        // first step completes the deferred toggle; the second lets the user change the tone
        // setting.
        String tag = fragment.getTag();
        if (tag.equals(FRAGMENT_TAG_TONE_CLOSE)) {
            getViewModel().switchMic();
            showRoomTipsManagerDialog();
        } else if (tag.equals(FRAGMENT_TAG_TONE_OPEN)) {
            getViewModel().switchMic();
            showRoomTipsManagerDialog();
        } else {
            super.commonWhiteDialogFragmentConfirmClick(fragment);
        }
    }

    @Override
    public void getGiftOtherListener() {

    }

    @Override
    public void userSendLuckyGift() {
        // Same seat filtering and type 0 as sendLuckyGift, reached through a different callback of
        // the gift dialog interface.
        VoiceRoomDetailBean voiceRoomDetailBean = getViewModel().getRoomDetail();
        if (voiceRoomDetailBean != null) {
            List<SeatBean> seats = voiceRoomDetailBean.getSeats();
            ArrayList<SendGiftSeatBean> allSeats = new ArrayList<>();
            for (SeatBean seatBean : seats) {
                if (seatBean.getUser() != null) {
                    SendGiftSeatBean seat = new SendGiftSeatBean();
                    seat.setSeatNo(seatBean.getSeatNo());
                    seat.setUser(seatBean.getUser());
                    allSeats.add(seat);
                }
            }
            showLuckyGiftDialog(false, allSeats, 0);
        } else {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
        }
    }

    @Override
    public void userSendNormalGift() {
        // Same seat filtering and type 1 as sendNormalGift.
        VoiceRoomDetailBean voiceRoomDetailBean = getViewModel().getRoomDetail();
        if (voiceRoomDetailBean != null) {
            List<SeatBean> seats = voiceRoomDetailBean.getSeats();
            ArrayList<SendGiftSeatBean> allSeats = new ArrayList<>();
            for (SeatBean seatBean : seats) {
                if (seatBean.getUser() != null) {
                    SendGiftSeatBean seat = new SendGiftSeatBean();
                    seat.setSeatNo(seatBean.getSeatNo());
                    seat.setUser(seatBean.getUser());
                    allSeats.add(seat);
                }
            }
            showLuckyGiftDialog(false, allSeats, 1);
        } else {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
        }
    }
}
