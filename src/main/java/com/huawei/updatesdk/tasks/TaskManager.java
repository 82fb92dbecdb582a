package com.huawei.updatesdk.tasks;

import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.business.data.DownloadRequest;
import com.huawei.updatesdk.core.base.log.internal.error.ErrorLogger;
import com.huawei.updatesdk.core.framework.request.CheckUpdateTask;
import com.huawei.updatesdk.core.framework.request.bean.ResultCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates, tracks and runs tasks.
 */
public class TaskManager {
    private static List<AsyncTask> tasks = new CopyOnWriteArrayList<>();

    /**
     * Create Task
     *
     * @param request
     * @param callback
     * @return the started task
     */
    public static CheckUpdateTask createTask(DownloadRequest request, ResultCallback callback) {
        CheckUpdateTask task = new CheckUpdateTask(request, callback);
        logAndExecute(task, request);
        return task;
    }

    /**
     * Get the list of tasks
     *
     * @return
     */
    public static List<AsyncTask> getTasks() {
        return tasks;
    }

    /**
     * Adding Task, dropping finished or cancelled ones
     *
     * @param asyncTask
     */
    public static void addTask(AsyncTask asyncTask) {
        if (asyncTask == null) {
            return;
        }

        for (AsyncTask task : tasks) {
            if (task != null && (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled())) {
                tasks.remove(task);
            }
        }

        tasks.add(asyncTask);
    }

    // logs the pool state and runs the task on the primary executor
    private static void logAndExecute(CheckUpdateTask task, DownloadRequest request) {
        String logInfo = StringDecoder._se_v1("")
                .intern() + ThreadPools.primaryExecutor.getActiveCount() + StringDecoder._se_v1("").intern()
                + ThreadPools.primaryExecutor.getTaskCount();
        ErrorLogger.info(StringDecoder._se_v1("").intern(), logInfo);

        task.executeOn(ThreadPools.primaryExecutor);
    }
}
