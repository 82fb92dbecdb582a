/*
 * Looks up resource ids by name through Resources.getIdentifier, and each public method supplies
 * its own decoded resource type. The Resources object and package name are cached in static fields
 * from the first context passed in, so later contexts do not change which package is searched.
 */
package com.huawei.updatesdk.support.util;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

public final class ResourceUtils {
    private static String packageName;
    private static Resources resources;

    public static int getResourceId(Context context, String name) {
        return getResourceIdOfType(context, name, StringDecoder.decode("").intern());
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists.
     */
    private static int getResourceIdOfType(Context context, String name, String type) {
        if (resources == null) {
            resources = context.getResources();
        }
        return resources.getIdentifier(name, type, getCachedPackageName(context));
    }

    private static String getCachedPackageName(Context context) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceIdOfType(context, name, StringDecoder.decode("").intern());
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceIdOfType(context, name, StringDecoder.decode("").intern());
    }

    /**
     * A missing string is logged with its name and returned as "", so callers get no exception
     * from this method.
     */
    public static String getResourceString(Context context, String name) {
        try {
            return context.getResources().getString(getResourceIdOfType(context, name, StringDecoder.decode("").intern()));
        } catch (Resources.NotFoundException unused) {
            UpdateLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + name);
            return "";
        }
    }
}
