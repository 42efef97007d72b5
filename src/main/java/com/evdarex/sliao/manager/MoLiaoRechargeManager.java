/*
 * Holds a payment-success toast until a screen is resumed. onPaySuccess sets a pending flag, and
 * checkShow() shows the toast and clears the flag once the count of resumed activities is above
 * zero. The count comes from the lifecycle callbacks, so the instance has to be registered as
 * activity lifecycle callbacks on the Application.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.event.PaySuccessEvent;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Confirms a finished payment. A payment that completes while the app is in the background is
 * confirmed when the next screen resumes.
 */
public class MoLiaoRechargeManager implements Application.ActivityLifecycleCallbacks {
    private static MoLiaoRechargeManager sInstance;

    /**
     * Number of resumed activities: it goes up on resume and down on pause. When switching screens
     * the old one pauses before the new one resumes, so the count goes 1, 0, 1.
     */
    private int mResumed;
    /**
     * Set by a payment and cleared when the toast shows, so several payments before one resume
     * give a single toast.
     */
    private boolean isPending;

    private MoLiaoRechargeManager() {
        SelfRepository.getInstance().getEventBus().register(this);
    }

    public static MoLiaoRechargeManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoRechargeManager();
        }
        return sInstance;
    }

    private void checkShow() {
        // Clearing the flag makes each pending payment toast once; later resumes find it false and
        // show nothing.
        if (isPending && mResumed > 0) {
            isPending = false;
            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_recharge_success);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        isPending = true;
        checkShow();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mResumed++;
        // A payment that arrived while the count was 0 is toasted here, on the next resume.
        checkShow();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        mResumed--;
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
}
