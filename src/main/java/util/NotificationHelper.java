/*
 * Returns a notification builder set up with icons, a title, a time and a tap action that opens an
 * activity. The caller adds the rest and posts it.
 */
package util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * A notification that opens the given intent, on the given channel (made when missing).
 */
public class NotificationHelper {

    public static Notification.Builder build(Context context, int smallIcon, int largeIcon, String title, long when,
                                             Intent intent, String channelId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android 8 and later a channel must exist. A missing one is made with its id as
            // its visible name and default importance, and an existing one keeps its settings.
            if (nm.getNotificationChannel(channelId) == null) {
                nm.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        // Uses request code 0 with FLAG_UPDATE_CURRENT, so a later call with an equal intent
        // reuses the same PendingIntent and replaces its extras. FLAG_IMMUTABLE is required for
        // apps targeting Android 12 and later.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The large icon is decoded from its resource id into a new bitmap on every call.
        return builder.setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentTitle(title)
                .setWhen(when)
                .setContentIntent(pending);
    }
}
