/*
 * Shows whether a phone number, WeChat and QQ are bound to the account, and opens the bind screen
 * for each of them. initView wires the three rows and fetches the bind info. The response is kept
 * in bindInfo, which sets the row labels and decides which code noFastClick passes to
 * Mb_BindWXQQPhoneActivity. waitingResult is set just before leaving for that screen and checked
 * in onStart, so the data is fetched again when the user comes back.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.BindInfoEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import cache.MobileCache;

import network.ApiClient;
import network.ApiClient.ApiCallback;

import util.ToastUtils;

/**
 * Class: 帐号绑定
 */

public class Mb_SettingBindAccountActivity extends BaseAppCompatActivity {

    private TextView phoneText;
    private TextView wechatText;
    private TextView qqText;

    /**
     * Set just before the bind screen is launched and cleared in onStart after use, so only the
     * return from that screen triggers a refetch, not every restart.
     */
    private boolean waitingResult = false;

    /**
     * Null until the first fetch with data succeeds; every row click depends on its bound flags.
     */
    private BindInfoEntity.DataBean bindInfo;

    @Override
    public void initView(Bundle savedInstanceState) {
        setNavTitle(getString(R.string.aml_str_bing_user));
        setStatusBar(true, R.color.white_base);
        phoneText = findViewById(R.id.tvPhone);
        wechatText = findViewById(R.id.tvWX);
        qqText = findViewById(R.id.tvQQ);
        findViewById(R.id.layoutBindPhone).setOnClickListener(this);
        findViewById(R.id.layoutBindWX).setOnClickListener(this);
        findViewById(R.id.layoutBindQQ).setOnClickListener(this);

        loadBindInfo();
    }

    @Override
    public void noFastClick(View v) {
        // A tap before the data has arrived shows a hint and retries the fetch instead of opening
        // anything, because the launch codes below need the bound flags.
        if(bindInfo == null){
            ToastUtils.showHint();
            loadBindInfo();
            return;
        }
        super.noFastClick(v);
        switch (v.getId()) {
            case R.id.layoutBindPhone: // 绑定手机
                waitingResult = true;
                // The tens digit picks the channel (3 phone, 1 WeChat, 2 QQ) and the units digit
                // is 1 when already bound, else 0; a bound phone passes 31, an unbound QQ 20.
                Mb_BindWXQQPhoneActivity.start(getActivity(), bindInfo.isBindMobile() ? 31 : 30);
                break;
            case R.id.layoutBindWX: // 绑定微信
                waitingResult = true;
                Mb_BindWXQQPhoneActivity.start(getActivity(), bindInfo.isBindWechat() ? 11 : 10);
                break;
            case R.id.layoutBindQQ: // 绑定qq
                waitingResult = true;
                Mb_BindWXQQPhoneActivity.start(getActivity(), bindInfo.isBindQq() ? 21 : 20);
                break;
        }
    }

    private void loadBindInfo() {
        ApiClient.execute(ApiClient.getService().getBindInfo(), new ApiCallback<BindInfoEntity>(getActivity()){
            @Override
            public void onSuccess(@NonNull BindInfoEntity response) {
                // A response without data keeps the previous bindInfo and labels as they were.
                if (response.getData() == null) {
                    return ;
                }
                bindInfo = response.getData();
                phoneText.setText(bindInfo.isBindMobile() ? bindInfo.getMobile() : getString(R.string.aml_str_unbind));
                // Stored whether or not the phone is bound, so the cache holds whatever mobile
                // value the server reported.
                MobileCache.saveMobile(bindInfo.getMobile());
                wechatText.setText(bindInfo.isBindWechat() ? getString(R.string.aml_str_has_bind) : getString(R.string.aml_str_unbind));
                qqText.setText(bindInfo.isBindQq() ? getString(R.string.aml_str_has_bind) : getString(R.string.aml_str_unbind));
            }
        });
    }

    @Override
    public void handleMessage2(String msg) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_bind_account;
    }

    @Override
    public void onStart() {
        super.onStart();
        // True only after a bind row was tapped, so this reload picks up a bind or unbind done on
        // that screen.
        if (waitingResult) {//从绑定返回刷新数据
            loadBindInfo();
        }
        waitingResult = false;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_SettingBindAccountActivity.class);
        activity.startActivity(intent);
    }

}
