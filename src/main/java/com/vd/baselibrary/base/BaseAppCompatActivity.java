/*
 * Abstract base for AppCompat activities that sets up a shared navigation bar, a loading dialog, a
 * lazily created Handler and an event subscription. onCreate applies the enter slide animation,
 * inflates the subclass layout, locks portrait orientation, wires the back region and adjusts the
 * status-bar placeholder. It then calls initView and registers with the default EventBus. The
 * title methods look up fixed view ids in the current layout and do nothing when a view is absent.
 * onDestroy unregisters, drops queued handler work, hides the dialog, releases loading resources
 * and clears Glide's memory cache; finish plays the reverse slide.
 */
package com.vd.baselibrary.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.vd.baselibrary.R;

import loading.LoadingUtils;
import loading.LoadingDialog;

import util.LogUtil;
import util.ClickUtil;

import org.greenrobot.eventbus.Subscribe;

import ui.UiUtils;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAppCompatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Alias of this instance, used by the helper methods. It is assigned at construction, so it is
     * non-null for the object's whole life.
     */
    public Activity activity = BaseAppCompatActivity.this;
    /**
     * 加载Loading控件
     */
    private LoadingDialog loadingDialog;
    /**
     * Created lazily by getHandler and set back to null by clearHandler, so the next getHandler
     * after a clear makes a fresh one.
     */
    private Handler handler;

    /**
     * 初始化view的显示内容
     */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * 订阅事件处理的内容(重写onMessageEvent)
     */
    public abstract void handleMessage2(String message);

    /**
     * 获取activity布局layoutID
     */
    public abstract int getLayoutId();


    public Activity getActivity() {
        return this;
    }

    /**
     * 显示加载弹窗
     * @param string
     * @param isCanceledOnTouchOutside
     */
      public void showLoading(final String string, boolean isCanceledOnTouchOutside) {
          if (activity == null) {
              return;
          }
          if (activity.isFinishing()) {
              return;
          }
          // A new dialog replaces the old one when none exists, the old one has been released or
          // its message differs from the request. For example, showing "A" then "B" hides the "A"
          // dialog and builds a new one, while "A" twice reuses the same dialog.
          if (loadingDialog == null

                  || loadingDialog.isReleased()

                  || loadingDialog.isMessageDifferent(string)) {
              hideLoading();
              loadingDialog = new LoadingDialog(activity, string, isCanceledOnTouchOutside);
          }
          // Showing is posted to the UI thread so worker threads can call this method. The
          // runnable reads the dialog through getLoadingDialog when it runs, so it acts on
          // whichever dialog is current at that moment.
          activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  getLoadingDialog(BaseAppCompatActivity.this).setCancelable(isCanceledOnTouchOutside);
                  getLoadingDialog(BaseAppCompatActivity.this).setMessage(string);
                  getLoadingDialog(BaseAppCompatActivity.this).show();
              }
          });
      }



    /**
     * 显示加载弹窗
     *
     * @param string
     */
    public void showLoading(final String string) {
        showLoading(string, true);
    }

    /**
     * 显示加载弹窗
     */
    public void showLoading() {
        showLoading("", true);
    }

    /**
     * Static accessor for an activity's current dialog. It returns null until the first
     * showLoading.
     */
    public static LoadingDialog getLoadingDialog(BaseAppCompatActivity baseAppCompatActivity) {
        return baseAppCompatActivity.loadingDialog;
    }

    /**
     * 隐藏加载弹窗
     */
    public void hideLoading() {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        // Only a dialog that is showing gets dismissed. The reference is captured in a local, so
        // the runnable dismisses this dialog even if showLoading swaps in a new one before it
        // runs.
        if (loadingDialog != null

                && loadingDialog.isShowing()) {

            final LoadingDialog dialogToDismiss = loadingDialog;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogToDismiss.dismiss();
                }

            });
        }
    }


    public void setRightButton(String title, View.OnClickListener clickListener) {
        // The label and its click region use separate ids. The listener is attached only when the
        // label, the region and the listener all exist, so passing a null listener keeps any
        // earlier one.
        TextView textView =  activity.findViewById(R.id.nav_right_text);
        View rightClickRegion = activity.findViewById(R.id.right_click_region_a);
        if (textView != null) {
            textView.setText(title);
            if (rightClickRegion != null && clickListener != null) {
                rightClickRegion.setOnClickListener(clickListener);
            }
        }

    }

    public void setNavLeftTitle(String title) {
        TextView navTitle =  activity.findViewById(R.id.nav_left_title);
        if (navTitle != null) {
            navTitle.setText(title);
        }
    }

    public void setNavRightTextColor(int color) {
        TextView textView =  activity.findViewById(R.id.nav_right_text);
        if (textView != null) {
            // color is a color resource id resolved through getResources, not an ARGB value. A raw
            // color int would fail the resource lookup.
            textView.setTextColor( activity.getResources().getColor(color));
        }

    }

    public void setNavTitle(String title) {
        TextView navTitle =  activity.findViewById(R.id.nav_title);
        if (navTitle != null) {
            navTitle.setText(title);
        }

    }

    //设置背景图的id

    public void setNavBackground(final int resource) {
        View viewNav =  activity.findViewById(R.id.nav_layout_back);
        if (viewNav != null) {
            viewNav.setBackgroundResource(resource);
        }
    }

    //设置状态栏
    public void setStatusBar(boolean isDarkMode, final int color) {
        UiUtils.setStatusBar( activity, isDarkMode, color);
    }

    public void noFastClick(View v) {

    }

    @Override
    public void onClick(View v) {
        if (!ClickUtil.isFastClick()) {
            noFastClick(v);
        }
    }

    public void showToast(final String string) {
         UiUtils.showToast(activity, string);
    }

    private void bindBackClick() {
        // Tapping the left nav region ends the activity through
        // ActivityCompat.finishAfterTransition.
        final View viewClick =  activity.findViewById(R.id.nav_left_region);
        if (viewClick != null) {
            viewClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.finishAfterTransition(BaseAppCompatActivity.this.activity);
                }

            });
        }
    }

    /**
     * 清除handler
     */
    public void clearHandler() {
        if (handler != null) {
            // A null token matches everything, so every queued runnable and message is removed.
            // The reference is then dropped, so getHandler creates a new Handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public Handler getHandler() {
        if (handler == null) {
            // The no-argument Handler constructor binds to the calling thread's Looper, so the
            // first call must come from a thread that has one, such as the main thread.
            handler = new Handler();
        }
        return handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            throw new IllegalArgumentException("layoutId can't be null");
        } else {
            setContentView(layoutId);
            //设定以后竖屏模式显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // bindBackClick and setMaginTop run after setContentView because both look up views in
            // the inflated layout.
            bindBackClick();
            // null selects the activity's own nav_top_Status_Bar view rather than one inside a
            // separate root view.
            setMaginTop(null);
            initView(savedInstanceState);
        }
        //注册订阅者
        EventBus.getDefault().register(this);
    }

    public void setMaginTop(View rootView) {
        try {
            View viewStatusBar = null;
             // With no root view, the activity layout is searched for nav_top_Status_Bar. With a
             // root view, the differently named nav_top_Status_Bar1 id is used, so a passed-in
             // layout must carry that id.
             if (rootView == null) {
                 viewStatusBar =  activity.findViewById(R.id.nav_top_Status_Bar);
            } else {
                viewStatusBar = rootView.findViewById(R.id.nav_top_Status_Bar1);
            }
            if (viewStatusBar != null) {
                final View statusBar = viewStatusBar;
                // Posting defers the check until after layout, when getLocationInWindow reports
                // real coordinates.
                viewStatusBar.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        statusBar.getLocationInWindow(location);
                        // The placeholder is hidden when its top sits more than 10 pixels down the
                        // window. For example, at y 0 it stays visible, and at y 75 it becomes
                        // GONE.
                        if (location[1] > 10) {
                            statusBar.setVisibility(View.GONE);
                        }
                    }
                });
            }

        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        //解除订阅注册
        EventBus.getDefault().unregister(this);
        //取消handler
        clearHandler();
        //取消弹窗
        hideLoading();
        LoadingUtils.release(this);
        //清除glide默认的缓存
        Glide.get(this).clearMemory();
        //通知唤醒GC
        System.gc();
    }

    /**
     * 订阅事件处理的内容
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(@NonNull String message) {
        // Each event is logged before it is passed to the subclass.
        LogUtil.log("onMessageEvent", message);
        handleMessage2(message);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing transition slides the previous screen in from the
        // left and this one out to the right, mirroring the opening set in onCreate.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


}
