/*
 * Returns a value parsed from a cached response string, and refreshes that cache when the value is
 * empty or its stored expiry has passed. loadAddress reads both the response and the expiry string
 * from the store's cache. On a refresh it merges a new PackageReport into the report list kept by
 * the store's BodyEncoder. It then either blocks on a query and re-parses the returned config, or
 * starts an async query and returns the cached result, which may be empty.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsResponseParser;
import com.huawei.hms.framework.network.grs.cache.BodyEncoder;
import com.huawei.hms.framework.network.grs.cache.QueryListener;
import com.huawei.hms.framework.network.grs.analytics.report.PackageReport;
import com.huawei.hms.framework.network.grs.utils.ExpireChecker;

import org.json.JSONException;

/**
 * Used to read file cache data and update interface data.
 */
public class GrsCacheLoader {


    private Context context;
    private QueryListener store;
    private GrsBaseInfo grsBaseInfo;

    /**
     * Only keeps references; loadAddress takes the cache, body encoder and request handler from
     * the store on each call.
     */
    public GrsCacheLoader(Context context, QueryListener store, GrsBaseInfo grsBaseInfo) {
        this.context = context;
        this.grsBaseInfo = grsBaseInfo;
        this.store = store;
    }

    /**
     * isThrough picks between a blocking refresh, whose result replaces the cached one, and an
     * async refresh, which leaves the returned value as read from cache.
     */
    public String loadAddress(boolean isThrough) {
        String responseStr = store.getCache().getString(
                StringDecoder._se_v1("").intern(), "");

        String grsName = StringDecoder._se_v1("").intern();
        String serviceName = StringDecoder._se_v1("").intern();
        String grsRet = GrsResponseParser.parse(
                responseStr, grsName, serviceName);
        String message = StringDecoder._se_v1("").intern() + grsRet;
        String logTag = StringDecoder._se_v1("").intern();

        Logger.i(logTag, message);

        // Stays 0 when the stored string is empty, fails the pattern, or still fails parseLong; in
        // those cases ExpireChecker.isExpired receives 0.
        long expireTime = 0L;
        String spExpireTime = this.store.getCache().getString(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(spExpireTime) && spExpireTime.matches(StringDecoder._se_v1("").intern())) {
            try {
                expireTime = Long.parseLong(spExpireTime);
            } catch (NumberFormatException e) {
                Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
            }
        }
        // Either condition alone starts a refresh: a cached value past its expiry is refreshed
        // even though it is not empty.
        if (TextUtils.isEmpty(grsRet) || ExpireChecker.isExpired(expireTime)) {
            PackageReport report = new PackageReport(grsBaseInfo, context);
            report.addPackage(grsName);
            BodyEncoder encoder = store.getBodyEncoder();
            // With no encoder the report is not persisted, but it is still passed to the query
            // below.
            if (encoder != null) {
                String reportPackageName = StringDecoder._se_v1("").intern();
                String str = encoder.getString(reportPackageName, "");
                String reportStrings = null;
                try {
                    // On JSONException reportStrings stays null, so the putString below is skipped
                    // and the stored report list is left as it was.
                    reportStrings = JsonArrayMerger.merge(str, report.toJson());
                } catch (JSONException e) {
                    Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
                }
                if (!TextUtils.isEmpty(reportStrings)) {
                    encoder.putString(reportPackageName, reportStrings);
                }
            }

            if (isThrough) {
                GrsHttpResponse grsHttpResponse = store.getRequestHandler().query(report, grsName, encoder);
                // A null response keeps the cached value read at the top, even if it is empty.
                if (grsHttpResponse != null) {
                    grsRet = GrsResponseParser.parse(
                            grsHttpResponse.getConfigJson(), grsName, serviceName);
                }
                Logger.i(logTag, StringDecoder._se_v1("").intern() + grsRet);
            } else {
                Logger.i(logTag, StringDecoder._se_v1("").intern());
                store.getRequestHandler().queryAsync(report, null, grsName, encoder);
            }
        }
        return grsRet;
    }


}
