/*
 * Turns a MessageV3 into a posted Android notification and records its id. show() gets the notify
 * id from NotificationInfo and sets the icon, title, text and click intent. It then applies the
 * alert defaults and finally the subclass style before posting. After posting, the id is stored
 * for the message's package and, when present, under its notify key. Subclasses change only
 * applyStyle, so every style shares the same posting and bookkeeping path.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.notification.model.NotificationInfo;
import com.meizu.cloud.pushsdk.notification.unzip.NotificationHelper;
import com.meizu.cloud.pushsdk.util.AliasStore;

/**
 * Builds the Android notification of a message and posts it under the message's notify id,
 * recording the id for its package (and its key) so that it can be cleared later. Each style
 * adds its own layout in {@link #applyStyle}.
 */
public class NotificationBuilder implements HandlerCallback {
    /**
     * On Android 8 and later, all notifications share this one channel.
     */
    static final String CHANNEL_ID = "push";
    protected final Context context;
    protected final PushNotificationBuilder pushNotificationBuilder;

    public NotificationBuilder(Context context, PushNotificationBuilder pushNotificationBuilder) {
        this.context = context;
        this.pushNotificationBuilder = pushNotificationBuilder;
    }

    protected void applyStyle(Notification.Builder builder, MessageV3 message) {
    }

    @Override
    public void show(MessageV3 message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationInfo info = NotificationInfo.from(message);
        // With no manager, or no NotificationInfo for the message, nothing is posted and no id is
        // recorded.
        if (manager == null || info == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel does not change the user's settings for it, so this
            // is done on every show.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = pushNotificationBuilder.getStatusBarIcon();
        // An icon of 0 falls back to the system chat icon; PushNotificationBuilder starts from the
        // app's own icon.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setContentIntent(clickIntent(message, info.getNotifyId()));
        applyAlerts(builder, message);
        // The style is applied after the alerts, so a subclass can override anything set so far.
        applyStyle(builder, message);
        String packageName = message.getUploadDataPackageName();
        // Posting under an id already in use replaces that notification. The id is recorded only
        // after posting.
        manager.notify(info.getNotifyId(), builder.build());
        NotificationHelper.addNotificationId(context, packageName, info.getNotifyId());
        if (!TextUtils.isEmpty(info.getNotifyKey())) {
            AliasStore.putNotificationIdByKey(context, packageName, info.getNotifyKey(), info.getNotifyId());
        }
        DebugLogger.i("NotificationBuilder", "posted " + info.getNotifyId() + " for " + message);
    }

    private void applyAlerts(Notification.Builder builder, MessageV3 message) {
        AdvanceSetting setting = message.getAdvanceSetting();
        // With no advance setting, every default alert applies. Otherwise only the flagged ones
        // do: for example, sound and vibrate on with lights off gives DEFAULT_SOUND |
        // DEFAULT_VIBRATE.
        int defaults = Notification.DEFAULT_ALL;
        if (setting != null) {
            defaults = (setting.getNotifyType().isSound() ? Notification.DEFAULT_SOUND : 0)
                    | (setting.getNotifyType().isLights() ? Notification.DEFAULT_LIGHTS : 0)
                    | (setting.getNotifyType().isVibrate() ? Notification.DEFAULT_VIBRATE : 0);
        }
        AdvanceSettingEx settingEx = message.getAdvanceSettingEx();
        Uri sound = settingEx != null ? NotificationHelper.getRingtoneUri(context, settingEx.getSoundTitle()) : null;
        // A custom ringtone replaces the default sound only when sound is enabled; it is never
        // added when sound is off.
        if (sound != null && (defaults & Notification.DEFAULT_SOUND) != 0) {
            defaults &= ~Notification.DEFAULT_SOUND;
            builder.setSound(sound);
        }
        builder.setDefaults(defaults);
    }

    /** A click opens the web url, the named activity, or the launcher activity of the click package. */
    private PendingIntent clickIntent(MessageV3 message, int requestCode) {
        String clickPackage = pushNotificationBuilder.getClickPackageName();
        // The click package set by the app wins; otherwise the message's upload package is used.
        if (TextUtils.isEmpty(clickPackage)) {
            clickPackage = message.getUploadDataPackageName();
        }
        Intent intent = null;
        if (!TextUtils.isEmpty(message.getWebUrl())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.getWebUrl()));
        } else if (!TextUtils.isEmpty(message.getActivity()) && !TextUtils.isEmpty(clickPackage)) {
            intent = new Intent().setClassName(clickPackage, message.getActivity());
        } else if (!TextUtils.isEmpty(clickPackage)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(clickPackage);
        }
        // With no web url, no activity and no launchable package, the notification gets no click
        // action.
        if (intent == null) {
            return null;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notify id is the request code, so each notification gets its own pending intent, and
        // a repeated id updates the old intent's extras.
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
