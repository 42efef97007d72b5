// Stand-in for Tencent Bugly's CrashReport (served, but it uploads to Tencent's server): keeps the user id and data, logs caught exceptions.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/** Nothing leaves the device: a caught exception is written to the log with the user id and data kept. */
public final class CrashReport {
    private static final String TAG = "CrashReport";
    private static String sUserId;
    private static final Map<String, String> sUserData = new TreeMap<>();

    private CrashReport() {
    }

    public static class UserStrategy {
        private String mDeviceID;
        private String mDeviceModel;
        private String mAppChannel;

        public UserStrategy(Context context) {
        }

        public UserStrategy setDeviceID(String deviceID) {
            mDeviceID = deviceID;
            return this;
        }

        public UserStrategy setDeviceModel(String deviceModel) {
            mDeviceModel = deviceModel;
            return this;
        }

        public UserStrategy setAppChannel(String appChannel) {
            mAppChannel = appChannel;
            return this;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.i(TAG, "init appId=" + appId + " device=" + strategy.mDeviceID + " model=" + strategy.mDeviceModel
                + " channel=" + strategy.mAppChannel);
    }

    public static synchronized void setUserId(String userId) {
        sUserId = userId;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        sUserData.put(key, value);
    }

    public static synchronized void postCatchedException(Throwable throwable) {
        Log.e(TAG, "caught exception, user=" + sUserId + " data=" + sUserData, throwable);
    }
}
