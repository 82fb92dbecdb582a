/*
 * Registers the command receiver at run time when the one declared in the manifest no longer
 * resolves, so commands still arrive while the process lives. The single instance remembers which
 * context it registered with, so repeated calls with that same context do nothing.
 */
package com.vivo.push.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import com.vivo.push.PushManager;
import com.vivo.push.util.Logger;

/** Keeps commands coming while the app runs once the push service has disabled the declared receiver. */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private Context registeredWith;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two callers can't both pass the checks and register twice.
     */
    public synchronized void onReceiverDisabled() {
        Context context = PushManager.getInstance().getContext();
        if (context == null || context == registeredWith) {
            Logger.d("SdkManager", "no receiver to register");
            return;
        }
        Intent declared = new Intent(CommandReceiver.ACTION).setPackage(context.getPackageName());
        // Any match means the manifest receiver still answers the action, so a dynamic one would
        // also receive each command.
        if (!context.getPackageManager().queryBroadcastReceivers(declared, 0).isEmpty()) {
            Logger.d("SdkManager", "the declared receiver is enabled");
            return;
        }
        registeredWith = context;
        CommandReceiver receiver = new CommandReceiver();
        IntentFilter filter = new IntentFilter(CommandReceiver.ACTION);
        // From API 33 a receiver registered at run time must state whether other apps may reach
        // it; exported lets the push service's broadcasts in.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
