/*
 * A SimpleDateFormat for the given pattern that keeps its DateStampedReport and fixes its time
 * zone in the constructor, so output does not depend on the device's default zone.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class ReportDateFormat extends SimpleDateFormat
{
    final DateStampedReport a;
    
    ReportDateFormat(final DateStampedReport report, final String s) {
        super(s);
        this.a = report;
        this.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("").intern()));
    }
}
