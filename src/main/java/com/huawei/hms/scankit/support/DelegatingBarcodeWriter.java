/*
 * Encodes contents for format l only. It prefixes "0" to the contents and hands them to an
 * Ean13Writer as format h. Any other format throws IllegalArgumentException with the rejected
 * format appended to the message.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.H5f363417;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class DelegatingBarcodeWriter implements CodeWriter {
    private final Ean13Writer delegate = new Ean13Writer();

    @Override
    public BitMatrix2 encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format == BarcodeFormat.l) {
            // the content is encoded by the delegate in its own format
            return this.delegate.encode("0" + contents, BarcodeFormat.h, width, height, hints);
        }
        throw new IllegalArgumentException(H5f363417._se_v1("").intern() + format);
    }
}
