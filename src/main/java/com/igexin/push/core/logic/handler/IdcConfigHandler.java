/*
 * Copies a JSON array of URL entries into a String array, keeping their order.
 */
package com.igexin.push.core.logic.handler;

import org.json.JSONArray;

// The IDC config's URL list.
public final class IdcConfigHandler {
    private IdcConfigHandler() {
    }

    /**
     * A null array gives an empty array, never null. Each entry is read with optString, which
     * converts a non-string value to its string form.
     */
    public static String[] getIdcConfigUrl(JSONArray urls) {
        if (urls == null) {
            return new String[0];
        }
        String[] result = new String[urls.length()];
        for (int i = 0; i < urls.length(); i++) {
            result[i] = urls.optString(i);
        }
        return result;
    }
}
