/*
 * Builds a user agent string from the package name, its version name and the device brand, and
 * keeps the first successful result for later calls.
 */
package com.huawei.updatesdk.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.base.log.internal.error.ErrorLogger;
import com.huawei.updatesdk.support.app.context.AppContext;

public final class AppIdentity {
    private static String cachedUserAgent;

    /**
     * Builds the user agent from package name, version name and device brand.
     *
     * @return String
     */
    public static String buildUserAgent() {
        // Only a successful build is cached, so after a failure the next call tries again.
        if (cachedUserAgent != null) {
            return cachedUserAgent;
        }
        String userAgent;
        Context context = AppContext.getInstance().getContext();
        try {
            userAgent = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                // The version name is appended with no separator; for example, package a.b with
                // version 1.0 gives a.b1.0.
                userAgent = userAgent + info.versionName;
            }
            String deviceId = Build.BRAND;
            // A null or empty brand is replaced by a fixed fallback string.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = StringDecoder._se_v1("").intern();
            }

            cachedUserAgent = userAgent + StringDecoder._se_v1("").intern() +
                    deviceId;
        } catch (Exception ex) {
            String prinMsg = StringDecoder._se_v1("").intern() +
                    ex.toString();
            ErrorLogger.error(StringDecoder._se_v1("").intern(), prinMsg);
            // Any failure, such as the package lookup throwing, gives null rather than a partial
            // value.
            return null;
        }

        return cachedUserAgent;
    }
}
