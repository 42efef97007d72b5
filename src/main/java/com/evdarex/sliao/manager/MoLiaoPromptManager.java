/*
 * Queues MQTT prompt notifications and shows each in a tip dialog. Acting as activity lifecycle
 * callbacks, it becomes ready when a MainActivity is created and not ready when a LoginActivity is
 * created. Prompts arrive on the VerifyRepository event bus and are appended to mDatas.
 * checkShowDialog releases them and is rerun whenever readiness flips, a prompt arrives or a
 * prompt dialog is dismissed, so the queue drains one dialog at a time. A LogoutEvent empties the
 * queue.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTPromptNotify;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.widget.CommonTipDialog;

import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Queues prompt notifications and shows them one at a time, first in first out, on the top
 * activity. Prompts are only shown while ready. A destroyed activity's dialog is dropped.
 */
public class MoLiaoPromptManager implements Application.ActivityLifecycleCallbacks{
    private static MoLiaoPromptManager sInstance;
    private final WeakHashMap<Activity, CommonTipDialog> mDialogMap = new WeakHashMap<>();
    /**
     * Holds pending prompts in arrival order, and the head is removed only at the moment it is
     * shown.
     */
    private final List<MoLiaoMQTTPromptNotify> mDatas = new LinkedList<>();
    /**
     * Stays false until a MainActivity is created, so prompts received before then wait in mDatas.
     */
    private boolean isReady;

    private MoLiaoPromptManager(){
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static MoLiaoPromptManager getInstance(){
        if (sInstance == null){
            sInstance = new MoLiaoPromptManager();
        }
        return sInstance;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        // Creating any other activity leaves readiness unchanged.
        if (activity instanceof MainActivity){
            setReady(true);
        }else if (activity instanceof LoginActivity){
            setReady(false);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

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
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mDialogMap.remove(activity);
    }

    /**
     * Reuses one dialog per activity. Its dismiss listener pulls the next queued prompt, which is
     * what keeps the queue draining.
     */
    private void showDialog(Activity activity, MoLiaoMQTTPromptNotify notify){
        CommonTipDialog promptDialog = mDialogMap.get(activity);
        if (promptDialog == null){
            promptDialog = new CommonTipDialog(activity);
            promptDialog.setContentGravity(Gravity.START|Gravity.CENTER_VERTICAL);
            // show the next queued prompt once this one is closed
            promptDialog.setOnDismissListener(dialog -> {
                checkShowDialog();
            });
            promptDialog.setConfirm(Utils.getApp().getString(R.string.app_common_known));
            promptDialog.setListener(dialog -> dialog.dismiss());
            mDialogMap.put(activity, promptDialog);
        }
        promptDialog.setContent(notify.getData().getContent());
        promptDialog.show();
    }

    private void setReady(boolean ready){
        // Returning on an unchanged value skips a redundant check, for example when a second
        // MainActivity is created.
        if (isReady == ready){
            return;
        }
        isReady = ready;
        checkShowDialog();
    }

    private void checkShowDialog() {
        if (isReady && !mDatas.isEmpty()) {
            Activity activity = ActivityUtils.getTopActivity();
            // With no top activity the queue stays intact until the next trigger.
            if (activity == null) {
                return;
            }
            CommonTipDialog promptDialog = mDialogMap.get(activity);
            // Only the top activity's dialog is checked, and while it is showing the prompt stays
            // queued until dismissal reruns this method. Example: prompts A and B arrive while
            // ready, so A is shown and B waits; dismissing A then shows B.
            if (promptDialog == null || !promptDialog.isShowing()){
                MoLiaoMQTTPromptNotify notify = mDatas.remove(0);
                showDialog(activity, notify);
            }
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMoLiaoMQTTPrompt(MoLiaoMQTTPromptNotify notify) {
        mDatas.add(notify);
        checkShowDialog();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onLogout(LogoutEvent event) {
        // Only pending prompts are dropped, and a dialog already on screen stays open.
        mDatas.clear();
    }
}
