package com.huawei.hms.scankit.support;

/**
 * Code 128 writer; the symbology is com.google.zxing's.
 */
public final class Code128Writer extends AbstractBarcodeWriter {
    @Override
    public boolean[] encodeToModules(String contents) {
        return new com.google.zxing.oned.Code128Writer().encode(contents);
    }
}
