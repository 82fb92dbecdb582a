/*
 * Resolves a service response by sending the same request to several configured server URLs on an
 * executor and keeping the first successful reply. The constructor reads the server config and
 * builds two parallel URL lists, one primary and one fallback, with one entry per accepted domain.
 * queryWithFallback tries the fallback list first and switches to the primary list only on HTTP
 * 404 or 401, then reports every collected response with the elapsed time. Each request calls back
 * into onResponse, which records the response, caches a service-unavailable marker, hands the
 * first success to the listener and cancels the other pending requests. The futures list, the URL
 * lists and the success field are shared between the querying thread and these callbacks.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.utils.ExpiryCache;
import com.huawei.hms.framework.network.grs.local.model.GrsLocalConfig;
import com.huawei.hms.framework.network.grs.parser.LocalConfigParser;
import com.huawei.hms.framework.network.grs.cache.BodyEncoder;
import com.huawei.hms.framework.network.grs.cache.QueryListener;
import com.huawei.hms.framework.network.grs.request.local.ConfigLoader;
import com.huawei.hms.framework.network.grs.analytics.report.PackageReport;
import com.huawei.hms.framework.network.grs.report.model.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

/**
 * Handle grs request
 */
public class GrsQueryHandler implements RequestCallback {

    private static final String TAG = "";

    private PackageReport packageReport;

    private GrsBaseInfo baseInfo;

    private Context context;

    private ServerConfig serverConfig;

    private QueryListener listener;

    /**
     * Futures of the requests submitted in the current phase, in submission order; selectResult
     * walks them, and onResponse uses their index to look up the matching entry in primaryUrls and
     * fallbackUrls.
     */
    private ArrayList<Future<GrsHttpResponse>> futures = new ArrayList<>();

    /**
     * Every response delivered to onResponse, successful or not, across both phases;
     * queryWithFallback copies it for the report.
     */
    private ArrayList<GrsHttpResponse> results = new ArrayList<>();

    /**
     * First successful response seen; once it is set, onResponse still records later responses but
     * otherwise ignores them.
     */
    private GrsHttpResponse successResponse;

    private JSONArray reportArray = new JSONArray();

    /**
     * Filled by buildUrls together with fallbackUrls, so index i of both lists comes from the same
     * domain.
     */
    private ArrayList<String> primaryUrls = new ArrayList<>();

    private ArrayList<String> fallbackUrls = new ArrayList<>();

    /**
     * How long queryUrls waits on each request before starting the next URL; a request that misses
     * this wait keeps running and can still win later.
     */
    private long timeoutSeconds = 1L;

    /**
     * buildUrls runs here, so the URL lists and serverConfig are fixed at construction; if no
     * config loads, both lists stay empty and a query submits no requests.
     */
    public GrsQueryHandler(PackageReport paramPackageReport, QueryListener queryListener) {
        this.packageReport = paramPackageReport;
        this.baseInfo = this.packageReport.getBaseInfo();
        this.context = this.packageReport.getContext();
        this.listener = queryListener;
        buildUrls();
    }

