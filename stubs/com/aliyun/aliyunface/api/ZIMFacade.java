// Stand-in for Aliyun face verification (com.aliyun.aliyunface): the user is asked to start; the result answers from the certify ID.
package com.aliyun.aliyunface.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

/**
 * verify asks the user to start face capture (there is no camera here): quitting gives 1003;
 * starting gives 1000 for a well-formed certify ID (16–64 letters and digits, as the server
 * issues) and 2006 otherwise. Without an activity to ask from, 1001.
 */
public class ZIMFacade {
    private static boolean installed;
    private final Context context;

    ZIMFacade(Context context) {
        this.context = context;
    }

    public static void install(Context context) {
        installed = true;
    }

    /** The device facts the server needs to issue a certify ID. */
    public static String getMetaInfos(Context context) {
        try {
            JSONObject o = new JSONObject();
            o.put("deviceType", "android");
            o.put("appName", context == null ? "" : context.getPackageName());
            o.put("deviceModel", Build.MODEL);
            o.put("osVersion", Build.VERSION.RELEASE);
            o.put("zimVer", "1.0.0");
            o.put("installed", installed);
            return o.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            callback.response(new ZIMResponse(1001, "no activity"));
            return;
        }
        boolean[] answered = {false};
        new AlertDialog.Builder(context)
                .setTitle("刷脸认证")
                .setMessage("请正对手机，开始刷脸认证")
                .setPositiveButton("开始", (d, w) -> {
                    answered[0] = true;
                    boolean ok = certifyId != null && certifyId.matches("[0-9A-Za-z]{16,64}");
                    callback.response(ok ? new ZIMResponse(1000, "passed") : new ZIMResponse(2006, "not passed"));
                })
                .setNegativeButton("退出", (d, w) -> {
                    answered[0] = true;
                    callback.response(new ZIMResponse(1003, "user quit"));
                })
                .setOnDismissListener(d -> {
                    if (!answered[0]) {
                        answered[0] = true;
                        callback.response(new ZIMResponse(1003, "user quit"));
                    }
                })
                .show();
    }
}
