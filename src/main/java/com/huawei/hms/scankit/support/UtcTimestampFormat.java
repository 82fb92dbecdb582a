/*
 * Builds a SimpleDateFormat for the given pattern with its time zone set from a decoded ID;
 * TimeZone.getTimeZone falls back to GMT for an unknown ID.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class UtcTimestampFormat extends SimpleDateFormat {
    UtcTimestampFormat(ScanStatistics scanStatistics, String pattern) {
        super(pattern);
        setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("").intern()));
    }
}
