/*
 * Each login path builds a Retrofit call from the phone, password or third-party token, the device
 * id and the OAID, and hands it to run. run shows progress, stores the returned token and stops at
 * "firstLogin". It then stores phone and password when one is held, and opens the session. WeChat,
 * QQ and one-click login first get an openid or carrier token from their SDK and then enter run.
 * autoLogin prefers the stored password and otherwise checks the stored token.
 */
package login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import cache.MobileCache;
import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.BindInfoEntity;
import cn.telrirex.moliaoplus.model.moliao.LoginEntity;
import config.ThresholdConfig;
import helper.DeviceUtils;
import mmmm4.UmAuth;
import network.ApiClient;
import retrofit2.Call;
import storage.PreferenceUtil;

/**
 * Logs in with an SMS code, a password, WeChat, QQ or the carrier's one-click login, and again on
 * start with what the last login stored. A good login hands its token to the app's own session,
 * which logs in on it, then posts LOGIN_SUCCESS; an account without a profile ends in
 * onFail("firstLogin") with its token kept for the profile screen.
 */
public class LoginManager {
    private final Activity activity;
    private final LoginCallback callback;
    private final int timeoutMs;

    private LoginManager(Activity activity, int timeoutMs, LoginCallback callback) {
        this.activity = activity;
        this.timeoutMs = timeoutMs;
        this.callback = callback;
    }

    public static LoginManager create(Activity activity, LoginCallback callback) {
        return new LoginManager(activity, 0, callback);
    }

    public static LoginManager createThirdParty(Activity activity, int timeoutMs, LoginCallback callback) {
        return new LoginManager(activity, timeoutMs, callback);
    }

    /**
     * True whenever a token is stored, including one saved for an account that has no profile yet.
     */
    public static boolean hasLoginInfo() {
        return !TextUtils.isEmpty(MobileCache.getToken());
    }

    /**
     * The main screen, with the screens below it closed.
     */
    public static void enterMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // Clearing the task removes every earlier activity, so back from the main screen does not
        // return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    public void loginWithCode(String code) {
        // Reads the phone set earlier through LoginInfo.setPhone; with none set, it sends an empty
        // string.
        run(ApiClient.getService().loginWithCode(LoginInfo.phone, code, DeviceUtils.getImei(), ThresholdConfig.getOaId()));
    }

    public void loginWithPassword() {
        // Both values must be set on LoginInfo first; run stores them after a good login that is
        // not a first login.
        run(ApiClient.getService().loginWithPassword(LoginInfo.phone, LoginInfo.password, DeviceUtils.getImei(), ThresholdConfig.getOaId()));
    }

    /**
     * With a stored phone and password they log in again; otherwise the stored token is checked.
     */
    public void autoLogin() {
        String mobile = MobileCache.getMobile();
        String password = MobileCache.getPassword();
        // Both stored values must be non-empty; one without the other falls through to the token
        // check.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password)) {
            LoginInfo.setPhone(mobile);
            LoginInfo.setPassword(password);
            loginWithPassword();
            return;
        }
        callback.onProgress(activity.getString(R.string.aml_str_login_ing1));
        // getBindInfo serves only as a token check and its data is ignored; on error the stored
        // login is cleared before the failure is reported.
        ApiClient.execute(ApiClient.getService().getBindInfo(), new ApiClient.ApiCallback<BindInfoEntity>(true) {
            @Override
            public void onSuccess(BindInfoEntity data) {
                openSession(callback::success, callback::onFail);
            }

            @Override
            public void onError(String msg) {
                MobileCache.clearLogin();
                callback.onFail(msg);
            }
        });
    }

    public void loginWeChat() {
        UmAuth.authorizeWechat(activity, thirdParty(1, "WX_OPEN_ID", "WX_LOGO_IMG"));
    }

    public void loginQq() {
        UmAuth.authorize(activity, thirdParty(2, "QQ_OPEN_ID", "QQ_LOGO_IMG"));
    }

    /**
     * type is the number sent for the platform, 1 for WeChat and 2 for QQ here; the two keys name
     * the preferences that keep the openid and the avatar URL.
     */
    private UMAuthListener thirdParty(final int type, final String openIdKey, final String imageKey) {
        return new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                String openId = map.get("openid");
                // Written before the server call, so they stay even if that login fails.
                PreferenceUtil.getInstance().putString(openIdKey, openId);
                PreferenceUtil.getInstance().putString(imageKey, map.get("iconurl"));
                run(ApiClient.getService().loginThirdParty(type, openId, map.get("access_token"), DeviceUtils.getImei()));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                callback.onFail(activity.getString(R.string.aml_tip_bind_fails));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                callback.onFail(activity.getString(R.string.aml_tip_cancel_bind));
            }
        };
    }

    public void oneClickLogin() {
        // A one-element array lets the listener reach the helper: the listener is created inside
        // the call that returns it, and a captured local can't be assigned afterwards.
        final PhoneNumberAuthHelper[] helper = new PhoneNumberAuthHelper[1];
        helper[0] = PhoneNumberAuthHelper.getInstance(activity, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                TokenRet token = TokenRet.fromJson(ret);
                // Any other code arriving here leaves the login page open and calls no callback.
                if (PhoneNumberAuthHelper.CODE_SUCCESS.equals(token.getCode())) {
                    helper[0].quitLoginPage();
                    run(ApiClient.getService().loginOneClick(token.getToken(), DeviceUtils.getImei()));
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                helper[0].quitLoginPage();
                callback.onFail(TokenRet.fromJson(ret).getMsg());
            }
        });
        // A timeoutMs of 0 or less, as create passes, falls back to 5000 ms.
        helper[0].getLoginToken(activity, timeoutMs > 0 ? timeoutMs : 5000);
    }

    private void run(Call<LoginEntity> call) {
        callback.onProgress(activity.getString(R.string.aml_str_login_ing1));
        ApiClient.execute(call, new ApiClient.ApiCallback<LoginEntity>(true) {
            @Override
            public void onSuccess(LoginEntity entity) {
                LoginEntity.DataBean data = entity.getData();
                // A response without data reports the server's message as the failure.
                if (data == null) {
                    callback.onFail(entity.getMsg());
                    return;
                }
                // Saved before the first-login check, so both paths leave the token stored, even
                // if the session then fails.
                MobileCache.saveLogin(data.getToken());
                if (data.isFirst()) {
                    callback.onFail("firstLogin");
                    return;
                }
                // Credentials are stored only while LoginInfo holds a password, which
                // loginWithPassword and autoLogin rely on, so the next autoLogin can repeat the
                // password login.
                if (!TextUtils.isEmpty(LoginInfo.password)) {
                    MobileCache.saveMobile(LoginInfo.phone);
                    MobileCache.savePassword(LoginInfo.password);
                }
                openSession(callback::success, callback::onFail);
            }

            @Override
            public void onError(String msg) {
                callback.onFail(msg);
            }
        });
    }

    /**
     * The app's own session logs in on the stored token (its start-up login), so both sets of
     * screens have the same user; then LOGIN_SUCCESS.
     */
    static void openSession(Runnable success, io.reactivex.functions.Consumer<String> failure) {
        // The validToken result is observed on the main thread. On success the runnable runs
        // before LOGIN_SUCCESS is posted; any error passes its message to failure.
        VerifyRepository.getInstance().validToken()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    success.run();
                    EventBus.getDefault().post("LOGIN_SUCCESS");
                }, e -> failure.accept(e.getMessage()));
    }
}
