/*
 * Lets a user set a new password with a phone verification code, in one of two modes picked by the
 * "flag" extra: 0 resets a forgotten password, and 1 changes the password of the cached mobile.
 * Both buttons route through noFastClick to sendCode or submitNewPassword, which check the fields
 * and then call the ApiClient endpoint for the current mode. A successful reset caches the phone
 * and password and then logs in through LoginManager. A successful change caches only the password
 * and closes the screen. The mode field is read once in initView and is shared by every later
 * step.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.LoginEntity;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import login.LoginCallback;

import login.LoginManager;

import cache.MobileCache;

import helper.CodeCountDownTimer;

import network.ApiClient;

import util.ToastUtils;

public class Mb_SetPasswordActivity extends BaseAppCompatActivity {

    private TextView phoneInput;
    private TextView codeInput;
    private TextView newPasswordInput;
    private TextView confirmPasswordInput;
    private TextView codeButton;
    private TextView loginButton;

    private CodeCountDownTimer countDownTimer;

    /**
     * Only 0 and 1 have branches, so any other value leaves the title unset and makes both buttons
     * stop after their field checks.
     */
    private int mode = 0;//0，忘记密码，1，修改密码

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_forget_psw;
    }

    /**
     * Only the exact message LOGIN_SUCCESS closes this screen; every other message is ignored.
     */
    @Override
    public void handleMessage2(String message) {
        if (message.equals("LOGIN_SUCCESS")) {
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A missing extra gives 0, the forgot-password mode.
        mode = getIntent().getIntExtra("flag", 0);
        if (mode == 0) {
            setNavTitle(getString(R.string.aml_title_forget_psw));
        } else if (mode == 1) {
            setNavTitle(getString(R.string.aml_title_change_psw));
        }
        setStatusBar(true, R.color.transparent_base);
        phoneInput = findViewById(R.id.etPhone);
        codeInput = findViewById(R.id.etCode);
        newPasswordInput = findViewById(R.id.etNewPsw1);
        confirmPasswordInput = findViewById(R.id.etNewPsw2);
        codeButton = findViewById(R.id.tvCode);
        loginButton = findViewById(R.id.tvLogin);
        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // In change mode the phone comes from MobileCache and the field is disabled;
        // Mb_SettingActivity caches the bound mobile just before it opens this screen with flag 1.
        if (mode == 1) {
            phoneInput.setText(MobileCache.getMobile());
            phoneInput.setEnabled(false);
        }
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        switch (v.getId()) {
            case R.id.tvCode:
                sendCode();
                break;
            case R.id.tvLogin:
                submitNewPassword();
                break;
        }
    }

    //发送验证码
    private void sendCode() {
        String phone = phoneInput.getText().toString().trim();
        // Rejects an empty value or fewer than 11 characters after trimming, so "13800" fails
        // while any entry of 11 or more characters is sent.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            ToastUtils.show(getString(R.string.aml_tip_input_phone_err));
            return;
        }
        if (mode == 0) {
            showLoading(getString(R.string.aml_str_get_ing));
            // The second argument, 1 here and 5 in change mode, is passed to the service as it
            // stands.
            ApiClient.execute(ApiClient.getService().getForgetPswCode(phone, 1), new ApiClient.ApiCallback<ResultEntity>(getActivity()) {
                @Override
                public void onSuccess(@NonNull ResultEntity result) {
                    hideLoading();
                    ToastUtils.show(getString(R.string.aml_tip_get_yzm_success));
                    // The countdown on the code button is built only after a successful send, so a
                    // failed request leaves the button as it was; each success replaces the field,
                    // and onDestroy cancels whichever timer was stored last.
                    countDownTimer = new CodeCountDownTimer((TextView) findViewById(R.id.tvCode), 60000, 1000);
                    countDownTimer.start();
                }
                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    hideLoading();
                }
            });
        } else if (mode == 1) {
            showLoading(getString(R.string.aml_str_get_ing));
            ApiClient.execute(ApiClient.getService().getChangePswCode(phone, 5), new ApiClient.ApiCallback<ResultEntity>(getActivity()) {
                @Override
                public void onSuccess(@NonNull ResultEntity result) {
                    hideLoading();
                    ToastUtils.show(getString(R.string.aml_tip_get_yzm_success));
                    countDownTimer = new CodeCountDownTimer((TextView) findViewById(R.id.tvCode), 60000, 1000);
                    countDownTimer.start();
                }
                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    hideLoading();
                }
            });
        }
    }

    //提交设置新密码
    private void submitNewPassword() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String newPsw1 = newPasswordInput.getText().toString().trim();
        String newPsw2 = confirmPasswordInput.getText().toString().trim();
        // The checks run in this order and stop at the first failure: phone, code, new password,
        // then a match; the passwords are compared after trimming, so "abc " and "abc" count as
        // equal.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            ToastUtils.show(getString(R.string.aml_tip_input_phone_err));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(getString(R.string.aml_tip_input_yzm));
            return;
        }
        if (TextUtils.isEmpty(newPsw1)) {
            ToastUtils.show(getString(R.string.aml_str_input_new_psw));
            return;
        }
        if (!newPsw1.equals(newPsw2)) {
            ToastUtils.show(getString(R.string.aml_tip_different_psw));
            return;
        }
        if (mode == 0) {
            showLoading("");
            // phone and newPsw1 are effectively final locals, so the callback caches exactly the
            // values that passed validation.
            ApiClient.execute(ApiClient.getService().forgetPassword(phone, code, newPsw1), new ApiClient.ApiCallback<LoginEntity>(getActivity()) {
                @Override
                public void onSuccess(@NonNull LoginEntity result) {
                    // The loading dialog is shown again with the login text instead of being
                    // hidden; only the callbacks in loginAfterReset hide it.
                    showLoading(getString(R.string.aml_str_login_ing1));
                    ToastUtils.show(Mb_SetPasswordActivity.this.getString(R.string.aml_str_change_psw_success));
                    //保存手机号
                    MobileCache.saveMobile(phone);
                    MobileCache.savePassword(newPsw1);
                    // The mobile and the new password are written to MobileCache before autoLogin
                    // is called.
                    loginAfterReset();
                }
                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    hideLoading();
                }
            });
        } else if (mode == 1) {
            showLoading("");
            ApiClient.execute(ApiClient.getService().changePassword(phone, code, newPsw1), new ApiClient.ApiCallback<LoginEntity>(getActivity()) {
                @Override
                public void onSuccess(@NonNull LoginEntity result) {
                    // Change mode does not log in again: it caches the new password and finishes.
                    showLoading(getString(R.string.aml_str_change_psw_success));
                    ToastUtils.show(getString(R.string.aml_str_change_psw_success));
                    MobileCache.savePassword(newPsw1);
                    finish();
                }
                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    hideLoading();
                }
            });
        }
    }

    /**
     * Creates a LoginManager for this activity and starts autoLogin. Progress messages replace the
     * loading text, a failure hides loading and shows the message, and success hides loading and
     * opens the main screen through LoginManager.enterMain.
     */
    private void loginAfterReset() {
        LoginManager.create(getActivity(), new LoginCallback() {
            @Override
            public void success() {
                hideLoading();
                LoginManager.enterMain(getActivity());
            }
            @Override
            public void onFail(String msg) {
                hideLoading();
                ToastUtils.show(msg);
            }
            @Override
            public void onProgress(String msg) {
                showLoading(msg);
            }
        }).autoLogin();
    }

    /**
     * The flag becomes the mode read in initView (0 forgot, 1 change); Mb_SettingActivity calls
     * this with 1.
     */
    public static void start5(Activity activity, int flag) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_SetPasswordActivity.class);
        intent.putExtra("flag", flag);
        activity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // countDownTimer stays null until a code has been sent successfully, which is why it is
        // checked first.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
