/*
 * Takes a verification code for the phone number passed in the intent and acts on it as soon as
 * the code is full length. The "flag" extra chooses the action. Mode 0 checks a code sent to the
 * old phone, then reopens Mb_ChangePhone1Activity in change mode. Mode 1 binds the number with the
 * code and closes this screen. A 60-second countdown starts on the get-code label when the screen
 * opens and is cancelled in onDestroy.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.BindPhoneEntity;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;
import cn.telrirex.moliaoplus.utils.CodeInputEditText;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import helper.CodeCountDownTimer;

import network.ApiClient;

import util.ToastUtils;

public class Mb_CodeInputActivity extends BaseAppCompatActivity {
    private TextView phoneText;
    private CodeInputEditText codeInput;
    /**
     * Created and started in initView. It must be cancelled in onDestroy so it does not keep
     * running after the screen closes.
     */
    private CodeCountDownTimer codeTimer;

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_bind_phone_code;
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
    }

    private int mode;
    private String phone;

    @Override
    public void initView(Bundle savedInstanceState) {
        mode = getIntent().getIntExtra("flag", 0);
        phone = getIntent().getStringExtra("phone");
        phoneText = findViewById(R.id.tvPhone);
        codeInput = findViewById(R.id.etCode);

        // Modes other than 0 and 1 get no title, and entering a code does nothing in them.
        if (mode == 0)
            setNavTitle(getString(R.string.aml_title_base_phone_yzm));
        else if (mode == 1)
            setNavTitle(getString(R.string.aml_title_new_phone_yzm));
        setStatusBar(true, R.color.transparent_base);
        phoneText.setText(phone);
        codeInput.setShowPassword(true);
        codeInput.setOnTextChangeListener(new CodeInputEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Fires on every change that leaves the text at or above the max length, not only
                // the first. Editing a full code therefore sends another request.
                if (text.length() >= codeInput.getMaxLength()) {
                    // Sends the value from getTextPassword rather than the listener's text
                    // argument.
                    String code = codeInput.getTextPassword();
                    if (mode == 0) {
                        //验证验证码
                        verifyCode(code);
                    } else if (mode == 1) {
                        //绑定新手机号
                        bindPhone(phone, code);
                    }
                }
            }
        });
        // Counts down 60 000 ms in 1000 ms ticks, which means 60 updates of the tvGetCode label.
        codeTimer = new CodeCountDownTimer((TextView) findViewById(R.id.tvGetCode), 60 * 1000L, 1000L);
        codeTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    /**
     * The mode argument is stored as "flag". It becomes 0 for old-phone verification or 1 for
     * binding.
     */
    public static void start2(Activity activity, String phone, int mode) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_CodeInputActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("flag", mode);
        activity.startActivity(intent);
    }

    private void verifyCode(String code) {
        showLoading("");
        ApiClient.execute(ApiClient.getService().checkOldPhoneCode(code),
                new ApiClient.ApiCallback<ResultEntity>(getActivity()) {
                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(@NonNull ResultEntity data) {
                        hideLoading();
                        // The server can answer without an error but still report failure. In that
                        // case its message is shown and the user stays here to retry.
                        if (data.isSuccess()) {
                            // 验证成功后跳转到绑定新手机号页面
                            Mb_ChangePhone1Activity.startWithMode(getActivity(), 1);
                            finish();
                        } else {
                            ToastUtils.show(data.getMsg());
                        }
                    }
                });
    }

    private void bindPhone(String phone, String code) {
        showLoading("");
        ApiClient.execute(ApiClient.getService().bindPhone(phone, code),
                new ApiClient.ApiCallback<BindPhoneEntity>(true) {
                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                        if (!getActivity().isFinishing()) {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull BindPhoneEntity data) {
                        if (!getActivity().isFinishing()) {
                            hideLoading();
                            finish();
                        }
                        // The success toast appears even when the activity is already finishing.
                        ToastUtils.show(getString(R.string.aml_tip_bind_phone_success));
                    }
                });
    }

    @Override
    public void handleMessage2(String message) {

    }
}
