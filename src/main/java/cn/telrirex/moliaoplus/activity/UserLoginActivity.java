/*
 * Runs the login screen, which offers SMS-code, password, WeChat, QQ and one-click login. Each
 * login method records itself in loginType and, except one-click, stops unless the agreement
 * checkbox is ticked. It then hands off to LoginManager with the single shared loginCallback. On
 * success the callback enters the main screen and finishes. A "firstLogin" failure instead opens
 * the profile screen, keyed by whichever identifier the last method used. A ViewFlipper switches
 * between the code form (child 0) and the password form (child 1). Activity results go to
 * AuthHelper, and onDestroy releases it and stops the SMS countdown.
 */
package cn.telrirex.moliaoplus.activity;

import helper.UrlUtils;
import com.evdarex.sliao.ui.common.web.WebActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import util.LogUtil;

import login.AuthHelper;
import login.LoginCallback;
import login.LoginInfo;
import login.LoginManager;

import network.ApiClient;

import storage.PreferenceUtil;

import common.App2;
import util.ToastUtils;

import helper.CodeCountDownTimer;
import widget.LoginHelper;

public class UserLoginActivity extends BaseAppCompatActivity {
    /**
     * The LOGIN_TYPE_* values are stored in loginType and read back in loginCallback.onFail to
     * choose the profile screen, so they must stay distinct.
     */
    public final static int LOGIN_TYPE_CODE = 0;// 验证码登录

    public final static int LOGIN_TYPE_PASSWORD = 1;// 密码登录

    public final static int LOGIN_TYPE_WECHAT = 2;// 微信登录

    public final static int LOGIN_TYPE_QQ = 3;// QQ登录

    public final static int LOGIN_TYPE_ONE_CLICK = 4;// 一键登录
    /**
     * phoneInput and passwordInput belong to the password form, and codePhoneInput and codeInput
     * to the code form, so there are two independent phone fields.
     */
    private EditText phoneInput, passwordInput, codePhoneInput, codeInput;
    /**
     * Replaced by a new timer after each successful code request; onDestroy cancels whichever one
     * is held here.
     */
    private CodeCountDownTimer countDownTimer;

    private CheckBox agreeCheckBox;
    private ImageView logoImage;
    // 当前登录方式
    private int loginType = LOGIN_TYPE_CODE;
    private ViewFlipper flipper;
    /**
     * Set before sendSmsCode is called and cleared in both callbacks, so taps on tvCode while a
     * request is in flight are ignored.
     */
    private boolean isRequestingCode = false;

    /**
     * Filled from preferences only inside the "firstLogin" branch of loginCallback.
     */
    private String wxOpenId, qqOpenId;

    /** Phone number entered for code login. */
    private String phone;

