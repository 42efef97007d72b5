/*
 * Abstract base for plain activities. onCreate inflates the subclass layout, creates a TitleBar
 * over this activity, calls initView and then registers with the default EventBus. onDestroy
 * unregisters and clears the bar's handler. Every title-bar and loading method forwards to that
 * TitleBar, so each one needs onCreate to have run first. String events posted on the bus reach
 * handleMessage2 on the main thread. Clicks pass a fast-click filter before they reach
 * noFastClick.
 */
package com.vd.baselibrary.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import titlebar.TitleBar;

import util.ClickUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends Activity implements View.OnClickListener, TitleBar.TitleBarCallback {

    /**
     * 导航栏管理类
     **/
    private TitleBar navBar;

    /**
     * 初始化view的显示内容
     */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * 获取activity布局layoutID
     */
    public abstract int getLayoutId();

    /**
     * 订阅事件处理的内容(由onMessageEvent调用)
     */
    public abstract void handleMessage2(String message);


    /**
     * Returns the instance itself, so code written against an Activity reference uses the same
     * accessor as in the AppCompat base.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * 显示加载弹窗
     *
     * @param string
     * @param isCanceledOnTouchOutside
     */
    @Override
    public void showLoading(final String string, boolean isCanceledOnTouchOutside) {
        // Loading display is handed entirely to the TitleBar. navBar is null until onCreate, so
        // calling this earlier throws a NullPointerException.
        navBar.showLoading(string, isCanceledOnTouchOutside);
    }

    @Override
    public void clearHandler() {
        navBar.clearHandler();
    }

    @Override
    public void setNavRightTextColor(int color) {
        navBar.setNavRightTextColor(color);
    }

    @Override
    public void setRightButton(String title, View.OnClickListener clickListener) {
        navBar.setRightButton(title, clickListener);
    }

    @Override
    public void setNavRightText(String text) {
        navBar.setNavRightText(text);
    }

    @Override
    public void setStatusBar(boolean isDarkMode, int color) {
        navBar.setStatusBar(isDarkMode, color);
    }

    @Override
    public void setNavBackground(final int resource) {
        navBar.setNavBackground(resource);
    }

    @Override//设置左边导航栏标题
    public void setNavLeftTitle(String title) {
        navBar.setNavLeftTitle(title);
    }

    @Override//设置中间导航栏标题
    public void setNavCenterTitle(final String title) {
        navBar.setNavCenterTitle(title);
    }

    @Override//设置导航栏标题
    public void setNavTitle(String title) {
        navBar.setNavTitle(title);
    }

    @Override
    public void onClick(View v) {
        // ClickUtil.isFastClick judges whether this click came too soon after the previous one.
        // Only clicks it does not flag are forwarded.
        if (!ClickUtil.isFastClick()) {
            noFastClick(v);
        }
    }

    /**
     * Empty hook for subclasses to handle clicks that passed the fast-click filter. It fires only
     * for views whose listener is this activity.
     */
    public void noFastClick(View v) {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // A zero id means the subclass supplied no layout, so creation stops with an exception
        // before any view, TitleBar or subscription is set up.
        if (layoutId == 0) {
            throw new IllegalArgumentException("layoutid can't be null");
        } else {
            setContentView(layoutId);//设置数据显示
            //初始化TitleBar
            navBar = new TitleBar(this);
            // The TitleBar is built after setContentView and before initView, so subclass setup
            // code can already call the title-bar methods.
            navBar.init(null);
            initView(savedInstanceState);
        }
        //注册订阅者
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消事件订阅注册
        EventBus.getDefault().unregister(this);
        // Runs after unregistering, so the TitleBar's handler state is released once the activity
        // receives no more events.
        navBar.clearHandler();
    }

    /**
     * 订阅事件处理的内容
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(@NonNull String message) {
        // ThreadMode.MAIN makes EventBus deliver every posted String here on the main thread while
        // the activity is registered, between onCreate and onDestroy.
        handleMessage2(message);
    }

}
