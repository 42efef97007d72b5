/*
 * Posts notifications on one channel under two fixed ids. Message notifications replace each other
 * under id 1, and upgrade progress replaces itself under id 2 until removeUpgradeNotification()
 * cancels it. The constructor creates the channel on Android 8.0 and later, where notifications
 * must name a registered channel to be shown.
 */
package com.evdarex.sliao.manager;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;

/**
 * Notifications the app posts itself: new messages when no push service delivers them, and the
 * upgrade download progress.
 */
public class LocalNotificationManager {
    /**
     * Shared by builder() and the channel created in the constructor; the two must match for
     * notifications to appear on Android 8.0 and later.
     */
    private static final String CHANNEL_ID = "app_local";
    private static final int ID_MESSAGE = 1;
    private static final int ID_UPGRADE = 2;

    private static LocalNotificationManager sInstance;

    private final NotificationManagerCompat mManager;

    private LocalNotificationManager() {
        Context context = Utils.getApp();
        mManager = NotificationManagerCompat.from(context);
        // Notification channels exist only from API 26 on, so earlier versions skip channel
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static LocalNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocalNotificationManager();
        }
        return sInstance;
    }

    public void showNotification(String title, String text) {
        Context context = Utils.getApp();
        // The launcher intent opens the app when the notification is tapped. If the package has no
        // launcher activity it is null, and the notification gets no tap action.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = builder(title, text).setAutoCancel(true);
        if (intent != null) {
            // Request code 0 and the same launch intent are used on every call, so successive
            // notifications share one PendingIntent. Android 12 and later require a mutability
            // flag here.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        mManager.notify(ID_MESSAGE, builder.build());
    }

    public void showUpgradeNotification(String title, String body) {
        // setOnlyAlertOnce stops repeated progress updates under the same id from sounding or
        // vibrating again after the first one.
        mManager.notify(ID_UPGRADE, builder(title, body).setOnlyAlertOnce(true).build());
    }

    public void removeUpgradeNotification() {
        mManager.cancel(ID_UPGRADE);
    }

    /**
     * Common base for both kinds of notification: the app icon, the title and the text on
     * CHANNEL_ID.
     */
    private NotificationCompat.Builder builder(String title, String text) {
        return new NotificationCompat.Builder(Utils.getApp(), CHANNEL_ID)
                .setSmallIcon(R.mipmap.app_ic_launcher)
                .setContentTitle(title)
                .setContentText(text);
    }
}
