/*
 * Reads a preferences file through PrefStore and turns each stored value into a list of
 * ReportBean, keyed by the entry's name. When there is no preferences object, the result is an
 * empty map. An unreadable entry is still included, with the beans read before the failure (none
 * if the value is not an array), and a warning is logged.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads stored events back: each preferences entry (only the one of key, when given) is a JSON array of
 * events, read into a list of {@link ReportBean}.
 */
final class PrefsLoader {
    private PrefsLoader() {
    }

    static Map<String, ?> loadEntries(Context context, String file, String key) {
        Map<String, List<ReportBean>> entries = new HashMap<>();
        SharedPreferences preferences = PrefStore.getPreferences(context, file);
        if (preferences == null) {
            return entries;
        }
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // An empty or null key selects every entry; any other key reads only the entry of that
            // name.
            if (!TextUtils.isEmpty(key) && !key.equals(entry.getKey())) {
                continue;
            }
            List<ReportBean> beans = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(String.valueOf(entry.getValue()));
                for (int i = 0; i < array.length(); i++) {
                    ReportBean bean = new ReportBean();
                    // A bean is added for every element; an element that is not an object reaches
                    // fromJson as null.
                    bean.fromJson(array.optJSONObject(i));
                    beans.add(bean);
                }
            } catch (JSONException e) {
                ReportLog.warn("PrefsLoader", "stored events unreadable: " + entry.getKey());
            }
            entries.put(entry.getKey(), beans);
        }
        return entries;
    }
}
