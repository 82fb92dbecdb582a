/*
 * Loads the app's own GRS config asset through AssetConfigParser. The constructor sets the detail
 * flag e and takes the config name from GrsApp, or a fixed StringDecoder name when GrsApp gives
 * none. It then calls the base a(name, context, true), which parses that asset through f and then
 * scans the other matching assets. Only a 0 from that call sets d, which local lookups require. f
 * calls this class's hooks in order: b(String) for country groups when e is set, a(String) for the
 * app entry, then e(String) for the service list.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigParser extends AssetConfigParser {
    public AppConfigParser(Context context, boolean enabled) {
        // e is set before loading because f and b(JSONArray) read it while parsing; with it false,
        // only service names are recorded.
        super.e = enabled;
        String appConfigName = GrsApp.getInstance().getAppConfigName();
        String message = StringDecoder.decode("").intern() + appConfigName;
        Logger.i(StringDecoder.decode("").intern(), message);
        // a fixed name is used when the app gives no config name
        String configName = TextUtils.isEmpty(appConfigName)
                ? StringDecoder.decode("").intern() : appConfigName;
        // isCustom is true, so a named asset that fails to parse returns -1 before the scan, d
        // stays false and every local lookup returns null.
        if (a(configName, context, true) == 0) {
            super.d = true;
        }
    }

    @Override
    public int a(String config) {
        String nestedKey = StringDecoder.decode("").intern();
        // super.a is replaced at the start, and f runs this after the groups and before e(String),
        // so services from the nested array and from the service list both land in the new object.
        super.a = new com.huawei.hms.framework.network.grs.local.model.ApplicationConfig();
        JSONObject root;
        try {
            root = new JSONObject(config);
        } catch (JSONException ex) {
            Logger.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), ex);
            return -1;
        }
        String entriesKey = StringDecoder.decode("").intern();
        JSONObject firstEntry;
        try {
            // Only the first object of the entries array is read; a missing key or an empty array
            // throws here and gives -1.
            firstEntry = root.getJSONArray(entriesKey).getJSONObject(0);
        } catch (JSONException ex) {
            Logger.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), ex);
            return -1;
        }
        String valueKey = StringDecoder.decode("").intern();
        try {
            String value = firstEntry.getString(valueKey);
            super.a.b(value);
        } catch (JSONException ex) {
            Logger.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), ex);
            return -1;
        }
        String requiredArrayKey = StringDecoder.decode("").intern();
        try {
            JSONArray requiredArray = firstEntry.getJSONArray(requiredArrayKey);
            // the entry is only valid when this array has content
            if (requiredArray != null && requiredArray.length() != 0) {
                // Nested services go through b(JSONArray), which records each name, so a later
                // service of the same name from the service list or a scanned asset is skipped. A
                // JSONException thrown there gives -1 through the catch below.
                if (firstEntry.has(nestedKey)) {
                    b(firstEntry.getJSONArray(nestedKey));
                }
                return 0;
            }
            return -1;
        } catch (JSONException ex) {
            Logger.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), ex);
            return -1;
        }
    }

    @Override
    public int b(String config) {
        String itemsKey = StringDecoder.decode("").intern();
        String groupsKey = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        // The group list is replaced on every call, dropping groups from an earlier parse.
        super.b = new ArrayList<>(16);
        try {
            JSONObject root = new JSONObject(config);
            boolean hasGroups = root.has(groupsKey);
            String altGroupsKey = StringDecoder.decode("").intern();
            // the group list may be stored under either of two keys
            JSONArray groups;
            if (hasGroups) {
                groups = root.getJSONArray(groupsKey);
            } else if (root.has(altGroupsKey)) {
                groups = root.getJSONArray(altGroupsKey);
            } else {
                Logger.e(tag, StringDecoder.decode("").intern());
                groups = null;
            }
            if (groups == null) {
                return -1;
            }
            for (int i = 0; i < groups.length(); i++) {
                JSONObject groupObject = groups.getJSONObject(i);
                com.huawei.hms.framework.network.grs.local.model.CountryGroup entry =
                        new com.huawei.hms.framework.network.grs.local.model.CountryGroup();
                entry.b(groupObject.getString(StringDecoder.decode("").intern()));
                entry.c(groupObject.getString(StringDecoder.decode("").intern()));
                String thirdKey = StringDecoder.decode("").intern();
                entry.a(groupObject.getString(thirdKey));
                boolean hasItems = groupObject.has(itemsKey);
                String altItemsKey = StringDecoder.decode("").intern();
                JSONArray items;
                if (hasItems) {
                    items = groupObject.getJSONArray(itemsKey);
                } else if (groupObject.has(altItemsKey)) {
                    items = groupObject.getJSONArray(altItemsKey);
                } else {
                    Logger.w(tag, StringDecoder.decode("").intern());
                    items = null;
                }
                Set<String> values = new HashSet<>(16);
                // A group without items ends the parse with -1, and groups added before it remain
                // in super.b. The HashSet merges repeated items: three items with one repeated
                // give two values.
                if (items == null || items.length() == 0) {
                    return -1;
                }
                for (int j = 0; j < items.length(); j++) {
                    values.add((String) items.get(j));
                }
                entry.a(values);
                super.b.add(entry);
            }
            return 0;
        } catch (JSONException ex) {
            Logger.w(tag, StringDecoder.decode("").intern(), ex);
            return -1;
        }
    }

    @Override
    public int e(String config) {
        // The service list is parsed by the base d(String), the same step that scanned assets go
        // through.
        return d(config);
    }
}
