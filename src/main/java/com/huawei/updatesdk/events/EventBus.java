/*
 * Broadcasts update, error and completion intents to registered listeners through one shared
 * dispatcher. Each notify method on the singleton passes the intent with a fixed event type: 1 for
 * update, 0 for error and 2 for complete. A listener must be registered through getDispatcher
 * before an event is sent, or it will not receive that event.
 */
package com.huawei.updatesdk.events;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.base.log.internal.error.ErrorLogger;
import com.huawei.updatesdk.core.framework.intent.SafeIntentWrapper;

import java.util.ArrayList;
import java.util.List;

public final class EventBus {
    private static EventBus instance = new EventBus();

    /**
     * Built once when the class loads, so every EventBus call and every caller of getDispatcher
     * share this one listener list.
     */
    private static EventDispatcher dispatcher = new EventDispatcher() {

        private final List<EventListener> listeners = new ArrayList<>();

        @Override
        public void dispatch(int eventType, SafeIntentWrapper intent) {
            // Listeners run on the caller's thread while the list lock is held, so register and
            // unregister calls from other threads wait until every listener has returned.
            synchronized (listeners) {
                for (EventListener listener : listeners) {
                    listener.onEvent(eventType, intent);
                }
            }
        }

        @Override
        public void register(EventListener listener) {
            synchronized (listeners) {
                // A null listener is ignored, and an equal listener is not added twice, so each
                // listener gets an event once per dispatch.
                if (listener == null) {
                    return;
                }
                if (listeners.contains(listener)) {
                    return;
                }

                // A failure while adding is only logged, and the listener is then simply not
                // registered.
                try {
                    listeners.add(listener);
                } catch (UnsupportedOperationException ex) {
                    ErrorLogger.error(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                } catch (ClassCastException ex) {
                    ErrorLogger.error(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                } catch (IllegalArgumentException ex) {
                    ErrorLogger.error(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                }
            }
        }

        @Override
        public void unregister(EventListener listener) {
            synchronized (listeners) {
                try {
                    // Removing a listener that is not in the list, or null, leaves the list
                    // unchanged.
                    listeners.remove(listener);
                } catch (UnsupportedOperationException ex) {
                    ErrorLogger.error(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                }
            }
        }
    };

    private EventBus() {
    }

    public static EventDispatcher getDispatcher() {
        return dispatcher;
    }

    public static EventBus getInstance() {
        return instance;
    }

    public void notifyUpdate(SafeIntentWrapper intent) {
        dispatcher.dispatch(1, intent);
    }

    public void notifyError(SafeIntentWrapper intent) {
        dispatcher.dispatch(0, intent);
    }

    public void notifyComplete(SafeIntentWrapper intent) {
        dispatcher.dispatch(2, intent);
    }
}
