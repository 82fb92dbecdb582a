package com.xiaomi.push;

import android.os.Build;

/** Device facts for the stats records. */
public final class DeviceFacts {
    private DeviceFacts() {
    }

    /** True on a release build of the system, where stats wait longer before an upload check. */
    public static boolean isUserBuild() {
        return "user".equals(Build.TYPE);
    }

    /** A device id that stays the same for this system build: the hash of its fingerprint, in hex. */
    public static String deviceId() {
        return Integer.toHexString(String.valueOf(Build.FINGERPRINT).hashCode());
    }
}
