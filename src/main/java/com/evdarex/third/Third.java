package com.evdarex.third;

import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;

/**
 * WeChat and QQ sign-in and sharing. Neither client app is present on this host, so each request
 * reports the failure the platform gives when its app is not installed.
 */
public class Third {
    public static final int ERROR_NOT_INSTALLED = -1;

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
    }

    public void weChatLogin(WeChatLoginListener listener) {
        listener.onFailed(ERROR_NOT_INSTALLED, "未安装微信");
    }

    public void qqLogin(QQLoginListener listener) {
        listener.onFailed(ERROR_NOT_INSTALLED, "未安装QQ");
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
