/*
 * Holds string values filled in through single-letter setters and turns them, together with the
 * inherited field a, into one JSON object in a().
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class la extends RequestPart {
    /**
     * Every field except g starts as an empty string, so it is still written to the JSON if its
     * setter is never called.
     */
    public String b = "";
    public String c = "";
    public String e = "";
    public String d = "";
    public String g;
    public String f = "";

    @Override
    public JSONObject a() throws JSONException {
        // A new object is built on each call, so later setter calls show up only in the next
        // result.
        JSONObject jSONObject = new JSONObject();
        jSONObject.put(StringDecoder._se_v1("").intern(), this.a);
        // g has no initial value; org.json's put with a null value removes the key, so this entry
        // is left out until g(...) is called.
        jSONObject.put(StringDecoder._se_v1("").intern(), this.g);
        jSONObject.put(StringDecoder._se_v1("").intern(), this.f);
        jSONObject.put(StringDecoder._se_v1("").intern(), this.e);
        jSONObject.put(StringDecoder._se_v1("").intern(), this.b);
        jSONObject.put(StringDecoder._se_v1("").intern(), this.c);
        jSONObject.put(StringDecoder._se_v1("").intern(), this.d);
        return jSONObject;
    }

    public void b(String str) {
        this.b = str;
    }

    public void c(String str) {
        this.c = str;
    }

    // Note: d(...) sets field e and e(...) sets field d
    public void d(String str) {
        this.e = str;
    }

    public void e(String str) {
        this.d = str;
    }

    public void f(String str) {
        this.f = str;
    }

    public void g(String str) {
        this.g = str;
    }
}
