package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;

/**
 * What a caller may set for a built code bitmap; -1 colours and a margin of 1 keep the defaults.
 */
public class HmsBuildBitmapOption {
    public int margin = 1;
    public int bimapColor = -1;
    public int bitmapBackgroundColor = -1;
    public Bitmap logoBitmap;
    public ErrorCorrection QRErrorCorrection;

    /** A QR error correction level by its letter: L, M, Q or H. */
    public static final class ErrorCorrection {
        public final String value;

        public ErrorCorrection(String value) {
            this.value = value;
        }
    }
}
