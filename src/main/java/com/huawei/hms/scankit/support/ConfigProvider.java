package com.huawei.hms.scankit.support;

import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.scankit.p.ReportStrings;

/**
 * What a report request says about the app and user of an instance's slot: the configured value (the app's
 * meta-data value), the user id (the android id where the slot allows it), the country flag, the device id and
 * its slot, the report size and the request and response data.
 */
final class ConfigProvider {
    private static final ConfigProvider INSTANCE = new ConfigProvider();

    private ConfigProvider() {
    }

    static ConfigProvider getInstance() {
        return INSTANCE;
    }

    String getValue(String key) {
        return ValueResolver.fetchFromMetaData(AppContext.get(), key, key);
    }

    Pair<String, String> getUserPair(String instance, String slot) {
        return new Pair<>(ValueResolver.getCachedValue(AppContext.get(), instance, slot), "");
    }

    /** 1 where the device's country is known, else 0. */
    int getCountry(String instance, String slot) {
        return TextUtils.isEmpty(BuildAndNetworkInfo.getCountry(AppContext.get(), false)) ? 0 : 1;
    }

    ValueInfo getValueInfo(String instance, String slot) {
        return new ValueInfo(ValueInfo.Type.PRIMARY_ID, ValueResolver.getCachedValue(AppContext.get(), instance, slot));
    }

    int getReportSize(String instance, String slot) {
        return ReportCache.getRetryCount(instance, slot);
    }

    String buildRequestData(String instance, String slot) {
        return ReportStrings.a(instance, slot);
    }

    String buildResponseData(String slot, String instance) {
        return ReportStrings.a(instance, slot);
    }
}
