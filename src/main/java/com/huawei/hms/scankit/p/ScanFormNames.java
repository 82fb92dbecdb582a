/*
 * Maps each HmsScan form constant to its statistics name, filling all entries once in the
 * constructor. Twelve forms are put, and -1 is put with ScanStatisticsBase.UNKNOWN_SCAN_FORM.
 * SparseArray.get returns null for a key not put, so the unknown name only comes back for -1. If
 * two form constants shared a value, the later put would replace the earlier name.
 */
package com.huawei.hms.scankit.p;

import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.support.ScanStatisticsBase;

import com.huawei.hms.ml.scan.HmsScan;

public final class ScanFormNames extends SparseArray<String>
{
    public ScanFormNames() {
        this.put(HmsScan.ARTICLE_NUMBER_FORM,
                StringDecoder.decode("").intern());
        this.put(HmsScan.EMAIL_CONTENT_FORM,
                StringDecoder.decode("").intern());
        this.put(HmsScan.TEL_PHONE_NUMBER_FORM,
                StringDecoder.decode("").intern());
        this.put(HmsScan.PURE_TEXT_FORM,
                StringDecoder.decode("").intern());
        this.put(HmsScan.SMS_FORM,
                StringDecoder.decode("").intern());
        this.put(HmsScan.URL_FORM,
                StringDecoder.decode("").intern());
        this.put(HmsScan.WIFI_CONNECT_INFO_FORM,
                StringDecoder.decode("").intern());
        this.put(HmsScan.EVENT_INFO_FORM,
                StringDecoder.decode("").intern());
        this.put(HmsScan.CONTACT_DETAIL_FORM,
                StringDecoder.decode("").intern());
        this.put(HmsScan.DRIVER_INFO_FORM,
                StringDecoder.decode("").intern());
        this.put(HmsScan.LOCATION_COORDINATE_FORM,
                StringDecoder.decode("").intern());
        this.put(HmsScan.ISBN_NUMBER_FORM,
                StringDecoder.decode("").intern());
        this.put(-1, ScanStatisticsBase.UNKNOWN_SCAN_FORM);
    }
}
