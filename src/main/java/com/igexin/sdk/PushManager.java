package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.log.user.ServiceBridge;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.PushCore;

// The push SDK's public entry: the app's push plugin calls initialize() when the app inits push.
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    protected PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    // Makes the SDK's core (state, database, controller, dispatcher) and starts its push service.
    public void initialize(Context context) {
        if (context == null) {
            return;
        }
        PushCore.InstanceHolder.getInstance().init(context);
        Class service = PushContext.InstanceHolder.getInstance().getServiceClass(PushConfig.context);
        if (service != null) {
            PushConfig.context.startService(new Intent(PushConfig.context, service));
        }
    }

    // The app hands in its logger: the SDK's debug lines then reach it through the push service.
    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        ServiceBridge.getInstance().init(context, logger);
    }

    public String getVersion(Context context) {
        return PushConfig.sdkVersion;
    }
}
