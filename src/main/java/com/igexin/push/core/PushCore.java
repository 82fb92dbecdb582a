package com.igexin.push.core;

import android.content.Context;

import com.igexin.base.core.task.Scheduler;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.control.PushController;
import com.igexin.push.core.action.ActionDispatcher;
import com.igexin.push.core.storage.RecordStore;
import com.igexin.push.core.storage.SettingStore;
import com.igexin.push.db.DatabaseHelper;
import com.igexin.push.task.PushTask;

// The push SDK's core: the state, the database with its stores, the controller of the push session and the
// dispatcher of the server's messages. The start (PushManager.initialize) makes it; PushService starts it.
public final class PushCore {
    public static final String DATABASE_NAME = "pushsdk.db";
    private static boolean foreground;

    public PushController controller;
    public DatabaseHelper databaseHelper;

    private PushCore() {
    }

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public synchronized void init(Context context) {
        if (databaseHelper != null) {
            return;
        }
        PushContext.init(context);
        Context app = PushContext.appContext;
        PushConfig.context = app;
        PushConfig.appContext = app;
        CoreState.context = app;
        PushConfig.packageName = app.getPackageName();
        PushConfig.processName = PushContext.getProcessName(app);
        controller = new PushController();
        databaseHelper = new DatabaseHelper(app, DATABASE_NAME, SettingStore.getInstance(), RecordStore.getInstance());
        ConfigManager.getInstance().loadStored();
        // the stores load when the database opens, which this job does on the scheduler
        Scheduler.getInstance().submit(new PushTask() {
            @Override
            public void execute() {
            }
        }, false, true);
        Scheduler.getInstance().register(app);
        Scheduler.getInstance().addHandler(ActionDispatcher.getInstance());
    }

    // Starts the dispatcher's timers and the push session's controller, once.
    public void startControl() {
        if (PushConfig.controllerReady || controller == null) {
            return;
        }
        PushConfig.controllerReady = true;
        ActionDispatcher.initServices();
        controller.tryConnect();
    }

    // the connection was reset: the next one logs in anew
    public void reset() {
        PushConfig.loggedIn = false;
        PushConfig.connected = false;
    }

    public static final class InstanceHolder {
        private static final PushCore INSTANCE = new PushCore();

        public static PushCore getInstance() {
            return INSTANCE;
        }
    }
}
