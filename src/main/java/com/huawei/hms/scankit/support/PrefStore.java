/*
 * Stores and reads longs and strings in SharedPreferences files with per-package names.
 * buildPrefName makes the file name from fixed pieces, the caller's name and the package name,
 * adding a cached tag when there is one. getPreferences opens that file, and every getter and
 * setter goes through it. A null context or an empty name or key is logged, and the call then does
 * nothing or returns the default.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public class PrefStore
{

    /**
     * The result depends on the cached tag, so values written while one tag is cached are in a
     * different file from those written under another tag or with no tag.
     */
    public static String buildPrefName(Context context, String str)
    {
        String packageName = context.getPackageName();
        String tag = ReportCache.getDataString(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        // With no tag the name ends at the package name; with a tag, one more fixed piece and the
        // tag are added after it.
        if (TextUtils.isEmpty(tag)) {
            return new StringBuilder().append(StringDecoder._se_v1("").intern())
                    .append(str)
                    .append(StringDecoder._se_v1("").intern())
                    .append(packageName)
                    .toString();
        }
        return new StringBuilder().append(StringDecoder._se_v1("").intern())
                .append(str)
                .append(StringDecoder._se_v1("").intern())
                .append(packageName)
                .append(StringDecoder._se_v1("").intern())
                .append(tag)
                .toString();
    }

    public static void putLong(Context ctx, String type, String key, long value)
    {
        if (ctx == null || TextUtils.isEmpty(type) || TextUtils.isEmpty(key)) {
            ReportLog.error(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return;
        }
        SharedPreferences sharedPreferences = getPreferences(ctx, type);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putLong(key, value);
            // commit() writes synchronously and blocks until the file is saved; its boolean
            // success result is ignored here and in putString.
            edit.commit();
        }
    }

    public static void putString(Context ctx, String prefName, String key, String value)
    {
        if (ctx == null || TextUtils.isEmpty(prefName) || TextUtils.isEmpty(key)) {
            ReportLog.error(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return;
        }
        SharedPreferences sharedPreferences = getPreferences(ctx, prefName);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(key, value);
            edit.commit();
        }
    }

    public static void remove(Context ctx, String prefName, String... keys)
    {
        // Log tag shared by both failure branches; the chosen message is logged once at the end.
        String str = StringDecoder._se_v1("").intern();
        String message;
        if (ctx == null || TextUtils.isEmpty(prefName)) {
            message = StringDecoder._se_v1("").intern();
        } else if (keys == null) {
            message = StringDecoder._se_v1("").intern();
        } else {
            SharedPreferences sharedPreferences = getPreferences(ctx, prefName);
            if (sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // A call with no keys, remove(ctx, name), clears the whole file, while an explicit
                // null array is rejected above as an error.
                if (keys.length == 0) {
                    edit.clear();
                    edit.commit();
                } else {
                    for (String key : keys) {
                        // Only keys that exist are removed, and each removal is committed
                        // separately, so removing three present keys writes the file three times.
                        if (sharedPreferences.contains(key)) {
                            edit.remove(key);
                            edit.commit();
                        }
                    }
                }
            }
            // Every valid call returns here, so only the two failure branches reach the log call
            // below.
            return;
        }
        ReportLog.error(str, message);
    }

    public static long getLong(Context ctx, String prefName, String key, long defaultValue)
    {
        if (ctx == null || TextUtils.isEmpty(prefName) || TextUtils.isEmpty(key)) {
            ReportLog.error(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return defaultValue;
        }
        SharedPreferences sharedPreferences = getPreferences(ctx, prefName);
        if (sharedPreferences != null) {
            // If the key holds a value of another type, SharedPreferences throws
            // ClassCastException instead of returning the default.
            return sharedPreferences.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public static SharedPreferences getPreferences(Context context, String str)
    {
        // Mode 0 is Context.MODE_PRIVATE. Unlike the public getters and setters, this method does
        // no null check on context.
        return context.getSharedPreferences(buildPrefName(context, str), 0);
    }

    public static String getString(Context ctx, String prefName, String key, String defaultValue)
    {
        if (ctx == null || TextUtils.isEmpty(prefName) || TextUtils.isEmpty(key)) {
            ReportLog.error(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return defaultValue;
        }
        SharedPreferences sharedPreferences = getPreferences(ctx, prefName);
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key, defaultValue);
        }
        return defaultValue;
    }
}
