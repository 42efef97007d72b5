/*
 * Hands out MMKV stores, initializing MMKV with the app context on first use: the default store,
 * or one named "user_" plus the id, e.g. "user_42".
 */
package com.evdarex.datacenter.utils;

import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;

/**
 * The app-wide store and one store per user.
 */
public final class MMKVUtil {
    private static volatile boolean sInitialized;

    private MMKVUtil() {
    }

    public static MMKV getMMKV() {
        init();
        return MMKV.defaultMMKV();
    }

    public static MMKV getUserMMKV(long userId) {
        init();
        return MMKV.mmkvWithID("user_" + userId);
    }

    private static void init() {
        // The volatile flag lets later calls skip the lock, and the second check stops two racing
        // threads from both initializing.
        if (!sInitialized) {
            synchronized (MMKVUtil.class) {
                if (!sInitialized) {
                    MMKV.initialize(Utils.getApp());
                    sInitialized = true;
                }
            }
        }
    }
}
