package com.huawei.hms.scankit.p;

import android.graphics.Point;

/**
 * Camera settings a scan asks for: the preview size, whether the picture size is set too (mode 0), the flash
 * mode and the recording hint.
 */
public final class CameraRequest {
    private final Point previewSize;
    private final int mode;
    private final String flashMode;
    private final boolean recordingHint;

    public CameraRequest(Point previewSize, int mode, String flashMode, boolean recordingHint) {
        this.previewSize = previewSize;
        this.mode = mode;
        this.flashMode = flashMode;
        this.recordingHint = recordingHint;
    }

    Point a() {
        return previewSize;
    }

    int c() {
        return mode;
    }

    boolean e() {
        return recordingHint;
    }

    String f() {
        return flashMode;
    }
}
