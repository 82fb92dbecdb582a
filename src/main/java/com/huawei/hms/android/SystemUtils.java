/*
 * Reads the system configuration's UI mode. Masking with UI_MODE_TYPE_MASK keeps only the
 * device-type bits, so night-mode bits don't affect the comparison.
 */
package com.huawei.hms.android;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class SystemUtils {
    private SystemUtils() {
    }

    // Whether the device runs in television mode.
    public static boolean isTVDevice() {
        int mode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return mode == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
