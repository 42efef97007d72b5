package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonTipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows queued notices one at a time on the resumed screen. A notice that arrives while no screen
 * is resumed waits for the next one.
 */
abstract class QueuedTipManager implements Application.ActivityLifecycleCallbacks {
    private final List<String> mTips = new ArrayList<>();
    private Activity mResumedActivity;
    private CommonTipDialog mDialog;

    protected void addTip(String tip) {
        mTips.add(tip);
        checkShow();
    }

    protected void clearTips() {
        mTips.clear();
    }

    private void checkShow() {
        if (mDialog != null || mResumedActivity == null || mTips.isEmpty()) {
            return;
        }
        mDialog = new CommonTipDialog(mResumedActivity);
        mDialog.setContent(mTips.remove(0));
        mDialog.setConfirm(Utils.getApp().getString(R.string.app_common_known));
        mDialog.setListener(CommonTipDialog::dismiss);
        mDialog.setOnDismissListener(d -> {
            mDialog = null;
            checkShow();
        });
        mDialog.show();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mResumedActivity = activity;
        checkShow();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (mDialog != null && mDialog.getOwnerActivity() == activity) {
            mDialog = null;
        }
    }
}
