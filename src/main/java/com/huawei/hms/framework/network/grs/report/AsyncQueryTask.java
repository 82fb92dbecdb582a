/*
 * Runs as a Runnable, typically on an executor. It first performs a blocking dispatcher query for
 * one service, then passes the result with the original request to the dispatcher for delivery.
 * All inputs are final, so an instance stands for exactly one query.
 */
package com.huawei.hms.framework.network.grs.report;

import com.huawei.hms.framework.network.grs.analytics.report.PackageReport;
import com.huawei.hms.framework.network.grs.cache.BodyEncoder;

// A dispatcher query whose answer goes to the request's callbacks.
final class AsyncQueryTask implements Runnable {
    private final RequestDispatcher dispatcher;

    private final PackageReport report;

    private final String serviceName;

    private final BodyEncoder bodyEncoder;

    private final BaseRequest request;

    AsyncQueryTask(RequestDispatcher dispatcher, PackageReport report, String serviceName, BodyEncoder bodyEncoder,
            BaseRequest request) {
        this.dispatcher = dispatcher;
        this.report = report;
        this.serviceName = serviceName;
        this.bodyEncoder = bodyEncoder;
        this.request = request;
    }

    @Override
    public void run() {
        // query finishes before deliverResult starts. An exception thrown by query ends run
        // without any delivery, and whatever query returns is passed on unchanged.
        dispatcher.deliverResult(dispatcher.query(report, serviceName, bodyEncoder), request);
    }
}
