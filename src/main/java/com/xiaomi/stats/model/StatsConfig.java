/*
 * Settings for the stats pipeline, built through Builder, where -1 means a value was left unset.
 * The constructor first applies defaults, then takes each builder value that was set. Any field
 * left alone keeps its default: enabled on, events and counters off, a 1048576 size limit and
 * 86400-second intervals.
 */
package com.xiaomi.stats.model;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H5f363417;

import com.xiaomi.push.aq;

public final class StatsConfig {
    public boolean counterEnabled;
    public long counterIntervalSec;
    public boolean enabled;
    public long sizeLimit;
    private String appKey;
    public boolean eventEnabled;
    public long eventIntervalSec;

    private StatsConfig(Context context, Builder builder) {
        this.enabled = true;
        this.eventEnabled = false;
        this.counterEnabled = false;
        this.sizeLimit = 1048576L;
        this.eventIntervalSec = 86400L;
        this.counterIntervalSec = 86400L;
        // An unset flag of -1 counts as true; only an explicit setEnabled(false) turns it off.
        this.enabled = builder.enabledFlag == 0 ? false : true;
        // A null or empty app key falls back to aq.a(context).
        this.appKey = !TextUtils.isEmpty(builder.appKey) ? builder.appKey : aq.a(context);
        // Values above -1, including 0, are kept as given; -1 or lower falls back to the default.
        this.sizeLimit = builder.sizeLimit > -1L ? builder.sizeLimit : 1048576L;
        this.eventIntervalSec = builder.eventIntervalSec > -1L ? builder.eventIntervalSec : 86400L;
        this.counterIntervalSec = builder.counterIntervalSec > -1L ? builder.counterIntervalSec : 86400L;
        // Unlike enabled, an unset event or counter flag of -1 yields false, so these turn on only
        // after setEventEnabled(true) or setCounterEnabled(true).
        this.eventEnabled = builder.eventFlag == 0 ? false : builder.eventFlag == 1;
        this.counterEnabled = builder.counterFlag == 0 ? false : builder.counterFlag == 1;
    }

    private StatsConfig() {
        this.enabled = true;
        this.eventEnabled = false;
        this.counterEnabled = false;
        this.sizeLimit = 1048576L;
        this.eventIntervalSec = 86400L;
        this.counterIntervalSec = 86400L;
    }

    @Override
    public final String toString() {
        return new StringBuilder(H5f363417._se_v1("").intern()).append(this.enabled).append(H5f363417._se_v1("").intern()).append(this.appKey).append('\'').append(H5f363417._se_v1("").intern()).append(this.sizeLimit).append(H5f363417._se_v1("").intern()).append(this.eventEnabled).append(H5f363417._se_v1("").intern()).append(this.counterEnabled).append(H5f363417._se_v1("").intern()).append(this.eventIntervalSec).append(H5f363417._se_v1("").intern()).append(this.counterIntervalSec).append('}').toString();
    }

    public static final class Builder {
        /**
         * Tri-state flag read by the StatsConfig constructor: -1 unset, 0 false, 1 true.
         */
        int enabledFlag = -1;
        public String appKey = null;
        public long sizeLimit = -1L;
        int eventFlag = -1;
        public long eventIntervalSec = -1L;
        int counterFlag = -1;
        public long counterIntervalSec = -1L;

        public final StatsConfig build(Context context) {
            return new StatsConfig(context, this);
        }

        public final Builder setEnabled(boolean enabled) {
            this.enabledFlag = enabled ? 1 : 0;
            return this;
        }

        public final Builder setEventEnabled(boolean eventEnabled) {
            this.eventFlag = eventEnabled ? 1 : 0;
            return this;
        }

        public final Builder setCounterEnabled(boolean counterEnabled) {
            this.counterFlag = counterEnabled ? 1 : 0;
            return this;
        }
    }
}
