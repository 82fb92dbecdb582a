/*
 * Returns "" for every miss: empty or null text, invalid JSON (logged as a warning), no object
 * under grsName, or no value under serviceName, where optString gives "". Callers test the result
 * with TextUtils.isEmpty. GrsClient passes its serviceName as grsName and its key as serviceName,
 * so {"maps":{"root":"u1"}} with ("maps", "root") gives "u1".
 */
package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

// Reads one address out of a GRS answer: {grsName: {serviceName: url}}.
public final class GrsResponseParser {
    private static final String TAG = "GrsResponseParser";

    private GrsResponseParser() {
    }

    public static String parse(String json, String grsName, String serviceName) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject services = new JSONObject(json).optJSONObject(grsName);
            return services == null ? "" : services.optString(serviceName);
        } catch (JSONException e) {
            Logger.w(TAG, "invalid GRS answer", e);
            return "";
        }
    }
}
