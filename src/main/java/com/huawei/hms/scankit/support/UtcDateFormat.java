/*
 * A SimpleDateFormat of the given pattern whose time zone is looked up by a decoded name when it
 * is built.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class UtcDateFormat extends SimpleDateFormat {
    UtcDateFormat(ScanReport scanReport, String pattern) {
        super(pattern);
        setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("").intern()));
    }
}
