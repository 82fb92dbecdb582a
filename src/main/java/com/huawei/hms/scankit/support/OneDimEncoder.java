package com.huawei.hms.scankit.support;

/**
 * Base of the EAN/UPC writers: their quiet zone is 9 modules.
 */
public abstract class OneDimEncoder extends AbstractBarcodeWriter {
    @Override
    public int getQuietZone() {
        return 9;
    }
}
