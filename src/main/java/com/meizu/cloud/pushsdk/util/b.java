package com.meizu.cloud.pushsdk.util;

import android.content.Context;

/** {@link AliasStore} under the short names that the handlers in handler.a call. */
public class b extends AliasStore {
    public static void g(Context context, String pushId, String packageName) {
        putPushId(context, pushId, packageName);
    }

    public static void a(Context context, int expireTime, String packageName) {
        putPushIdExpireTime(context, expireTime, packageName);
    }
}
