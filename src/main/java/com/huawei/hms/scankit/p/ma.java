/*
 * Builds a JSON object for a text request part from runtime-decoded keys, combining fields
 * inherited from TextRequestPart with this class's own g value, which callers set through
 * g(String) before a() reads it.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ma extends TextRequestPart {
    public String g = "";

    @Override
    public JSONObject a() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        String key = StringDecoder._se_v1("").intern();
        // This one decoded value is stored under two keys, this one and the next.
        String value = StringDecoder._se_v1("").intern();
        jSONObject.put(key, value);
        jSONObject.put(StringDecoder._se_v1("").intern(), value);
        String str = this.d;
        jSONObject.put(StringDecoder._se_v1("").intern(), str);
        String str2 = this.a;
        jSONObject.put(StringDecoder._se_v1("").intern(), str2);
        // Because g starts as an empty string, this entry is written even if g(String) was never
        // called.
        jSONObject.put(StringDecoder._se_v1("").intern(), this.g);
        jSONObject.put(StringDecoder._se_v1("").intern(), this.f);
        jSONObject.put(StringDecoder._se_v1("").intern(), this.b);
        jSONObject.put(StringDecoder._se_v1("").intern(), this.c);
        jSONObject.put(StringDecoder._se_v1("").intern(), this.e);
        return jSONObject;
    }

    /**
     * Only stores the value; it reaches the JSON on the next call to a().
     */
    public void g(String str) {
        this.g = str;
    }
}
