/*
 * A contract for writers that render contents in a barcode format, at a given size and using
 * hints, into a BitMatrix2.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public interface CodeWriter {
    BitMatrix2 encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException;
}
