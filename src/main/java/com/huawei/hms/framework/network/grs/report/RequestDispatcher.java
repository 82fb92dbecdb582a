/*
 * Runs queries on one cached thread pool, letting concurrent synchronous queries with the same
 * parameter key share a single Future. query works under a lock. It returns null when there is no
 * network, joins a task still running for the key, returns null while a valid cache entry exists,
 * and otherwise submits a QueryTask and records its holder in tasks. queryAsync hands an
 * AsyncQueryTask to the same pool, and deliverResult sends a response to a request's success or
 * failure callback. removeTask drops a key's holder under the same lock.
 */
package com.huawei.hms.framework.network.grs.report;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.report.BaseRequest;
import com.huawei.hms.framework.network.grs.cache.BodyEncoder;
import com.huawei.hms.framework.network.grs.cache.QueryListener;
import com.huawei.hms.framework.network.grs.analytics.report.PackageReport;
import com.huawei.hms.framework.network.grs.request.model.TaskHolder;
import com.huawei.hms.framework.network.grs.utils.ExpiryCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * grs请求的分发器，相同参数的并发请求共用同一个任务
 */
public class RequestDispatcher {
    QueryListener callback;

    /**
     * 请求执行器
     */
    ExecutorService executor =
            ExecutorsUtils.newCachedThreadPool(StringDecoder.decode("").intern());

    /**
     * 按参数标签保存的请求任务
     */
    private Map<String, TaskHolder> tasks = new ConcurrentHashMap<String, TaskHolder>(16);

    /**
     * 锁定
     */
    private final Object lock = new Object();

    /**
     * A null request makes this a no-op. A null response counts as failure and calls onFailure,
     * while any other response goes to onSuccess.
     */
    final void deliverResult(GrsHttpResponse grsResponse, BaseRequest request) {
        if (request == null) {
            return;
        }
        String tag = StringDecoder.decode("").intern();
        if (grsResponse == null) {
            Logger.v(tag, StringDecoder
                    .decode("").intern());
            request.onFailure();
        } else {
            Logger.v(tag, StringDecoder
                    .decode("").intern());
            request.onSuccess(grsResponse);
        }
    }

    /**
     * 同步查询；网络不可用或缓存条目仍有效时返回null
     *
     * @param packageReport grs包裹信息
     * @param synUrl        指定请求服务地址
     * @return 查询结果，失败时为null
     */
    public GrsHttpResponse query(PackageReport packageReport, String synUrl, BodyEncoder bodyEncoder) {
        String url = StringDecoder.decode("").intern() + synUrl;
        Logger.d(StringDecoder.decode("").intern(), url);
        // This key marks identical requests; it indexes both the task map and the expiry cache.
        String grsParasValue = packageReport.getBaseInfo().getGrsParasKey(false, true, packageReport.getContext());
        String str = StringDecoder.decode("").intern() + grsParasValue;
        Logger.v(StringDecoder.decode("").intern(), str);
        Future future;
        // The network check, the cache lookup, the running-task lookup and the registering of a
        // new task share one lock. This way two threads with the same key cannot both submit a
        // task.
        synchronized (lock) {
            if (!NetworkUtil.isNetworkAvailable(packageReport.getContext())) {
                return null;
            }
            ExpiryCache.Entry cacheResult = ExpiryCache.get(grsParasValue);
            TaskHolder existingTask = tasks.get(grsParasValue);

            // A running task is checked before the cache, so a caller joins an in-flight request
            // even when a valid cache entry exists.
            if (existingTask != null && existingTask.isRunning()) {
                // 相同参数的请求仍在进行，复用其结果
                future = existingTask.getFuture();
            } else {
                if (cacheResult != null && cacheResult.isValid()) {
                    return null;
                }
                Logger.d(StringDecoder.decode("").intern(),
                        StringDecoder.decode("").intern());
                future = executor.submit(new QueryTask(this, packageReport, synUrl, bodyEncoder));
                // The new holder replaces any earlier one for this key and stays until removeTask
                // is called with that key.
                tasks.put(grsParasValue, new TaskHolder(future));
            }
        }
        // Waiting happens outside the lock, so other threads can register or join tasks while this
        // one blocks.
        try {
            return (GrsHttpResponse) future.get();
        } catch (CancellationException e) {
            Logger.w(StringDecoder.decode("")
                    .intern(), StringDecoder.decode("").intern(), e);
        } catch (ExecutionException e) {
            Logger.w(StringDecoder.decode("")
                    .intern(), StringDecoder.decode("").intern(), e);
        } catch (InterruptedException e) {
            Logger.w(StringDecoder.decode("")
                    .intern(), StringDecoder.decode("").intern(), e);
        }
        // Cancellation, a failure inside the task and interruption are each logged and give null,
        // the same result as no network or a valid cache.
        return null;
    }

    public void setCallback(QueryListener callback) {
        this.callback = callback;
    }

    /**
     * 异步查询，结果通过request回调
     *
     * @param packageReport grs包裹信息
     * @param request       传入监听接口
     * @param synUrl        指定请求服务地址
     */
    public void queryAsync(PackageReport packageReport, BaseRequest request,
                           String synUrl, BodyEncoder bodyEncoder) {
        // Async queries skip the lock, the task map and the cache check here, so concurrent
        // callers do not share them.
        executor.execute(new AsyncQueryTask(this, packageReport, synUrl, bodyEncoder, request));
    }

    public void removeTask(String tag) {
        synchronized (lock) {
            tasks.remove(tag);
        }
    }
}
