// Stand-in for Umeng (com.umeng): analytics events are kept in memory; the social sign-in asks the user.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * WeChat / QQ sign-in. A platform without a well-formed app ID (PlatformConfig: WeChat "wx" + 16
 * hex digits, QQ digits) fails with onError; otherwise the user is asked, as the platform app would:
 * allowing gives onComplete with an openid tied to the app ID and this device and a fresh
 * access_token, refusing or backing out gives onCancel.
 */
public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private AlertDialog dialog;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Umeng hands authorization to the installed WeChat or QQ app and returns the profile that
     * platform sends back; this stub shows its own dialog instead and builds the profile on the
     * device.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String appId = PlatformConfig.appIds.get(platform);
        if (!wellFormed(platform, appId)) {
            listener.onError(platform, ACTION_GET_PROFILE, new Throwable("2008: " + platform + " app id missing or malformed"));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            listener.onError(platform, ACTION_GET_PROFILE, new Throwable("2002: no activity to authorize from"));
            return;
        }
        String name = platform == SHARE_MEDIA.QQ ? "QQ" : "微信";
        boolean[] answered = {false};
        dialog = new AlertDialog.Builder(activity)
                .setTitle(name + "授权")
                .setMessage("允许使用你的" + name + "账号登录？")
                .setPositiveButton("允许", (d, w) -> {
                    answered[0] = true;
                    listener.onComplete(platform, ACTION_GET_PROFILE, profile(activity, platform, appId));
                })
                .setNegativeButton("拒绝", (d, w) -> {
                    answered[0] = true;
                    listener.onCancel(platform, ACTION_GET_PROFILE);
                })
                .setOnDismissListener(d -> {
                    if (!answered[0]) {
                        answered[0] = true;
                        listener.onCancel(platform, ACTION_GET_PROFILE);
                    }
                })
                .create();
        dialog.show();
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private static boolean wellFormed(SHARE_MEDIA platform, String appId) {
        if (appId == null) {
            return false;
        }
        return platform == SHARE_MEDIA.QQ ? appId.matches("\\d{6,12}") : appId.matches("wx[0-9a-f]{16}");
    }

    /**
     * Unlike real platform data, openid, uid, unionid and name here come from a hash of the app ID
     * and this device's ANDROID_ID, access_token is random, and iconurl and gender are empty.
     */
    private static Map<String, String> profile(Context context, SHARE_MEDIA platform, String appId) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openid = "o" + UUID.nameUUIDFromBytes((appId + "|" + device).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").substring(0, 27);
        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        map.put("uid", openid);
        map.put("unionid", "u" + openid.substring(1));
        map.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        map.put("accessToken", map.get("access_token"));
        map.put("expiration", String.valueOf(System.currentTimeMillis() / 1000 + 7200));
        map.put("name", (platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户") + openid.substring(1, 7));
        map.put("iconurl", "");
        map.put("gender", "");
        return map;
    }
}
