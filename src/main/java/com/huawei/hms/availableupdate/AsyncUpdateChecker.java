/*
 * Runs another UpdateChecker's checkUpdate off the calling thread and sends the listener's
 * callbacks back to the main thread. checkUpdate queues the delegate call on a worker thread and
 * hands it a listener from wrap, which reposts each onProgress and onStatus through a main-looper
 * Handler. cancel goes straight to the delegate.
 */
package com.huawei.hms.availableupdate;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncUpdateChecker implements UpdateChecker {
    /**
     * Static, so every instance shares one worker thread and checks run one at a time in the order
     * they were queued.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();
    public final UpdateChecker delegate;

    public AsyncUpdateChecker(UpdateChecker updateChecker) {
        // A null delegate is rejected here rather than failing later on the worker thread.
        Checker.checkNonNull(updateChecker, StringDecoder._se_v1("").intern());
        this.delegate = updateChecker;
    }

    // Forwards every callback of the listener onto the main thread.
    public static DownloadListener wrap(final DownloadListener downloadListener) {
        return new DownloadListener() {
            @Override
            public void onProgress(final int status, final int received, final int total, final File file) {
                // Arguments are captured as finals, so the main thread receives the values as they
                // were when the callback fired.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        downloadListener.onProgress(status, received, total, file);
                    }
                });
            }

            @Override
            public void onStatus(final int status, final DownloadRequest downloadRequest) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        downloadListener.onStatus(status, downloadRequest);
                    }
                });
            }
        };
    }

    @Override
    public void checkUpdate(final DownloadListener downloadListener, final DownloadRequest downloadRequest) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Wrapping happens inside the task, so the delegate only ever sees the main-thread
                // forwarding listener.
                AsyncUpdateChecker.this.delegate.checkUpdate(AsyncUpdateChecker.wrap(downloadListener), downloadRequest);
            }
        });
    }

    @Override
    public void cancel() {
        // Runs on the caller's thread, not through the executor, so it can reach the delegate
        // while a check is running.
        this.delegate.cancel();
    }
}
