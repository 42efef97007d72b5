// Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth): the token answers from the SIM number and the SDK secret.
package com.mobile.auth.gatewayauth;

import android.content.Context;

/** Clicks on the auth page: 700000 back, 700001 other login, 700002 login button, 700003 checkbox. */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
