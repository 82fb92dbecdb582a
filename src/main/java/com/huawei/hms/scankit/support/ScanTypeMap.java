/*
 * Maps integer scan-type constants from HmsScanBase to string names in an Android SparseArray that
 * the constructor fills once. SparseArray.get returns null for any key not put here. If two
 * constants shared a value, the later put would replace the earlier one.
 */
package com.huawei.hms.scankit.support;

import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScanBase;

final class ScanTypeMap extends SparseArray<String> {
	ScanTypeMap() {
		put(HmsScanBase.AZTEC_SCAN_TYPE, StringDecoder._se_v1("").intern());
		put(HmsScanBase.CODABAR_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.CODE39_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.CODE93_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.CODE128_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.DATAMATRIX_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.EAN8_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.EAN13_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.ITF14_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.PDF417_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.QRCODE_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.UPCCODE_A_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.UPCCODE_E_SCAN_TYPE, StringDecoder._se_v1("").intern());
		// unknownScanType is read when the map is built, so later changes to that field do not
		// reach this entry.
		put(HmsScanBase.FORMAT_UNKNOWN, DeviceInfoCollector.unknownScanType);
	}
}
