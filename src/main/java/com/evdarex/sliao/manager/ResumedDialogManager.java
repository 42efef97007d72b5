package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps the resumed screen and the one dialog shown on it. checkShow() shows the next dialog when
 * a screen is resumed; a dialog whose screen is destroyed is let go.
 */
abstract class ResumedDialogManager<D extends Dialog> implements Application.ActivityLifecycleCallbacks {
    Activity mResumedActivity;
    D mDialog;

    abstract void checkShow();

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
