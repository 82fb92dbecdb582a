package com.huawei.hms.scankit.support;

import android.content.Context;

import com.huawei.hms.scankit.p.AnalyticsBuilder;

/**
 * Sets up the analytics instance (see {@link AnalyticsBuilder}): setEnabled is its device-id switch, setLogEnabled its
 * further id switch, setParam its collect URL per slot (0 or 1).
 */
final class EventReporter2 {
    private final AnalyticsBuilder builder;

    EventReporter2(Context context) {
        builder = new AnalyticsBuilder(context);
    }

    EventReporter2 setEnabled(boolean enabled) {
        builder.setCollectIds(enabled);
        return this;
    }

    @SuppressWarnings("deprecation")
    EventReporter2 setLogEnabled(boolean enabled) {
        builder.setCollectUdid(enabled);
        return this;
    }

    EventReporter2 setParam(int slot, String url) {
        builder.setCollectUrl(slot, url);
        return this;
    }

    void report() {
        builder.a();
    }
}
