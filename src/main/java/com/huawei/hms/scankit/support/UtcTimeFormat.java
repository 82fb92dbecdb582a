/*
 * Builds a SimpleDateFormat for the given pattern with its time zone set from a decoded ID;
 * TimeZone.getTimeZone falls back to GMT for an unknown ID.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class UtcTimeFormat extends SimpleDateFormat {
    UtcTimeFormat(ScanStatistics scanStatistics, String pattern) {
        super(pattern);
        setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("").intern()));
    }
}
