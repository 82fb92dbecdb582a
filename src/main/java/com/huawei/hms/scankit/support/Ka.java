package com.huawei.hms.scankit.support;

import android.os.Handler;

/**
 * The scan camera's owner: b is the handler that hears when a preview frame starts and ends being handled.
 */
public class Ka {
    public Handler b;

    public Ka(Handler handler) {
        this.b = handler;
    }
}
