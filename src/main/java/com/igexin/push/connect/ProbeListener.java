package com.igexin.push.connect;

/**
 * Listener for the result of a host probe.
 */
public interface ProbeListener {
    void onResult(TimeConfig.Result result, HostEntry host);

    /**
     * The listener of a manager: a host that answers joins its sorted list and the list is saved;
     * when every host of a round (the probes started at the manager's last update time) has failed,
     * the manager falls back.
     */
    static ProbeListener of(final BaseXfrManager manager) {
        return new ProbeListener() {
            private long round;
            private int failures;

            @Override
            public synchronized void onResult(TimeConfig.Result result, HostEntry host) {
                if (round != manager.lastUpdateTime) {
                    round = manager.lastUpdateTime;
                    failures = 0;
                }
                if (result == TimeConfig.Result.SUCCESS) {
                    failures = 0;
                    manager.addItem(host);
                    manager.scheduleSave();
                } else if (++failures >= manager.workers.size()) {
                    failures = 0;
                    manager.onUnavailable();
                }
            }
        };
    }
}
