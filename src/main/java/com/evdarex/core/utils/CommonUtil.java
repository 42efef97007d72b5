package com.evdarex.core.utils;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.Utils;

import java.util.Locale;

public class CommonUtil {
    private static final String TAG = CommonUtil.class.getSimpleName();

    /**
     * Joins a base URL and a path with exactly one slash between them: "http://a/" and "/b" give
     * "http://a/b". An empty base gives the path unchanged.
     */
    public static String buildUrl(String baseUrl, String path) {
        if (TextUtils.isEmpty(baseUrl)) {
            return path;
        }
        if (TextUtils.isEmpty(path)) {
            return baseUrl;
        }
        boolean baseSlash = baseUrl.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (baseSlash && pathSlash) {
            return baseUrl + path.substring(1);
        }
        if (!baseSlash && !pathSlash) {
            return baseUrl + "/" + path;
        }
        return baseUrl + path;
    }

    /**
     * Passwords leave the device only as their lower-case MD5 hex digest.
     */
    public static String encryptPassword(String password) {
        return EncryptUtils.encryptMD5ToString(password).toLowerCase(Locale.US);
    }

    public static <T> T assertNotNull(T object) {
        if (object == null) {
            throw new NullPointerException("Unexpected null");
        }
        return object;
    }

    /**
     * A state that should never happen: debuggable builds crash on it, release builds log it.
     */
    public static void debugThrow(String message) {
        debugThrow(new IllegalStateException(message));
    }

    public static void debugThrow(Throwable throwable) {
        if ((Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            throw throwable instanceof RuntimeException ? (RuntimeException) throwable : new RuntimeException(throwable);
        }
        Log.e(TAG, throwable.getMessage(), throwable);
    }
}
