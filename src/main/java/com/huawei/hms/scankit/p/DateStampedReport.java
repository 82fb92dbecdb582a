package com.huawei.hms.scankit.p;

/**
 * The owner of a UTC date format: a report that stamps its events.
 */
interface DateStampedReport {
}
