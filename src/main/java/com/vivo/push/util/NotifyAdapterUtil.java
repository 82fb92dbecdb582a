/*
 * Posts, cancels and withdraws the client's own notifications. Each one is posted under one shared
 * tag, with the task id cut to an int as its id, and that is how the cancel methods tell them
 * apart from the app's other notifications. A click broadcasts a command built from the item back
 * to the app's CommandReceiver.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import com.vivo.push.command2.NotificationMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.sdk.CommandReceiver;

/** The notifications that the client posts itself, under one tag, with the task id as their id. */
public final class NotifyAdapterUtil {
    public static final String CHANNEL_ID = "vivo_push";
    static final String TAG = "com.vivo.push";

    private NotifyAdapterUtil() {
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Posts the item; a click on it comes back to the client's receiver as a click command. */
    public static void notify(Context context, InsideNotificationItem item, long taskId, Bitmap icon, Bitmap picture) {
        NotificationManager manager = manager(context);
        Notification.Builder builder;
        // From API 26 every notification needs a channel; creating one whose id already exists
        // keeps that channel's settings, so doing it on each post does no harm.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int appIcon = context.getApplicationInfo().icon;
        // An app with no icon resource reports 0, so a system icon stands in, because a
        // notification without a small icon is rejected.
        builder.setSmallIcon(appIcon != 0 ? appIcon : android.R.drawable.ic_dialog_info)
                .setContentTitle(item.getTitle()).setContentText(item.getContent()).setAutoCancel(true);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        // Setting the package limits the broadcast to this app.
        Intent click = new Intent(CommandReceiver.ACTION).setPackage(context.getPackageName());
        new NotificationMessage(context.getPackageName(), taskId, item).writeToIntent(click);
        // Using the task id as the request code gives each task its own PendingIntent;
        // UPDATE_CURRENT refreshes the extras when the same task posts again, and API 31 and later
        // require a mutability flag. Only the low 32 bits count: task ids 1 and 4294967297 both
        // become 1 and share one notification.
        builder.setContentIntent(PendingIntent.getBroadcast(context, (int) taskId, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(TAG, (int) taskId, builder.build());
    }

    /** Cancels every notification that the client posted. */
    public static void cancelNotify(Context context) {
        NotificationManager manager = manager(context);
        // getActiveNotifications exists only from API 23, so older systems cancel nothing here.
        if (Build.VERSION.SDK_INT >= 23) {
            for (StatusBarNotification active : manager.getActiveNotifications()) {
                if (TAG.equals(active.getTag())) {
                    manager.cancel(TAG, active.getId());
                }
            }
        }
    }

    /** Cancels the client's notification with this id; false when none is showing. */
    public static boolean repealNotifyById(Context context, long id) {
        NotificationManager manager = manager(context);
        // An id is cancelled and reported as true only when it is showing under the tag.
        if (Build.VERSION.SDK_INT >= 23) {
            for (StatusBarNotification active : manager.getActiveNotifications()) {
                if (TAG.equals(active.getTag()) && active.getId() == (int) id) {
                    manager.cancel(TAG, (int) id);
                    return true;
                }
            }
            return false;
        }
        // Below API 23 there is no way to see what is showing, so the cancel is sent and true is
        // assumed.
        manager.cancel(TAG, (int) id);
        return true;
    }
}
