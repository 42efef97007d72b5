package com.evdarex.sliao.util;

import com.evdarex.third.Third;

/**
 * Shares the app's page to WeChat and QQ. Neither client is present on this host, so each share
 * reports the not-installed failure, as Third does for sign-in.
 */
public class ShareUtil {
    public static void shareApp2WeChatSession(Third.ShareListener listener) {
        listener.onFailed(Third.ERROR_NOT_INSTALLED, "未安装微信");
    }

    public static void shareApp2WeChatTimeLine(Third.ShareListener listener) {
        listener.onFailed(Third.ERROR_NOT_INSTALLED, "未安装微信");
    }

    public static void shareApp2QQ(Third.ShareListener listener) {
        listener.onFailed(Third.ERROR_NOT_INSTALLED, "未安装QQ");
    }

    public static void shareApp2QZone(Third.ShareListener listener) {
        listener.onFailed(Third.ERROR_NOT_INSTALLED, "未安装QQ");
    }
}
