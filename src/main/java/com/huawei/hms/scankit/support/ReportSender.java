/*
 * Sends the entries of a Bundle as a tracking event through EventTracker. It does nothing for a
 * null Bundle or when isReportingAllowed is false. An Integer stored under a fixed key is first
 * replaced by its scan type name. Failures are logged and not rethrown.
 */
package com.huawei.hms.scankit.support;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.LinkedHashMap;

public final class ReportSender extends DeviceInfoCollector {
    public ReportSender() {
        super(null, DynamicModuleInitializer.getContext());
    }


    public void getMetaDataValue(Bundle bundle) {
        String tag = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        if (bundle == null) {
            return;
        }
        if (!isReportingAllowed()) {
            return;
        }
        try {
            // The replacement writes into the caller's Bundle, so the caller sees the string
            // afterwards.
            if (bundle.containsKey(key) && (bundle.get(key) instanceof Integer)) {
                bundle.putString(key, DeviceInfoCollector.getScanTypeName(bundle.getInt(key)));
            }
            LinkedHashMap<String, String> params = new ReportParams(this);
            for (String entryKey : bundle.keySet()) {
                // String.valueOf turns a null entry into the text "null" instead of throwing.
                params.put(entryKey, String.valueOf(bundle.get(entryKey)));
            }
            EventTracker.getInstance().track(StringDecoder._se_v1("").intern(), params);
        } catch (RuntimeException e) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
        }
    }
}
