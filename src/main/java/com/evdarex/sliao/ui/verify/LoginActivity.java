/*
 * Runs the login screen. On entry it starts the one-key phone-number auth flow when available. It
 * also offers phone, password and QQ login, WeChat login when config enables it, and links to the
 * agreement and privacy pages. Consent lives in the static isAgree flag. The checkbox, the one-key
 * page's checkbox events and the licence dialog all update it through setAgree. QQ and WeChat
 * logins go ahead only once it is true; otherwise the licence dialog runs the login after confirm.
 * Launch options come from createBundle extras and are saved across recreation.
 */
package com.evdarex.sliao.ui.verify;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.onekeylogin.OneKeyLoginHelper;
import com.evdarex.sliao.util.onekeylogin.config.BaseUIConfig;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private static final String NAME = LoginActivity.class.getName();
    /**
     * The keys are prefixed with the class name so they cannot clash with other extras in the same
     * bundle.
     */
    private static final String EXT_CANCELABLE = NAME + ".cancelable";
    private static final String EXT_LOGIN_FORBIDDEN_DATA = NAME + ".login_forbidden_data";

    /**
     * 一键登录用户是否同意用户协议
     */
    public static boolean isAgree = false;

    /**
     * Builds the extras that initBeforeView reads. A null loginForbiddenData means no
     * forbidden-login dialog is shown on entry.
     */
    public static Bundle createBundle(boolean cancelable, LoginForbiddenException.Data loginForbiddenData) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXT_CANCELABLE, cancelable);
        bundle.putParcelable(EXT_LOGIN_FORBIDDEN_DATA, loginForbiddenData);
        return bundle;
    }

    private boolean mCancelable;
    private LoginForbiddenException.Data mLoginForbiddenData;

    private ImageView isAgreeIV;
    private TextView loginPhoneTV;
    private TextView passwordLoginTV;
    private ImageView qqIV;
    private ImageView wxIV;
    private TextView userAgreementTV;
    private TextView userPrivacyTV;

    /**
     * Holds the time of the last back press that showed the exit hint. It starts at 0, so the
     * first press always shows the hint.
     */
    private long mTime = 0;

    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private BaseUIConfig mUIConfig;


    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // On first launch there is no saved state, so the launch extras are read. After
        // recreation, the values written by onSaveInstanceState are used instead.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        mCancelable = savedInstanceState.getBoolean(EXT_CANCELABLE);
        mLoginForbiddenData = savedInstanceState.getParcelable(EXT_LOGIN_FORBIDDEN_DATA);

        // The helper and its UI config are created before the views so that showPhoneLogin can use
        // them from onViewCreated.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, null);
        mUIConfig = BaseUIConfig.init(1, this, mPhoneNumberAuthHelper);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXT_CANCELABLE, mCancelable);
        outState.putParcelable(EXT_LOGIN_FORBIDDEN_DATA, mLoginForbiddenData);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        isAgreeIV = findViewById(R.id.iv_is_agree);
        loginPhoneTV = findViewById(R.id.tv_login_phone);
        passwordLoginTV = findViewById(R.id.tv_password_login);
        qqIV = findViewById(R.id.iv_login_qq);
        wxIV = findViewById(R.id.iv_login_wx);
        userAgreementTV = findViewById(R.id.tv_login_user_agreement);
        userPrivacyTV = findViewById(R.id.tv_login_user_privacy);


        // Only WeChat depends on the enableThirdLogin switch; the QQ icon is left as the layout
        // defines it.
        if (CentralHub.getService(IConfigProvider.class).getLocalConfig().getEnableThirdLogin()) {
            wxIV.setVisibility(View.VISIBLE);
        } else {
            wxIV.setVisibility(View.GONE);
        }

        //手机号登录
        loginPhoneTV.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toLoginPhoneAndPasswordActivity(this, false));
        //账号密码登录
        passwordLoginTV.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toLoginPhoneAndPasswordActivity(this, true));
        //登录QQ
        qqIV.setOnClickListener((ThrottleClickListener) v -> {
            // Without consent, the login is wrapped in a Runnable that the licence dialog runs
            // only after the user confirms.
            if (isAgree) {
                LoginManager.getInstance().loginByQQ(this);
            } else {
                showAgreeLicenceDialog(() -> LoginManager.getInstance().loginByQQ(this));
            }
        });
        //登录WX
        wxIV.setOnClickListener((ThrottleClickListener) v -> {
            if (isAgree) {
                LoginManager.getInstance().loginByWeChat(this);
            } else {
                showAgreeLicenceDialog(() -> LoginManager.getInstance().loginByWeChat(this));
            }

        });
        //点击用户协议
        userAgreementTV.setOnClickListener((ThrottleClickListener) v -> {
            ServerConfigBean serverConfigBean = CommonRepository.getInstance().getServerConfigFromLocal();
            // If the cached server config has no agreement URL, the tap does nothing.
            if (!TextUtils.isEmpty(serverConfigBean.getData().getUserAgreement())) {
                RouterImpl.getInstance().toWeb(this,
                        serverConfigBean.getData().getUserAgreement(),
                        getString(R.string.app_about_us_user_agreement));
            }
        });
        //点击隐私政策
        userPrivacyTV.setOnClickListener((ThrottleClickListener) v -> {
            ServerConfigBean serverConfigBean = CommonRepository.getInstance().getServerConfigFromLocal();
            if (!TextUtils.isEmpty(serverConfigBean.getData().getPrivacyPolicy())) {
                RouterImpl.getInstance().toWeb(this,
                        serverConfigBean.getData().getPrivacyPolicy(),
                        getString(R.string.app_about_us_privacy_policy));
            }
        });
        //是否同意
        isAgreeIV.setOnClickListener((ThrottleClickListener) v -> setAgree(!isAgree));

        // 进入界面时设置默认值
        setAgree(false);
        // Runs right after the consent reset, so configAuthPage receives isAgree as false.
        showPhoneLogin();

        // Shown after all options are wired, and only when the launch carried forbidden-login
        // data.
        if (mLoginForbiddenData != null) {
            LoginManager.getInstance().showLoginForbiddenDialog(mLoginForbiddenData);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_login;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onResume() {
        // setAgree skips the image load when the value does not change, so the entry call
        // setAgree(false) draws nothing if the flag was already false. This load keeps the
        // checkbox image matching isAgree on every resume.
        super.onResume();

        //是否同意
        ImageUtil.getInstance().loadImageLocal(this, isAgree ? R.mipmap.app_login_is_agree_ok_start : R.mipmap.app_login_is_agree_no_start, isAgreeIV, null);
    }

    @Override
    protected void onDestroyView() {
        // Detaches the callbacks that showPhoneLogin registered, so the helper does not call back
        // into this destroyed activity.
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.setUIClickListener(null);
            mPhoneNumberAuthHelper.setAuthListener(null);
        }
    }

    @Override
    public void onBackPressed() {
        long time = System.currentTimeMillis();
        // When mCancelable is false, a double press is needed. A press at 10,000 ms shows the hint
        // and stores the time. Another at 11,500 ms is within 2000 ms and sends the task to the
        // background. One at 12,500 ms would show the hint again.
        if (mCancelable) {
            onLoginCancel();
        } else if (time - mTime > 2000) {
            mTime = time;
            CentralHub.getService(IToast.class).toastInfo(R.string.app_login_again_back);
        } else {
            moveTaskToBack(true);
        }
    }

    private void onLoginCancel() {

    }


    private void showPhoneLogin() {
        // When one-key login is not available, only the auth listener is cleared and the on-screen
        // options remain.
        if (OneKeyLoginHelper.getInstance().isAvailable()) {
            mUIConfig.configAuthPage(false, isAgree);
            // Each event's jsonObj is parsed for its isChecked field. Malformed JSON is only
            // printed and the event is ignored.
            mPhoneNumberAuthHelper.setUIClickListener((code, context, jsonObj) -> {
                // 未勾选协议时提示
                if ("700002".equals(code)) {
                    try {
                        JSONObject obj = new JSONObject(jsonObj);
                        boolean isChecked = obj.getBoolean("isChecked");
                        if (!isChecked) {
                            CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_login_agree_license));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("700003".equals(code)) {
                    // 同步复选框勾选状态
                    try {
                        JSONObject obj = new JSONObject(jsonObj);
                        boolean isChecked = obj.getBoolean("isChecked");
                        // Keeps the static flag and this screen's checkbox in step with the
                        // one-key page's checkbox.
                        setAgree(isChecked);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            mPhoneNumberAuthHelper.setAuthListener(new TokenResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    try {
                        TokenRet tokenRet = TokenRet.fromJson(s);
                        // Other result codes are ignored here, which leaves the auth page and
                        // listener in place.
                        if ("600000".equals(tokenRet.getCode())) {
                            // The listener is removed before the page closes so no further token
                            // callbacks arrive. The token then goes to loginByDpns.
                            mPhoneNumberAuthHelper.setAuthListener(null);
                            mPhoneNumberAuthHelper.quitLoginPage();

                            LoginManager.getInstance().loginByDpns(LoginActivity.this, tokenRet.getToken());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTokenFailed(String s) {
                    // On failure the page is closed and the user stays on this screen's other
                    // login options.
                    mPhoneNumberAuthHelper.setAuthListener(null);
                    mPhoneNumberAuthHelper.quitLoginPage();
                }
            });
            mPhoneNumberAuthHelper.getLoginToken(this, 5000);
        } else {
            mPhoneNumberAuthHelper.setAuthListener(null);
        }
    }

    private void setAgree(boolean flag) {
        // Returns early when the value does not change, so the image reloads only on a real
        // change.
        if (isAgree == flag) return;

        isAgree = flag;
        ImageUtil.getInstance().loadImageLocal(this, isAgree ? R.mipmap.app_login_is_agree_ok_start : R.mipmap.app_login_is_agree_no_start, isAgreeIV, null);
    }

    /**
     * Builds the consent dialog. Confirm records consent and then runs onLicenceAgreed. Cancel
     * only dismisses, so the pending login is dropped.
     */
    private void showAgreeLicenceDialog(Runnable onLicenceAgreed) {
        CommonWhiteDialog dialog = new CommonWhiteDialog(LoginActivity.this);
        dialog.setTitle(getString(R.string.app_license_dialog_title));

        String agreementText = getString(R.string.app_license_dialog_content);
        SpannableString agreementSpanned = new SpannableString(agreementText);

        String userAgreement = getString(R.string.app_about_us_user_agreement);
        // A phrase missing from the content string is left unlinked.
        int userAgreementIndex = agreementText.indexOf(userAgreement);
        if (userAgreementIndex != -1) {
            // The span covers the matched phrase plus one character on each side. A 4-character
            // match at index 10 gives start 9 and exclusive end 15.
            agreementSpanned.setSpan(new ClickableSpan() {
                         @Override
                         public void onClick(View widget) {
                             // Opens the page from the current top activity, reading the URL from
                             // the cached server config at tap time.
                             RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(),
                                     CommonRepository.getInstance().getServerConfigFromLocal().getData().getUserAgreement(),
                                     getString(R.string.app_about_us_user_agreement));
                         }

                         @Override
                         public void updateDrawState(TextPaint ds) {
                             // Both linked phrases get this fixed link color with no underline.
                             ds.setColor(Color.parseColor("#7D6EF3"));
                             ds.setUnderlineText(false);
                         }
                     },
                    userAgreementIndex - 1, userAgreementIndex + userAgreement.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String privacyPolicy = getString(R.string.app_about_us_privacy_policy);
        int privacyPolicyIndex = agreementText.indexOf(privacyPolicy);
        if (privacyPolicyIndex != -1) {
            agreementSpanned.setSpan(new ClickableSpan() {

                         @Override
                         public void onClick(View widget) {
                             RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(),
                                     CommonRepository.getInstance().getServerConfigFromLocal().getData().getPrivacyPolicy(),
                                     getString(R.string.app_about_us_privacy_policy));
                         }

                         @Override
                         public void updateDrawState(TextPaint ds) {
                             ds.setColor(Color.parseColor("#7D6EF3"));
                             ds.setUnderlineText(false);
                         }
                     },
                    privacyPolicyIndex - 1, privacyPolicyIndex + privacyPolicy.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        dialog.setContent(agreementSpanned);
        dialog.setConfirm(getString(R.string.app_license_dialog_confirm));
        dialog.setCancel(getString(R.string.app_license_dialog_cancel));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // Consent is recorded before the pending login runs, so that login sees isAgree as
                // true.
                dialog.dismiss();
                setAgree(true);
                onLicenceAgreed.run();
            }
        });
        dialog.show();
    }
}
