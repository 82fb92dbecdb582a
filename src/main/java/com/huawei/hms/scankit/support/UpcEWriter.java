package com.huawei.hms.scankit.support;

/**
 * UPC-E writer: 7 digits (the check digit is added) or 8; the symbology is com.google.zxing's.
 */
public final class UpcEWriter extends OneDimEncoder {
    @Override
    public boolean[] encodeToModules(String contents) {
        return new com.google.zxing.oned.UPCEWriter().encode(contents);
    }
}
