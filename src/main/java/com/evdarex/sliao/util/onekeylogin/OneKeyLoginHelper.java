/*
 * One-key login availability. init registers a token listener with the number auth SDK, sets the
 * SDK secret and starts an environment check for login. Only the listener's callbacks set
 * isAvailable, so isAvailable reads false until the check answers. It also reads false on failure,
 * and on any success code other than the env-check success code.
 */
package com.evdarex.sliao.util.onekeylogin;

import com.blankj.utilcode.util.Utils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

/**
 * One-key login through the carrier number auth SDK. init hands the SDK its secret and checks the
 * environment once; isAvailable gives the answer.
 */
public class OneKeyLoginHelper {
    private static final int SERVICE_TYPE_LOGIN = 2;
    private static OneKeyLoginHelper sInstance;

    private boolean isAvailable;

    private OneKeyLoginHelper() {
    }

    public static OneKeyLoginHelper getInstance() {
        if (sInstance == null) {
            sInstance = new OneKeyLoginHelper();
        }
        return sInstance;
    }

    public void init(String secret) {
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getInstance(Utils.getApp(), new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                // A success callback that carries any code other than the env-check success code
                // still marks login as unavailable.
                isAvailable = PhoneNumberAuthHelper.CODE_ERROR_ENV_CHECK_SUCCESS.equals(TokenRet.fromJson(s).getCode());
            }

            @Override
            public void onTokenFailed(String s) {
                isAvailable = false;
            }
        });
        helper.setAuthSDKInfo(secret);
        helper.checkEnvAvailable(SERVICE_TYPE_LOGIN);
    }

    public boolean isAvailable() {
        return isAvailable;
    }
}
