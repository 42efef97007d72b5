/*
 * Reference-counted loading dialog that follows whichever BaseActivity is in the foreground. Each
 * showLoading should be matched by one hideLoading: only the step from zero to one shows a dialog,
 * and only the step back to zero hides it. Application lifecycle callbacks move the dialog between
 * activities. A pausing BaseActivity loses its dialog, and a resuming one gets a new dialog while
 * the count is above zero. Dialogs are tracked per activity in a map with weak keys.
 */
package com.evdarex.uikit.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.dialog.CommonLoadingDialog;

import java.util.WeakHashMap;

public class LoadingManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = LoadingManager.class.getSimpleName();
    /**
     * Number of outstanding showLoading calls; it goes negative when hideLoading is called more
     * often than showLoading.
     */
    private int mLoadingCount;
    private final WeakHashMap<Activity, CommonLoadingDialog> mLoadingMap = new WeakHashMap<>();
    private static LoadingManager sInstance;

    private LoadingManager() {
        // Because registration happens in the constructor, the callbacks start working with the
        // first getInstance call.
        Utils.getApp().registerActivityLifecycleCallbacks(this);
    }

    public static LoadingManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoadingManager();
        }
        return sInstance;
    }

    public void showLoading() {
        mLoadingCount++;
        // A top activity that is not yet resumed is skipped here; onActivityResumed shows the
        // dialog once it resumes, because the count is then above zero.
        if (mLoadingCount == 1) {
            @Nullable Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity instanceof BaseActivity) {
                if (((BaseActivity) topActivity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    showLoadingUI(topActivity);
                }
            }
        } else if (mLoadingCount <= 0) {
            // Reached only when the count was negative before this call. For example, -2 becomes
            // -1, and no dialog appears until the count climbs back from zero to one.
            CentralHub.getService(ILogger.class).w(TAG, "Loading not show");
        }
    }

    public void hideLoading() {
        mLoadingCount--;
        if (mLoadingCount == 0) {
            // If the top activity is not resumed, its dialog was already removed by
            // onActivityPaused.
            @Nullable Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity instanceof BaseActivity) {
                if (((BaseActivity) topActivity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    hideLoadingUI(topActivity);
                }
            }
        } else if (mLoadingCount < 0) {
            CentralHub.getService(ILogger.class).w(TAG, "Loading not hide, because count < 0");
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (activity instanceof BaseActivity) {
            if (mLoadingCount > 0) {
                showLoadingUI(activity);
            }
        }
    }

    /**
     * Hides regardless of the count, so a dialog never stays on an activity that left the
     * foreground. The count is unchanged, which lets onActivityResumed restore the dialog later.
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activity instanceof BaseActivity) {
            hideLoadingUI(activity);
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

    }

    private void showLoadingUI(Activity activity) {
        CommonLoadingDialog dialog = mLoadingMap.get(activity);
        // At most one dialog is created per activity, so a resume after a show on the same
        // activity does not stack two dialogs.
        if (dialog == null) {
            dialog = new CommonLoadingDialog(activity);
            dialog.show();
            mLoadingMap.put(activity, dialog);
        }
    }

    private void hideLoadingUI(Activity activity) {
        CommonLoadingDialog dialog = mLoadingMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            // Removing the entry lets the next showLoadingUI for this activity create a fresh
            // dialog.
            mLoadingMap.remove(activity);
        }
    }
}
