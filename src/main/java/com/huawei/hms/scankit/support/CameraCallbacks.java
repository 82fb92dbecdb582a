package com.huawei.hms.scankit.support;

/**
 * The scan camera's callbacks.
 */
public final class CameraCallbacks {
    private CameraCallbacks() {
    }

    /** Receives each preview frame's data. */
    public interface PreviewListener {
        void onPreviewData(byte[] data);
    }
}
