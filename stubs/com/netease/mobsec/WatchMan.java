// Stand-in for NetEase mobile security WatchMan (com.netease.mobsec): init and token answer from their input.
package com.netease.mobsec;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * init succeeds (200) for a well-formed product number ("YD" and 8 or more digits) and fails (401)
 * otherwise; a token is given only after a successful init, and names the product number.
 */
public class WatchMan {
    public interface InitCallback {
        void onResult(int code, String msg);
    }

    public interface GetTokenCallback {
        void onResult(int code, String msg, String token);
    }

    private static String productNumber;

    public static void init(Context context, String productNumber, WatchManConf conf, InitCallback callback) {
        if (context == null || productNumber == null || !productNumber.matches("YD\\d{8,}")) {
            WatchMan.productNumber = null;
            callback.onResult(401, "invalid product number");
            return;
        }
        WatchMan.productNumber = productNumber;
        callback.onResult(200, "init success");
    }

    public static void getTokenAsync(int timeout, GetTokenCallback callback) {
        if (productNumber == null) {
            callback.onResult(403, "not initialized", "");
            return;
        }
        String token = productNumber + ":" + UUID.nameUUIDFromBytes(
                (productNumber + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        callback.onResult(200, "ok", token);
    }
}
