/*
 * Feedback screen: the user types text and submits it through ApiClient.submitAdvise. A
 * TextWatcher marks the submit button selected while the trimmed text is non-empty. The click
 * handler checks the text, shows loading, and closes the screen only when the server result
 * reports success.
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

/**
 * 意见反馈
 */
public class Mb_SettingAdviseActivity extends BaseAppCompatActivity {

    private EditText adviseInput;
    private TextView submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.mb_activity_setting_advise;
    }

    @Override
    public void handleMessage2(String message) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBar(true, R.color.transparent_base);
        setNavLeftTitle(getString(R.string.aml_title_advise));
        submitButton = findViewById(R.id.tvDone);
        adviseInput = findViewById(R.id.etAdvise);

        submitButton.setOnClickListener(this);
        // The selected state is recomputed after every edit, so text made only of spaces leaves
        // the button unselected; the selected state does not affect whether the click listener
        // runs.
        adviseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                String advise = adviseInput.getText().toString().trim();
                submitButton.setSelected(!TextUtils.isEmpty(advise));
            }
        });
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        switch (v.getId()) {
            case R.id.tvDone: {//完成
                // Unlike the watcher, this check does not trim, so input made only of spaces
                // passes it and is sent as typed.
                String adviseStr = adviseInput.getText().toString();
                if (TextUtils.isEmpty(adviseStr)) {
                    ToastUtils.show(getString(R.string.aml_str_empty_advise));
                    return;
                }
                showLoading("");
                ApiClient.execute(ApiClient.getService().submitAdvise(adviseStr), new ApiClient.ApiCallback<ResultEntity>(getActivity()) {
                    @Override
                    public void onSuccess(@NonNull ResultEntity result) {
                        hideLoading();
                        // A response can arrive yet report failure; in that case a toast is shown
                        // and the screen stays open so the text can be sent again.
                        boolean success = result.isSuccess();
                        if (success) {
                            ToastUtils.show(getString(R.string.aml_str_advise_success));
                            finish();
                        } else {
                            ToastUtils.show(getString(R.string.aml_str_advise_fails));
                        }
                    }
                    @Override
                    public void onError(String msg) {
                        // On error the base callback receives the message, loading is hidden and
                        // the screen stays open with the text kept.
                        super.onError(msg);
                        hideLoading();
                    }
                });
                break;
            }
        }
    }

    /**
     * Starts the screen with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_SettingAdviseActivity.class);
        activity.startActivity(intent);
    }
}
