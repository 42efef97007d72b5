/*
 * Base class for started, unbound services, plus static helpers that start, stop and probe
 * services. The starters use startForegroundService on API 26 and above, after which the platform
 * expects the service to call startForeground promptly. startForegroundNotification does that with
 * a default notification on channel "tips" under notificationId. The foreground flag stops
 * entering or leaving the foreground state from being applied twice.
 */
package com.vd.baselibrary.base;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import util.NotificationHelper;
import util.LogUtil;
import util.ClickUtil;

public class BaseNoticService extends Service {
    /**
     * Public and non-final, so every startForegroundNotification call uses this shared value, and
     * changing it changes the id of the next foreground notification.
     */
    public static int notificationId = 124421;
    private boolean foreground = false;


    /**
     * The channel is set only on API 26 and above, where notifications require one. The "tips"
     * channel itself is not created here.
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
     * Tapping opens jumpClass with CLEAR_TOP and SINGLE_TOP, so an existing instance on the stack
     * is brought forward rather than duplicated. setAutoCancel(false) keeps the notification after
     * the tap.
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


    //判断服务是否开启
    public static boolean isServiceRunning(Context context, String ServiceName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService("activity");
        if (myManager == null) {
            return false;
        }
        // getRunningServices returns at most 100 entries, so a service beyond that limit reports
        // false. ServiceName must be the fully qualified class name.
        for (ActivityManager.RunningServiceInfo runningService : myManager.getRunningServices(100)) {
            if (ServiceName.equals(runningService.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // 启动service + extras
    public static void startServiceWithExtras(Context context, Bundle extras, Class<? extends Service> jumpService) {
        Intent start = new Intent(context, jumpService);
        if (extras != null) {
            // The whole bundle is nested under the single extra key "bundle", so the service reads
            // it back with getBundleExtra("bundle").
            start.putExtra("bundle", extras);
        }
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(start);
        } else {
            context.startService(start);
        }
    }

    // 启动service
    public static void launchService(Context context, Class<? extends Service> jumpService) {
        Intent start = new Intent(context, jumpService);
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(start);
        } else {
            context.startService(start);
        }
    }

    // 停止service
    public static void stopService(Context context, Class<? extends Service> jumpService) {
        Intent intent = new Intent(context, jumpService);
        context.stopService(intent);
    }


    //停止前台服务
    public void stopForegroundNotification() {
        // The flag makes this a no-op when the service is not in the foreground.
        // stopForeground(true) also removes the notification.
        if (foreground) {
            this.stopForeground(true);
            foreground = false;
        }
    }

    //开启前台服务
    public void startForegroundNotification() {
        if (!foreground) {
            this.startForeground(notificationId, buildDefaultNotification(getApplicationContext()));
            foreground = true;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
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


}
