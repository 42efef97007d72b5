/*
 * Turns a new account's profile into one form post to the register endpoint and maps the reply
 * onto the SubmitCallback outcomes. A reply with no data or a first-time flag ends in onFinish. A
 * completed profile has its token stored, and then LoginManager opens the session and reports
 * success or onError. Build an instance with create, then call submit for each attempt.
 */
package login;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import cn.telrirex.moliaoplus.model.moliao.LoginEntity;
import network.ApiClient;

/**
 * Sends the first profile of a new account (after its first login) and so completes the
 * registration; the account is then logged in, in the app's own session too.
 */
public class UserInfoSubmitter {
    private final Activity activity;
    /**
     * Receives the outcome of each submit call from one of the branches below.
     */
    private final SubmitCallback callback;

    private UserInfoSubmitter(Activity activity, SubmitCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static UserInfoSubmitter create(Activity activity, SubmitCallback callback) {
        return new UserInfoSubmitter(activity, callback);
    }

    public static void openMain(Activity activity) {
        LoginManager.enterMain(activity);
    }

    public void submit(String avatarUrl, String nickName, int sex, String birth, String city, String signature,
                       String qqOpenId, String wxOpenId, String phone, String imei, String platform, int version,
                       String inviteCode) {
        // Keys are the form field names the server reads; int values go as decimal text, so a sex
        // of 1 is sent as "1".
        Map<String, String> fields = new HashMap<>();
        fields.put("avatarUrl", avatarUrl);
        fields.put("nickName", nickName);
        fields.put("sex", String.valueOf(sex));
        fields.put("birth", birth);
        fields.put("city", city);
        fields.put("signature", signature);
        fields.put("qqOpenId", qqOpenId);
        fields.put("wxOpenId", wxOpenId);
        fields.put("phone", phone);
        fields.put("imei", imei);
        fields.put("platform", platform);
        fields.put("version", String.valueOf(version));
        fields.put("inviteCode", inviteCode);
        fields.values().remove(null);
        ApiClient.execute(ApiClient.getService().register(fields), new ApiClient.ApiCallback<LoginEntity>(true) {
            @Override
            public void onSuccess(LoginEntity entity) {
                LoginEntity.DataBean data = entity.getData();
                // Both cases stop here without storing a token: with data null the server's own
                // message is passed on, otherwise the fixed text "firstLogin" tells the caller the
                // profile is still incomplete.
                if (data == null || data.isFirst()) {
                    callback.onFinish(data == null ? entity.getMsg() : "firstLogin");
                    return;
                }
                // The token is stored in MobileCache, where ApiClient's interceptor reads the
                // token for later requests, before LoginManager opens the session and reports to
                // success or onError.
                cache.MobileCache.saveLogin(data.getToken());
                LoginManager.openSession(callback::success, callback::onError);
            }

            // With both hooks overridden, the base class's toast in onFailure is never reached: a
            // server refusal goes to onFinish and a failed request to onError.
            @Override
            public void onCodeError(int code, String msg) {
                callback.onFinish(msg);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }
}
