/*
 * Drives the settings screen, where the activity itself is the one click listener for every row.
 * onThrottleClick sends each click on by view id: most rows go straight to a router destination,
 * and a few run local flows. The beauty row first checks a resource-readiness service and asks for
 * permissions. The clear-cache row confirms in a dialog, clears in the background and refreshes
 * the size label. Logout wraps the repository call in a loading indicator, and the recommend row
 * opens a share popup. Each Rx chain observes on the main thread and is bound to the activity
 * lifecycle through AutoDispose, so results never reach a finished screen.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ConvertUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.PermissionUtils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.sliao.ui.widget.SharePopupWindow;
import com.evdarex.sliao.util.AppCacheImpl;
import com.evdarex.sliao.util.ShareUtil;
import com.evdarex.third.Third;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

/**
 * Implementing the listener lets one onThrottleClick method handle all rows registered in
 * onViewCreated.
 */
public class SettingActivity extends BaseActivity implements ThrottleClickListener {

    /**
     * Used only to log permission request failures in the beauty branch.
     */
    private static final String TAG = SettingActivity.class.getSimpleName();
    private LinearLayout mLlAccount;
    private LinearLayout voiceCardLL;
    private LinearLayout mLlYouthMode;
    private LinearLayout mLLViolationUser;
    private LinearLayout mLlNotification;
    private LinearLayout mLlTipsVoice;
    private LinearLayout mLlChargeSetting;
    private LinearLayout mLlBeautySetting;
    private LinearLayout mllAboutUs;
    private LinearLayout mLlRecommendUs;
    private LinearLayout mLlClearCache;
    private LinearLayout mLlNewMessageSetting;
    private TextView mTvCacheSize;
    private Button mBtnLogout;
    private CustomActionBar mActionbar;
    private IosLikeToggleButton mIosLikeToggleButton;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mIosLikeToggleButton = findViewById(R.id.toggle_btn_lowflow);
        mLlAccount = findViewById(R.id.ll_account);
        mLlNotification = findViewById(R.id.ll_notification);
        mLlClearCache = findViewById(R.id.ll_clear_cache);
        voiceCardLL = findViewById(R.id.ll_voice_card);
        mLlYouthMode = findViewById(R.id.ll_youth_mode);
        mLlTipsVoice = findViewById(R.id.ll_tips_voice);
        mLlChargeSetting = findViewById(R.id.ll_charge_setting);
        mLlBeautySetting = findViewById(R.id.ll_beauty_setting);
        mLlNewMessageSetting = findViewById(R.id.ll_new_message);
        mLlRecommendUs = findViewById(R.id.ll_recommend_us);
        mLLViolationUser = findViewById(R.id.ll_violation_user);
        mllAboutUs = findViewById(R.id.ll_about_us);
        mBtnLogout = findViewById(R.id.btn_logout);
        mTvCacheSize = findViewById(R.id.tv_cache_size);
        // Adding a row needs both a registration here and a matching id branch in onThrottleClick;
        // a click on an unmatched id does nothing.
        mLlAccount.setOnClickListener(this);
        mLlNotification.setOnClickListener(this);
        mLlClearCache.setOnClickListener(this);
        mLlYouthMode.setOnClickListener(this);
        voiceCardLL.setOnClickListener(this);
        mLlTipsVoice.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
        mLlChargeSetting.setOnClickListener(this);
        mLlBeautySetting.setOnClickListener(this);
        mLlRecommendUs.setOnClickListener(this);
        mLLViolationUser.setOnClickListener(this);
        mllAboutUs.setOnClickListener(this);
        mLlNewMessageSetting.setOnClickListener(this);

