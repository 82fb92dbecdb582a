/*
 * Serves as an Android camera autofocus callback whose completion handler does nothing, and keeps
 * a static string set that is filled once when the class loads.
 */
package com.huawei.hms.scankit.support;

import android.hardware.Camera;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Set;

public final class AutoFocusHandler implements Camera.AutoFocusCallback {
    private static final Set<String> VALUES = new HashSet<>();

    static {
        VALUES.add(StringDecoder.decode("").intern());
        VALUES.add(StringDecoder.decode("").intern());
    }

    final synchronized void release() {
        throw null;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
