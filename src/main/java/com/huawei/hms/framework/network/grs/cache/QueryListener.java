package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.analytics.report.PackageReport;
import com.huawei.hms.framework.network.grs.report.GrsHttpResponse;
import com.huawei.hms.framework.network.grs.report.RequestDispatcher;

// The owner of a GRS query: its stores, its dispatcher, and where a server answer goes.
public interface QueryListener {
    BodyEncoder getCache();

    BodyEncoder getBodyEncoder();

    RequestDispatcher getRequestHandler();

    void onResult(GrsBaseInfo grsBaseInfo, GrsHttpResponse response, Context context, PackageReport report);
}