    /** Callback shared by all login types. */
    private final LoginCallback loginCallback = new LoginCallback() {
        // Hides the loading view, opens the main screen and closes this one, whichever login
        // method succeeded.
        @Override
        public void success() {
            LogUtil.d("login success");
            hideLoading();
            LoginManager.enterMain(getActivity());
            finish();
        }

        @Override
        public void onProgress(String msg) {
            showLoading(msg);
        }

        @Override
        public void onFail(String msg) {
            LogUtil.d("login fail", msg);
            hideLoading();
            // The literal "firstLogin" failure message is not shown as an error; instead the
            // profile screen is opened for the identifier of the method last recorded in
            // loginType.
            if (msg.equals("firstLogin")) {
                ToastUtils.show(getString(R.string.aml_str_finish_data));
                switch (getLoginType(UserLoginActivity.this)) {
                    // Code, password and one-click logins open the phone-based profile screen with
                    // the value in the phone field.
                    case LOGIN_TYPE_CODE:
                    case LOGIN_TYPE_PASSWORD:
                    case LOGIN_TYPE_ONE_CLICK:
                        Mb_MySetInformationActivity.start(getActivityForPhoneInfo(UserLoginActivity.this), "phone", getPhone(UserLoginActivity.this),"");
                        break;
                    case LOGIN_TYPE_WECHAT:
                        // The WeChat open id and avatar URL come from preferences under WX_OPEN_ID
                        // and WX_LOGO_IMG. If the id is empty, only the toast is shown and no
                        // screen opens.
                        setWxOpenId(UserLoginActivity.this, PreferenceUtil.getInstance().getString("WX_OPEN_ID"));
                        String WxImgUrl = PreferenceUtil.getInstance().getString("WX_LOGO_IMG");
                        if (!TextUtils.isEmpty(getWxOpenId(UserLoginActivity.this))) {
                            Mb_MySetInformationActivity.start(getActivityForWeChatInfo(UserLoginActivity.this), "wxOpenId", getWxOpenId(UserLoginActivity.this), WxImgUrl);
                        }
                        break;
                    case LOGIN_TYPE_QQ:
                        // Same as the WeChat case, using the QQ_OPEN_ID and QQ_LOGO_IMG preference
                        // keys.
                        setQqOpenId(UserLoginActivity.this, PreferenceUtil.getInstance().getString("QQ_OPEN_ID"));
                        String qqImgUrl = PreferenceUtil.getInstance().getString("QQ_LOGO_IMG");
                        if (!TextUtils.isEmpty(getQqOpenId(UserLoginActivity.this))) {
                            Mb_MySetInformationActivity.start(getActivityForQqInfo(UserLoginActivity.this), "qqOpenId", getQqOpenId(UserLoginActivity.this), qqImgUrl);
                        }
                        break;
                    default:
                        LogUtil.e(getString(R.string.aml_str_login_type_err));
                }
            } else {
                // Any other failure shows its message, or the fallback text when the message is
                // empty.
                ToastUtils.show(TextUtils.isEmpty(msg) ? "登录失败了" : msg);
            }
        }
    };

    /**
     * Starts the screen with no extra intent flags.
     */
    public static void launch(Activity activity) {
        Intent in = new Intent();
        in.setClass(activity, UserLoginActivity.class);
        activity.startActivity(in);
    }

    /**
     * loginType is updated before the checkbox check, so a blocked attempt still changes which
     * profile path a later "firstLogin" would take.
     */
    private void loginWithQq() {
        loginType = LOGIN_TYPE_QQ;

        // 勾选用户协议
        if (blockIfPrivacyUnchecked()) return;

        LoginManager.createThirdParty(this, 30000, loginCallback)
                .loginQq();

    }

    private void loginWithWeChat() {
        loginType = LOGIN_TYPE_WECHAT;

        // 勾选用户协议
        if (blockIfPrivacyUnchecked()) return;

        LoginManager.createThirdParty(this, 30000, loginCallback)
                .loginWeChat();

    }

