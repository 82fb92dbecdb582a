package com.huawei.hms.scankit.p;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A part of an analytics request that writes itself as JSON, with six text fields.
 */
public abstract class TextRequestPart {
    public String a = "";
    public String b = "";
    public String c = "";
    public String d = "";
    public String e = "";
    public String f = "";

    public abstract JSONObject a() throws JSONException;
}
