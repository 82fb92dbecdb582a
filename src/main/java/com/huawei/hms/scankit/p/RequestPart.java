package com.huawei.hms.scankit.p;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A part of an analytics request that writes itself as JSON; a is its first field.
 */
public abstract class RequestPart {
    public String a = "";

    public abstract JSONObject a() throws JSONException;
}
