/*
 * Holds the number auth helper. configAuthPage gives that helper a new auth page config built with
 * only the privacy-agreement state.
 */
package com.evdarex.sliao.util.onekeylogin.config;

import android.app.Activity;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * Sets up the one-key login page of the number auth SDK.
 */
public class BaseUIConfig {
    private final PhoneNumberAuthHelper mAuthHelper;

    private BaseUIConfig(PhoneNumberAuthHelper authHelper) {
        mAuthHelper = authHelper;
    }

    public static BaseUIConfig init(int type, Activity activity, PhoneNumberAuthHelper authHelper) {
        return new BaseUIConfig(authHelper);
    }

    public void configAuthPage(boolean isDialog, boolean agreed) {
        // Each call builds a fresh config whose privacy state comes from agreed and sets it on the
        // helper.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder().setPrivacyState(agreed).create());
    }
}
