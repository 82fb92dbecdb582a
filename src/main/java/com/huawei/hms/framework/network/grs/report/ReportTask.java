/*
 * Builds and sends one analytics event for a batch of GrsHttpResponse results, running on the
 * report executor. The event first gets the timestamp and the current network type. One chosen
 * response has its fields merged in at top level, and each remaining response is added as a JSON
 * object to the shared array. That array is attached as one string when it is not empty. The list
 * passed in is the caller's own, and responses are removed from it as they are used.
 */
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
    /**
     * This is a raw list whose elements are cast to GrsHttpResponse, so any other element type
     * fails with ClassCastException when the task runs.
     */
    final ArrayList pendingResults;
    /**
     * The array may already hold entries from the caller; entries are only appended to it, never
     * cleared.
     */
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
        long value = this.timestamp;
        String key = StringDecoder._se_v1("").intern();
        hianalyticsData.put(key, value);
        // The network type is read when the task runs, not when the report was submitted.
        value = NetworkUtil.getNetworkType(this.context);
        key = StringDecoder._se_v1("").intern();
        hianalyticsData.put(key, value);
        // The first successful response goes into the main event, otherwise the last one
        boolean isSucess = false;
        Iterator it = this.pendingResults.iterator();
        while (it.hasNext()) {
            GrsHttpResponse response = (GrsHttpResponse) it.next();
            if (response.isSuccess()) {
                hianalyticsData.put(ReportHelper.buildReportMap(response));
                // Removing through the iterator before the break avoids a
                // ConcurrentModificationException and keeps the chosen response out of the array
                // below.
                it.remove();
                isSucess = true;
                break;
            }
        }
        // For example, with the results failA, okB and failC, okB becomes the main entry and failA
        // and failC go to the array; with failA, failB and failC, failC becomes the main entry and
        // failA and failB go to the array.
        if (!isSucess && this.pendingResults.size() > 0) {
            ArrayList arrayList = this.pendingResults;
            GrsHttpResponse lastResponse = (GrsHttpResponse) arrayList.get(arrayList.size() - 1);
            hianalyticsData.put(ReportHelper.buildReportMap(lastResponse));
            this.pendingResults.remove(lastResponse);
        }
        // The remaining responses are reported as a JSON array
        if (this.pendingResults.size() > 0) {
            Iterator restIterator = this.pendingResults.iterator();
            while (restIterator.hasNext()) {
                JSONObject resultJson = new JSONObject(ReportHelper.buildReportMap((GrsHttpResponse) restIterator.next()));
                this.resultArray.put(resultJson);
            }
        }
        // A caller-supplied non-empty array is attached even when this batch added nothing to it.
        if (this.resultArray.length() > 0) {
            String reportStr = this.resultArray.toString();
            key = StringDecoder._se_v1("").intern();
            hianalyticsData.put(key, reportStr);
        }
        String tag = StringDecoder._se_v1("").intern();
        String message = StringDecoder._se_v1("").intern();
        // The debug log shows the same map that is sent on the next line.
        Logger.d(tag, message, new JSONObject(hianalyticsData.get()));
        HianalyticsHelper.getInstance().onEvent(hianalyticsData.get(), StringDecoder._se_v1("").intern());
    }
}
