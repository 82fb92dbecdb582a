/*
 * Builds a user-agent string from a caller prefix, a fixed tag, the app's package name and
 * version, the Android release and the device model. buildUserAgent formats these into a template
 * of decoded pieces around the prefix, and getUserAgent only delegates to it.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

public class UserAgentUtil {
    public static String getUaTag() {
        return StringDecoder.decode("").intern();
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only versionName is read; if the package isn't found, a warning is logged and an
            // empty string returned.
            return packageManager.getPackageInfo(context.getPackageName(), 16384).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(StringDecoder.decode("").intern(), "", e);
            return "";
        }
    }

    public static String buildUserAgent(Context context, String prefix, String detail) {
        if (context == null) {
            // Without a context, the prefix joins a short template that receives only the tag.
            // Because the prefix becomes part of the format string, any percent sign in it is read
            // as a format specifier.
            return String.format(Locale.ROOT, prefix + StringDecoder.decode("").intern(), getUaTag());
        }
        String packageName = context.getPackageName();
        String versionName = getVersionName(context);
        String osVersion = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        // Arguments go in order: package, version, OS release, model, tag, detail. A null or empty
        // detail is replaced by a decoded default.
        return String.format(Locale.ROOT, StringDecoder.decode("").intern() + prefix + StringDecoder.decode("").intern(), packageName, versionName, osVersion, model, getUaTag(), TextUtils.isEmpty(detail) ? StringDecoder.decode("").intern() : detail);
    }

    public static String getUserAgent(Context context, String prefix, String detail) {
        return buildUserAgent(context, prefix, detail);
    }
}
