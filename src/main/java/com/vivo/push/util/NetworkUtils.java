/*
 * Looks up the current default network's info, and returns null when there is none, when there is
 * no connectivity service, or when the lookup throws.
 */
package com.vivo.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getSystemService can return null, which is why the check is there.
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.error("NetworkUtils", "no network info", e);
            return null;
        }
    }
}
