package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.App;
import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.HomeConfigEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import config.ThresholdConfig;

import dialog.PrivacyDialog;

import util.LogUtil;

import login.LoginCallback;
import login.LoginManager;

import network.ApiClient;

import permission.PermissionUtils;

import storage.PreferenceUtil;

import util.SdkManager;
import util.ToastUtils;

/**
 * Splash/launch screen activity.
 * <p>
 * Shows the Privacy Agreement dialog until the user has agreed, then checks
 * the stored login and either enters the home screen or the login screen.
 */
public class QidongActivity extends BaseAppCompatActivity {

    /**
     * Seconds left on the "跳过" countdown.
     */
    private int remainingSeconds = 2;

    /**
     * Handler that updates the "跳过(N)" label every second.
     */
    private Handler handler = new Handler();

    private ImageView splashImage;
    private TextView timeView;

    /**
     * Runtime permissions requested after the privacy agreement.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            android.Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Schedules one tick a second later, and each tick schedules the next until the count runs
     * out. With remainingSeconds at 2, the label reads 跳过(2), 跳过(1) and then 跳过(0). The third
     * tick, about three seconds in, sends the user to the login screen.
     */
    private void startCountdown() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getTimeText(QidongActivity.this).setText("跳过(" + getRemainingSeconds(QidongActivity.this) + ")");
                // The decrement returns the value before it drops. So the tick that shows 0 is the
                // one that stops scheduling.
                if (decrementRemainingSeconds(QidongActivity.this) > 0) {
                    tickCountdown(QidongActivity.this);
                } else {
                    // When the count runs out the user goes to the login screen, not home. The
                    // welcome text is passed on as the tip message.
                    redirectToLoginWithMessage(QidongActivity.this,
                            getString(R.string.aml_str_format_welcome, getString(R.string.app_name)));
                }
            }
        }, 1000);

    }


    /**
     * Loads the home config (customer IDs, close-friend intimacy, seconds) from the server.
     */
    private void loadHomeConfig() {
        // Startup does not wait for this response. Navigation may happen before or after it
        // arrives, and a failure leaves ThresholdConfig unchanged.
        ApiClient.execute(ApiClient.getService().getHomeConfig(), new ApiClient.ApiCallback<HomeConfigEntity>(true) {
            @Override
            public void onSuccess(@NonNull HomeConfigEntity entity) {
                if (entity.getData() != null) {
                    HomeConfigEntity.DataBean dataBean = entity.getData();
                    // Empty customer IDs keep the existing ThresholdConfig value.
                    if (!TextUtils.isEmpty(dataBean.getCustomerIds())) {
                        ThresholdConfig.setCustomerIds(dataBean.getCustomerIds());
                    }
                    // Zero or negative intimacy keeps the existing value.
                    if (dataBean.getCloseFriendIntimacy() > 0) {
                        ThresholdConfig.setCloseFriendIntimacy(dataBean.getCloseFriendIntimacy());
                    }
                    // Second is always taken from the server, zero included.
                    ThresholdConfig.setSecond(dataBean.getSecond());
                }
            }

            @Override
            public void onFailure(String message) {
                // Ignore config load failure on splash
            }
        });
    }

    /**
     * Checks the stored login and navigates to the home screen (or the login screen if not logged in).
     */
    private void checkLoginAndEnter() {
        // An automatic login is tried only when login info is stored. Otherwise the user goes
        // straight to the login screen.
        if (LoginManager.hasLoginInfo()) {
            LoginManager.create(getActivity(),
                    new LoginCallback() {
                        @Override
                        public void success() {
                            // A callback can arrive after the screen has started finishing, for
                            // example after the countdown has already redirected. In that case it
                            // must not navigate again.
                            if (isFinishing()) return;
                            hideLoading();
                            // Stopping the countdown first keeps a pending tick from also opening
                            // the login screen.
                            stopCountdownOf(QidongActivity.this);  // stop countdown before navigating
                            LoginManager.enterMain(getActivityForLaunchSuccess(QidongActivity.this));
                            finish();
                        }

                        @Override
                        public void onFail(String message) {
                            if (isFinishing()) return;
                            hideLoading();
                            ToastUtils.show(message);
                            redirectToLoginWithMessage(QidongActivity.this, message);
                        }

                        @Override
                        public void onProgress(String message) {
                            if (isFinishing()) return;
                            showLoading(message);
                        }
                    })
                    .autoLogin();
        } else {
            redirectToLogin(getString(R.string.aml_tip_no_login));
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QidongActivity.class);
        // SINGLE_TOP reuses an instance already at the top of the task instead of stacking another
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Routes the user to the login screen.
     */
    private void redirectToLogin(String tipMessage) {
        // Pending ticks are cancelled first, so the countdown cannot open a second login screen
        // after this one.
        stopCountdown();
        UserLoginActivity.launch(this);
        finish();
    }

    /**
     * Continues the startup flow after the privacy decision.
     * <p>
     * Proceeds to:
     * 1. Load home config
     * 2. Request required runtime permissions or check login directly if granted
     *
     * @param isNewUser true if user just agreed to privacy, false if it was agreed before
     */
    private void continueAfterPrivacy(boolean isNewUser) {
        // The config load runs on every path, for a new user or not.
        loadHomeConfig();
        if (!isNewUser) {
            // Privacy agreed before — skip permission requests, proceed directly
            continueStartup();
        } else {
            // New user — request required runtime permissions
            boolean granted = PermissionUtils.checkAndRequest(this, REQUIRED_PERMISSIONS);
            // When every permission is already granted, no system dialog appears, so startup
            // continues here. Otherwise onRequestPermissionsResult resumes it.
            if (granted) {
                continueStartup();
            }
            // If not granted, system dialog appears; result handled in onRequestPermissionsResult
        }
    }



    /**
     * Stops the countdown and cancels the handler.
     */
    private void stopCountdown() {
        // Repeated calls do nothing: the handler is nulled after the first call.
        if (handler != null) {
            LogUtil.d("removeCallbacksAndMessages");
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    /**
     * Reads the first-use flag and starts the login check.
     */
    private void continueStartup() {
        // Either value of NOFIRSTUSED leads to the same login check.
        if (PreferenceUtil.getInstance().getBoolean("NOFIRSTUSED")) {
            checkLoginAndEnter();
        } else {
            checkLoginAndEnter();
        }
    }

    /**
     * Shows the Privacy Agreement dialog until the user has agreed.
     * <p>
     * If the user declines, a second dialog is shown that lets them agree
     * or exit. After agreeing, the startup flow continues.
     */
    private void checkPrivacyAgreement() {
        // SAVE_PRIVACY is stored. Once it is set, later launches skip both the dialog and the
        // permission request.
        if (PreferenceUtil.getInstance().getBoolean("SAVE_PRIVACY")) {
            // Already agreed — proceed with startup
            continueAfterPrivacy(false);
            return;
        }

        new PrivacyDialog(getActivity())
                .setOnAgreeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order is: record the agreement, then run App.initAfterPrivacy and
                        // SDK init, then continue. The two init calls run only after the user
                        // agrees.
                        PreferenceUtil.getInstance().putBoolean("SAVE_PRIVACY", true);
                        App.initAfterPrivacy();
                        SdkManager.getInstance().init(getActivityForPrivacyAccept(QidongActivity.this));
                        // User agreed — continue with startup, request permissions on new-user flow
                        continueAfterPrivacy(true);
                    }
                })
                .setCancelButton(getString(R.string.aml_str_no_agree),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.show(getString(R.string.aml_tip_agree_user_agree));
                                // Declining once shows a second dialog. There is no third:
                                // declining again finishes the screen without starting anything.
                                new PrivacyDialog(getActivityForPrivacyDialog(QidongActivity.this))
                                        .setOnAgreeClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                PreferenceUtil.getInstance().putBoolean("SAVE_PRIVACY", true);
                                                App.initAfterPrivacy();
                                                SdkManager.getInstance().init(getActivityForPrivacyRetry(QidongActivity.this));
                                                // User agreed on second dialog — continue with startup, request permissions
                                                QidongActivity.proceedWithPrivacyChoice(QidongActivity.this, true);
                                            }
                                        })
                                        .setCancelButton(getString(R.string.aml_str_exit),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // User declined twice — close the screen
                                                        QidongActivity.this.finish();
                                                    }
                                                })
                                        .show();
                            }
                        })
                .show();
    }
    
    // ── Static helper methods for anonymous inner classes ────────────────────
    
    public static Activity getActivityForPrivacyAccept(QidongActivity outer) {
        return outer.getActivity();
    }
    
    public static Activity getActivityForPrivacyDialog(QidongActivity outer) {
        return outer.getActivity();
    }
    
    public static Activity getActivityForPrivacyRetry(QidongActivity outer) {
        return outer.getActivity();
    }
    
    public static Activity getActivityForLaunchSuccess(QidongActivity outer) {
        return outer.getActivity();
    }
    
    public static void proceedWithPrivacyChoice(QidongActivity outer, boolean agreed) {
        outer.continueAfterPrivacy(agreed);
    }
    
    public static int getRemainingSeconds(QidongActivity outer) {
        return outer.remainingSeconds;
    }
    
    /**
     * Post-decrement: returns the old value. For example, it returns 2 while the field becomes 1.
     */
    public static int decrementRemainingSeconds(QidongActivity outer) {
        return outer.remainingSeconds--;
    }
    
    public static void stopCountdownOf(QidongActivity outer) {
        outer.stopCountdown();
    }
    
    public static TextView getTimeText(QidongActivity outer) {
        return outer.timeView;
    }
    
    public static void tickCountdown(QidongActivity outer) {
        outer.startCountdown();
    }
    
    public static void redirectToLoginWithMessage(QidongActivity outer, String message) {
        outer.redirectToLogin(message);
    }
    


    @Override
    public void handleMessage2(String msg) {
        // Closes the splash screen when a LOGIN_SUCCESS message arrives.
        if (msg.equals("LOGIN_SUCCESS")) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_qidong;
    }

    @Override
    public void initView(Bundle bundle) {
        LogUtil.d("system.time.qidong:" + System.currentTimeMillis());
        // Android sets BROUGHT_TO_FRONT when a launch only brings an existing task forward, such
        // as tapping the launcher icon while the app is running. Finishing here keeps the splash
        // flow from running again on top of that task.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        splashImage = findViewById(R.id.image0);
        timeView = findViewById(R.id.tvTime);

        checkPrivacyAgreement();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtils.clearViews(splashImage);
        LogUtil.d("onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.d("onRequestPermissionsResult");
        // Only request code 99 resumes startup. grantResults is not read, so startup continues
        // whether or not the permission was granted.
        if (99 == requestCode) {
            continueStartup();
        }
    }
}
