/*
 * Scales a bitmap without filtering, raising each size below 1 to 1, so 0x40 becomes 1x40.
 */
package com.huawei.hms.scankit.util;

import android.graphics.Bitmap;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), false);
    }
}
