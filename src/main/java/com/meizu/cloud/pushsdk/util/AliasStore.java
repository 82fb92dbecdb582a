/*
 * Keeps the client's per-package state in one private SharedPreferences file, prefixing every key
 * with the package name so that entries for different packages don't collide. Getters fall back to
 * a default when a key is absent: empty text, 0, false for the auth flag and true for both message
 * switches. Writers use apply, which saves in the background, except removeNotificationKey, which
 * uses commit so its result reports whether the write succeeded.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The client's stored state, one set of entries per app package. */
public class AliasStore {
    private static final String PREFS = "com.meizu.cloud.pushsdk.store";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * For package com.example.app and name pushId the key is com.example.app.pushId; a null part
     * becomes the text null through string concatenation.
     */
    private static String key(String packageName, String name) {
        return packageName + "." + name;
    }

    public static int getNotificationIdByKey(Context context, String packageName, String notifyKey) {
        // 0 means no id is stored. Notification keys share the notify. prefix, so key news of
        // com.example.app is stored as com.example.app.notify.news.
        return prefs(context).getInt(key(packageName, "notify." + notifyKey), 0);
    }

    public static void putNotificationIdByKey(Context context, String packageName, String notifyKey, int notifyId) {
        prefs(context).edit().putInt(key(packageName, "notify." + notifyKey), notifyId).apply();
    }

    public static boolean removeNotificationKey(Context context, String packageName, String notifyKey) {
        // commit writes on the calling thread, so this blocks briefly, and it returns true only
        // once the removal has been saved.
        return prefs(context).edit().remove(key(packageName, "notify." + notifyKey)).commit();
    }

    public static String getPushId(Context context, String packageName) {
        // Returns empty text, not null, when nothing is stored.
        return prefs(context).getString(key(packageName, "pushId"), "");
    }

    public static void putPushId(Context context, String pushId, String packageName) {
        // The push id comes before the package here, unlike saveAlias and the auth setters, which
        // take the package first.
        prefs(context).edit().putString(key(packageName, "pushId"), pushId).apply();
    }

    /** Seconds since the epoch. */
    public static int getPushIdExpireTime(Context context, String packageName) {
        return prefs(context).getInt(key(packageName, "pushIdExpireTime"), 0);
    }

    public static void putPushIdExpireTime(Context context, int expireTime, String packageName) {
        prefs(context).edit().putInt(key(packageName, "pushIdExpireTime"), expireTime).apply();
    }

    public static String getAlias(Context context, String packageName) {
        return prefs(context).getString(key(packageName, "alias"), "");
    }

    public static void saveAlias(Context context, String packageName, String alias) {
        prefs(context).edit().putString(key(packageName, "alias"), alias).apply();
    }

    /** Whether a token for the package's messages is still to be fetched. */
    public static boolean getAuthFlag(Context context, String packageName) {
        return prefs(context).getBoolean(key(packageName, "authFlag"), false);
    }

    public static void setAuthFlag(Context context, String packageName, boolean flag) {
        prefs(context).edit().putBoolean(key(packageName, "authFlag"), flag).apply();
    }

    /** The token that the package's messages are verified with. */
    public static String getAuthKey(Context context, String packageName) {
        return prefs(context).getString(key(packageName, "authKey"), "");
    }

    public static void setAuthKey(Context context, String packageName, String authKey) {
        prefs(context).edit().putString(key(packageName, "authKey"), authKey).apply();
    }

    public static boolean isNotificationEnabled(Context context, String packageName) {
        // Defaults to true, so notifications stay enabled until the switch is stored as false; the
        // same holds for pass-through messages below.
        return prefs(context).getBoolean(key(packageName, "notificationSwitch"), true);
    }

    public static void setNotificationMessageSwitch(Context context, String packageName, boolean enabled) {
        prefs(context).edit().putBoolean(key(packageName, "notificationSwitch"), enabled).apply();
    }

    public static boolean isMessageEnabled(Context context, String packageName) {
        return prefs(context).getBoolean(key(packageName, "throughSwitch"), true);
    }

    public static void setThroughMessageSwitch(Context context, String packageName, boolean enabled) {
        prefs(context).edit().putBoolean(key(packageName, "throughSwitch"), enabled).apply();
    }

    /** When the advertised package was installed (epoch ms), 0 if not known. */
    public static long getAdInstallTime(Context context, String packageName) {
        // Read with getLong, so the value under this key must have been stored as a long.
        return prefs(context).getLong(key(packageName, "adInstallTime"), 0);
    }
}
