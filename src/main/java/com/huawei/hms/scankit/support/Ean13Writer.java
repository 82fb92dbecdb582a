package com.huawei.hms.scankit.support;

/**
 * EAN-13 writer: 12 digits (the check digit is added) or 13 with a valid check digit; the symbology is
 * com.google.zxing's.
 */
public final class Ean13Writer extends OneDimEncoder {
    @Override
    public boolean[] encodeToModules(String contents) {
        return new com.google.zxing.oned.EAN13Writer().encode(contents);
    }
}
