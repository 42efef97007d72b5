/*
 * Shows one bind or unbind screen for WeChat, QQ or the phone number, chosen by the int mode
 * passed in the "flag" extra, and turns a tap on the bind button into the matching action. start
 * puts the mode into the intent, initView reads it, and refreshView sets the icon, button text,
 * selected state and title from it. An unknown mode, including the fallback 0 when the extra is
 * missing, shows a toast and finishes. WeChat and QQ binding first run a third-party authorization
 * and then send the returned openid and access_token to the server. Unbinding, phone
 * re-verification and phone change go to the server or to other screens.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.vd.baselibrary.base.BaseAppCompatActivity;

import java.util.Map;

import cache.MobileCache;
import mmmm4.UmAuth;

import mmmm44.AppUtils;
import helper.DeviceUtils;

import config.ThresholdConfig;

import network.ApiClient;

import common.App2;
import util.ToastUtils;

/**
 * 说明：绑定或解绑微信、QQ、手机号
 */
public class Mb_BindWXQQPhoneActivity extends BaseAppCompatActivity {

    /**
     * Mode values come in pairs: the tens digit picks the account kind and the units digit is 0 to
     * bind or 1 to unbind, so 21 is unbind QQ. The switches in refreshView and noFastClick match
     * on the exact values.
     */
    public static final int MODE_BIND_WX = 10;
    public static final int MODE_UNBIND_WX = 11;

    public static final int MODE_BIND_QQ = 20;
    public static final int MODE_UNBIND_QQ = 21;

    public static final int MODE_BIND_PHONE = 30;
    public static final int MODE_UNBIND_PHONE = 31;

    /**
     * Read once from the intent in initView and not reassigned afterwards; both refreshView and
     * noFastClick switch on it.
     */
    private int mode;

    private ImageView portraitView;
    private TextView bindView,phoneView;

