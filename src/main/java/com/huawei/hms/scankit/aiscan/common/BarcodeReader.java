/*
 * Decoders implement decode to turn a bit matrix and a hint map into an AiScanFrame, throwing
 * ScanException when they cannot.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.support.BitMatrix;

import java.util.Map;

public interface BarcodeReader {
    AiScanFrame decode(BitMatrix image, Map<DecodeHintType, ?> hints) throws ScanException;
}
