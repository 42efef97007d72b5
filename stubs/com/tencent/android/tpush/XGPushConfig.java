// Stand-in for Tencent push TPNS (com.tencent.android.tpush): records registration and accounts; nothing is pushed.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class XGPushConfig {
    static boolean debug;
    static boolean otherPush;
    static String oppoAppId;
    static String oppoAppKey;
    static int badge;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static void setOppoPushAppId(Context context, String appId) {
        oppoAppId = appId;
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        oppoAppKey = appKey;
    }

    public static void enableOtherPush(Context context, boolean enable) {
        otherPush = enable;
    }

    /** The vendor channel of this device's maker, when vendor push is on (OPPO also needs its id and key). */
    public static String getOtherPushType(Context context) {
        if (!otherPush || XGPushManager.token == null) {
            return null;
        }
        String maker = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        switch (maker) {
            case "huawei":
            case "xiaomi":
            case "vivo":
            case "honor":
                return maker;
            case "oppo":
            case "oneplus":
            case "realme":
                return empty(oppoAppId) || empty(oppoAppKey) ? null : "oppo";
            default:
                return null;
        }
    }

    public static String getOtherPushToken(Context context) {
        String type = getOtherPushType(context);
        // The vendor token is built here from the type and the TPNS token, such as "xiaomi-"
        // followed by the token, whereas TPNS gives the token the vendor's push service issued.
        return type == null ? null : type + "-" + XGPushManager.token;
    }

    public static void resetBadgeNum(Context context) {
        badge = 0;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
