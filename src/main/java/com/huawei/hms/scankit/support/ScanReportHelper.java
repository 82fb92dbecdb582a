/*
 * Holds static factories for report and request objects. loadConfig refreshes the shared
 * AssetCache and returns a Payload only when a token is present. createRequest and createResponse
 * wrap data built by the ConfigProvider singleton. createReport fills a ScanInfoJson, and
 * buildParams collects app and device fields into a map.
 */
package com.huawei.hms.scankit.support;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class ScanReportHelper {
    public static Payload loadConfig() {
        String tag = StringDecoder._se_v1("").intern();
        ReportLog.info(tag, StringDecoder._se_v1("").intern());
        // The refresh comes before the token check, so the check reads current cache state. A null
        // or empty token makes the method return null.
        AssetCache.INSTANCE.refresh();
        if (TextUtils.isEmpty(AssetCache.INSTANCE.getToken())) {
            ReportLog.warn(tag, StringDecoder._se_v1("").intern());
            return null;
        }
        // The Payload is built from the cache key, not from the token tested above.
        return new Payload(AssetCache.INSTANCE.getKey());
    }

    public static ScanInfo createRequest(String str, String backId) {
        ScanInfo scanInfo = new ScanInfo();
        scanInfo.setData(ConfigProvider.getInstance().buildRequestData(str, backId));
        return scanInfo;
    }

    public static ScanInfoJson createReport(String cameraId, String errorMessage, String detail, String errorType) {
        ScanInfoJson scanInfoJson = new ScanInfoJson();
        scanInfoJson.setCameraId(cameraId);
        scanInfoJson.setPackageName(AppContext.getPackageName());
        scanInfoJson.setErrorMessage(errorMessage);
        scanInfoJson.setErrorType(errorType);
        StringBuffer stringBuffer = new StringBuffer(StringDecoder._se_v1("").intern());
        // The detail is wrapped between a fixed prefix and suffix, and a null detail is appended
        // as the text "null".
        stringBuffer.append(detail).append(StringDecoder._se_v1("").intern());
        scanInfoJson.setDetail(stringBuffer.toString());
        return scanInfoJson;
    }

    public static AccountRequest createResponse(String str, String backId, String content) {
        AccountRequest accountRequest = new AccountRequest();
        accountRequest.setAppId(AppContext.getAppId());
        accountRequest.setAppName(AppContext.getAppName());
        accountRequest.setContent(content);
        // buildResponseData receives backId first and then str, the reverse of the order
        // createRequest passes to buildRequestData.
        accountRequest.setData(ConfigProvider.getInstance().buildResponseData(backId, str));
        return accountRequest;
    }

    public static Map<String, String> buildParams(String str, String version) {
        Map<String, String> hashMap = new HashMap<>();
        String packageName = AppContext.getPackageName();
        hashMap.put(StringDecoder._se_v1("").intern(), packageName);
        String appVersion = AppContext.getAppVersion();
        hashMap.put(StringDecoder._se_v1("").intern(), appVersion);
        String fixedValue = StringDecoder._se_v1("").intern();
        hashMap.put(StringDecoder._se_v1("").intern(), fixedValue);
        String secondFixedValue = StringDecoder._se_v1("").intern();
        hashMap.put(StringDecoder._se_v1("").intern(), secondFixedValue);
        // Build.MODEL is the device model name reported by Android.
        String model = Build.MODEL;
        hashMap.put(StringDecoder._se_v1("").intern(), model);
        hashMap.put(StringDecoder._se_v1("").intern(), str);
        // The version is logged at debug level before it is stored in the map.
        Object[] args = {version};
        ReportLog.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), args);
        hashMap.put(StringDecoder._se_v1("").intern(), version);
        return hashMap;
    }
}
