package com.huawei.hms.scankit.support;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A part of a report that writes itself as JSON.
 */
interface JsonSerializable {
    JSONObject toJson() throws JSONException;
}
