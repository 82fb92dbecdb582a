/*
 * Static forwarders, one per method, that pass their arguments unchanged to a static method of aq
 * and return its result when it has one; the private constructor keeps the class from being
 * instantiated.
 */
package com.xiaomi.push;

import android.content.Context;

import java.io.File;
import java.util.List;

/** {@link aq}'s file and upload helpers under readable names. */
public final class StatsFileHelper {
    private StatsFileHelper() {
    }

    public static void moveFiles(Context context, String from, String to) {
        aq.a(context, from, to);
    }

    public static File[] listFiles(Context context, String dir) {
        return aq.b(context, dir);
    }

    public static boolean canWrite(Context context, String path) {
        return aq.a(context, path);
    }

    public static void upload(Context context, List<String> records) {
        aq.a(context, records);
    }
}
