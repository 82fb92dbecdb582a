/*
 * Static entry point that reports and flushes events through the last created AnalyticsInstance,
 * fetched from LastInstanceHolder and kept in a.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;

public abstract class AnalyticsEvents {
    public static AnalyticsInstance a;

    public static synchronized AnalyticsInstance currentInstance() {
        if (a == null)
            a = LastInstanceHolder.INSTANCE.get();
        return a;
    }

    public static void a(int type, String value, LinkedHashMap<String, String> params) {
        if (currentInstance() == null || !UserUnlockState.INSTANCE.isUserUnlocked())
            return;
        // Only types 0 and 1 are forwarded; any other type, such as 2, is logged and dropped.
        if (type != 1 && type != 0) {
            String str = StringDecoder._se_v1("").intern() + type;
            AnalyticsLog.info(StringDecoder._se_v1("").intern(), str);
            return;
        }
        a.a(type, value, params);
    }

    public static void b() {
        if (currentInstance() == null || !UserUnlockState.INSTANCE.isUserUnlocked())
            return;
        // Flushes with type -1, under the same instance and unlock checks as event reporting.
        a.a(-1);
    }
}
