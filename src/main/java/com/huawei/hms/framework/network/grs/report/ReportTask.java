package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.analytics.report.GrsReportData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReportTask implements Runnable {
    final long timestamp;
    final Context context;
    final ArrayList pendingResults;
    final JSONArray resultArray;

    ReportTask(long timestamp, Context context, ArrayList pendingResults, JSONArray resultArray) {
        this.timestamp = timestamp;
        this.context = context;
        this.pendingResults = pendingResults;
        this.resultArray = resultArray;
    }

    @Override
    public void run() {
        HianalyticsBaseData hianalyticsData = new GrsReportData();
        long j = this.timestamp;
        String str = StringDecoder._se_v1("").intern();
        hianalyticsData.put(str, j);
        j = NetworkUtil.getNetworkType(this.context);
        str = StringDecoder._se_v1("").intern();
        hianalyticsData.put(str, j);
        // The first successful response goes into the main event, otherwise the last one
        boolean isSucess = false;
        Iterator it = this.pendingResults.iterator();
        while (it.hasNext()) {
            GrsHttpResponse response = (GrsHttpResponse) it.next();
            if (response.isSuccess()) {
                hianalyticsData.put(ReportHelper.buildReportMap(response));
                it.remove();
                isSucess = true;
                break;
            }
        }
        if (!isSucess && this.pendingResults.size() > 0) {
            ArrayList arrayList = this.pendingResults;
            GrsHttpResponse response2 = (GrsHttpResponse) arrayList.get(arrayList.size() - 1);
            hianalyticsData.put(ReportHelper.buildReportMap(response2));
            this.pendingResults.remove(response2);
        }
        // The remaining responses are reported as a JSON array
        if (this.pendingResults.size() > 0) {
            Iterator it2 = this.pendingResults.iterator();
            while (it2.hasNext()) {
                JSONObject obj = new JSONObject(ReportHelper.buildReportMap((GrsHttpResponse) it2.next()));
                this.resultArray.put(obj);
            }
        }
        if (this.resultArray.length() > 0) {
            String reportStr = this.resultArray.toString();
            str = StringDecoder._se_v1("").intern();
            hianalyticsData.put(str, reportStr);
        }
        String str2 = StringDecoder._se_v1("").intern();
        String str3 = StringDecoder._se_v1("").intern();
        Object[] objArr = new Object[1];
        objArr[0] = new JSONObject(hianalyticsData.get());
        Logger.d(str2, str3, objArr);
        HianalyticsHelper.getInstance().onEvent(hianalyticsData.get(), StringDecoder._se_v1("").intern());
    }
}
