// Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth): the token answers from the SIM number and the SDK secret.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
