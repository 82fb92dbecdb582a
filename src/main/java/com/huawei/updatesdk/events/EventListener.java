package com.huawei.updatesdk.events;

import com.huawei.updatesdk.core.framework.intent.SafeIntentWrapper;

// Told of the update kit's events (EventBus types) with their data.
public interface EventListener {
    void onEvent(int type, SafeIntentWrapper intent);
}
