package com.huawei.hms.scankit.support;

import android.os.Handler;

/**
 * The scan camera's owner: its handler is the one that hears when a preview frame starts and ends being handled.
 */
public class CameraOwner {
    public Handler handler;

    public CameraOwner(Handler handler) {
        this.handler = handler;
    }
}
