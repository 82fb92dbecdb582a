package com.meizu.cloud.pushsdk.networking;

import com.meizu.cloud.pushsdk.network.NetworkClient;

/** The networking package's name for {@link NetworkClient}. */
public class HttpRequestFactory extends NetworkClient {
}