    private void requestVerificationCode() {
        String inputPhone = codePhoneInput.getText().toString().trim();
        // Only a minimum length is enforced on the trimmed input: "1380000" (7 characters) is
        // rejected, while anything of 11 or more characters passes.
        if (TextUtils.isEmpty(inputPhone) || inputPhone.length() < 11) {
            ToastUtils.show(getString(R.string.aml_tip_input_phone_err));
            return;
        }
        // 正在请求验证码时直接return
        if (isRequestingCode) {
            return;
        }
        // The flag is raised before the loading dialog and network call so that a second tap hits
        // the guard above.
        isRequestingCode = true;
        showLoading(getString(R.string.aml_str_get_ing));
        ApiClient.execute(
                ApiClient.getService().sendSmsCode(inputPhone, 0),
                new ApiClient.ApiCallback<ResultEntity>(getActivity()) {
                    @Override
                    public void onFailure(String errMsg) {
                        // The base failure handling runs first; clearing the flag afterwards lets
                        // the user request a code again.
                        super.onFailure(errMsg);
                        isRequestingCode = false;
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(@NonNull ResultEntity resultEntity) {
                        isRequestingCode = false;
                        hideLoading();
                        ToastUtils.show(getString(R.string.aml_tip_get_yzm_success));
                        // The timer is bound to the tvCode view itself and runs 60000 ms in 1000
                        // ms steps, giving 60 ticks.
                        countDownTimer = new CodeCountDownTimer(findViewById(R.id.tvCode)
                                , 60000, 1000);
                        countDownTimer.start();

                    }
                }
        );
    }

    private void loginWithCode() {
        loginType = LOGIN_TYPE_CODE;

        // 勾选用户协议
        if (blockIfPrivacyUnchecked()) return;

        // 通过验证码登录
        {
            // The field is assigned before validation, so rejected input still overwrites phone,
            // which onFail later passes to the profile screen.
            phone = codePhoneInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                ToastUtils.show(getString(R.string.aml_tip_input_phone_err));
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(getString(R.string.aml_str_input_yzm));
                return;
            }

            // The phone is handed over through LoginInfo, while the code is passed as an argument.
            LoginInfo.setPhone(phone);
            LoginManager.create(this, loginCallback).loginWithCode(code);
        }

    }

