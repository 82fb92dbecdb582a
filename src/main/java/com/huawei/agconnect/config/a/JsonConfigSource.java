/*
 * Loads a JSON configuration from a stream once, at construction, and answers lookups by path
 * against it. A null stream, a read failure or malformed JSON each leave an empty object, so every
 * later lookup returns the caller's default. A lookup splits the path on a separator and descends
 * through nested objects.
 */
package com.huawei.agconnect.config.a;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class JsonConfigSource implements ConfigSource {
    private final JSONObject a;

    JsonConfigSource(InputStream inputStream) {
        this.a = a(inputStream);
    }

    /**
     * Turns the stream into a String with ConfigUtils.a and parses it. Both IOException and
     * JSONException are logged as errors and fall through to the empty object instead of throwing.
     */
    private JSONObject a(InputStream inputStream) {
        String tag = StringDecoder._se_v1("").intern();

        if (inputStream != null) {
            String message;
            try {
                return new JSONObject(ConfigUtils.a(inputStream, StringDecoder._se_v1("").intern()));
            } catch (IOException e) {
                message = StringDecoder._se_v1("").intern();

            } catch (JSONException e2) {
                message = StringDecoder._se_v1("").intern();
            }
            Log.e(tag, message);
        }
        return new JSONObject();
    }

    // Walks the JSON tree along the separator-delimited path; the first segment is skipped.
    @Override
    public String a(String path, String def) {
        String intern = StringDecoder._se_v1("").intern();
        // A path that ends in the separator names no key, so it gets the default at once.
        if (path.endsWith(intern)) {
            return def;
        }
        String[] split = path.split(intern);
        try {
            JSONObject object = a;
            // Index 0 is skipped. For segments [x, a, b] the loop enters object a and returns b's
            // value as text. A path with one segment skips the loop and returns the default.
            int i = 1;
            while (i < split.length) {
                if (i == split.length - 1) {
                    return object.get(split[i]).toString();
                }
                // A missing key, or a value that is not an object, throws JSONException; that is
                // logged with the path and turns into the default.
                object = object.getJSONObject(split[i]);
                i++;
            }
        } catch (JSONException e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + path);

        }
        return def;
    }

    @Override
    public String toString() {
        // The source is identified by a prefix plus the hash of the JSON text, not by the text
        // itself.
        return StringDecoder._se_v1("").intern() + a.toString().hashCode() + "";
    }
}
