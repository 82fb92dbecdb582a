/*
 * Builds a report Payload from a base that ScanReportHelper.loadConfig supplies, filling in signed
 * request data, extra control data, account data, cached report data and the beans. Each part is
 * created by ScanReportHelper and completed from ConfigProvider, ReportCache and other stores
 * looked up by pk and reportType. createHeaders separately merges cached parameters into the base
 * request parameters.
 */
package com.huawei.hms.scankit.support;

import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.Map;

public class RequestBuilder extends ScanReportHelper {
    public static Payload createRequest(List<ReportBean> beans, String f1, String f2, String f3, String f4) {
        ReportLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        Payload req = ScanReportHelper.loadConfig();
        // Without a base configuration no request can be built, and null is returned.
        if (req == null) {
            return null;
        } else {
            // f1 is passed as pk and f2 as reportType in every helper; createAccountInfo takes
            // them in reverse parameter order, which its argument order matches.
            req.setSignedInfo(createSignedRequest(AssetCache.INSTANCE.getToken(), f1, f2, f3));
            req.setExtraInfo(createExtraInfo(f1, f2));
            req.setAccountInfo(createAccountInfo(f2, f1, f4));
            req.setReportInfo(ReportCache.getReportInfo(f1, f2));
            req.setBeans(beans);
            return req;
        }
    }

    // Signs the configured value together with the current timestamp
    public static ScanInfoJson createSignedRequest(String token, String pk, String reportType, String f3) {
        // The configuration value signed here is looked up with the same key that createExtraInfo
        // uses for the control info.
        ScanInfoJson request = ScanReportHelper.createReport(token, pk, reportType, f3);
        ConfigProvider r = ConfigProvider.getInstance();
        String cfg = ReportCache.buildKey(pk, reportType);
        String cfgJson = r.getValue(cfg);
        long ts = System.currentTimeMillis();
        // App id, configuration value and timestamp are joined with no separator before signing.
        String raw = new StringBuilder().append(AppContext.getAppId())
                .append(cfgJson).append(ts).toString();
        String sig = SecureStore.getInstance().sign(raw);
        // The timestamp stored on the request is the same ts that was signed, so the signature and
        // timestamp field match.
        request.setTimestamp(String.valueOf(ts));
        request.setSignature(sig);
        return request;
    }

    public static AccountRequest createAccountInfo(String reportType, String pk, String f2) {
        AccountRequest response = ScanReportHelper.createResponse(reportType, pk, f2);
        ConfigProvider cfg = ConfigProvider.getInstance();
        // The pair's first element is used as the user id and its second as the user key.
        Pair<String, String> user = cfg.getUserPair(pk, reportType);
        response.setUserId((String) user.first);
        response.setUserKey((String) user.second);
        String ver = SystemInfo.getRomDisplayVersion();
        response.setVersion(ver);
        int country = ConfigProvider.getInstance().getCountry(pk, reportType);
        response.setCountry(country);
        return response;
    }

    public static ScanInfo createExtraInfo(String pk, String reportType) {
        ScanInfo info = ScanReportHelper.createRequest(pk, reportType);
        ValueInfo valueInfo = ConfigProvider.getInstance().getValueInfo(pk, reportType);
        String controlInfo = ConfigProvider.getInstance().getValue(ReportCache.buildKey(pk, reportType));
        info.setControlInfo(controlInfo);
        String bridgeVer = ReportCache.getBridgeVersion(pk, reportType);
        info.setBridgeVersion(bridgeVer);
        int reportSize = ConfigProvider.getInstance().getReportSize(pk, reportType);
        info.setReportSize(reportSize);
        // The value goes to the field that matches its type
        switch (valueInfo.getType()) {
            case PRIMARY_ID:
                info.setPrimaryId(valueInfo.getValue());
                break;
            case SECONDARY_ID:
                info.setSecondaryId(valueInfo.getValue());
                break;
            case BACKUP_ID:
                info.setBackupId(valueInfo.getValue());
                break;
            // Any other type leaves all three id fields unset.
            default:
                break;
        }

        return info;
    }

    public static Map<String, String> createHeaders(String pk, String reportType, String extra) {
        Map<String, String> params = ScanReportHelper.buildParams(pk, extra);
        Map<String, String> reportParam = ReportCache.getParams(pk, reportType);
        // With no cached parameters the base map is returned as is; otherwise putAll lets cached
        // values replace base values that share a key.
        if (reportParam == null) {
            return params;
        } else {
            params.putAll(reportParam);
            return params;
        }
    }
}
