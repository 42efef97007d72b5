/*
 * Starts a WeChat or QQ sign-in through Umeng for an activity, keeping that activity so that
 * release can later free Umeng's resources for it.
 */
package mmmm4;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * WeChat and QQ sign-in through Umeng: the listener gets the platform's openid, access_token and
 * profile.
 */
public class UmAuth {
    /**
     * The last activity passed to either authorize method; release uses it and then clears it, so
     * a second release does nothing.
     */
    private static Activity current;

    public static void authorizeWechat(Activity activity, UMAuthListener listener) {
        current = activity;
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, listener);
    }

    public static void authorize(Activity activity, UMAuthListener listener) {
        current = activity;
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, listener);
    }

    public static void release() {
        if (current != null) {
            UMShareAPI.get(current).release();
            current = null;
        }
    }
}
