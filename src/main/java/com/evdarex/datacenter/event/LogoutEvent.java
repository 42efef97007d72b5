/*
 * Immutable event that pairs a logout reason code with an optional payload object; both are fixed
 * in the constructor and only read back through the getters.
 */
package com.evdarex.datacenter.event;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class LogoutEvent {
    public static final int LOGOUT_CODE_LOGOUT = 0;                // 正常退出登录
    public static final int LOGOUT_CODE_TOKEN_INVALID = 1;         // token检测失败
    public static final int LOGOUT_CODE_OTHER_USER_LOGIN = 2;      // 其他用户登录之前用户退出登录
    public static final int LOGOUT_CODE_LOGIN_ERROR = 3;           // 登录出错

    /**
     * Limits ints annotated with LogoutCode to the four constants above; with SOURCE retention
     * this is only a compile-time and lint check, so any int still works at runtime.
     */
    @IntDef({
            LOGOUT_CODE_LOGOUT,
            LOGOUT_CODE_TOKEN_INVALID,
            LOGOUT_CODE_OTHER_USER_LOGIN,
            LOGOUT_CODE_LOGIN_ERROR,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogoutCode {
    }


    private final int mCode;
    /**
     * Optional payload of unconstrained type, so readers must null-check and cast it themselves.
     */
    @Nullable
    private final Object mData;

    public LogoutEvent(@LogoutCode int code, @Nullable Object data) {
        mCode = code;
        mData = data;
    }

    @LogoutCode
    public int getCode() {
        return mCode;
    }

    @Nullable
    public Object getData() {
        return mData;
    }
}
