/*
 * Counter record that adds count, duration and timestamp to the base JSON; StatsManager sums
 * duration across stored counters to decide when to flush.
 */
package com.xiaomi.stats.model;

import apkmanager.stringen.v1.H5f363417;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatsCounter
        extends StatsBase {
    public int count;
    public int osVersion;
    /**
     * Stays -1 until assigned, and is written to JSON as -1 if never set.
     */
    public long duration = -1;
    public long timestamp = -1;

    /**
     * Returns null whenever the base serialisation fails or a put throws, so callers see one
     * failure value.
     */
    @Override
    public final JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            if (json == null) {
                return null;
            }
            json.put(H5f363417._se_v1("").intern(), this.count);
            json.put(H5f363417._se_v1("").intern(), this.duration);
            json.put(H5f363417._se_v1("").intern(), this.timestamp);
            return json;
        } catch (JSONException ex) {
            com.xiaomi.channel.commonutils.logger.b.a(ex);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        return super.toJsonString();
    }
}
