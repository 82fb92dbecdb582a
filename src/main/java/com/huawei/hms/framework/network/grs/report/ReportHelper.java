/*
 * Turns GrsHttpResponse results into analytics data. submitReport filters out empty input and asks
 * the analytics helper whether reporting is enabled for the context. If it is, it hands a
 * ReportTask to that helper's report executor, so the report is built later on another thread.
 * ReportTask calls buildReportMap for each response it reports, and that method flattens one
 * response into an ordered key/value map.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class ReportHelper {
    public static void submitReport(ArrayList<GrsHttpResponse> results, long timestamp, JSONArray array, Context context) {
        // A null context, a null list or an empty list means there is nothing to report, and no
        // task is queued.
        if (context == null || results == null || results.size() <= 0) {
            return;
        }
        if (HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            // The list itself is handed to the task, so the task's later removals shrink the
            // caller's list.
            HianalyticsHelper.getInstance().getReportExecutor().submit(new ReportTask(timestamp, context, results, array));
        }
    }

    /**
     * The map keeps insertion order: first status and reason, then optional fields, host, the two
     * wall-clock times and the timestamp.
     */
    static LinkedHashMap<String, String> buildReportMap(GrsHttpResponse grsHttpResponse) {
        LinkedHashMapPack linkedHashMapPack = new LinkedHashMapPack();
        Exception exception = grsHttpResponse.getException();
        String reasonKey = StringDecoder._se_v1("").intern();
        String statusKey = StringDecoder._se_v1("").intern();
        // An exception takes precedence: its error code fills the status slot, its simple class
        // name fills the reason slot, and its message is added after anonymizing.
        if (exception != null) {
            linkedHashMapPack.put(statusKey, ExceptionCode.getErrorCodeFromException(exception));
            linkedHashMapPack.put(reasonKey, exception.getClass().getSimpleName());
            String anonymizeMessage = StringUtils.anonymizeMessage(exception.getMessage());
            String messageKey = StringDecoder._se_v1("").intern();
            linkedHashMapPack.put(messageKey, anonymizeMessage);
        } else {
            // Without an exception, the HTTP status and the response's own error code fill the
            // same two slots.
            linkedHashMapPack.put(statusKey, grsHttpResponse.getHttpStatus());
            linkedHashMapPack.put(reasonKey, grsHttpResponse.getErrorCode());
        }
        String hostKey = StringDecoder._se_v1("").intern();
        try {
            // The request id holds the URL that the request tasks set, and only its host part is
            // reported.
            URL url = new URL(grsHttpResponse.getRequestId());
            linkedHashMapPack.put(hostKey, url.getHost());
        } catch (MalformedURLException e) {
            String tag = StringDecoder._se_v1("").intern();
            String message = StringDecoder._se_v1("").intern();
            Logger.w(tag, message, e);
        }
        // These hold the wall-clock start and end times set by the request tasks.
        long cacheAge = grsHttpResponse.getCacheAge();
        String cacheAgeKey = StringDecoder._se_v1("").intern();
        linkedHashMapPack.put(cacheAgeKey, cacheAge);
        long requestAge = grsHttpResponse.getRequestAge();
        String requestAgeKey = StringDecoder._se_v1("").intern();
        linkedHashMapPack.put(requestAgeKey, requestAge);
        String timestampKey = "";
        long timestamp = grsHttpResponse.getTimestamp();
        linkedHashMapPack.put(timestampKey, timestamp);
        // The map comes from the pack as it stands after all the puts.
        return linkedHashMapPack.getAll();
    }
}
