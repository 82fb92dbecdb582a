package com.igexin.push.core;

import com.igexin.push.env.NetworkState;

// The reconnect timer's steps: read the network's state, then ask for the push session if push is on.
public final class ConnectHelper {
    private ConnectHelper() {
    }

    public static void prepare() {
        PushConfig.networkAvailable = NetworkState.isNetworkConnected();
    }

    public static void connect() {
        if (PushConfig.enabled && PushConfig.networkAvailable) {
            PushSender.getInstance().connect();
        }
    }
}
