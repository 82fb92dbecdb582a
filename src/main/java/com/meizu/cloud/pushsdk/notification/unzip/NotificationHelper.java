/*
 * Keeps notification bookkeeping and adjusts notifications through reflection: per-group sets of
 * notification ids in a shared map, reflective writes to Notification fields, cancellation through
 * the system NotificationManager, and a lazily built lookup from lowercase ringtone title to
 * ringtone Uri. Ids are stored as strings in the group sets. addNotificationId fills a group's
 * set, cancelNotificationsByGroup cancels and clears a whole group, and cancelNotification and
 * removeNotificationId drop single ids. AliasStore keeps records that map a composite key to an
 * id. clearNotificationByKey cancels that id, then removeNotificationRecord drops both the
 * in-memory id and the stored key.
 */
package com.meizu.cloud.pushsdk.notification.unzip;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.AliasStore;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationHelper {
    /**
     * Serializes removeNotificationRecord so that the id lookup, the id removal and the key
     * removal happen together for one caller at a time.
     */
    private static final Object lock = new Object();
    /**
     * Maps a group name to the ids of notifications posted in it; the outer map is concurrent, but
     * each inner set is a plain HashSet.
     */
    private static final Map<String, Set<String>> notificationIds = new ConcurrentHashMap<String, Set<String>>();
    private static Field extraField;
    private static Field flagField;
    private static Field contentIntentField;

    // 通过反射访问 Notification 的隐藏字段
    static {
        // Looks the three fields up once when the class loads; if one lookup fails, the fields
        // after it stay null and the setters below skip them.
        try {
            extraField = Notification.class.getDeclaredField(StringDecoder._se_v1("").intern());
            // This field belongs to a separate class loaded by name; it is written on the object
            // held in extraField, not on the Notification itself.
            flagField = Class.forName(StringDecoder._se_v1("").intern()).getDeclaredField(StringDecoder._se_v1("").intern());
            flagField.setAccessible(true);
            contentIntentField = Notification.class.getDeclaredField(StringDecoder._se_v1("").intern());
            contentIntentField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            String errorMsg = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), errorMsg);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until loadRingtoneUris runs; keyed by lowercased ringtone title.
     */
    private static Map<String,Uri> ringtoneUris;

    /**
     * Does nothing if the field lookup failed; access errors are only logged.
     */
    public static void setContentIntent(Notification notification, PendingIntent pendingIntent) {
        if (contentIntentField != null) {
            try {
                contentIntentField.set(notification, pendingIntent);
            } catch (IllegalAccessException e) {
                String errorMsg = StringDecoder._se_v1("").intern() + e.getMessage();
                DebugLogger.e(StringDecoder._se_v1("").intern(), errorMsg);
            }
        }
    }

    public static void setFlagEnabled(Notification notification, boolean enable) {
        if (extraField != null && flagField != null) {
            try {
                Object extra = extraField.get(notification);
                // Writes 1 when enabled and 0 otherwise into the object read from the
                // notification's extraField.
                flagField.set(extra, enable ? 0x1 : 0);
            } catch (IllegalAccessException e) {
                String errorMsg = StringDecoder._se_v1("").intern() + e.getMessage();
                DebugLogger.e(StringDecoder._se_v1("").intern(), errorMsg);
            }
        }
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(StringDecoder._se_v1("").intern());
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Cancels every id recorded for group, parsing each stored string back to an int, then empties
     * the set so a repeat call cancels nothing; an empty or unknown group is ignored.
     */
    public static void cancelNotificationsByGroup(Context context, String group) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(StringDecoder._se_v1("").intern());
        if (notificationManager != null && !TextUtils.isEmpty(group)) {
            Set<String> iSet = notificationIds.get(group);
            if (iSet != null) {
                for (String id : iSet) {
                    DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + id + StringDecoder._se_v1("").intern());
                    notificationManager.cancel(Integer.parseInt(id));
                }
                iSet.clear();
            }
        }
    }

    /**
     * Cancels id even when group has no recorded set, then drops the id from that group's set if
     * the set exists.
     */
    public static void cancelNotification(Context context, String group, int id) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(StringDecoder._se_v1("").intern());
        if (notificationManager != null) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + id);
            notificationManager.cancel(id);
            Set<String> iSet = notificationIds.get(group);
            if (iSet != null) {
                iSet.remove(String.valueOf(id));
            }
        }
    }

    /**
     * Reads the id stored under the key in AliasStore, removes it from the in-memory group set,
     * and returns AliasStore's result for removing the key; an empty key returns false without
     * touching either store.
     */
    public static boolean removeNotificationRecord(Context context, String group, String compositKey) {
        synchronized (lock) {
            if (!TextUtils.isEmpty(compositKey)) {
                int id = AliasStore.getNotificationIdByKey(context, group, compositKey);
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + compositKey + StringDecoder._se_v1("").intern() + id);
                NotificationHelper.removeNotificationId(context, group, id);
                return AliasStore.removeNotificationKey(context, group, compositKey);
            }
            return false;
        }
    }

    /** Cancels the notification recorded under the key and forgets the record. */
    public static boolean clearNotificationByKey(Context context, String group, String compositKey) {
        // The id is read before removeNotificationRecord runs, because that call deletes the key
        // from AliasStore.
        cancelNotification(context, group, AliasStore.getNotificationIdByKey(context, group, compositKey));
        return removeNotificationRecord(context, group, compositKey);
    }

    /**
     * Returns null when an argument is missing, when no default notification ringtone is set, or
     * when the loaded map is empty; otherwise the lookup ignores case, e.g. "Chime" and "chime"
     * find the same entry.
     */
    public static Uri getRingtoneUri(Context context, String soundUrl) {
        if (context == null || TextUtils.isEmpty(soundUrl)) {
            return null;
        }

        if (RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION) == null) {
            return null;
        }

        // This check is unsynchronized; loadRingtoneUris repeats it under the class lock so only
        // one thread builds the map, and if the cursor is null the map stays null and the next
        // call tries again.
        if (ringtoneUris == null) {
            loadRingtoneUris(context);
        }

        if (ringtoneUris != null && ringtoneUris.size() != 0) {
            return ringtoneUris.get(soundUrl.toLowerCase());
        } else {
            return null;
        }
    }

    private synchronized static void loadRingtoneUris(Context context) {
        if (ringtoneUris != null) {
            return;
        }

        Cursor ringtoneCursor = null;

        try {
            RingtoneManager manager = new RingtoneManager(context);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            ringtoneCursor = manager.getCursor();
            if (ringtoneCursor != null) {
                ringtoneUris = new HashMap<String, Uri>(ringtoneCursor.getCount());
                // Walks every row of the notification ringtone cursor; each Uri is the row's base
                // Uri with its id appended, rows with an empty title are skipped, and a later row
                // with the same lowercased title replaces an earlier one.
                for (boolean more = ringtoneCursor.moveToFirst(); more; more = ringtoneCursor.moveToNext()) {
                    String title = ringtoneCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                    Uri uri = ContentUris.withAppendedId(Uri.parse(ringtoneCursor.getString(RingtoneManager
                            .URI_COLUMN_INDEX)), ringtoneCursor.getLong(RingtoneManager.ID_COLUMN_INDEX));
                    if (!TextUtils.isEmpty(title) && uri != null) {
                        ringtoneUris.put(title.toLowerCase(), uri);
                    }
                }
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (ringtoneCursor != null) {
                ringtoneCursor.close();
            }
        }
    }

    /**
     * Stores id as a string and creates the group's set on first use; adding the same id twice
     * keeps a single entry.
     */
    public static void addNotificationId(Context context, String group, int id) {
        Set<String> iSet = notificationIds.get(group);
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + id);
        if (iSet == null) {
            iSet = new HashSet<String>();
            iSet.add(String.valueOf(id));
            notificationIds.put(group, iSet);
        } else {
            iSet.add(String.valueOf(id));
        }
    }

    /**
     * Unknown groups are ignored; the notification itself is not cancelled here.
     */
    public static void removeNotificationId(Context context, String group, int id) {
        Set<String> iSet = notificationIds.get(group);
        if (null != iSet) {
            iSet.remove(String.valueOf(id));
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + id);
        }
    }
}
