/*
 * Collects a phone number and requests a verification code for it. The "flag" extra sets the mode:
 * 0 binds a phone, any other value changes it. Mode 0 calls sendBindPhoneCode(phone, 2) and other
 * modes call sendChangePhoneCode(phone, 4). Both paths then open Mb_CodeInputActivity in mode 1
 * and finish this screen.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import network.ApiClient;

import util.ToastUtils;

public class Mb_ChangePhone1Activity extends BaseAppCompatActivity {
    private TextView nextButton;
    private EditText phoneInput;
    /**
     * Read once from the intent. It picks both the title and which code request is sent.
     */
    private int mode = 0;

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_change_phone1;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mode = getIntent().getIntExtra("flag", 0);
        if (mode == 0) {
            setNavTitle(getString(R.string.aml_title_bind_phone));
        } else {
            setNavTitle(getString(R.string.aml_title_unbind_change_phone));
        }
        setStatusBar(true, R.color.transparent_base);
        phoneInput = findViewById(R.id.etPhone);
        nextButton = findViewById(R.id.tvNext);
        nextButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only sets the button's selected (visual) state. A length of 10 leaves it
                // unselected. 11 or more selects it, since there is no upper bound. The button
                // still receives clicks either way.
                if (TextUtils.isEmpty(phoneInput.getText().toString())
                        || phoneInput.getText().toString().length() < 11) {
                    nextButton.setSelected(false);
                } else {
                    nextButton.setSelected(true);
                }
            }
        });
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        if (v.getId() == R.id.tvNext) {
            String phone = phoneInput.getText().toString();
            // Repeats the length check because the selected state does not block clicks.
            if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                ToastUtils.show(getString(R.string.aml_tip_input_phone_err));
                return;
            }
            showLoading("");
            if (mode == 0) {
                //绑定手机号
                //获取验证码
                ApiClient.execute(ApiClient.getService()
                                .sendBindPhoneCode(phone, 2),
                        new ApiClient.ApiCallback<ResultEntity>(getActivity()) {
                            @Override
                            public void onError(String errMsg) {
                                // Puts a localized "failed" prefix before the server's message
                                // before the base callback handles it.
                                super.onError(getString(R.string.aml_tip_get_yzm_fails) + errMsg);
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(@NonNull ResultEntity data) {
                                hideLoading();
                                ToastUtils.show(getString(R.string.aml_tip_get_yzm_success));
                                // 显示输入验证码的Activity
                                Mb_CodeInputActivity.start2(getActivity(), phone, 1);
                                finish();
                            }
                        });
                // Without this return, the change-phone request below would also be sent.
                return;
            }
            ApiClient.execute(ApiClient.getService()
                    .sendChangePhoneCode(phone, 4),
                    new ApiClient.ApiCallback<ResultEntity>(getActivity()) {
                        @Override
                        public void onError(String errMsg) {
                            super.onError(getString(R.string.aml_tip_get_yzm_fails) + errMsg);
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(@NonNull ResultEntity data) {
                            hideLoading();
                            ToastUtils.show(getString(R.string.aml_tip_get_yzm_success));
                            // 显示输入验证码的Activity
                            Mb_CodeInputActivity.start2(getActivity(), phone, 1);
                            finish();
                        }
                    });
        }
    }

    /**
     * Sets the "flag" extra that initView reads. Mb_CodeInputActivity calls this with 1 after the
     * old phone is verified.
     */
    public static void startWithMode(Activity activity, int mode) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_ChangePhone1Activity.class);
        intent.putExtra("flag",mode);
        activity.startActivity(intent);
    }

    @Override
    public void handleMessage2(String message) {

    }
}
