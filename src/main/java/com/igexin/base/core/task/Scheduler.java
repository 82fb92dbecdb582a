package com.igexin.base.core.task;

import android.database.sqlite.SQLiteDatabase;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushCore;
import com.igexin.push.db.DatabaseHelper;
import com.igexin.push.task.PushTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

// The push SDK's task scheduler: one worker thread runs the jobs in order, each with the push database.
// A job submitted with wait=true runs in turn too, and the caller waits for it (the worker runs it at once).
public final class Scheduler {
    private static final Scheduler INSTANCE = new Scheduler();
    private volatile Thread workerThread;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "push-task");
        thread.setDaemon(true);
        workerThread = thread;
        return thread;
    });

    private Scheduler() {
    }

    public static Scheduler getInstance() {
        return INSTANCE;
    }

    public boolean submit(PushTask task, boolean wait, boolean queued) {
        if (task == null) {
            return false;
        }
        if (wait && Thread.currentThread() == workerThread) {
            run(task);
            return true;
        }
        Future<?> future = worker.submit(() -> run(task));
        if (wait) {
            try {
                future.get();
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public boolean addTask(PushTask task, boolean wait, boolean queued) {
        return submit(task, wait, queued);
    }

    public boolean schedule(PushTask task, boolean wait, boolean queued) {
        return submit(task, wait, queued);
    }

    private static void run(PushTask task) {
        try {
            DatabaseHelper helper = PushCore.InstanceHolder.getInstance().databaseHelper;
            SQLiteDatabase db = helper == null ? null : helper.getWritableDatabase();
            task.database = db;
            task.execute();
        } catch (Throwable e) {
            LogHelper.log(e.toString());
        }
    }
}
