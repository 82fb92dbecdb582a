package com.huawei.updatesdk.events;

import com.huawei.updatesdk.core.framework.intent.SafeIntent2;

// Told of the update kit's events (EventBus types) with their data.
public interface EventListener {
    void onEvent(int type, SafeIntent2 intent);
}
