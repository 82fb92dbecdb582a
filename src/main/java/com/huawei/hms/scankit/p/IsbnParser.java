/*
 * Turns an EAN-13 read into an ISBN-form HmsScan when its text has 13 characters and begins with
 * either of two prefixes. Any other read gives null.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.DecodedCode;

public final class IsbnParser extends ScanResultParser {
    @Override
    public HmsScan parse(DecodedCode result) {
        if (a(result.b()) != HmsScanBase.EAN13_SCAN_TYPE) {
            return null;
        }
        String rawText = a(result);
        if (rawText.length() != 13) {
            return null;
        }
        // Only EAN-13 codes with one of two prefixes are taken as ISBN numbers
        if (!rawText.startsWith(StringDecoder.decode("").intern()) && !rawText.startsWith(StringDecoder.decode("").intern())) {
            return null;
        }
        // The scan keeps the raw text, the scan type and the corner points mapped by
        // a(RowPoint[]), with no parsed content attached.
        return new HmsScan(result.i(),
                a(result.b()),
                rawText,
                HmsScan.ISBN_NUMBER_FORM,
                result.g(),
                a(result.h()), null, null);
    }
}
