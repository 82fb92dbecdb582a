/*
 * Collects analytics settings into two SlotConfig objects, position 0 in a and position 1 in b,
 * through chained setters that change one or both of them. a() then builds an AnalyticsInstance
 * from them: it gives the instance new SlotConfig objects built from a and b, sets up
 * AnalyticsSetup and EventForwarder with the application context, stores the instance in
 * LastInstanceHolder and passes d to AnalyticsSetup. The setters therefore need to run before a().
 */
package com.huawei.hms.scankit.p;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

public class AnalyticsBuilder {
    public Context c;
    public SlotConfig a;
    public SlotConfig b;
    public String d;

    /**
     * A null context leaves c null, so a() later only logs an error and builds nothing.
     */
    public AnalyticsBuilder(Context context) {
        if (context != null) {
            this.c = context.getApplicationContext();
        }

        this.a = new SlotConfig();
        this.b = new SlotConfig();
    }

    public AnalyticsBuilder setCollectUrl(int position, String value) {
        String message = StringDecoder._se_v1("").intern() + position;
        String tag = StringDecoder._se_v1("").intern();
        AnalyticsLog.info(tag, message);
        // A value that TrustedDomains rejects is stored as an empty string rather than refused.
        if (!TrustedDomains.isTrusted(value)) {
            value = "";
        }

        SlotConfig target;
        switch (position) {
            case 0:
                target = this.a;
                target.b(value);
                break;
            case 1:
                target = this.b;
                target.b(value);
                break;
            // Positions other than 0 and 1 change nothing and only log a warning; the builder is
            // still returned.
            default:
                AnalyticsLog.warn(tag, StringDecoder._se_v1("").intern());
        }

        return this;
    }

    @Deprecated
    public AnalyticsBuilder setCollectUdid(boolean enabled) {
        String tag = StringDecoder._se_v1("").intern();
        String message = StringDecoder._se_v1("").intern();
        AnalyticsLog.info(tag, message);
        this.a.j().a(enabled);
        this.b.j().a(enabled);
        return this;
    }

    public void a() {
        Context context = this.c;
        String tag = StringDecoder._se_v1("").intern();
        if (context == null) {
            String message = StringDecoder._se_v1("").intern();
            AnalyticsLog.error(tag, message);
        } else {
            String message = StringDecoder._se_v1("").intern();
            AnalyticsLog.info(tag, message);
            AnalyticsInstance session = new AnalyticsInstance(StringDecoder._se_v1("").intern());
            SlotConfig entry = new SlotConfig(this.a);
            session.b(entry);
            entry = new SlotConfig(this.b);
            session.a(entry);
            AnalyticsSetup.getInstance().a(this.c);
            EventForwarder.getInstance().init(this.c);
            LastInstanceHolder.INSTANCE.set(session);
            // Runs after the context call because AnalyticsSetup.a(String) returns with a warning
            // while its context is unset.
            AnalyticsSetup.getInstance().a(this.d);
        }
    }

    public AnalyticsBuilder setCollectIds(boolean enabled) {
        String tag = StringDecoder._se_v1("").intern();
        String message = StringDecoder._se_v1("").intern();
        AnalyticsLog.debug(tag, message);
        this.a.c(enabled);
        this.b.c(enabled);
        return this;
    }
}
