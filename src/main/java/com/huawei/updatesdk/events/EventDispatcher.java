package com.huawei.updatesdk.events;

import com.huawei.updatesdk.core.framework.intent.SafeIntent2;

public interface EventDispatcher {
    void dispatch(int type, SafeIntent2 intent);

    void register(EventListener listener);

    void unregister(EventListener listener);
}
