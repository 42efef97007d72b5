// Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth): the token answers from the SIM number and the SDK secret.
package com.mobile.auth.gatewayauth;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The environment is usable when the SDK secret is well formed (16+ base64 characters) and the
 * device has a SIM number. getLoginToken shows the auth page (600001); its login button reports
 * 700002 with the checkbox state and, when checked, gives 600000 with a token naming the SIM number
 * ("dpns." + base64url(number) + "." + nonce, which the stand-in server reads); backing out or
 * "other login" report 700000/700001 and fail the token.
 */
public class PhoneNumberAuthHelper {
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_START_AUTHPAGE_SUCCESS = "600001";
    public static final String CODE_ERROR_NO_SIM = "600007";
    public static final String CODE_ERROR_ENV_CHECK_SUCCESS = "600024";
    public static final String CODE_ERROR_ANALYZE_SDK_INFO = "600017";
    public static final String CODE_USER_CANCEL = "700000";
    public static final String CODE_SWITCH_OTHER = "700001";
    public static final String CODE_LOGIN_CLICK = "700002";
    public static final String CODE_CHECKBOX_CLICK = "700003";

    private static PhoneNumberAuthHelper instance;
    private final Context appContext;
    private TokenResultListener listener;
    private AuthUIControlClickListener uiListener;
    private String sdkInfo;
    private AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    private AlertDialog page;

    private PhoneNumberAuthHelper(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        this.sdkInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        if (config != null) {
            this.uiConfig = config;
        }
    }

    /** Reports through the token listener whether one-click login can run here (600024 or an error). */
    public void checkEnvAvailable(int type) {
        // The type argument is ignored. The real SDK uses it to choose between checking the login
        // service and the number-verification service.
        String error = envError();
        if (error == null) {
            success(CODE_ERROR_ENV_CHECK_SUCCESS, "终端支持认证", null);
        } else {
            failed(error, CODE_ERROR_NO_SIM.equals(error) ? "无SIM卡" : "SDK信息解析失败");
        }
    }

    /**
     * timeoutMs is ignored, while the real SDK uses it as the time limit for getting the token.
     */
    public void getLoginToken(Context context, int timeoutMs) {
        String error = envError();
        if (error != null) {
            failed(error, CODE_ERROR_NO_SIM.equals(error) ? "无SIM卡" : "SDK信息解析失败");
            return;
        }
        String number = simNumber();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView masked = new TextView(context);
        masked.setText(mask(number));
        masked.setTextSize(22);
        CheckBox privacy = new CheckBox(context);
        privacy.setText("同意《认证服务条款》");
        privacy.setChecked(uiConfig.privacyState);
        privacy.setOnCheckedChangeListener((b, checked) -> click(CODE_CHECKBOX_CLICK, context, checked));
        Button login = new Button(context);
        login.setText("本机号码一键登录");
        Button other = new Button(context);
        other.setText("其他方式登录");
        root.addView(masked);
        root.addView(privacy);
        root.addView(login);
        root.addView(other);
        boolean[] done = {false};
        // Only navText and privacyState of the config are used. The real SDK builds a configurable
        // authorization page instead of a plain dialog.
        page = new AlertDialog.Builder(context).setTitle(uiConfig.navText).setView(root)
                .setOnCancelListener(d -> {
                    if (!done[0]) {
                        done[0] = true;
                        click(CODE_USER_CANCEL, context, privacy.isChecked());
                        failed(CODE_USER_CANCEL, "用户取消操作");
                    }
                })
                .create();
        login.setOnClickListener(v -> {
            click(CODE_LOGIN_CLICK, context, privacy.isChecked());
            if (privacy.isChecked() && !done[0]) {
                done[0] = true;
                // The real SDK gets its token from the carrier's network. This stub builds it on
                // the device from the SIM number and a random nonce.
                String token = "dpns." + Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8),
                        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + "."
                        + UUID.randomUUID().toString().replace("-", "");
                success(CODE_SUCCESS, "获取token成功", token);
            }
        });
        other.setOnClickListener(v -> {
            if (!done[0]) {
                done[0] = true;
                click(CODE_SWITCH_OTHER, context, privacy.isChecked());
                failed(CODE_SWITCH_OTHER, "用户切换其他登录方式");
            }
        });
        page.show();
        success(CODE_START_AUTHPAGE_SUCCESS, "唤起授权页成功", null);
    }

    public void quitLoginPage() {
        if (page != null && page.isShowing()) {
            page.dismiss();
        }
        page = null;
    }

    private String envError() {
        // Only the secret's form is checked, not its content.
        if (sdkInfo == null || !sdkInfo.matches("[A-Za-z0-9+/=]{16,}")) {
            return CODE_ERROR_ANALYZE_SDK_INFO;
        }
        String number = simNumber();
        return number == null || number.isEmpty() ? CODE_ERROR_NO_SIM : null;
    }

    private String simNumber() {
        try {
            // A SIM that doesn't report its number through getLine1Number counts as no SIM here.
            // The real SDK gets the number from the carrier.
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String n = tm == null ? null : tm.getLine1Number();
            return n == null ? null : n.replaceAll("[^0-9]", "").replaceFirst("^86(?=1\\d{10}$)", "");
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String mask(String number) {
        return number.length() < 7 ? number
                : number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private static String json(String code, String msg, String token) {
        try {
            org.json.JSONObject o = new org.json.JSONObject();
            o.put("code", code);
            o.put("msg", msg);
            if (token != null) {
                o.put("token", token);
            }
            return o.toString();
        } catch (org.json.JSONException e) {
            return "{}";
        }
    }

    private void click(String code, Context context, boolean checked) {
        if (uiListener != null) {
            uiListener.onClick(code, context, "{\"isChecked\":" + checked + "}");
        }
    }

    private void success(String code, String msg, String token) {
        if (listener != null) {
            listener.onTokenSuccess(json(code, msg, token));
        }
    }

    private void failed(String code, String msg) {
        if (listener != null) {
            listener.onTokenFailed(json(code, msg, null));
        }
    }
}
