package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.push.core.PushCore;
import com.igexin.push.core.action.ActionDispatcher;

/**
 * The push SDK's service: it makes and starts the push core and hands it each start intent.
 * The app declares it, or a subclass of it, in its push process.
 */
public class PushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        PushCore core = PushCore.InstanceHolder.getInstance();
        core.init(this);
        core.startControl();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            ActionDispatcher.handleStartIntent(intent);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
