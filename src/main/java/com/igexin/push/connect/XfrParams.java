package com.igexin.push.connect;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listener for the result of a host probe.
 */
public interface XfrParams {
    void onResult(TimeConfig.Result result, HostEntry host);

    /**
     * The listener of a manager: a host that answers joins its sorted list and the list is saved;
     * when every host of a round has failed, the manager falls back.
     */
    static XfrParams of(final BaseXfrManager manager) {
        final AtomicInteger failures = new AtomicInteger();
        return new XfrParams() {
            @Override
            public void onResult(TimeConfig.Result result, HostEntry host) {
                if (result == TimeConfig.Result.SUCCESS) {
                    failures.set(0);
                    manager.addItem(host);
                    manager.scheduleSave();
                } else if (failures.incrementAndGet() >= manager.workers.size()) {
                    failures.set(0);
                    manager.onUnavailable();
                }
            }
        };
    }
}
