/*
 * Shows the PK (head-to-head) mode of a voice room on top of the base room screen. The view
 * model's PK state, name, countdown, result, punishment and red and blue scores are observed as
 * LiveData and drawn into a panel that stays hidden until PK opens. The state decides the layout:
 * 0 puts the broadcaster seats and message list at their idle margins, 1 animates them to the PK
 * margins over 500 ms, and 2 or 3 sets them there at once and shows the timer. Menu actions start,
 * cancel or stop PK, or open the punish dialog, through view model calls or tagged confirm
 * dialogs.
 */
package com.evdarex.sliao.ui.room;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.RoomBroadcasterSeatModel;
import com.evdarex.sliao.ui.room.model.RoomViewModel;
import com.evdarex.sliao.ui.room.widget.RoomPKScoreBar;
import com.evdarex.sliao.ui.room.widget.RoomPunishDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SVGAUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RoomActivity extends BaseRoomActivity<RoomViewModel>{
    private static final String TAG = RoomActivity.class.getSimpleName();
    /**
     * Prefixing each fragment tag with the class name keeps these dialog tags from matching
     * fragments shown by the base class, which gets any click whose tag is not one of these.
     */
    private static final String FRAGMENT_TAG_PREFIX = RoomActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_CONFIRM_PK_WITHOUT_READY = FRAGMENT_TAG_PREFIX + "confirm_pk_without_ready";
    private static final String FRAGMENT_TAG_CONFIRM_PK_STOP = FRAGMENT_TAG_PREFIX + "confirm_pk_stop";
    private static final String FRAGMENT_TAG_PUNISH = FRAGMENT_TAG_PREFIX + "punish";

    /**
     * One lazily built animator per seat column; each moves the column's seat in both rows, so
     * index i drives seats i and i + 4.
     */
    private final ValueAnimator[] hAnimators = new ValueAnimator[]{null, null, null, null};
    /**
     * Start margins in dp for the four seat columns; the idle and PK arrays must stay the same
     * length as hAnimators, since index i reads from both.
     */
    private final float[] broadcasterSeatMarginStartIdle = new float[]{10, 105, 198, 293};
    private final float[] broadcasterSeatMarginStartPK = new float[]{5, 89, 214, 298};
    private final ValueAnimator[] vAnimators = new ValueAnimator[]{null, null};
    /**
     * Top margins in dp for the two seat rows, indexed like vAnimators; row i holds seats i*4 to
     * i*4 + 3.
     */
    private final float[] broadcasterSeatMarginTopIdle = new float[]{162, 251};
    private final float[] broadcasterSeatMarginTopPK = new float[]{187.5f, 276.5f};
    private ValueAnimator messageAnimator = null;
    /**
     * The message list's top margin in dp, idle and in PK mode; the 31 dp gap matches how far the
     * rows shift, 162 to 187.5 for the first row and 251 to 276.5 for the second.
     */
    private final float messageMarginTopIdle = 330, messageMarginTopPK = 361;

    private RelativeLayout pkRL;//pk RelativeLayout
    private RoomPKScoreBar pkSCoreCSB;//pk 比分
    private ImageView pkStateLeftIV, pkStateRightIV;//pk 成绩
    private TextView pkStateTV,//pk 状态
            pkPunishmentTV;//pk惩罚
    private LinearLayout pkTimeLL;//pk 时间
    private ImageView minuShiIV, minuGeIV, secondShiIV, secondGeIV;//分秒
    private SVGAImageView centerIconSVGA;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        pkRL = findViewById(R.id.rl_pk);
        pkPunishmentTV = pkRL.findViewById(R.id.tv_pk_punishment);
        pkSCoreCSB = pkRL.findViewById(R.id.csb_pk_score);
        pkStateLeftIV = pkRL.findViewById(R.id.iv_pk_state_left);
        pkStateRightIV = pkRL.findViewById(R.id.iv_pk_state_right);
        pkStateTV = pkRL.findViewById(R.id.tv_pk_state);
        pkTimeLL = pkRL.findViewById(R.id.ll_pk_time);
        minuShiIV = pkRL.findViewById(R.id.iv_minu_shi);
        minuGeIV = pkRL.findViewById(R.id.iv_minu_ge);
        secondShiIV = pkRL.findViewById(R.id.iv_second_shi);
        secondGeIV = pkRL.findViewById(R.id.iv_second_ge);
        centerIconSVGA = pkRL.findViewById(R.id.svga_center_icon);
        // The center animation is parsed off the main thread and handed to the view on the main
        // thread; AutoDispose drops the subscription at ON_DESTROY so a late parse never touches a
        // destroyed view, and parse errors are shown as a toast.
        SVGAUtil.parseDySVGA("animations/room_svga_pk.svga")
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(videoItem -> centerIconSVGA.setVideoItem(videoItem), CentralHub.getService(IToast.class)::toastThrowable);
        // Each time the score bar reports the x position of the split between the two scores, the
        // center icon is moved there, 27 dp further right and 2 dp down; for example x = 100 px
        // gives a left margin of dp2px(27) + 100.
        pkSCoreCSB.addScoresCenterListener(pkScoreCenterComputX -> {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerIconSVGA.getLayoutParams();
            params.setMargins((int)(SizeUtils.dp2px(27) + pkScoreCenterComputX), SizeUtils.dp2px(2), 0, 0);
            centerIconSVGA.setLayoutParams(params);
        });

        // The panel starts hidden; updatePkState shows it when the state becomes 1, 2 or 3.
        pkRL.setVisibility(View.GONE);
    }

    @Override
    protected Class<RoomViewModel> getViewModelClass() {
        return RoomViewModel.class;
    }

    @Override
    protected void addVMObserver() {
        super.addVMObserver();
        RoomViewModel viewModel = getViewModel();

        viewModel.getPkStateName().observe(RoomActivity.this, pkState -> {
            // 0 means no label; any other value is taken as a string resource id and passed to
            // getString.
            if(pkState == 0) {
                RoomActivity.this.pkStateTV.setText("");
            } else {
                RoomActivity.this.pkStateTV.setText(getString(pkState));
            }

        });

        viewModel.getPkState().observe(RoomActivity.this, pkState -> {
            // The seats may not exist yet when the first state arrives; recreateBroadcasterSeats
            // reads the current state and applies it once they do, so nothing is lost by returning
            // here.
            if(broadcasterSeats == null) {
                return;
            }
            updatePkState(pkState);
        });

        viewModel.getPkPunish().observe(RoomActivity.this, pkPunish -> {
            RoomActivity.this.pkPunishmentTV.setText(String.format(Locale.getDefault(), getString(R.string.app_room_pk_punishment), pkPunish));
        });

        viewModel.getPkStateCountdown().observe(RoomActivity.this, countdown -> {
            // The countdown is in milliseconds and is split into two minute digits and two second
            // digits, each drawn as an image; for example 125000 gives 125 s, minu 2 and second 5,
            // which shows 0, 2, 0, 5. Only the last two minute digits are drawn, so 100 minutes
            // would show 00.
            int timeIndex = (int)(countdown / 1000);
            int minu = timeIndex/60;
            int second = timeIndex - minu*60;
            ImageUtil.getInstance().loadImageLocal(RoomActivity.this, NumToNumImageUtile.getInstance().getPKNumIcon(minu/10 %10), minuShiIV, null);
            ImageUtil.getInstance().loadImageLocal(RoomActivity.this, NumToNumImageUtile.getInstance().getPKNumIcon(minu %10), minuGeIV, null);
            ImageUtil.getInstance().loadImageLocal(RoomActivity.this, NumToNumImageUtile.getInstance().getPKNumIcon(second/10 %10), secondShiIV, null);
            ImageUtil.getInstance().loadImageLocal(RoomActivity.this, NumToNumImageUtile.getInstance().getPKNumIcon(second %10), secondGeIV, null);
        });

        viewModel.getPkResult().observe(RoomActivity.this, result -> {

            // Null puts both sides back to their neutral icons; -1 means the left (red) side won,
            // 1 means the right (blue) side won, and 0 is a draw.
            if (result == null) {
                ImageUtil.getInstance().loadImageLocal(RoomActivity.this, R.mipmap.app_room_pk_left_icon, pkStateLeftIV, null);
                ImageUtil.getInstance().loadImageLocal(RoomActivity.this, R.mipmap.app_room_pk_right_icon, pkStateRightIV, null);
            } else {
                switch (result) {
                    case -1:
                        ImageUtil.getInstance().loadImageLocal(RoomActivity.this, R.mipmap.app_room_pk_win_red, pkStateLeftIV, null);
                        ImageUtil.getInstance().loadImageLocal(RoomActivity.this, R.mipmap.app_room_pk_lose_blue, pkStateRightIV, null);
                        break;
                    case 0:
                        ImageUtil.getInstance().loadImageLocal(RoomActivity.this, R.mipmap.app_room_pk_draw_red, pkStateLeftIV, null);
                        ImageUtil.getInstance().loadImageLocal(RoomActivity.this, R.mipmap.app_room_pk_draw_blue, pkStateRightIV, null);
                        break;
                    case 1:
                        ImageUtil.getInstance().loadImageLocal(RoomActivity.this, R.mipmap.app_room_pk_lose_red, pkStateLeftIV, null);
                        ImageUtil.getInstance().loadImageLocal(RoomActivity.this, R.mipmap.app_room_pk_win_blue, pkStateRightIV, null);
                        break;
                    default:
                        Log.e(TAG, "wrong pk result: " + result);
                        break;
                }
            }

        });
        viewModel.getPkRedScore().observe(RoomActivity.this, pkRedScore -> {
            // Both scores are passed on every change, so the blue score must already hold a value
            // when red changes, or requireNonNull throws; the blue observer below has the same
            // need for red.
            pkSCoreCSB.setScores(pkRedScore, Objects.requireNonNull(viewModel.getPkBlueScore().getValue()));
        });

        viewModel.getPkBlueScore().observe(RoomActivity.this, pkBlueScore -> {
            pkSCoreCSB.setScores(Objects.requireNonNull(viewModel.getPkRedScore().getValue()), pkBlueScore);
        });
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Cancelling the animators here stops their update listeners from setting margins on views
        // that are being torn down.
        stopPKAnimation();
        pkSCoreCSB.removeScoresCenterListener();
    }

    @Override
    protected void recreateBroadcasterSeats(List<RoomBroadcasterSeatModel> broadcasterSeats) {
        // After the base class rebuilds the seat views, the current PK state is applied again so
        // the new seats take idle or PK margins; a null state means none has arrived yet and the
        // seats keep their layout margins.
        super.recreateBroadcasterSeats(broadcasterSeats);
        RoomViewModel viewModel = getViewModel();
        Integer pkState = viewModel.getPkState().getValue();
        if(pkState != null) {
            updatePkState(pkState);
        }
    }

    private void updatePkState(int pkState) {
        // Only 0 to 3 are handled; any other value throws an Error, which is not caught here and
        // ends the app.
        switch (pkState) {
            case 0: {
                //close pk
                pkRL.setVisibility(View.GONE);
                //stop animations immediately
                stopPKAnimation();
                // Cancelling leaves the views at whatever value the animation had reached, so the
                // idle margins are set directly afterwards.
                updateBroadcasterSeatPosition(false);
                updateMessagePosition(false);
                break;
            }
            case 1: {
                //ready
                pkRL.setVisibility(View.VISIBLE);
                // The timer appears only in states 2 and 3; in the ready state only the panel and
                // the seat animation show.
                pkTimeLL.setVisibility(View.GONE);
                //show pk animation for ready
                playPKAnimation();
                break;
            }
            case 2:
            case 3: {
                //show timer and stop animation immediately
                pkRL.setVisibility(View.VISIBLE);
                pkTimeLL.setVisibility(View.VISIBLE);
                // If the state jumps to 2 or 3 while the ready animation is still running, cancel
                // freezes it midway, and the calls below snap seats and messages to their final PK
                // positions.
                stopPKAnimation();
                //not need to animate
                updateBroadcasterSeatPosition(true);
                updateMessagePosition(true);
                break;
            }
            default: {
                throw new Error("Wrong pk phase: " + pkState);
            }
        }
    }

    private void playPKAnimation() {
        //先停止动画
        stopPKAnimation();
        //播放动画
        for(int i = 0, length = hAnimators.length; i < length; ++i) {
            ValueAnimator animator = hAnimators[i];
            if(animator == null) {
                animator = ValueAnimator.ofFloat(broadcasterSeatMarginStartIdle[i], broadcasterSeatMarginStartPK[i]);
                int finalI = i;
                animator.addUpdateListener(anim -> {
                    float val = (float)anim.getAnimatedValue();
                    // The same column margin goes to the first-row seat and to the seat four
                    // places later in the second row; setBroadcasterSeatMarginStartInDP skips an
                    // index past the end of the list.
                    setBroadcasterSeatMarginStartInDP(finalI, val);
                    setBroadcasterSeatMarginStartInDP(finalI + 4, val);
                });
                animator.setDuration(500);
                hAnimators[i] = animator;
            }
            animator.start();
        }
        for(int i = 0, length = vAnimators.length; i < length; ++i) {
            ValueAnimator animator = vAnimators[i];
            if(animator == null) {
                animator = ValueAnimator.ofFloat(broadcasterSeatMarginTopIdle[i], broadcasterSeatMarginTopPK[i]);
                int finalI = i;
                animator.addUpdateListener(anim -> {
                    float val = (float)anim.getAnimatedValue();
                    // Vertical animator i moves the whole row i, seats i*4 to i*4 + 3, to the same
                    // top margin.
                    setBroadcasterSeatMarginTopInDP(finalI*4, val);
                    setBroadcasterSeatMarginTopInDP(finalI*4 + 1, val);
                    setBroadcasterSeatMarginTopInDP(finalI*4 + 2, val);
                    setBroadcasterSeatMarginTopInDP(finalI*4 + 3, val);
                });
                animator.setDuration(500);
                vAnimators[i] = animator;
            }
            animator.start();
        }
        if(messageAnimator == null) {
            messageAnimator = ValueAnimator.ofFloat(messageMarginTopIdle, messageMarginTopPK);
            messageAnimator.addUpdateListener(anim -> {
                float val = (float)anim.getAnimatedValue();
                // The message list moves down with the seats, and after each frame the helper is
                // asked to keep it at the bottom, since the list area changes size as it moves.
                ViewUtils.setViewMarginTopInDP(mMessageHelper.getMessageRV(), val);
                mMessageHelper.checkMessageScrollToBottom(false);
            });
            messageAnimator.setDuration(500);
        }
        messageAnimator.start();
    }

    private void stopPKAnimation() {
        // Only animators built by an earlier playPKAnimation call are cancelled; slots still null
        // are skipped, so this can run before any animation has played.
        for(ValueAnimator animator : hAnimators) {
            if(animator == null) {
                continue;
            }
            animator.cancel();
        }
        for(ValueAnimator animator : vAnimators) {
            if(animator == null) {
                continue;
            }
            animator.cancel();
        }
        if(messageAnimator != null) {
            messageAnimator.cancel();
        }
    }

    private void updateBroadcasterSeatPosition(boolean pkPlaying) {
        // Sets the final margins without animation, from the same arrays the animators run
        // between, so a snapped layout matches where an animation would end.
        float[] frames = pkPlaying ? broadcasterSeatMarginStartPK : broadcasterSeatMarginStartIdle;
        for(int i = 0, length = frames.length; i < length; ++i) {
            //第一排
            setBroadcasterSeatMarginStartInDP(i, frames[i]);
            //第二排
            setBroadcasterSeatMarginStartInDP(i + 4, frames[i]);
        }
        frames = pkPlaying ? broadcasterSeatMarginTopPK : broadcasterSeatMarginTopIdle;
        for(int i = 0, length = frames.length; i < length; ++i) {
            //each row holds four seats
            setBroadcasterSeatMarginTopInDP(i*4, frames[i]);
            setBroadcasterSeatMarginTopInDP(i*4 + 1, frames[i]);
            setBroadcasterSeatMarginTopInDP(i*4 + 2, frames[i]);
            setBroadcasterSeatMarginTopInDP(i*4 + 3, frames[i]);
        }
    }

    private void updateMessagePosition(boolean pkPlaying) {
        // After moving the list, the helper is asked to keep it at the bottom, as the animated
        // path does on each frame.
        ViewUtils.setViewMarginTopInDP(mMessageHelper.getMessageRV(), pkPlaying ? messageMarginTopPK : messageMarginTopIdle);
        mMessageHelper.checkMessageScrollToBottom(false);
    }

    /**
     * The layouts name up to eight seats; a room with fewer seats skips the missing ones.
     */
    private void setBroadcasterSeatMarginStartInDP(int index, float val) {
        // The seat list is also read in the animators' listeners, so this check guards each frame
        // as well as the direct updates.
        if (index < broadcasterSeats.size()) {
            ViewUtils.setViewMarginStartInDP(broadcasterSeats.get(index), val);
        }
    }

    private void setBroadcasterSeatMarginTopInDP(int index, float val) {
        if (index < broadcasterSeats.size()) {
            ViewUtils.setViewMarginTopInDP(broadcasterSeats.get(index), val);
        }
    }

    @Override
    public void roomMoreOperationDialogPKReady() {
        super.roomMoreOperationDialogPKReady();
        RoomViewModel viewModel = getViewModel();
        // The result value is ignored and only errors surface, as a toast; the subscription is
        // disposed at ON_DESTROY so a late reply does not reach a destroyed activity.
        viewModel.startPKReady()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        Functions.emptyConsumer(),
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    @Override
    public void roomMoreOperationDialogPKReadyCancel() {
        super.roomMoreOperationDialogPKReadyCancel();
        RoomViewModel viewModel = getViewModel();
        viewModel.cancelPKReady()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        Functions.emptyConsumer(),
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    @Override
    public void roomMoreOperationDialogPKStart() {
        super.roomMoreOperationDialogPKStart();
        RoomViewModel viewModel = getViewModel();
        VoiceRoomDetailBean room = viewModel.getRoomDetail();
        // Without room detail none of the PK calls go out; a toast tells the user the room does
        // not exist.
        if(room == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }
        // The state LiveData must hold a value here or requireNonNull throws; state 0 asks the
        // user to confirm starting PK before anyone is ready, and any other state starts PK at
        // once.
        int pkState = Objects.requireNonNull(viewModel.getPkState().getValue());
        switch (pkState) {
            case 0: {
                //pk not open, ask for force start
                showConfirmPKWithoutReadyDialog();
                break;
            }
            default: {
                viewModel.startPK()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                Functions.emptyConsumer(),
                                CentralHub.getService(IToast.class)::toastThrowable
                        );
                break;
            }
        }
    }

    @Override
    public void roomMoreOperationDialogPKStop() {
        super.roomMoreOperationDialogPKStop();
        // Stopping always goes through a confirm dialog; the view model call is made in
        // commonWhiteDialogFragmentConfirmClick.
        showConfirmPKStopDialog();
    }

    @Override
    public void roomMoreOperationDialogPKPunish() {
        super.roomMoreOperationDialogPKPunish();
        RoomViewModel viewModel = getViewModel();
        VoiceRoomDetailBean room = viewModel.getRoomDetail();
        if(room == null) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
            return;
        }

        // The phase is read from the room detail, not from the PK state LiveData, and the punish
        // dialog opens only in phase 1 or 2; any other phase shows a toast.
        int state = room.getPk().getPhase();

        if(state != 1 && state != 2) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_toasty_punish);
            return;
        }

        showPunishDialog();
    }

    private void showConfirmPKWithoutReadyDialog() {
        // A dialog with this tag that is already showing blocks a second one; showNow commits at
        // once, so a quick repeated tap finds the first dialog and returns.
        if(getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CONFIRM_PK_WITHOUT_READY) != null) {
            return;
        }
        CommonWhiteDialogFragment
                .newInstance(
                        true,
                        getString(R.string.app_room_dialog_confirm_pk_title),
                        getString(R.string.app_room_dialog_confirm_pk_content),
                        null,
                        null,
                        null
                )
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CONFIRM_PK_WITHOUT_READY);
    }

    private void showConfirmPKStopDialog() {
        if(getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CONFIRM_PK_STOP) != null) {
            return;
        }
        CommonWhiteDialogFragment
                .newInstance(
                        true,
                        getString(R.string.app_common_dialog_title),
                        getString(R.string.app_room_dialog_match_stop_content), null,
                        null,
                        null
                )
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CONFIRM_PK_STOP);
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog) {
        String commonTag = dialog.getTag();
        // Cancel on either of this class's PK dialogs only dismisses it; any other dialog is
        // handled by the base class.
        if(commonTag.equals(FRAGMENT_TAG_CONFIRM_PK_STOP) || commonTag.equals(FRAGMENT_TAG_CONFIRM_PK_WITHOUT_READY)) {
            dialog.dismiss();
        } else {
            super.commonWhiteDialogFragmentCancelClick(dialog);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog) {
        String commonTag = dialog.getTag();
        if(commonTag.equals(FRAGMENT_TAG_CONFIRM_PK_STOP)) {
            RoomViewModel viewModel = getViewModel();
            VoiceRoomDetailBean room = viewModel.getRoomDetail();
            // The room is checked again on confirm, because it may be gone by the time the user
            // answers the dialog.
            if(room == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_not_exist);
                return;
            }
            viewModel.stopPK()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            Functions.emptyConsumer(),
                            CentralHub.getService(IToast.class)::toastThrowable
                    );
        } else if(commonTag.equals(FRAGMENT_TAG_CONFIRM_PK_WITHOUT_READY)) {
            RoomViewModel viewModel = getViewModel();
            // Confirming the start without a ready phase calls startPK directly, with no room
            // check or state check here.
            viewModel.startPK()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            Functions.emptyConsumer(),
                            CentralHub.getService(IToast.class)::toastThrowable
                    );
        } else {
            super.commonWhiteDialogFragmentConfirmClick(dialog);
        }
    }

    private void showPunishDialog() {
        // At most one punish dialog is shown, found by its tag in the fragment manager.
        if(getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PUNISH) != null) {
            return;
        }
        RoomPunishDialog
                .newInstance()
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_PUNISH);
    }

    @Override
    public void getGiftOtherListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room;
    }

    @Override
    public void userSendLuckyGift() {
        // Only a toast is shown for this event; nothing else happens here.
        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_lucky_to);
    }


}
