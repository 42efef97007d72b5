/*
 * Base activity that runs a fixed creation sequence and times each step with MethodCostCollector,
 * logging the costs. The sequence is: crash-restart check, splash check, initBeforeView, optional
 * setContentView, status bar view setup, then onViewCreated. Subclasses hook in through
 * getLayoutId, getStatusBarId, getBackgroundDrawableResource, initBeforeView, onViewCreated and
 * onDestroyView. mIsDestroyBeforeView records an early exit so that onDestroy skips onDestroyView.
 * Main-thread resource access also applies AutoSize density, touches can hide the soft keyboard,
 * and every user interaction is forwarded to the IInteraction service.
 */
package com.evdarex.uikit.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ThreadUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IInteraction;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.IRouter;
import com.evdarex.core.utils.PathUtil;
import com.evdarex.uikit.R;
import com.evdarex.uikit.UIKit;
import com.evdarex.uikit.util.KeyboardUtils;
import com.evdarex.uikit.util.MethodCostCollector;

import java.io.File;

import me.jessyan.autosize.AutoSizeCompat;

public abstract class BaseActivity extends AppCompatActivity {

    protected ILogger mLogger;
    private final static String TAG = BaseActivity.class.getSimpleName();
    private final static String TAG_LIFECYCLE = BaseActivity.class.getSimpleName() + "Lifecycle";

    /**
     * Set on every early return from onCreate: crash restart, splash not launched, or finishing
     * after initBeforeView. In those cases views were never built, so onDestroy skips
     * onDestroyView.
     */
    protected boolean mIsDestroyBeforeView;

    /**
     * Dark status bar font by default; the value is applied again on every onResume.
     */
    private boolean mIsStatusBarDark = true;

    /**
     * When this is null, dispatchTouchEvent falls back to KeyboardUtils.shouldHideKeyboard with
     * the current focus.
     */
    private KeyboardHideChecker mKeyboardHideChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogger = CentralHub.getService(ILogger.class);

        // The step timings below each pair one start with one end, and the final "create cost" log
        // issues one extra end, so that log corresponds to this start.
        MethodCostCollector.getInstance().start();

        //奔溃恢复重启的
        if (System.currentTimeMillis() - new File(PathUtil.getCrashFilePath()).lastModified() <= 4000){
            // Taken when the crash file was modified at most 4000 ms ago. For example, a crash
            // file written at t makes onCreate at t+3000 finish the whole task, while onCreate at
            // t+5000 continues. A missing file gives lastModified 0, so the branch is skipped.
            CentralHub.getService(ILogger.class).w(TAG, "Detect crash restart. Will finishAffinity. Class name: " + BaseActivity.this.getClass().getName());
            mIsDestroyBeforeView = true;
            finishAffinity();

            return;
        }

        //beforeCreate
        if (!UIKit.getInstance().isSplashActivityLaunched()){
            // Finishes the whole task before asking the router to open the splash screen.
            CentralHub.getService(ILogger.class).w(TAG, "Detect splash activity not launched. Will finishAffinity, Then toSplash. Class name: " + BaseActivity.this.getClass().getName());
            mIsDestroyBeforeView = true;
            finishAffinity();
            CentralHub.getService(IRouter.class).toSplash(this);
            return;
        }

        MethodCostCollector.getInstance().start();
        initBeforeView(savedInstanceState);
        mLogger.v(TAG_LIFECYCLE, BaseActivity.this.getClass().getSimpleName() + " initBeforeView cost: " + MethodCostCollector.getInstance().end());

        // initBeforeView may have called finish(); if so, no layout is inflated and onDestroyView
        // will not run.
        if (BaseActivity.this.isFinishing()) {
            mIsDestroyBeforeView = true;
            return;
        }

        // The default 0 skips setContentView entirely.
        if (getLayoutId() > 0){
            MethodCostCollector.getInstance().start();
            setContentView(getLayoutId());
            mLogger.v(TAG_LIFECYCLE, BaseActivity.this.getClass().getSimpleName() + " setContentView cost: " + MethodCostCollector.getInstance().end());
        }

        // Runs after setContentView because getStatusBarId names a view inside the inflated
        // layout.
        updateStatusBarView();

        //viewCreated
        MethodCostCollector.getInstance().start();
        onViewCreated(savedInstanceState);
        mLogger.v(TAG_LIFECYCLE, BaseActivity.this.getClass().getSimpleName() + " onViewCreated cost: " + MethodCostCollector.getInstance().end());
        mLogger.v(TAG_LIFECYCLE, BaseActivity.this.getClass().getSimpleName() + " create cost: " + MethodCostCollector.getInstance().end());
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateStatusBarDark();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();

        if(!mIsDestroyBeforeView){
            MethodCostCollector.getInstance().start();
            //destroyView
            onDestroyView();
            mLogger.v(TAG_LIFECYCLE, BaseActivity.this.getClass().getSimpleName() + " onDestroyView cost: " + MethodCostCollector.getInstance().end());
        }
    }

    /**
     * 设置状态栏颜色,是否使用黑色字体
     * @param statusBarDark
     */
    public void setStatusBarDark(boolean statusBarDark){
        mIsStatusBarDark = statusBarDark;
        // Applied immediately only while resumed; otherwise the stored value is applied by the
        // next onResume.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)){
            updateStatusBarDark();
        }
    }

    public boolean isStatusBarDark(){
        return mIsStatusBarDark;
    }

    public void setKeyboardHideChecker(KeyboardHideChecker keyboardHideChecker){
        mKeyboardHideChecker = keyboardHideChecker;
    }

    // 屏幕适配方案
    @Override
    public Resources getResources() {
        // 保证在主线程中执行，不要在子线程中修改屏幕密度适配方案
        if (ThreadUtils.isMainThread()) {
            // Reapplies the global AutoSize density on each main-thread call; off the main thread
            // the resources are returned untouched.
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        }
        return super.getResources();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A custom checker fully replaces the default rule based on the focused view.
        boolean shouldHideKeyboard = mKeyboardHideChecker == null ?
                KeyboardUtils.shouldHideKeyboard(this.getCurrentFocus(), ev):
                mKeyboardHideChecker.shouldHideKeyboardOnTouch(ev);
        if (shouldHideKeyboard) {
            com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(this);
        }
        // The event is always dispatched, whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        CentralHub.getService(IInteraction.class).onUserInteraction();
    }

    protected void initBeforeView(Bundle savedInstanceState){}

    protected int getLayoutId(){
        return 0;
    }

    /**
     * Overrides should call super to keep the window background; 0 from
     * getBackgroundDrawableResource selects uikit_window_background_color.
     */
    protected void onViewCreated(Bundle savedInstanceState){
        int backgroundResId = getBackgroundDrawableResource();
        getWindow().setBackgroundDrawableResource(backgroundResId == 0 ? R.color.uikit_window_background_color : backgroundResId);
    }

    protected int getBackgroundDrawableResource(){
        return 0;
    }

    protected void onDestroyView(){}

    public void updateStatusBarDark(){
        ImmersionBar.with(this).statusBarDarkFont(isStatusBarDark()).init();
    }

    private void updateStatusBarView(){
        // The default 0 means no status bar placeholder view is set.
        if (getStatusBarId() > 0){
            ImmersionBar.with(this).statusBarView(getStatusBarId()).init();
        }
    }

    protected int getStatusBarId(){
        return 0;
    }

    public interface KeyboardHideChecker {

        boolean shouldHideKeyboardOnTouch(MotionEvent event);

    }

}
