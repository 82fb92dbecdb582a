package com.huawei.hms.scankit.p;

import android.content.Context;

/**
 * Readies the event writer of the analytics for an app (see {@link d#a(Context)}).
 */
final class ga {
    private static final ga INSTANCE = new ga();

    private ga() {
    }

    static ga a() {
        return INSTANCE;
    }

    void a(Context context) {
        d.a().a(context);
    }
}
