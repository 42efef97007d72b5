/*
 * Starts WeChat or QQ sign-in through Umeng's UMShareAPI and turns the reply into a token bean.
 * init must run first, because it registers the WeChat id and secret and the QQ id with
 * PlatformConfig. Both login methods go through authorize, which requests platform info from the
 * current top activity. On completion, a mapper for each platform builds the bean for the
 * listener's onSuccess. Errors and cancellation reach the listener's onFailed with an error code.
 * One shared instance comes from getInstance.
 */
package com.evdarex.third;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * WeChat and QQ sign-in and sharing. init registers the configured platform ids with the social
 * sign-in (Umeng's, as the second set of screens uses it); a sign-in asks the user there from the
 * top screen. Sharing needs the client apps, which this host doesn't have.
 */
public class Third {
    /**
     * Error codes passed to onFailed: authorize reports ERROR_AUTH when the platform returns an
     * error and ERROR_CANCEL when the user backs out.
     */
    public static final int ERROR_NOT_INSTALLED = -1;
    public static final int ERROR_AUTH = -2;
    public static final int ERROR_CANCEL = -3;

    private static Third sInstance;

    private Config mConfig;

    private Third() {
    }

    public static Third getInstance() {
        if (sInstance == null) {
            sInstance = new Third();
        }
        return sInstance;
    }

    public void init(Config config) {
        mConfig = config;
        PlatformConfig.setWeixin(config.getWeChatAppId(), config.getWeChatAppSecret());
        PlatformConfig.setQQZone(config.getQqAppId(), null);
    }

    public void weChatLogin(WeChatLoginListener listener) {
        // The gender entry becomes 1 or 2 when it equals one of the two literals, and 0 otherwise,
        // including when the entry is missing. Keys absent from the map leave the matching bean
        // fields null.
        authorize(SHARE_MEDIA.WEIXIN, map -> listener.onSuccess(new WeChatTokenBean(map.get("openid"), map.get("unionid"),
                "男".equals(map.get("gender")) ? 1 : "女".equals(map.get("gender")) ? 2 : 0, map.get("name"), map.get("iconurl"))),
                listener::onFailed);
    }

    public void qqLogin(QQLoginListener listener) {
        authorize(SHARE_MEDIA.QQ, map -> listener.onSuccess(new QQTokenBean(map.get("openid"), map.get("unionid"))), listener::onFailed);
    }

    private static void authorize(SHARE_MEDIA platform, Authorized authorized, Failure failure) {
        UMShareAPI.get(Utils.getApp()).getPlatformInfo(ActivityUtils.getTopActivity(), platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> map) {
                authorized.onAuthorized(map);
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                // The tip is the throwable's message, which may be null.
                failure.onFailed(ERROR_AUTH, t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                failure.onFailed(ERROR_CANCEL, "已取消授权");
            }
        });
    }

    private interface Authorized {
        void onAuthorized(Map<String, String> map);
    }

    private interface Failure {
        void onFailed(int errorCode, String tipMessage);
    }

    public interface WeChatLoginListener {
        void onSuccess(WeChatTokenBean weChatTokenBean);

        void onFailed(int errorCode, String tipMessage);
    }

    public interface QQLoginListener {
        void onSuccess(QQTokenBean qqTokenBean);

        void onFailed(int errorCode, String tipMessage);
    }

    public interface ShareListener {
        void onSuccess();

        void onFailed(int errorCode, String errorMsg);
    }
}
