package com.huawei.hms.framework.network.grs.request.model;

import java.util.concurrent.Future;

// A running GRS query that equal queries share.
public class TaskHolder {
    private final Future future;

    public TaskHolder(Future future) {
        this.future = future;
    }

    public boolean isRunning() {
        return !future.isDone();
    }

    public Future getFuture() {
        return future;
    }
}
