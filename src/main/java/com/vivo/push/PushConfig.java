/*
 * Keeps at most one bound-service channel per action in a shared static map, and sends packet
 * bundles to the bound service as Messenger messages. create reuses a channel that is still
 * binding or already connected; otherwise it unbinds the stale one and starts a new one. bind
 * resolves the action inside the given package and binds to the first service that matches. The
 * connection callbacks and a failed send set or clear the messenger, and that messenger alone
 * decides availability; every read and write of it is synchronized on the channel.
 */
package com.vivo.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import com.vivo.push.util.Logger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A bound channel to the service that answers an action in the push service's own package. Packets go
 * over it as messages once it is connected; until then the sender falls back to intents.
 */
public final class PushConfig implements ServiceConnection {
    private static final String TAG = "PushConfig";
    /**
     * Keyed by action only, so a later create with the same action but another package reuses the
     * existing channel.
     */
    private static final Map<String, PushConfig> CHANNELS = new HashMap<>();

    private final Context context;
    private final String action;
    private Messenger messenger;
    /**
     * True from a successful bindService call until onServiceConnected. It keeps create from
     * replacing a channel whose connection is still on its way.
     */
    private boolean binding;

    private PushConfig(Context context, String action) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.action = action;
    }

    public static synchronized PushConfig create(Context context, String action, String pkg) {
        PushConfig config = CHANNELS.get(action);
        // A channel is replaced only when it exists but is neither binding nor connected, for
        // example after a disconnect or a failed send has cleared its messenger.
        if (config == null || !config.binding && !config.isAvailable()) {
            if (config != null) {
                try {
                    config.context.unbindService(config);
                } catch (Exception e) {
                    Logger.error(TAG, "unbind " + action, e);
                }
            }
            config = new PushConfig(context, action);
            CHANNELS.put(action, config);
        }
        // Also called on a reused channel; bind returns at once when a messenger is already set or
        // a bind is pending.
        config.bind(pkg);
        return config;
    }

    private synchronized void bind(String pkg) {
        if (messenger != null || binding) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(pkg);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        // When no service answers the action in that package, the channel stays unbound and send
        // keeps returning false.
        if (services == null || services.isEmpty()) {
            return;
        }
        intent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
        try {
            // If bindService returns false, binding stays false, so the next create rebuilds this
            // channel.
            binding = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.error(TAG, "bind " + action, e);
        }
    }

    public synchronized boolean isAvailable() {
        return messenger != null;
    }

    public synchronized boolean send(Bundle payload) {
        if (messenger == null) {
            return false;
        }
        Message message = Message.obtain();
        message.setData(payload);
        try {
            messenger.send(message);
            return true;
        } catch (RemoteException e) {
            Logger.error(TAG, "send " + action, e);
            // Clearing the messenger makes isAvailable false, so the next create unbinds this
            // channel and binds again.
            messenger = null;
            return false;
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        binding = false;
        messenger = service == null ? null : new Messenger(service);
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        messenger = null;
    }
}
