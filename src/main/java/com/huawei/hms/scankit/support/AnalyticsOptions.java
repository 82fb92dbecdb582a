package com.huawei.hms.scankit.support;

import android.content.Context;

import com.huawei.hms.scankit.p.AnalyticsBuilder;

/**
 * Sets up the analytics instance (see {@link AnalyticsBuilder}): setEnabled is its device-id switch, setLogEnabled its
 * further id switch, setCollectUrl its collect URL per slot (0 or 1).
 */
final class AnalyticsOptions {
    private final AnalyticsBuilder builder;

    AnalyticsOptions(Context context) {
        builder = new AnalyticsBuilder(context);
    }

    AnalyticsOptions setEnabled(boolean enabled) {
        builder.setCollectIds(enabled);
        return this;
    }

    @SuppressWarnings("deprecation")
    AnalyticsOptions setLogEnabled(boolean enabled) {
        builder.setCollectUdid(enabled);
        return this;
    }

    AnalyticsOptions setCollectUrl(int slot, String url) {
        builder.setCollectUrl(slot, url);
        return this;
    }

    void create() {
        builder.a();
    }
}
