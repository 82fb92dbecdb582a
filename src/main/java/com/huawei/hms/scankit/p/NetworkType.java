package com.huawei.hms.scankit.p;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of the active network (as the system names it), or "" with none.
 */
final class NetworkType {
    private NetworkType() {
    }

    static String get(Context context) {
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info == null || !info.isConnected() ? "" : info.getTypeName();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