    /**
     * Starts the URLs one after another: each request gets up to timeoutSeconds before the next
     * one is submitted. It stops early on a success, a cancellation or an interruption, while a
     * failed or slow request only moves it on. Example with URLs A, B, C: A takes 3 seconds, so
     * after 1 second B is submitted; if B then succeeds, C is never sent and A keeps running until
     * onResponse cancels it.
     */
    private GrsHttpResponse queryUrls(ExecutorService service, ArrayList<String> urls, String serviceName,
        BodyEncoder bodyEncoder) {
        GrsHttpResponse results = null;
        Future<GrsHttpResponse> future;
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            boolean finishWhenHasResult = false;
            if (!TextUtils.isEmpty(url)) {
                BaseRequest baseRequest = new BaseRequest(url, i, this, context, serviceName, baseInfo, bodyEncoder);
                future = service.submit(baseRequest.toCallable());
                futures.add(future);
                try {
                    // results changes only when a request returns within the wait, so after a
                    // timeout or failure it still holds the previous reply, or null.
                    results = future.get(timeoutSeconds, TimeUnit.SECONDS);
                    if (results != null && results.isSuccess()) {
                        finishWhenHasResult = true;
                        Logger.i(TAG, StringDecoder._se_v1("").intern());
                    }
                } catch (CancellationException cancellationException) {
                    // a cancelled request also stops trying further urls
                    finishWhenHasResult = true;
                    Logger.i(TAG, StringDecoder._se_v1("").intern());
                } catch (ExecutionException executionException) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(),
                        executionException);
                } catch (InterruptedException interruptedException) {
                    // an interrupted wait also stops trying further urls
                    finishWhenHasResult = true;
                    Logger.w(TAG, StringDecoder._se_v1("").intern(),
                        interruptedException);
                } catch (TimeoutException timeoutException) {
                    // The timed-out request stays in futures and keeps running, so selectResult
                    // can still collect it.
                    Logger.w(TAG, StringDecoder._se_v1("").intern());
                }
            }
            if (finishWhenHasResult) {
                Logger.v(TAG, StringDecoder._se_v1("").intern());
                break;
            }
        }
        // Requests still running when the loop ended get a longer second wait here.
        return selectResult(results);
    }

    /**
     * Starting from the given response, waits in submission order on each tracked future, up to 40
     * seconds each, and stops at the first success. A future that already completed returns at
     * once, so a request that finished after its one-second window is picked up here. If none
     * succeeds, the result is the last response retrieved, or the passed one if every wait failed.
     * A future that times out here is cancelled so its request does not run on.
     */
    private GrsHttpResponse selectResult(GrsHttpResponse response) {
        GrsHttpResponse results = response;
        int len = futures.size();
        for (int i = 0; i < len; i++) {
            if (results != null && results.isSuccess()) {
                break;
            }
            try {
                // Any exception below leaves results as it was, keeping the last reply obtained.
                results = futures.get(i).get(40000L, TimeUnit.MILLISECONDS);
            } catch (CancellationException cancellationException) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
            } catch (ExecutionException executionException) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(),
                    executionException);
            } catch (InterruptedException interruptedException) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(),
                    interruptedException);
            } catch (TimeoutException timeoutException) {
                Logger.w(TAG, StringDecoder._se_v1("").intern());
                if (!futures.get(i).isCancelled()) {
                    futures.get(i).cancel(true);
                }
            }
        }
        return results;
    }

    /**
     * Queries the fallback urls first and queries the primary urls again on HTTP 404 or 401
     *
     * @param service ExecutorService
     * @param serviceName ServiceName
     * @param bodyEncoder BodyEncoder
     */
    final GrsHttpResponse queryWithFallback(ExecutorService service, String serviceName, BodyEncoder bodyEncoder) {
        GrsHttpResponse results;
        int status;
        // Timing starts before the fallback phase, so the reported cost covers both phases when
        // the primary list is also tried.
        long startTime = SystemClock.elapsedRealtime();
        results = queryUrls(service, fallbackUrls, serviceName, bodyEncoder);
        // A missing response counts as status 0, which never triggers the primary retry.
        status = results == null ? 0 : results.getHttpStatus();

        Logger.v(TAG, StringDecoder._se_v1("").intern(), status);
        if (status == 404 || status == 401) {
            // The primary URLs embed an app name in their path; with neither a local nor a base
            // app name the method returns null without submitting a report.
            if (TextUtils.isEmpty(getLocalAppName()) && TextUtils.isEmpty(baseInfo.getAppName())) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
                return null;
            } else {
                // Clearing drops the fallback futures so that selectResult and onResponse see only
                // primary requests, whose indexes match primaryUrls; fallback requests still
                // running are no longer cancelled by onResponse.
                futures.clear();
                Logger.i(TAG, StringDecoder._se_v1("").intern());
                results = queryUrls(service, primaryUrls, serviceName, bodyEncoder);
            }
        }

        long costTimeMillis = SystemClock.elapsedRealtime() - startTime;
        // Copied so the report gets a snapshot while late callbacks may still add to results.
        ArrayList<GrsHttpResponse> arrayList = new ArrayList<>(this.results);
        ReportHelper.submitReport(arrayList, costTimeMillis, reportArray, context);
        return results;
    }

    /**
     * Builds one primary and one fallback URL per domain. Example with domain D, urlFormat F,
     * suffix S and app name N: primary is D plus format(F, N), followed by the separator and
     * request parameters when these are non-empty; fallback is D plus S, followed by the separator
     * and parameters built with the local app name.
     */
    private void buildUrls() {
        String localAppname;
        ServerConfig config = ConfigLoader.loadConfig(context);
        if (config == null) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        // Stored before the domains are checked, so query can use the configured timeout even when
        // no URLs are built.
        setConfig(config);
        List<String> domains = config.getDomains();
        if (domains == null || domains.size() <= 0) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        } else if (domains.size() > 10) {
            // More than ten domains is treated as a configuration error and escapes the
            // constructor as an exception.
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else {
            String urlFormat = config.getUrlFormat();
            String pathSuffix = config.getPathSuffix();
            if (domains.size() > 0) {
                for (String domain : domains) {
                    StringBuilder primaryBuilder = new StringBuilder();

                    // Domains without the required prefix are skipped, so both lists may be
                    // shorter than the domain list but always stay the same length as each other.
                    if (!domain.startsWith(StringDecoder._se_v1("").intern())) {
                        Logger.w(TAG, StringDecoder._se_v1("").intern());
                        continue;
                    }
                    primaryBuilder.append(domain);
                    String formatUrl;
                    String primaryParams;
                    String separator;
                    String primaryUrl;
                    StringBuilder fallbackBuilder;
                    String fallbackParams;
                    // The local configuration's app name takes precedence; the one from baseInfo
                    // is used only when the local one is empty.
                    localAppname = TextUtils.isEmpty(getLocalAppName()) ? baseInfo.getAppName() : getLocalAppName();
                    // Locale.ROOT keeps the formatted URL independent of the device locale.
                    formatUrl = String.format(Locale.ROOT, urlFormat, localAppname);
                    primaryBuilder.append(formatUrl);

                    primaryParams = baseInfo.getGrsReqParamJoint(false, false, StringDecoder._se_v1("").intern(),
                        context);
                    separator = StringDecoder._se_v1("").intern();
                    if (!TextUtils.isEmpty(primaryParams)) {
                        primaryBuilder.append(separator);
                        primaryBuilder.append(primaryParams);
                    }

                    primaryUrl = primaryBuilder.toString();
                    primaryUrls.add(primaryUrl);

                    fallbackBuilder = new StringBuilder();
                    fallbackBuilder.append(domain);
                    fallbackBuilder.append(pathSuffix);

                    // Unlike the primary parameters, these are built with the local app name,
                    // which may be empty.
                    fallbackParams = baseInfo.getGrsReqParamJoint(false, false, getLocalAppName(), context);
                    if (!TextUtils.isEmpty(fallbackParams)) {
                        fallbackBuilder.append(separator);
                        fallbackBuilder.append(fallbackParams);
                    }
                    fallbackUrls.add(fallbackBuilder.toString());
                }
            }

            Logger.v(TAG, StringDecoder._se_v1("").intern(),
                primaryUrls, fallbackUrls);
        }
    }

    /**
     * Reads the app name from this package's local configuration, returning an empty string when
     * no parser or config is found; the lookup runs on every call.
     */
    private String getLocalAppName() {
        String appName = "";
        LocalConfigParser parser = LocalConfigParser.forPackage(context.getPackageName(), baseInfo);
        GrsLocalConfig config = parser != null ? parser.getLocalConfig() : null;
        if (config != null) {
            appName = config.getAppName();
            Logger.v(TAG, StringDecoder._se_v1("").intern(), appName);
        }
        return appName;
    }

    public ServerConfig getConfig() {
        return serverConfig;
    }

    /**
     * Runs the whole query as one task on the given executor and bounds the wait with the server
     * config's timeout, or 10 seconds when no config was loaded. Every failure, including a
     * timeout, is logged and yields null; a timed-out task is not cancelled here.
     */
    public GrsHttpResponse query(ExecutorService service, String serviceName, BodyEncoder bodyEncoder) {
        if (primaryUrls == null || fallbackUrls == null) {
            return null;
        }
        Future<GrsHttpResponse> future;
        GrsHttpResponse result = null;
        try {
            QueryTask task = new QueryTask(this, service, serviceName, bodyEncoder);
            future = service.submit(task);

            ServerConfig config = getConfig();
            int seconds = config != null ? config.getTimeoutSeconds() : 10;
            result = future.get(seconds, TimeUnit.SECONDS);
        } catch (CancellationException cancellationException) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
        } catch (ExecutionException executionException) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(),
                executionException);
        } catch (InterruptedException interruptedException) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(),
                interruptedException);
        } catch (TimeoutException timeoutException) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
        } catch (Exception exception) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), exception);
        }
        return result;
    }

    public void setConfig(ServerConfig config) {
        this.serverConfig = config;
    }

    /**
     * Called as each request finishes, possibly from several executor threads; synchronized keeps
     * recording and the first-success check consistent between them.
     */
    @Override
    public synchronized void onResponse(GrsHttpResponse response) {
        results.add(response);
        if (successResponse != null && successResponse.isSuccess()) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        }

        // A service-unavailable reply stores its last-modified value with the current time under a
        // key derived from baseInfo, and is never taken as the success.
        if (response.isServiceUnavailable()) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            ExpiryCache.put(baseInfo.getGrsParasKey(false, true, context),
                new ExpiryCache.Entry(response.getLastModified(), SystemClock.elapsedRealtime()));
        } else if (!response.isSuccess()) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
        } else {
            successResponse = response;
            listener.onResult(baseInfo, response, context, packageReport);

            // Cancels every other tracked request still running. A future is spared when the URL
            // at its index in either list equals the winning response's request id, so the winning
            // request itself is left alone.
            for (int i = 0; i < futures.size(); i++) {
                if (!primaryUrls.get(i).equals(response.getRequestId()) && !fallbackUrls.get(i)
                    .equals(response.getRequestId()) && !futures.get(i).isCancelled()) {
                    Logger.i(TAG, StringDecoder._se_v1("").intern());
                    futures.get(i).cancel(true);
                }
            }
        }
    }
}
