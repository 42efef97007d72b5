/*
 * Base fragment that inflates a layout chosen by the subclass, times that inflation, and drives
 * the status bar through ImmersionBar. onCreate fetches the logger that onCreateView uses later,
 * so the logger is ready before any view is built. On the first resume a status bar view supplied
 * by the subclass is registered once. On every resume the stored dark-font choice, if any, is
 * applied again.
 */
package com.evdarex.uikit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.gyf.immersionbar.ImmersionBar;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.uikit.util.MethodCostCollector;

public abstract class BaseFragment extends Fragment {
    private static final String TAG_LIFECYCLE = BaseFragment.class.getSimpleName() + "Lifecycle";
    protected ILogger mLogger;
    private boolean isInited;
    /**
     * Boxed so that null means no choice has been made yet; in that state updateStatusBarDark
     * leaves the status bar untouched.
     */
    private Boolean mIsStatusBarDark;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogger = CentralHub.getService(ILogger.class);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With the default getLayoutId of 0, inflation is skipped and the view is null, giving a
        // fragment with no UI.
        if (getLayoutId() > 0) {
            MethodCostCollector.getInstance().start();
            // With the default isAttachToRoot of false, inflate returns the inflated layout itself
            // rather than the container.
            View view = inflater.inflate(getLayoutId(), container, isAttachToRoot(container));
            mLogger.v(TAG_LIFECYCLE, getClass().getSimpleName() + " createView cost: " + MethodCostCollector.getInstance().end());
            return view;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isInited belongs to the fragment instance, not to its view, so the status bar view is
        // registered on the first resume only, even if the view is later recreated.
        if (!isInited) {
            isInited = true;
            updateStatusBarView();
        }
        updateStatusBarDark();
    }

    public void setStatusBarDark(boolean dark) {
        mIsStatusBarDark = dark;
        // Before the fragment is resumed the value is only stored, and onResume applies it.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            updateStatusBarDark();
        }
    }

    public Boolean isStatusBarDark() {
        return mIsStatusBarDark;
    }

    /**
     * Returns null before the view exists or after it is destroyed. T is an unchecked cast, so the
     * caller's type must match the real view.
     */
    public <T extends View> T findViewById(@IdRes int resId) {
        @Nullable View fragmentRoot = getView();
        if (fragmentRoot == null) {
            return null;
        }
        return fragmentRoot.findViewById(resId);
    }

    public void updateStatusBarDark() {
        if (mIsStatusBarDark == null) {
            return;
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(mIsStatusBarDark)
                .init();
    }

    private void updateStatusBarView() {
        @Nullable View statusBarView = getStatusBar();
        if (statusBarView != null) {
            ImmersionBar.with(this)
                    .statusBarView(statusBarView)
                    .init();
        }
    }

    @LayoutRes
    protected int getLayoutId() {
        return 0;
    }

    @Nullable
    protected View getStatusBar() {
        return null;
    }

    protected boolean isAttachToRoot(@Nullable ViewGroup container) {
        return false;
    }

}
