/*
 * Declares an event channel: dispatch sends an int event type with its wrapped intent, and
 * register and unregister manage the listeners.
 */
package com.huawei.updatesdk.events;

import com.huawei.updatesdk.core.framework.intent.SafeIntentWrapper;

public interface EventDispatcher {
    void dispatch(int type, SafeIntentWrapper intent);

    void register(EventListener listener);

    void unregister(EventListener listener);
}
