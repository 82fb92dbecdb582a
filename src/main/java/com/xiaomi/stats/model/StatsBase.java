/*
 * Holds the common fields of a stats record and builds their JSON form, which StatsEvent and
 * StatsCounter extend with their own keys. The device id and OS version string are captured when
 * each record is constructed.
 */
package com.xiaomi.stats.model;

import android.os.Build;

import apkmanager.stringen.v1.H5f363417;

import com.xiaomi.push.DeviceFacts;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsBase {
    public String appId;
    public String channel;
    private String deviceId = DeviceFacts.deviceId();
    public int eventType;
    public String message;
    private String osVersion = Build.VERSION.RELEASE + H5f363417._se_v1("").intern() + Build.VERSION.INCREMENTAL;
    public int statCode;

    /**
     * On a JSONException the error is logged and null is returned; subclasses test for null and
     * pass it on.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(H5f363417._se_v1("").intern(), this.eventType);
            json.put(H5f363417._se_v1("").intern(), this.statCode);
            json.put(H5f363417._se_v1("").intern(), this.appId);
            json.put(H5f363417._se_v1("").intern(), this.osVersion);
            json.put(H5f363417._se_v1("").intern(), this.deviceId);
            json.put(H5f363417._se_v1("").intern(), this.message);
            json.put(H5f363417._se_v1("").intern(), this.channel);
            return json;
        } catch (JSONException ex) {
            com.xiaomi.channel.commonutils.logger.b.a(ex);
            return null;
        }
    }

    /**
     * Calls toJson through dynamic dispatch, so subclass keys appear too; a null result becomes an
     * empty string.
     */
    public String toJsonString() {
        JSONObject json = toJson();
        if (json == null) {
            return "";
        }
        return json.toString();
    }
}
