/*
 * A Hianalytics data record that seeds two fixed key-value pairs through the inherited put as soon
 * as it is constructed, before any caller adds fields.
 */
package com.huawei.hms.framework.network.grs.analytics.report;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class GrsReportData extends HianalyticsBaseData {
    public static final String TAG = HianalyticsBaseData.class.getSimpleName();

    public GrsReportData() {
        put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }
}
