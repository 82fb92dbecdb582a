/*
 * Resolves values through cached lookups: getCachedValue prefers a value from StoredKeys and
 * otherwise falls back to fetchStoredValue, which gives the Android ID only when
 * StoredKeys.isAllowed accepts the pair. getValue routes four recognised keys to
 * fetchFromMetaData. That method checks ReportCache first, then the meta value held in the
 * ConfigManager config, and reads the manifest meta-data only when that value is empty.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public abstract class ValueResolver {
    public static String getCachedValue(final Context context,
                                        final String cachedFrom, final String owner) {

        if (!TextUtils.isEmpty(StoredKeys.getStoredValue(cachedFrom, owner))) {
            return StoredKeys.getStoredValue(cachedFrom, owner);
        } else {
            ReportLog.info(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());

            return fetchStoredValue(context, cachedFrom, owner);
        }
    }

    public static String getValue(final Context context,
                                  final String getFrom, final String value) {
        // value must not be null; each of the four matches passes the same arguments to
        // fetchFromMetaData, and any other key is logged and gives "".
        if (value.equals(StringDecoder.decode("").intern())) {
            return fetchFromMetaData(context, getFrom, value);
        }

        if (value.equals(StringDecoder.decode("").intern())) {
            return fetchFromMetaData(context, getFrom, value);
        }

        if (value.equals(StringDecoder.decode("").intern())) {
            return fetchFromMetaData(context, getFrom, value);
        }

        if (value.equals(StringDecoder.decode("").intern())) {
            return fetchFromMetaData(context, getFrom, value);
        }

        String message = StringDecoder.decode("").intern()
                + value;
        ReportLog.warn(StringDecoder.decode("").intern(), message);

        return "";
    }

    public static String fetchStoredValue(final Context context,
                                          final String cachedFrom, final String owner) {

        if (StoredKeys.isAllowed(cachedFrom, owner)) {
            // The ID is read from the device settings only while AppContext has none, and it is
            // stored in the ConfigManager config.
            if (TextUtils.isEmpty(AppContext.getAndroidId())) {
                String id = SystemInfo.getAndroidId(context);
                ConfigManager.getInstance().getConfig().setAndroidId(id);
            }

            return AppContext.getAndroidId();
        } else {
            return "";
        }
    }


    public static String fetchFromMetaData(final Context context,
                                           final String fromValue, final String value) {
        if (!TextUtils.isEmpty(ReportCache.getSummary(fromValue, value))) {
            return ReportCache.getSummary(fromValue, value);
        }
        ConfigStore config = ConfigManager.getInstance().getConfig();
        String metaData = config.getMetaValue();
        // An empty stored value triggers a fresh read; a value that fails the 256 length check is
        // stored as "", so the next call reads the meta-data again.
        if (TextUtils.isEmpty(metaData)) {
            metaData = SystemInfo.getMetaDataValue(context);
            boolean valid = ParamChecker.checkLength(StringDecoder.decode("").intern(), metaData, 256);
            metaData = valid ? metaData : "";
            config.setMetaValue(metaData);
        }

        return config.getMetaValue();
    }
}
