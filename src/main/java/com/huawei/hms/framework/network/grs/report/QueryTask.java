/*
 * Wraps one of two kinds of GRS query as a Callable, and the constructor used decides which,
 * leaving the other kind's fields null. With a handler, call runs queryWithFallback on the given
 * executor service. With a dispatcher, call builds a fresh GrsQueryHandler from the report and the
 * dispatcher's callback and queries on the dispatcher's executor. Afterwards it removes the
 * dispatcher task stored under the report's parameter key.
 */
package com.huawei.hms.framework.network.grs.report;

import com.huawei.hms.framework.network.grs.analytics.report.PackageReport;
import com.huawei.hms.framework.network.grs.cache.BodyEncoder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

// A GRS query run on an executor: a handler's fallback-then-primary round, or a dispatcher's whole query.
final class QueryTask implements Callable<GrsHttpResponse> {
    private final GrsQueryHandler handler;

    private final RequestDispatcher dispatcher;

    private final PackageReport report;

    private final ExecutorService service;

    private final String serviceName;

    private final BodyEncoder bodyEncoder;

    QueryTask(GrsQueryHandler handler, ExecutorService service, String serviceName, BodyEncoder bodyEncoder) {
        this.handler = handler;
        this.dispatcher = null;
        this.report = null;
        this.service = service;
        this.serviceName = serviceName;
        this.bodyEncoder = bodyEncoder;
    }

    QueryTask(RequestDispatcher dispatcher, PackageReport report, String serviceName, BodyEncoder bodyEncoder) {
        this.handler = null;
        this.dispatcher = dispatcher;
        this.report = report;
        this.service = null;
        this.serviceName = serviceName;
        this.bodyEncoder = bodyEncoder;
    }

    @Override
    public GrsHttpResponse call() {
        // handler is the mode flag: it is null exactly when the dispatcher constructor was used.
        if (handler != null) {
            return handler.queryWithFallback(service, serviceName, bodyEncoder);
        }
        // The finally block runs on success and on exception alike, so removal happens either way.
        try {
            return new GrsQueryHandler(report, dispatcher.callback).query(dispatcher.executor, serviceName,
                    bodyEncoder);
        } finally {
            // The key is worked out after the query from the report's base info and context, with
            // the flags false and true. Removal only takes effect if this matches the key the task
            // was stored under.
            dispatcher.removeTask(report.getBaseInfo().getGrsParasKey(false, true, report.getContext()));
        }
    }
}
