package com.huawei.hms.framework.network.grs;

import android.content.Context;

// The app-wide GRS client.
public final class GrsApi {
    private static volatile GrsClient client;

    private GrsApi() {
    }

    public static void grsSdkInit(Context context, GrsBaseInfo grsBaseInfo) {
        client = new GrsClient(context, grsBaseInfo);
    }

    // The address of the service's key; "" before grsSdkInit.
    public static String synGetGrsUrl(String serviceName, String key) {
        GrsClient current = client;
        return current == null ? "" : current.synGetGrsUrl(serviceName, key);
    }
}
