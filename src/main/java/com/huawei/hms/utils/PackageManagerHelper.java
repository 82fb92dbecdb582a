/*
 * Reads installed package versions through the package manager of the context it was built with.
 */
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageManagerHelper {
    private final PackageManager packageManager;

    public PackageManagerHelper(Context context) {
        this.packageManager = context.getPackageManager();
    }

    // The installed version of the package, or 0 when it is not installed.
    public int getPackageVersionCode(String packageName) {
        try {
            // The long version code is cut to its low 32 bits, so 4294967301 (2^32 + 5) comes back
            // as 5.
            return (int) packageManager.getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // A runtime failure from the package manager also yields 0, the same as a missing
            // package.
            return 0;
        }
    }
}
