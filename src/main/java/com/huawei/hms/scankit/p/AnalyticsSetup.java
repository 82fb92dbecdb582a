/*
 * Lazily created singleton that takes the application context once and pushes it, with the package
 * name, into the shared ConfigStore and EventWriterSetup. a(String) needs that context first, then
 * stores as interface name what ValueChecks.a returns for the given name and the package name.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

public final class AnalyticsSetup {
    public static final String[] a = {
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern()
    };

    public static AnalyticsSetup b = null;

    public static AnalyticsSetup getInstance() {
        if (b == null) {
            b();
        }
        return b;
    }

    public static final Object c = new Object();

    public static synchronized void b() {
        if (b == null) {
            b = new AnalyticsSetup();
        }
    }

    public Context d;

    public void a(Context appContext) {
        // The lock on c lets only the first context win; any later call, even with another
        // context, only logs a warning.
        synchronized(c) {
            if (d != null) {
                AnalyticsLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return;
            }
            d = appContext;
        }

        // Runs outside the lock, using the context just stored.
        AnalyticsRegistry.getInstance().getConfig().setContext(d);
        AnalyticsRegistry.getInstance().getConfig().setPackageName(appContext.getPackageName());
        EventWriterSetup.getInstance().init(appContext);
    }

    public void a(String interfaceName) {
        String tag = StringDecoder._se_v1("").intern();
        AnalyticsLog.info(tag, StringDecoder._se_v1("").intern());
        // Without a context from a(Context), nothing is stored.
        if (d == null) {
            AnalyticsLog.warn(tag, StringDecoder._se_v1("").intern());
            return;
        }

        String name = d.getPackageName();

        String iface = ValueChecks.a(
                StringDecoder._se_v1("").intern(), interfaceName, StringDecoder._se_v1("").intern(), name);

        AnalyticsRegistry.getInstance().getConfig().setInterfaceName(iface);
    }
}