    /**
     * Callers pass one of the MODE_ constants; any other value makes the new screen toast and
     * close itself in refreshView.
     */
    public static void start(Activity activity,int mode) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_BindWXQQPhoneActivity.class);
        intent.putExtra("flag",mode);
        activity.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBar(true, R.color.transparent_base);
        // 0 is the fallback when the extra is absent; it matches no mode, so refreshView takes its
        // default branch.
        mode = getIntent().getIntExtra("flag",0);
        portraitView = (ImageView) findViewById(R.id.imgPortrait);
        bindView = (TextView) findViewById(R.id.tvBind);
        phoneView = (TextView) findViewById(R.id.tvPhone);
        // Must run after the three views are looked up, since every branch of refreshView writes
        // to them.
        refreshView();
        bindView.setOnClickListener(this);
    }

    private void refreshView() {
        switch (mode){
            case MODE_BIND_WX:
                portraitView.setImageResource(R.mipmap.mb_icon_bind_wx);
                phoneView.setVisibility(View.GONE);
                // Bind modes mark the button selected and unbind modes leave it unselected, so the
                // button's look follows the direction of the action.
                bindView.setSelected(true);
                bindView.setText(R.string.aml_str_bind_wx);
                setNavTitle(getString(R.string.aml_title_wx_bind));
                break;
            case MODE_UNBIND_WX:
                portraitView.setImageResource(R.mipmap.mb_icon_bind_wx);
                phoneView.setVisibility(View.GONE);
                bindView.setSelected(false);
                bindView.setText(R.string.aml_str_unbind_wx);
                setNavTitle(getString(R.string.aml_title_wx_bind));
                break;
            case MODE_BIND_QQ:
                portraitView.setImageResource(R.mipmap.mb_icon_bing_qq);
                phoneView.setVisibility(View.GONE);
                bindView.setSelected(true);
                bindView.setText(R.string.aml_str_bind_qq);
                setNavTitle(getString(R.string.aml_title_qq_bind));
                break;
            case MODE_UNBIND_QQ:
                portraitView.setImageResource(R.mipmap.mb_icon_bing_qq);
                phoneView.setVisibility(View.GONE);
                bindView.setSelected(false);
                bindView.setText(R.string.aml_str_unbind_qq);
                setNavTitle(getString(R.string.aml_title_qq_bind));
                break;
            case MODE_BIND_PHONE:
                portraitView.setImageResource(R.mipmap.mb_iconn_bind_phone);
                phoneView.setVisibility(View.GONE);
                bindView.setSelected(true);
                bindView.setText(R.string.aml_str_bind_phone);
                setNavTitle(getString(R.string.aml_title_phone_bind));
                break;
            case MODE_UNBIND_PHONE:
                portraitView.setImageResource(R.mipmap.mb_iconn_bind_phone);
                // Only the unbind-phone mode shows the phone field, filled from MobileCache; every
                // other mode hides it.
                phoneView.setVisibility(View.VISIBLE);
                phoneView.setText(MobileCache.getMobile());
                bindView.setSelected(false);
                bindView.setText(R.string.aml_str_unbind_change_phone);
                setNavTitle(getString(R.string.aml_title_phone_bind));
                break;
            default:
                // Reached for an unknown mode. finish() closes the screen, but initView still goes
                // on to attach the click listener after refreshView returns.
                ToastUtils.showUnknownMode();
                finish();
                break;
        }
    }

    @Override
    public void noFastClick(View v) {
        // The super call comes first. The switch has no default, so a tap in an unrecognized mode
        // does nothing here.
        super.noFastClick(v);
        if (v.getId() == R.id.tvBind){
            switch (mode){
                case MODE_BIND_WX:
                    authorizeWx();
                    break;
                case MODE_BIND_QQ:
                    authorizeQq();
                    break;
                case MODE_BIND_PHONE:
                    startChangePhone();
                    break;
                case MODE_UNBIND_WX:
                    // The unbind type matches the number sent to bindThirdParty: 1 for WeChat and
                    // 2 for QQ.
                    unbind(1);
                    break;
                case MODE_UNBIND_QQ:
                    unbind(2);
                    break;
                case MODE_UNBIND_PHONE:
                    // Unbinding the phone does not call unbind. Instead it sends a code to the
                    // current number and moves on to code entry.
                    sendPhoneCode();
                    break;
            }
        }
    }

    /**
     * 授权微信
     */
    private void authorizeWx() {
        // The callbacks report the authorization result. Each of onComplete, onError and onCancel
        // calls UmAuth.release() first, and onStart does nothing.
        UmAuth.authorizeWechat(getActivity(), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                UmAuth.release();
                // Both openid and access_token must be non-empty. If either is missing or empty,
                // the bind is reported as failed without contacting the server.
                String openId = map.get("openid");
                String token = map.get("access_token");
                if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token)){
                    ToastUtils.show(getString(R.string.aml_tip_bind_fails));
                    return;
                }
                // The loading indicator shown here is hidden again in both onFailure and
                // onSuccess.
                showLoading("");
                // The first argument 1 selects WeChat. Besides the token and openid, the request
                // carries the device, signature, brand, channel, config and key values, all read
                // at call time.
                ApiClient.execute(ApiClient.getService().bindThirdParty(1,token,openId,
                        DeviceUtils.getImei(),
                        AppUtils.getSign(Mb_BindWXQQPhoneActivity.this.getActivity()),
                        Build.BRAND,
                        Mb_BindWXQQPhoneActivity.this.getActivity().getString(R.string.moliao_channel),
                        ThresholdConfig.getConfigValue(),
                        AppUtils.getKey(App2.context),
                        "1.0.0", 1),
                        new ApiClient.ApiCallback<ResultEntity>(true) {
                            @Override
                            public void onFailure(String msg) {
                                super.onFailure(msg);
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(@NonNull ResultEntity data) {
                                // hideLoading is skipped when the activity is already finishing,
                                // but the result toast still shows either way.
                                if (!Mb_BindWXQQPhoneActivity.this.getActivity().isFinishing()) {
                                    hideLoading();
                                }
                                if (data.isSuccess()){
                                    ToastUtils.show(getString(R.string.aml_tip_bing_wx_success));
                                    // On success the screen closes. On a server-side failure it
                                    // stays open, and the button can be tapped again.
                                    finishBinding();
                                }
                                else{
                                    ToastUtils.show(getString(R.string.aml_tip_bind_wx_fails));
                                }
                            }
                        });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                UmAuth.release();
                ToastUtils.show(getString(R.string.aml_tip_bind_fails));
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                UmAuth.release();
                ToastUtils.show(getString(R.string.aml_tip_cancel_bind));
            }
        });
    }

    /**
     * 授权QQ
     */
    private void authorizeQq() {
        // Same flow as authorizeWx, but it goes through UmAuth.authorize, sends type 2 to
        // bindThirdParty and uses the QQ toast texts. A change to one of the two methods usually
        // needs the same change in the other.
        UmAuth.authorize(getActivity(), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                UmAuth.release();
                String openId = map.get("openid");
                String token = map.get("access_token");
                if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token)){
                    ToastUtils.show(getString(R.string.aml_tip_bind_fails));
                    return;
                }
                showLoading("");
                ApiClient.execute(ApiClient.getService().bindThirdParty(2,token,openId,
                        DeviceUtils.getImei(),
                        AppUtils.getSign(Mb_BindWXQQPhoneActivity.this.getActivity()),
                        Build.BRAND,
                        Mb_BindWXQQPhoneActivity.this.getActivity().getString(R.string.moliao_channel),
                        ThresholdConfig.getConfigValue(),
                        AppUtils.getKey(App2.context),
                        "1.0.0", 1),
                        new ApiClient.ApiCallback<ResultEntity>(true) {
                            @Override
                            public void onFailure(String msg) {
                                super.onFailure(msg);
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(@NonNull ResultEntity data) {
                                if (!Mb_BindWXQQPhoneActivity.this.getActivity().isFinishing()) {
                                    hideLoading();
                                }
                                if (data.isSuccess()){
                                    ToastUtils.show(getString(R.string.aml_tip_bind_qq_success));
                                    finishBinding();
                                }
                                else{
                                    ToastUtils.show(getString(R.string.aml_tip_bind_qq_fails));
                                }
                            }
                        });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                UmAuth.release();
                ToastUtils.show(getString(R.string.aml_tip_bind_fails));
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                UmAuth.release();
                ToastUtils.show(getString(R.string.aml_tip_cancel_bind));
            }
        });
    }

    /**
     * 关闭页面
     */
    private void finishBinding(){
        // After an action, every path that closes this screen goes through here. The unknown-mode
        // case in refreshView is the only exception, since it calls finish() directly.
        finish();
    }

    /**
     * 解绑方式
     */
    private void unbind(int type) {
        // type is 1 for WeChat and 2 for QQ, as chosen in noFastClick. Success closes the screen,
        // while a server-side failure leaves it open with a toast.
        showLoading("");
        ApiClient.execute(ApiClient.getService().unbind(type),
                new ApiClient.ApiCallback<ResultEntity>(true) {
                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(@NonNull ResultEntity data) {
                        if (!Mb_BindWXQQPhoneActivity.this.getActivity().isFinishing()) {
                            hideLoading();
                        }
                        if (data.isSuccess()){
                            ToastUtils.show(getString(R.string.aml_tip_unbind_success));
                            finishBinding();
                        }
                        else{
                            ToastUtils.show(getString(R.string.aml_tip_unbind_fails));
                        }
                    }
                });
    }

    /**
     * 给当前已通过验证的的手机号发送验证码
     */
    private void sendPhoneCode() {
        // Reads the cached number once for the request; the code-entry screen started below reads
        // the cache again instead of reusing phone.
        String phone = MobileCache.getMobile();
        showLoading("");
        // The 3 is passed unchanged to sendSmsCode. Unlike the other requests here, this callback
        // is built from the activity, and its onSuccess hides the loading indicator without an
        // isFinishing check.
        ApiClient.execute(ApiClient.getService().sendSmsCode(phone,3),
                new ApiClient.ApiCallback<ResultEntity>(getActivity()) {

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(@NonNull ResultEntity data) {
                        hideLoading();
                        ToastUtils.show(getString(R.string.aml_tip_get_yzm_success));
                        // The code-entry screen is started before finishBinding, so going back
                        // from it skips this screen.
                        Mb_CodeInputActivity.start2(Mb_BindWXQQPhoneActivity.this.getActivity(),MobileCache.getMobile(),0);
                        finishBinding();
                    }

                });
    }

    /**
     * 跳转更换当前手机号码
     */
    private void startChangePhone() {
        // Opens the phone-change flow with mode 0 and closes this screen at once, without any
        // server call.
        Mb_ChangePhone1Activity.startWithMode(getActivity(),0);
        finishBinding();
    }

    @Override
    public void handleMessage2(String msg) {

    }

    @Override
    public int getLayoutId() {
        // One layout serves all six modes; refreshView adapts its icon, texts and phone field per
        // mode.
        return R.layout.md_activity_bind_wx_qq;
    }

}
