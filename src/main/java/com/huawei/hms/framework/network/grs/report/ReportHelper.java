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
        if (context == null || results == null || results.size() <= 0) {
            return;
        }
        if (HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            HianalyticsHelper.getInstance().getReportExecutor().submit(new ReportTask(timestamp, context, results, array));
        }
    }

    static LinkedHashMap<String, String> buildReportMap(GrsHttpResponse grsHttpResponse) {
        LinkedHashMapPack linkedHashMapPack = new LinkedHashMapPack();
        Exception exception = grsHttpResponse.getException();
        String str = StringDecoder._se_v1("").intern();
        String str2 = StringDecoder._se_v1("").intern();
        if (exception != null) {
            linkedHashMapPack.put(str2, ExceptionCode.getErrorCodeFromException(exception));
            linkedHashMapPack.put(str, exception.getClass().getSimpleName());
            String anonymizeMessage = StringUtils.anonymizeMessage(exception.getMessage());
            String str3 = StringDecoder._se_v1("").intern();
            linkedHashMapPack.put(str3, anonymizeMessage);
        } else {
            linkedHashMapPack.put(str2, grsHttpResponse.getHttpStatus());
            linkedHashMapPack.put(str, grsHttpResponse.getErrorCode());
        }
        String str4 = StringDecoder._se_v1("").intern();
        try {
            URL url = new URL(grsHttpResponse.getRequestId());
            linkedHashMapPack.put(str4, url.getHost());
        } catch (MalformedURLException e) {
            String str5 = StringDecoder._se_v1("").intern();
            String str6 = StringDecoder._se_v1("").intern();
            Logger.w(str5, str6, e);
        }
        long cacheAge = grsHttpResponse.getCacheAge();
        String str7 = StringDecoder._se_v1("").intern();
        linkedHashMapPack.put(str7, cacheAge);
        long requestAge = grsHttpResponse.getRequestAge();
        String str8 = StringDecoder._se_v1("").intern();
        linkedHashMapPack.put(str8, requestAge);
        String str9 = "";
        long timestamp = grsHttpResponse.getTimestamp();
        linkedHashMapPack.put(str9, timestamp);
        return linkedHashMapPack.getAll();
    }
}
