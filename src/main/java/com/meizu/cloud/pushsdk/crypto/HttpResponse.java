/*
 * Immutable holder for an HTTP status code and reply text, rendered for logging as a prefix string
 * followed by a JSON object with both values.
 */
package com.meizu.cloud.pushsdk.crypto;

import apkmanager.stringen.v1.H5f363417;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();

        try {
            object.put(H5f363417._se_v1("").intern(), this.code);
            // JSONObject.put drops the key when body is null, so a bodiless reply shows only the
            // code.
            object.put(H5f363417._se_v1("").intern(), this.body);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return H5f363417._se_v1("").intern() + object.toString();
    }
}
