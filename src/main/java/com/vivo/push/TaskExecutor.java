package com.vivo.push;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The client's threads: one for commands and callbacks, one for notifications, and the main thread. */
public final class TaskExecutor {
    private static final ExecutorService COMMANDS = Executors.newSingleThreadExecutor();
    private static final ExecutorService NOTIFICATIONS = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        COMMANDS.execute(task);
    }

    public static void executeNotification(Runnable task) {
        NOTIFICATIONS.execute(task);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
