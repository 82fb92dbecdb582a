/*
 * Removes the acknowledged record from RecordStore so it is not resent. An ack for an id the store
 * does not hold changes nothing.
 */
package com.igexin.push.core.action2;

import com.igexin.push.core.action.BaseAction;
import com.igexin.push.core.storage.RecordStore;
import com.igexin.push.message.AckMessage;

// Type 5: the server acknowledges an upstream message; its record leaves the resend queue.
public final class AckAction extends BaseAction {
    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final boolean onEvent(Object message) {
        if (message instanceof AckMessage) {
            long ackId = ((AckMessage) message).ackId;
            RecordStore store = RecordStore.getInstance();
            // findById is checked first, so an unknown or repeated ack id never reaches remove.
            if (store.findById(ackId) != null) {
                store.remove(ackId, false);
            }
        }
        return true;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }
}