    private void loginWithPassword() {
        loginType = LOGIN_TYPE_PASSWORD;

        // 勾选用户协议
        if (blockIfPrivacyUnchecked()) return;

        // 通过密码登录
        String phoneText = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneText) || phoneText.length() < 11) {

            ToastUtils.show(getString(R.string.aml_tip_input_phone_err));
            return;
        }
        // Passwords shorter than 6 characters after trimming are rejected; for example "abc12 "
        // trims to 5 characters and fails.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtils.show(getString(R.string.aml_tip_min_psw_length));
            return;
        }

        // Unlike code login, phone is only assigned after validation succeeds.
        phone = phoneText;
        LoginInfo.setPhone(phoneText);
        LoginInfo.setPassword(password);
        LoginManager.create(getActivity(), loginCallback).loginWithPassword();
    }

    /**
     * 一键登录
     */
    private void startAuthRequest() {
        // One-click login does not check the agreement checkbox and passes 0 where the WeChat and
        // QQ logins pass 30000.
        loginType = LOGIN_TYPE_ONE_CLICK;
        LoginManager.createThirdParty(getActivity(), 0, loginCallback).oneClickLogin();
    }

    /**
     * 勾选用户协议
     */
    private boolean blockIfPrivacyUnchecked() {
        // 勾选用户协议
        if (!agreeCheckBox.isChecked()) {
            // Returns true when the checkbox is unticked, and every caller then returns at once
            // without starting a login.
            ToastUtils.showTip(getString(R.string.aml_tip_read_agree_privacy));
            return true;
        }

        return false;
    }

    /**
     * 设置切换动画
     */
    private void setupFlipperAnimations() {
        // The same slide animations are used whichever child the flipper moves to.
        flipper.setInAnimation(this, R.anim.slide_in_right);
        flipper.setOutAnimation(this, R.anim.slide_out_left);
    }

    @Override
    public void handleMessage2(String msg) {
        // A "LOGIN_SUCCESS" message closes this screen.
        if (msg.equals("LOGIN_SUCCESS")) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_login;
    }

    @Override
    public void initView(Bundle bundle) {
        setStatusBar(true, R.color.transparent_base);

        // 初始化控件
        this.findViewById(R.id.tvCode).setOnClickListener(this);
        this.findViewById(R.id.tvLogin).setOnClickListener(this);
        this.findViewById(R.id.tvCodeLogin).setOnClickListener(this);
        this.findViewById(R.id.tvChooseMsgLogin).setOnClickListener(this);
        this.findViewById(R.id.tvChoosePswLogin).setOnClickListener(this);
        this.findViewById(R.id.tvCodeToPsw).setOnClickListener(this);
        this.findViewById(R.id.tvPswToCode).setOnClickListener(this);
        this.findViewById(R.id.tvForgetPsw).setOnClickListener(this);
        this.findViewById(R.id.imgWXLogin).setOnClickListener(this);
        this.findViewById(R.id.imgQQLogin).setOnClickListener(this);
        this.findViewById(R.id.imgWXLogin1).setOnClickListener(this);
        this.findViewById(R.id.imgQQLogin1).setOnClickListener(this);
        this.findViewById(R.id.tvAgree).setOnClickListener(this);
        this.findViewById(R.id.tvPrivacy).setOnClickListener(this);
        this.findViewById(R.id.tvChooseOnClickLogin).setOnClickListener(this);

        // layout4 is looked up with a null check, so layouts without it still work; tapping it
        // just ticks the agreement box.
        if (this.findViewById(R.id.layout4) != null) this.findViewById(R.id.layout4).setOnClickListener(this);

        logoImage = findViewById(R.id.imgLogo);
        // 用户协议勾选框
        agreeCheckBox = findViewById(R.id.cbRegister);
        flipper = findViewById(R.id.imgViewFlipper);

        // 手机号
        phoneInput = findViewById(R.id.etPhone);

        // 密码
        passwordInput = findViewById(R.id.etPsw);

        // 验证码登录的手机号
        codePhoneInput = findViewById(R.id.etCodePhone);

        // 验证码
        codeInput = findViewById(R.id.etCode);

        // LoginInfo is initialised here before any login method can write the phone or password
        // into it.
        LoginInfo.init();

        // 设置Flipper切换动画
        setupFlipperAnimations();

        LoginHelper.prepare(getActivity());
        LoginHelper.attach(getActivity());

        // While the NOFIRSTUSED flag is false, one-click login starts as soon as the screen opens,
        // without any tap.
        if (!PreferenceUtil.getInstance().getBoolean("NOFIRSTUSED")) {
            //进行一键登录
            startAuthRequest();
        }

    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        // Clicks arrive through noFastClick after the base class call, and are dispatched by view
        // id.
        switch (v.getId()) {
            // 同意用户协议
            case R.id.layout4:
                agreeCheckBox.setChecked(true);
                break;
            case R.id.tvCode:
                // 获取验证码
                requestVerificationCode();
                break;
            // 确认验证码登录
            case R.id.tvCodeLogin:
                loginWithCode();
                break;
            // 忘记密码
            case R.id.tvForgetPsw:
                Mb_SetPasswordActivity.start5(this, 0);
                break;
            // 确认密码登录
            case R.id.tvLogin:
                loginWithPassword();
                break;
            // 微信登录
            case R.id.imgWXLogin:
            case R.id.imgWXLogin1:
                loginWithWeChat();
                break;
            // qq登录
            case R.id.imgQQLogin:
            case R.id.imgQQLogin1:
                loginWithQq();
                break;
            // 一键登录
            case R.id.tvChooseOnClickLogin:
                startAuthRequest();
                break;
            // 切换到选择验证码登录或选择密码登录的页面
            case R.id.tvChooseMsgLogin:
                findViewById(R.id.tvChooseOnClickLogin).setVisibility(View.GONE);
                findViewById(R.id.tvChooseMsgLogin).setVisibility(View.GONE);
                findViewById(R.id.tvChoosePswLogin).setVisibility(View.GONE);
                findViewById(R.id.imgWXLogin).setVisibility(View.GONE);
                findViewById(R.id.imgQQLogin).setVisibility(View.GONE);
                findViewById(R.id.imgWXLogin1).setVisibility(View.VISIBLE);
                findViewById(R.id.imgQQLogin1).setVisibility(View.VISIBLE);
            case R.id.tvPswToCode:
                // 切换到验证码登录的view（动画）
                flipper.setVisibility(View.VISIBLE);
                flipper.setDisplayedChild(0);
                break;
            // This case also falls through, into tvCodeToPsw, ending on flipper child 1. Unlike
            // the code chooser, it leaves the WeChat and QQ icons as they are.
            case R.id.tvChoosePswLogin:
                // 切换到密码登录的view（动画）
                findViewById(R.id.tvChoosePswLogin).setVisibility(View.GONE);
                findViewById(R.id.tvChooseMsgLogin).setVisibility(View.GONE);


            case R.id.tvCodeToPsw:
                // 切换到密码登录的view(动画)
                flipper.setVisibility(View.VISIBLE);
                flipper.setDisplayedChild(1);
                break;
            // 用户协议
            case R.id.tvAgree:
                // Opens the user agreement in WebActivity, using the URL string after
                // UrlUtils.format and the agreement title.
                getActivity().startActivity(new Intent(getActivity(), WebActivity.class).putExtras(WebActivity.createBundle(UrlUtils.format(App2.getString(R.string.aml_url_user_agree)), getString(R.string.aml_str_user_agree))));
                break;
            // 隐私协议
            case R.id.tvPrivacy:
                // Opens the privacy policy in WebActivity the same way as the user agreement.
                getActivity().startActivity(new Intent(getActivity(), WebActivity.class).putExtras(WebActivity.createBundle(UrlUtils.format(App2.getString(R.string.aml_url_user_privacy)), getString(R.string.aml_str_user_privacy))));
                break;
            default:
                break;
        }
    }

    /**
     * These static accessors give the anonymous callback access to the activity and its private
     * fields through an explicit instance.
     */
    public static Activity getActivityForPhoneInfo(UserLoginActivity activity) {
        return activity.getActivity();
    }

    public static Activity getActivityForWeChatInfo(UserLoginActivity activity) {
        return activity.getActivity();
    }

    public static Activity getActivityForQqInfo(UserLoginActivity activity) {
        return activity.getActivity();
    }

    public static Activity getActivityForSuccess(UserLoginActivity activity) {
        return activity.getActivity();
    }


    public static String getPhone(UserLoginActivity activity) {
        return activity.phone;
    }

    public static String getQqOpenId(UserLoginActivity activity) {
        return activity.qqOpenId;
    }

    /**
     * The setters store the value and return it unchanged, so a call can be used inline.
     */
    public static String setQqOpenId(UserLoginActivity activity, String qqOpenId) {
        activity.qqOpenId = qqOpenId;
        return qqOpenId;
    }

    public static String getWxOpenId(UserLoginActivity activity) {
        return activity.wxOpenId;
    }

    public static String setWxOpenId(UserLoginActivity activity, String wxOpenId) {
        activity.wxOpenId = wxOpenId;
        return wxOpenId;
    }

    public static int getLoginType(UserLoginActivity activity) {
        return activity.loginType;
    }

    /**
     * Writes isRequestingCode directly and returns the value it was given.
     */
    public static boolean setRequestingCode(UserLoginActivity activity, boolean isRequestingCode) {
        activity.isRequestingCode = isRequestingCode;
        return isRequestingCode;
    }

    public static CodeCountDownTimer getCountDownTimer(UserLoginActivity activity) {
        return activity.countDownTimer;
    }

    public static CodeCountDownTimer setCountDownTimer(UserLoginActivity activity, CodeCountDownTimer countDownTimer) {
        activity.countDownTimer = countDownTimer;
        return countDownTimer;
    }
    /**
     * Every result goes to AuthHelper after the base handling, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AuthHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After clearing the logo and login icon views, AuthHelper is released and any countdown is
     * cancelled, so ticks stop touching tvCode once the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtils.clearViews(findViewById(R.id.imgLogo),
                findViewById(R.id.imgWXLogin),
                findViewById(R.id.imgQQLogin));

        AuthHelper.release();
        
        // 取消验证码倒计时
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
