/*
 * Settings screen with rows for account binding, password change, account cancellation, blacklist,
 * cache clearing, logout, feedback, fee settings and two web pages for the user agreement and the
 * privacy policy. initView registers each row with this activity, and noFastClick dispatches on
 * the view id either to another screen's launcher or to a local helper. The cache size label is
 * computed when the screen opens and again after each clear. A password change first asks the
 * server for bind info, and it opens Mb_SetPasswordActivity in change mode only when a mobile is
 * bound. The passwordCheckInProgress flag blocks overlapping bind-info requests.
 */
package cn.telrirex.moliaoplus.activity;

import helper.UrlUtils;
import com.evdarex.sliao.ui.common.web.WebActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.BindInfoEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import common.UserSession;

import helper.CacheManager;

import helper.FileSizeUtils;

import cache.MobileCache;

import login.LogoutHelper;

import network.ApiClient;

import dialog.ConfirmDialog;

import util.LogUtil;

import util.ToastUtils;

import common.App2;

/**
 * 设置
 */
public class Mb_SettingActivity extends BaseAppCompatActivity {

    /**
     * Text set by refreshCacheSize.
     */
    private TextView cacheSizeText;

    @Override
    public int getLayoutId() {
        return R.layout.mb_activity_settting;
    }

    @Override
    public void handleMessage2(String message) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setNavTitle(getString(R.string.aml_title_setting));
        setStatusBar(true, R.color.transparent_base);
        // Only user type 2 gets the fee row, and only then is its click listener registered, so
        // the tvFeeSet case in noFastClick is reachable only for that type.
        if (MobileCache.getUserType() == 2) {
            findViewById(R.id.tvFeeSet).setVisibility(View.VISIBLE);
            findViewById(R.id.tvFeeSet).setOnClickListener(this);
        } else {
            findViewById(R.id.tvFeeSet).setVisibility(View.GONE);
        }
        cacheSizeText = findViewById(R.id.tvCacheAll);
        TextView versionText = findViewById(R.id.tvVersionCode);
        // The version label is fixed text and is not read from the package.
        versionText.setText("V1.0.0");
        findViewById(R.id.tvBindAccount).setOnClickListener(this);
        findViewById(R.id.tvChangePsw).setOnClickListener(this);
        findViewById(R.id.tvCancellation).setOnClickListener(this);
        findViewById(R.id.tvBlacklist).setOnClickListener(this);
        findViewById(R.id.layoutClearCache).setOnClickListener(this);
        findViewById(R.id.tvQuitApp).setOnClickListener(this);
        findViewById(R.id.tvUserAgree).setOnClickListener(this);
        findViewById(R.id.tvUserPrivacy).setOnClickListener(this);
        findViewById(R.id.tvFeedback).setOnClickListener(this);
        refreshCacheSize();
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        switch (v.getId()) {
            case R.id.tvBindAccount: {//绑定账号
                Mb_SettingBindAccountActivity.start(getActivity());
                break;
            }
            case R.id.tvChangePsw: {//修改（设置）密码
                checkBindAndChangePassword();
                break;
            }
            case R.id.tvCancellation: {//账号注销
                // Cancellation opens a web view whose title and URL both come from string
                // resources.
                Mb_CancellationWebViewActivity.start(getActivity()
                        , getString(R.string.aml_title_cancel_user)
                        , getString(R.string.aml_url_cancel_user));
                break;
            }
            case R.id.tvBlacklist: {//黑名单列表
                Mb_BlackListActivity.start(getActivity());
                break;
            }
            case R.id.layoutClearCache: {//清除缓存
                showClearCacheDialog();
                break;
            }
            case R.id.tvQuitApp: {//退出登录
                // Logout runs only from the positive button of this dialog; the cancel button is
                // given no listener.
                ConfirmDialog dialog = new ConfirmDialog(getActivity())
                        .setTitle(getString(R.string.aml_str_exit_login_tip))
                        .setMessage(getString(R.string.aml_str_exit_no_msg_tip))
                        .setPositiveButton(getString(R.string.aml_str_sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogoutHelper.logout(getActivity());
                            }
                        }).setNegativeButton(getString(R.string.aml_str_cancel), null);
                dialog.show();
                break;
            }
            case R.id.tvFeedback: {//意见反馈
                Mb_SettingAdviseActivity.start(getActivity());
                break;
            }
            case R.id.tvFeeSet: {//个人费用设置
                Mb_SettingFeeActivity.start(getActivity());
                break;
            }
            case R.id.tvUserAgree: {//用户协议
                // The agreement and privacy rows both open WebActivity with a resource URL passed
                // through UrlUtils.format and a title string.
                getActivity().startActivity(new Intent(getActivity(), WebActivity.class).putExtras(WebActivity.createBundle(UrlUtils.format(App2.getString(R.string.aml_url_user_agree)), getString(R.string.aml_str_user_agree))));
                break;
            }case R.id.tvUserPrivacy: {//隐私政策
                getActivity().startActivity(new Intent(getActivity(), WebActivity.class).putExtras(WebActivity.createBundle(UrlUtils.format(App2.getString(R.string.aml_url_user_privacy)), getString(R.string.aml_str_user_privacy))));
                break;
            }
        }
    }

    //显示清除缓存弹窗
    private void showClearCacheDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this)
                .setTitle(getString(R.string.aml_tip_tip))
                .setMessage(getString(R.string.aml_str_clear_cache_tip))
                .setPositiveButton(getString(R.string.aml_str_sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // CacheManager.init runs before the directories are resolved. If deleting
                        // either directory throws, the error is logged and the toast and size
                        // refresh that follow are skipped.
                        try {
                            CacheManager.init();
                            String svgaPath = CacheManager.getCacheDir("svga").getPath();
                            UserSession.delete(svgaPath);
                            String svgaCachePath = CacheManager.getCacheDir("svgaCache").getPath();
                            UserSession.delete(svgaCachePath);
                            ToastUtils.show(getString(R.string.aml_tip_clear_cache_success));
                            refreshCacheSize();
                        } catch (Exception e) {
                            LogUtil.error("清除缓存失败！", e);
                        }
                    }
                }).setNegativeButton(getString(R.string.aml_str_cancel), null);
        dialog.show();
    }

    //刷新缓存大小
    private void refreshCacheSize() {
        try {
            // The total is the sum of three directories: the default cache dir, svga and
            // svgaCache. For example, 2,000,000 + 500,000 + 300,000 gives 2,800,000 bytes before
            // formatting. Clearing deletes only the two svga directories, so in this example the
            // label still counts the 2,000,000 bytes of the default dir afterwards.
            long cacheFile1 = FileSizeUtils.getDirSize(CacheManager.getCacheDir());
            long cacheFile2 = FileSizeUtils.getDirSize(CacheManager.getCacheDir("svga"));
            long cacheFile3 = FileSizeUtils.getDirSize(CacheManager.getCacheDir("svgaCache"));
            long cacheAllSize = cacheFile1 + cacheFile2 + cacheFile3;
            String size = FileSizeUtils.formatSize(cacheAllSize);
            cacheSizeText.setText(size);
        } catch (Exception e) {
            LogUtil.error("获取缓存大小失败！", e);
        }
    }

    /**
     * Set while a getBindInfo request is pending, so a second tap returns at once. Both callbacks
     * clear it before doing anything else, so a later tap can start a new request.
     */
    private boolean passwordCheckInProgress = false;

    //检查绑定手机号并修改密码
    private void checkBindAndChangePassword() {
        if (passwordCheckInProgress) return;
        passwordCheckInProgress = true;
        ApiClient.execute(ApiClient.getService().getBindInfo(), new ApiClient.ApiCallback<BindInfoEntity>(getActivity()) {
            @Override
            public void onSuccess(@NonNull BindInfoEntity result) {
                passwordCheckInProgress = false;
                // Both a null data and an unbound mobile fall through to the bind prompt below.
                if (result.getData() != null) {
                    BindInfoEntity.DataBean data = result.getData();
                    boolean isBindMobile = data.isBindMobile();
                    if (isBindMobile) {
                        // The mobile is cached before the launch so Mb_SetPasswordActivity can
                        // prefill and lock the phone field in mode 1.
                        MobileCache.saveMobile(data.getMobile());
                        Mb_SetPasswordActivity.start5(Mb_SettingActivity.this.getActivity(), 1);
                        return;
                    }
                }
                // The prompt offers a single button, which opens the bind-account screen.
                ConfirmDialog dialog = new ConfirmDialog(Mb_SettingActivity.this.activity)
                        .setTitle("温馨提示")
                        .setMessage("需要先绑定手机号才能修改密码哦~")
                        .setPositiveButton("绑定手机号", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转绑定手机号页面
                                Mb_SettingBindAccountActivity.start(Mb_SettingActivity.this.getActivity());
                            }
                        });
                dialog.show();
            }
            @Override
            public void onError(String msg) {
                super.onError(msg);
                passwordCheckInProgress = false;
            }
        });
    }

    /**
     * Starts the screen with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_SettingActivity.class);
        activity.startActivity(intent);
    }
}
