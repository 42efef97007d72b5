/*
 * Base class for unbound services addressed by intent action, plus static helpers.
 * startServiceByAction and stopServiceByAction build an action intent limited to the app's own
 * package and resolve it to an explicit component through resolveServiceIntent. They return
 * silently when the action does not resolve to exactly one service. Starting uses plain
 * startService, and the caller supplies the foreground notification id. The foreground flag stops
 * repeated start or stop calls from acting twice.
 */
package com.vd.baselibrary.base;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.util.List;

import util.NotificationHelper;
import util.LogUtil;
import util.ClickUtil;

public class BaseRemoteService extends Service {
    private boolean foreground = false;

    /**
     * The "tips" channel is set only on API 26 and above and is not created here.
     */
    private static Notification buildDefaultNotification(Context context) {
        Notification.Builder builder;
        builder = new Notification.Builder(context);
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId("tips");
        }
        builder.setContentText("service");
        return builder.build();
    }


    /**
     * Tapping opens jumpClass, reusing an existing instance on the stack through CLEAR_TOP and
     * SINGLE_TOP. setAutoCancel(false) keeps the notification after the tap.
     */
    private static Notification buildIntentNotification(Context context, Class jumpClass) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, jumpClass);


        Notification notification = NotificationHelper.build(context,
                ClickUtil.getIcon(context),
                ClickUtil.getIcon(context),
                "通知", System.currentTimeMillis(),
                intent, "tips")
                .setAutoCancel(false)
                .build();
        return notification;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log(getClass().getSimpleName() + "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log(getClass().getSimpleName() + "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 隐式Intent转换为显式Intent
     *
     * @param implicitIntent
     * @return
     */
    public static Intent resolveServiceIntent(Context context, Intent implicitIntent) {
        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pManager.queryIntentServices(implicitIntent, 0);
        // Exactly one match is required. With zero matches, or with two services in the package
        // declaring the same action, null is returned instead of choosing one.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        // The copy constructor keeps the action, package and extras of the original and adds the
        // component, so the caller's intent is left unchanged.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * 判断服务是否开启
     *
     * @param ServiceName
     * @return
     */
    public static boolean isServiceRunning(Context mContext, String ServiceName) {
        ActivityManager myManager = (ActivityManager) mContext.getSystemService("activity");
        if (myManager == null) {
            return false;
        }
        // At most 100 running services are checked, and ServiceName must match the fully qualified
        // class name exactly.
        for (ActivityManager.RunningServiceInfo runningService : myManager.getRunningServices(100)) {
            if (ServiceName.equals(runningService.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 开服function
     *
     * @param context
     * @param action
     */
    public static void startServiceByAction(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Restricting to the app's own package means only this app's services can match the
        // action.
        intent.setPackage(context.getPackageName());
        intent = resolveServiceIntent(context, intent);
        if (intent == null) {
            return;
        }
        intent = new Intent(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }

    /**
     * 结束服务
     *
     * @param context
     * @param action
     */
    public static void stopServiceByAction(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        intent = resolveServiceIntent(context, intent);
        if (intent == null) {
            return;
        }
        // Stops through a copy of the resolved explicit intent. Nothing happens when the action
        // did not resolve.
        context.stopService(new Intent(intent));
    }

    public void stopForegroundNotification() {
        if (foreground) {
            this.stopForeground(true);
            foreground = false;
        }
    }

    /**
     * The caller chooses notificationId, and the default notification is built from the
     * application context.
     */
    public void startForegroundNotification(int notificationId) {
        if (!foreground) {
            this.startForeground(notificationId, buildDefaultNotification(getApplicationContext()));
            foreground = true;
        }
    }
}
