/*
 * The constructor wires a listener into the dispatcher whose onResult stores an answer's config
 * JSON, and under the same key plus "&expire" its expire time, in the BodyEncoder. synGetGrsUrl
 * reads both back under getGrsParasKey(false, true, context). A cached address is used only while
 * ExpireChecker.isExpired is false for the stored time. Otherwise dispatcher.query is called and
 * its answer parsed directly, and when that yields nothing the cached address is returned, stale
 * or empty.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.analytics.report.PackageReport;
import com.huawei.hms.framework.network.grs.cache.BodyEncoder;
import com.huawei.hms.framework.network.grs.cache.QueryListener;
import com.huawei.hms.framework.network.grs.parser.LocalConfigParser;
import com.huawei.hms.framework.network.grs.report.GrsHttpResponse;
import com.huawei.hms.framework.network.grs.report.RequestDispatcher;
import com.huawei.hms.framework.network.grs.utils.ExpireChecker;

/**
 * Finds a service's address: in the local GRS configs of the assets, then in the answers cached from
 * the GRS servers while they are fresh, then by asking the servers.
 */
public class GrsClient {
    private static final String TAG = "GrsClient";

    private static final String CACHE_NAME = "grs_cache";

    private static final String EXPIRE_SUFFIX = "&expire";

    private final Context context;

    private final GrsBaseInfo grsBaseInfo;

    private final LocalConfigParser parser;

    private final BodyEncoder cache;

    private final RequestDispatcher dispatcher = new RequestDispatcher();

    public GrsClient(Context context, GrsBaseInfo grsBaseInfo) {
        // The long-lived client keeps the application context when there is one, not the possibly
        // shorter-lived context it was given.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // A null info becomes an empty GrsBaseInfo, whose parameter key is just the package and
        // '&': package "p" gives "p&", while appName "a" and serCountry "CN" would give
        // "p&appName=a&serCountry=CN".
        this.grsBaseInfo = grsBaseInfo == null ? new GrsBaseInfo() : grsBaseInfo;
        this.parser = LocalConfigParser.init(this.context, this.grsBaseInfo);
        this.cache = new BodyEncoder(this.context, CACHE_NAME);
        dispatcher.setCallback(new QueryListener() {
            @Override
            public BodyEncoder getCache() {
                return cache;
            }

            // getCache and getBodyEncoder hand out the same BodyEncoder.
            @Override
            public BodyEncoder getBodyEncoder() {
                return cache;
            }

            @Override
            public RequestDispatcher getRequestHandler() {
                return dispatcher;
            }

            @Override
            public void onResult(GrsBaseInfo info, GrsHttpResponse response, Context ctx, PackageReport report) {
                // The key comes from the info passed in, so the stored answer is found by
                // synGetGrsUrl only when that info yields the same parameters as the client's own.
                String key = info.getGrsParasKey(false, true, ctx);
                cache.putString(key, response.getConfigJson());
                cache.putString(key + EXPIRE_SUFFIX, response.getExpireTime());
            }
        });
    }

    public String synGetGrsUrl(String serviceName, String key) {
        String url = parser.getUrl(context, grsBaseInfo, serviceName, key);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        String cacheKey = grsBaseInfo.getGrsParasKey(false, true, context);
        // The cached JSON is parsed before the expiry test, so an expired address is still kept in
        // url for the last fallback.
        url = GrsResponseParser.parse(cache.getString(cacheKey, ""), serviceName, key);
        if (!TextUtils.isEmpty(url) && !ExpireChecker.isExpired(expireTime(cacheKey))) {
            return url;
        }
        PackageReport report = new PackageReport(grsBaseInfo, context);
        report.addPackage(serviceName);
        GrsHttpResponse response = dispatcher.query(report, serviceName, null);
        if (response != null) {
            String answer = GrsResponseParser.parse(response.getConfigJson(), serviceName, key);
            if (!TextUtils.isEmpty(answer)) {
                return answer;
            }
        }
        // When the dispatcher returns null or an answer without the address, the cached address,
        // expired or "", is returned.
        Logger.i(TAG, "no fresh GRS answer for " + serviceName);
        return url;
    }

    private Long expireTime(String cacheKey) {
        try {
            // Stored text that Long.valueOf can't parse gives null, which is passed on to
            // ExpireChecker.
            return Long.valueOf(cache.getString(cacheKey + EXPIRE_SUFFIX, ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
