package com.huawei.hms.scankit.support;

import android.content.Context;

import com.huawei.hms.scankit.p.ta;

/**
 * Sets up the analytics instance (see {@link ta}): setEnabled is its device-id switch, setLogEnabled its
 * further id switch, setCollectUrl its collect URL per slot (0 or 1).
 */
final class AnalyticsSetup {
    private final ta builder;

    AnalyticsSetup(Context context) {
        builder = new ta(context);
    }

    AnalyticsSetup setEnabled(boolean enabled) {
        builder.b(enabled);
        return this;
    }

    @SuppressWarnings("deprecation")
    AnalyticsSetup setLogEnabled(boolean enabled) {
        builder.a(enabled);
        return this;
    }

    AnalyticsSetup setCollectUrl(int slot, String url) {
        builder.a(slot, url);
        return this;
    }

    void create() {
        builder.a();
    }
}
