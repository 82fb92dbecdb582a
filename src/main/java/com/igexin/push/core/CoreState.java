package com.igexin.push.core;

import android.content.Context;

// The device state that the checks read: the context they use, Wi-Fi (1 connected) and screen (1 on).
public final class CoreState {
    public static Context context;
    public static int wifiState;
    public static int screenState = 1;

    private CoreState() {
    }
}
