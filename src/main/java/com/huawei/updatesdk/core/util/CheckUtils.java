package com.huawei.updatesdk.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hms.framework.common.NetworkUtil;

public final class CheckUtils {
    private CheckUtils() {
    }

    // A country's server address may be queried when the country is known and the network is up,
    // or, for a source that answers from its cache, without network.
    public static boolean canQuery(Context context, String country, boolean useCache) {
        if (context == null || TextUtils.isEmpty(country)) {
            return false;
        }
        return useCache || NetworkUtil.isNetworkAvailable(context);
    }

    // The package name if that package is installed, else null.
    public static String resolvePackageName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
