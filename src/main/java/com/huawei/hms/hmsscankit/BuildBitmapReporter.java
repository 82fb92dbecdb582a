/*
 * Builds a Bundle describing a code-bitmap build and later logs it together with the result code.
 * createBundle records the content length, code type, size and whether a logo was set. report adds
 * the code to that same bundle and writes it to the log.
 */
package com.huawei.hms.hmsscankit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

/**
 * Records how each code bitmap build went: its inputs and result code (0, or -1010 to -1016).
 */
public final class BuildBitmapReporter {
    private BuildBitmapReporter() {
    }

    public static Bundle createBundle(String contents, int type, int width, int height, HmsBuildBitmapOption option) {
        Bundle bundle = new Bundle();
        // Null contents count as length 0 rather than throwing.
        bundle.putInt("length", contents == null ? 0 : contents.length());
        bundle.putInt("type", type);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        // A null option counts as no logo.
        bundle.putBoolean("logo", option != null && option.logoBitmap != null);
        return bundle;
    }

    public static void report(int code, Bitmap bitmap, Bundle bundle) {
        // bundle must not be null, since putInt is called on it directly.
        bundle.putInt("result", code);
        Log.i("BuildBitmap", "result " + code + " " + bundle);
    }
}
