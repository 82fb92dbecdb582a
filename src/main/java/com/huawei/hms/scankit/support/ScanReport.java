/*
 * Collects statistics for one scan session on top of DeviceInfoCollector. The constructor adds a
 * formatted UTC time, a random UUID and the caller's info string to infoMap. recordScans and
 * startTiming fill in the count, the type and the start time. report then sends these through
 * EventTracker and resets them. startTiming must run before report for the elapsed time to mean
 * anything.
 */
package com.huawei.hms.scankit.support;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.LinkedHashMap;
import java.util.UUID;

public final class ScanReport extends DeviceInfoCollector {
    /**
     * -1001 means no count has been recorded; resetStatistics sets it back after each report that
     * is sent.
     */
    private int scanCount = -1001;
    protected String scanType = unknownScanType;
    protected String scanTypeForm = unknownScanForm;

    public ScanReport(Bundle bundle, String info) {
        super(bundle, DynamicModuleInitializer.getContext().getApplicationContext());
        this.infoMap.put(StringDecoder.decode("").intern(), new UtcDateFormat(this, StringDecoder.decode("").intern()).format(Long.valueOf(System.currentTimeMillis())));
        this.infoMap.put(StringDecoder.decode("").intern(), UUID.randomUUID().toString());
        this.infoMap.put(StringDecoder.decode("").intern(), info);
    }

    private void resetStatistics() {
        this.scanCount = -1001;
        this.scanType = unknownScanType;
        this.scanTypeForm = unknownScanForm;
    }

    /**
     * The loop overwrites the values each time, so only the last scan's type and form are kept. An
     * empty array sets the count to 0 and keeps the old type. A null array changes nothing.
     */
    public void recordScans(HmsScan[] scans) {
        if (scans != null) {
            this.scanCount = scans.length;
            for (HmsScan scan : scans) {
                this.scanType = DeviceInfoCollector.getScanTypeName(scan.scanType);
                this.scanTypeForm = DeviceInfoCollector.getScanFormName(scan.scanTypeForm);
            }
        }
    }

    public void startTiming() {
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Nothing is sent or reset unless isReportingAllowed is true. The reset comes after track, so
     * a failure keeps the statistics. The elapsed time is the current time minus the start;
     * starting at 1000 and reporting at 1450 records "450".
     */
    public void report() {
        String tag = StringDecoder.decode("").intern();
        try {
            if (isReportingAllowed()) {
                LinkedHashMap<String, String> reportMap = new ReportMap(this);
                reportMap.put(StringDecoder.decode("").intern(), String.valueOf(this.scanCount));
                reportMap.put(StringDecoder.decode("").intern(), String.valueOf(System.currentTimeMillis() - this.timestamp));
                reportMap.put(StringDecoder.decode("").intern(), this.scanType);
                reportMap.put(StringDecoder.decode("").intern(), this.scanTypeForm);
                EventTracker.getInstance().track(StringDecoder.decode("").intern(), reportMap);
                resetStatistics();
            }
        } catch (NullPointerException e) {
            LogUtil.e(tag, StringDecoder.decode("").intern());
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode("").intern());
        }
    }

    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }
}
