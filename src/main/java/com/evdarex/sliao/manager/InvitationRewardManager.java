/*
 * Queues invitation-reward notifications and shows them one at a time as dialogs on the top
 * activity, but only while the manager is ready. Readiness turns on when a MainActivity starts and
 * off when a LoginActivity starts, through the activity lifecycle callbacks. Every state change (a
 * new notification, a readiness change, a dismissed dialog) goes through checkShowDialog, which
 * shows the oldest queued item only when ready and when no dialog is open. Both repository buses
 * are registered in the constructor, so notifications sent before getInstance is first called are
 * never queued.
 */
package com.evdarex.sliao.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTInvitationRewardNotify;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagSuccessDialog;
import com.evdarex.sliao.ui.verify.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvitationRewardManager implements Application.ActivityLifecycleCallbacks {
    @SuppressLint("StaticFieldLeak")
    private static InvitationRewardManager sInstance;

    /**
     * FIFO queue: pushNotify appends items and checkShowDialog takes them from index 0.
     */
    private final List<MoLiaoMQTTInvitationRewardNotify> mNotifies = new ArrayList<>();
    /**
     * Non-null exactly while a reward dialog is showing, which keeps a second one from opening.
     */
    private ExchangeCardGiftBagSuccessDialog mDialog;
    private boolean isReady;

    private InvitationRewardManager(){
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    public static InvitationRewardManager getInstance(){
        if(sInstance == null){
            sInstance = new InvitationRewardManager();
        }
        return sInstance;
    }

    /**
     * The content string is formatted with the notification's amount in the device locale. The
     * dismiss listener clears mDialog before it calls checkShowDialog, which lets the next queued
     * item show; in the other order the check would still see the old dialog and stop.
     */
    private void showDialog(MoLiaoMQTTInvitationRewardNotify notify){
        mDialog = new ExchangeCardGiftBagSuccessDialog(
                ActivityUtils.getTopActivity(),
                Utils.getApp().getString(R.string.app_dialog_invitation_reward_title),
                String.format(Locale.getDefault(),
                        Utils.getApp().getString(R.string.app_dialog_invitation_reward_content),
                        notify.getData().getAmount()));
        mDialog.setOnDismissListener(di->{
            mDialog = null;
            checkShowDialog();
        });
        mDialog.show();
    }

    /**
     * Example: with two queued items and isReady false, a MainActivity start sets it to true and
     * shows the first item. A second MainActivity start returns early here, so nothing is shown
     * twice.
     */
    private void setReady(boolean isReady){
        if(this.isReady == isReady){
            return;
        }
        this.isReady = isReady;
        checkShowDialog();
    }

    private void pushNotify(MoLiaoMQTTInvitationRewardNotify notify){
        mNotifies.add(notify);
        checkShowDialog();
    }

    private void checkShowDialog(){
        if(!isReady || mDialog != null || mNotifies.isEmpty()){
            return;
        }
        showDialog(mNotifies.remove(0));
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if(activity instanceof MainActivity){
            setReady(true);
        }else if(activity instanceof LoginActivity){
            setReady(false);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event){
        // Only the pending queue is dropped; a dialog that is already open stays until it is
        // dismissed, and readiness is left unchanged.
        mNotifies.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTInvitationReward(MoLiaoMQTTInvitationRewardNotify notify){
        pushNotify(notify);
    }
}
