package com.huawei.hms.scankit.p;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Reads a calendar date (yyyyMMdd) or date-time (yyyyMMdd'T'HHmmss, with a trailing Z for UTC) into an event
 * time; other text leaves the time unset.
 */
final class EventTimeParser {
    private EventTimeParser() {
    }

    static void parse(String value, HmsScan.EventTime time) {
        if (value == null || !value.matches("\\d{8}(T\\d{6}Z?)?")) {
            return;
        }
        time.originalValue = value;
        time.year = Integer.parseInt(value.substring(0, 4));
        time.month = Integer.parseInt(value.substring(4, 6));
        time.day = Integer.parseInt(value.substring(6, 8));
        if (value.length() > 8) {
            time.hours = Integer.parseInt(value.substring(9, 11));
            time.minutes = Integer.parseInt(value.substring(11, 13));
            time.seconds = Integer.parseInt(value.substring(13, 15));
            time.isUTCTime = value.endsWith("Z");
        }
    }
}
