/*
 * Reads a JSON asset once, builds a ServiceConfig from one nested object in it, and keeps that
 * config in a static field for later calls. Loading is synchronized on the class, so concurrent
 * first calls parse the asset only once.
 */
package com.huawei.hms.framework.network.grs.request.local;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.request.model.ServiceConfig;
import com.huawei.hms.framework.network.grs.utils.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
    private static ServiceConfig cachedConfig;
    private static final String TAG = "";

    /**
     * 加载grs配置信息，首次加载后缓存结果
     *
     * @param context 上下文环境
     */
    public synchronized static ServiceConfig loadConfig(Context context) {
        // Once set, the cached config is returned on every later call, whatever context is passed.
        if (cachedConfig != null) {
            return cachedConfig;
        }
        String json = AssetReader.readAsset(StringDecoder.decode("").intern(), context);

        // A missing or empty asset returns null and leaves the cache unset, so the next call reads
        // the asset again.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(json);
            JSONObject service = root.getJSONObject(StringDecoder.decode("").intern());

            List<String> vector = null;
            JSONArray Addresses = service.getJSONArray(StringDecoder.decode("").intern());
            // An empty address array leaves vector null, so the config gets null addresses rather
            // than an empty list.
            if (Addresses != null && Addresses.length() > 0) {
                int size = Addresses.length();
                vector = new ArrayList<String>();
                for (int i = 0; i < size; i++) {
                    vector.add(Addresses.get(i).toString());
                }
            }
            cachedConfig = new ServiceConfig();
            cachedConfig.setAddresses(vector);
            cachedConfig.setFirstValue(service.getString(StringDecoder.decode("").intern()));
            cachedConfig.setSecondValue(service.getString(StringDecoder.decode("").intern()));
            cachedConfig.setIntValue(service.getInt(StringDecoder.decode("").intern()));
        } catch (JSONException e) {
            Logger.w(TAG, StringDecoder.decode("").intern(), e);
        }

        return cachedConfig;
    }
}
