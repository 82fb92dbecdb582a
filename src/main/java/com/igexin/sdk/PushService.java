package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.user.ServiceBridge;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.action.ActionDispatcher;

/**
 * The push SDK's service: it makes and starts the push core and hands it each start intent.
 * The app declares it, or a subclass of it, in its push process. The app's ServiceBridge binds it and sends
 * what=1 with its replyTo; from then on the push process's log lines go to that replyTo as what=2.
 */
public class PushService extends Service {
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1 || msg.replyTo == null) {
                return;
            }
            final Messenger client = msg.replyTo;
            ServiceBridge.getInstance().logger.setUserLogger(line -> {
                Message reply = Message.obtain(null, 2);
                Bundle data = new Bundle();
                data.putString(StringDecoder._se_v1("").intern(), line);
                reply.setData(data);
                try {
                    client.send(reply);
                } catch (RemoteException ignored) {
                    // the app's process is gone: the line is lost
                }
            });
            ServiceBridge.getInstance().logger.flush();
        }
    });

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
        return messenger.getBinder();
    }
}
