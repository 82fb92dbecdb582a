package com.meizu.cloud.pushsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meizu.cloud.pushsdk.executor.SerialExecutor;

/**
 * The app's entry for the push service's intents, for statuses the client sends itself and for
 * messages re-delivered from an alarm or the delayed queue: each intent goes to
 * {@link IntentDispatcher#handleIntent} on the client's serial thread.
 */
public class NotificationService extends Service {
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        SerialExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IntentDispatcher.getInstance(NotificationService.this).handleIntent(intent);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
