/*
 * Static checks that each return true in the unfavourable case: a stored check time over 12 hours
 * old, a permission not granted, a file in the app's files directory larger than a byte limit, or
 * a text timestamp that is missing, unparsable or too far behind a given time. The permission,
 * file and timestamp checks also log through ReportLog when they return true, except that the
 * permission check returns silently on a null context.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;

public class CheckUtil {
    // True once more than 12 hours have passed since the stored time
    public static boolean isCheckDue(Context context) {
        // With no stored entry the default -1 is returned, so the current time minus -1 is far
        // over the limit and the check counts as due.
        long v = PrefStore.getLong(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), -1L);
        return System.currentTimeMillis() - v > 43200000;
    }

    public static boolean lacksPermission(Context context, String permission) {
        // A null context cannot be queried, so the permission is treated as missing.
        if (context == null) {
            return true;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        String message = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();

        // Below API 23 the PackageManager answers for this package; from 23 on
        // Context.checkSelfPermission is used. In both branches any result other than 0
        // (PERMISSION_GRANTED) counts as missing and logs the same tag and message.
        if (sdkInt < 23) {
            int currentPermission = context.getPackageManager().checkPermission(permission, context.getPackageName());
            if (currentPermission != 0) {
                ReportLog.warn(tag, message);
                return true;
            }
        } else {
            int currentPermission = context.checkSelfPermission(permission);
            if (currentPermission != 0) {
                ReportLog.warn(tag, message);
                return true;
            }
        }
        return false;
    }


    public static boolean isFileTooLarge(Context context, String fileName, int maxSize) {
        // The file name is the PrefStore name for fileName with a suffix, plus a prefix, under
        // getFilesDir().
        String salt = PrefStore.buildPrefName(context, fileName);
        String suffix = StringDecoder._se_v1("").intern();
        String fullName = salt + suffix;
        String prefix = StringDecoder._se_v1("").intern();
        File file = new File(context.getFilesDir(), prefix + fullName);
        // File.length() gives 0 for a file that does not exist, so a missing file is never too
        // large.
        long len = file.length();
        // The limit is inclusive: with maxSize 4096 a 4096-byte file passes, while a 5000-byte
        // file logs both sizes and returns true.
        if (len > maxSize) {
            Object[] args = {len, maxSize};
            String errMsg = String.format(StringDecoder._se_v1("").intern(), args);
            String tag = StringDecoder._se_v1("").intern();
            ReportLog.info(tag, errMsg);
            return true;
        }
        return false;
    }

    public static boolean isExpired(String txt, long remote, long max) {
        // Null or empty text counts as expired.
        if (TextUtils.isEmpty(txt)) {
            return true;
        }
        try {
            long local = Long.parseLong(txt);
            // Example: txt "1000", remote 5000, max 3000 gives 4000 > 3000, so expired; a local
            // time ahead of remote gives a negative difference and is never expired.
            return remote - local > max;
        } catch (NumberFormatException e) {
            String TAG = StringDecoder._se_v1("").intern();
            String msg = StringDecoder._se_v1("").intern();
            ReportLog.warn(TAG, msg);
            return true;
        }
    }
}
