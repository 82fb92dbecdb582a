/*
 * Event record that adds a key, code, timestamp and content to the base JSON;
 * StatsManager.createEvent fills these in for the events it builds.
 */
package com.xiaomi.stats.model;

import apkmanager.stringen.v1.H5f363417;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatsEvent
        extends StatsBase {
    public int code;
    public String content;
    public String key;
    public long timestamp;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            if (json == null) {
                return null;
            }
            json.put(H5f363417._se_v1("").intern(), this.key);
            json.put(H5f363417._se_v1("").intern(), this.code);
            json.put(H5f363417._se_v1("").intern(), this.timestamp);
            String contentKey = H5f363417._se_v1("").intern();
            String content = this.content;
            // A null content is written as an empty string, so the content key is always present
            // in the output.
            if (content == null) {
                content = "";
            }
            json.put(contentKey, content);
            return json;
        } catch (JSONException ex) {
            com.xiaomi.channel.commonutils.logger.b.a(ex);
            return null;
        }
    }

    /**
     * Only delegates; the base version calls this class's toJson, so the four extra keys are
     * included.
     */
    @Override
    public final String toJsonString() {
        return super.toJsonString();
    }
}