        mActionbar.setStyle(getString(R.string.app_common_setting));
        // The toggle only shows an open or closed toast; this class stores no low-flow state.
        mIosLikeToggleButton.setOnToggleChanged(isToggleOn -> {
            if (isToggleOn) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_setting_lowflow_model_open);
            } else {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_setting_lowflow_model_close);
            }
        });
        // The cache size is read once at creation and formatted into a readable unit string by
        // ConvertUtils. Afterwards it changes only when clearCache succeeds.
        mTvCacheSize.setText(ConvertUtils.byte2FitMemorySize(AppCacheImpl.getInstance().getCacheSize()));
    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        // 1. 账号设置
        if (id == R.id.ll_account) {
            RouterImpl.getInstance().toAccountSettings(this);

            // 2. 提示音设置
        } else if (id == R.id.ll_tips_voice) {
            RouterImpl.getInstance().toMyTipsVoice(this);

            // 3. 充值设置
        } else if (id == R.id.ll_charge_setting) {
            RouterImpl.getInstance().toRechargeSettingActivity(this);

            // 4. 美颜设置
        } else if (id == R.id.ll_beauty_setting) {
            // If the beauty resources are not ready, the user gets a toast and the method returns
            // before any permission request is made.
            if (!CentralHub.getService(IDyResourceHelper.class).checkBeautyPreviewReady()) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_common_video_module_not_init);
                return;
            }
            // Asks for camera, storage and microphone together. Results arrive on the main thread
            // because the next step navigates. This chain disposes at ON_DESTROY, not at the
            // default matching lifecycle event. The success consumer opens the beauty preview on
            // each emission without looking at the emitted value.
            PermissionUtils.request("CAMERA", "STORAGE", "MICROPHONE")
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            granted -> RouterImpl.getInstance().toBeautyPreview(this),
                            throwable -> Log.w(TAG, throwable)
                    );

            // 5. 消息通知
        } else if (id == R.id.ll_notification) {
            RouterImpl.getInstance().toNotificationSettings(this);

            // 6. 青少年模式
        } else if (id == R.id.ll_youth_mode) {
            RouterImpl.getInstance().toTeenSetPassword(this);

            // 7. 清理缓存
        } else if (id == R.id.ll_clear_cache) {
            clearCache();

            // 8.语音名片
        } else if (id == R.id.ll_voice_card) {
            RouterImpl.getInstance().toVoiceCardSetting(this);

            // 9. 退出登录
        } else if (id == R.id.btn_logout) {
            logout();

            // 10. 关于我们
        } else if (id == R.id.ll_about_us) {
            RouterImpl.getInstance().toAboutUs(this);

            // 11. 推荐给好友
        } else if (id == R.id.ll_recommend_us) {
            recomendUs();

            // 12.举报违规用户
        } else if (id == R.id.ll_violation_user) {
            RouterImpl.getInstance().toViolationUserListActivity(this);

            // 13.新消息提醒设置
        } else if (id == R.id.ll_new_message) {
            RouterImpl.getInstance().toNewMessageSettingsActivity(this);
        }
    }

    /**
     * Offers four share targets: WeChat session, WeChat timeline, QQ and QZone. Each one calls the
     * matching ShareUtil method with its own listener. Success shows nothing; failure toasts the
     * error message the share SDK returns.
     */
    private void recomendUs() {
        SharePopupWindow sharePopupWindow = new SharePopupWindow(SettingActivity.this);
        sharePopupWindow.setListener(new SharePopupWindow.SharePopupListener() {
            @Override
            public void wxFriendItem() {
                ShareUtil.shareApp2WeChatSession(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        CentralHub.getService(IToast.class).toastInfo(errorMsg);
                    }
                });
            }

            @Override
            public void wxCircleItem() {
                ShareUtil.shareApp2WeChatTimeLine(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        CentralHub.getService(IToast.class).toastInfo(errorMsg);
                    }
                });
            }

            @Override
            public void qqFriendItem() {
                ShareUtil.shareApp2QQ(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        CentralHub.getService(IToast.class).toastInfo(errorMsg);
                    }
                });
            }

            @Override
            public void qqZoneItem() {
                ShareUtil.shareApp2QZone(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        CentralHub.getService(IToast.class).toastInfo(errorMsg);
                    }
                });
            }
        });
        sharePopupWindow.showPopupWindow();
    }

    /**
     * The loading indicator appears before the request starts. doFinally sits ahead of observeOn,
     * so hideLoading runs on whatever thread the upstream ends on, for success, error and disposal
     * alike. Success does nothing here, and errors become a toast. AutoDispose with no explicit
     * event disposes at the lifecycle event that matches the current state.
     */
    private void logout() {
        CentralHub.getService(ILoading.class).showLoading();
        VerifyRepository.getInstance().logout()
                .doFinally(() -> {
                    CentralHub.getService(ILoading.class).hideLoading();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        Functions.emptyConsumer(),
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    /**
     * Confirming starts the asynchronous clear and closes the dialog; cancelling only closes it.
     */
    private void clearCache() {
        CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(this);
        commonWhiteDialog.setTitle(getString(R.string.app_mine_setting_clear_cache));
        commonWhiteDialog.setContent(getString(R.string.app_mine_setting_sure_clean));
        commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                AppCacheImpl.getInstance().clearCache()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SettingActivity.this)))
                        .subscribe(
                                clearResult -> {
                                    // A false result leaves the label and UI unchanged, with no
                                    // toast.
                                    if (clearResult) {
                                        long cacheSize = AppCacheImpl.getInstance().getCacheSize();
                                        // The size is read again after clearing. Zero shows an
                                        // empty label instead of a formatted zero; any remaining
                                        // bytes are formatted the same way as at creation.
                                        if (cacheSize == 0) {
                                            mTvCacheSize.setText("");
                                        } else {
                                            mTvCacheSize.setText(ConvertUtils.byte2FitMemorySize(cacheSize));
                                        }
                                        CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_setting_clean_success);
                                    }
                                },
                                CentralHub.getService(IToast.class)::toastThrowable
                        );
                // The dialog closes right after subscribing, before the clear finishes. The
                // subscription is tied to the activity, not the dialog, so the label update still
                // arrives.
                dialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        commonWhiteDialog.show();
    }

    @Override
    protected int getLayoutId() {
        // BaseActivity inflates this layout; every findViewById in onViewCreated depends on its
        // ids.
        return R.layout.app_activity_setting;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

}
