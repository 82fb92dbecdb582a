package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.action.ActionDispatcher;
import com.igexin.push.env.ComponentHelper;

/**
 * Receiver of the push SDK: a result that the SDK broadcasts (an intent with extras) goes on, extras intact,
 * to the app's GTIntentService subclass that the manifest declares; any other broadcast (re)starts the push
 * service that the app declares.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Class appService = ComponentHelper.findServiceInfo(context, GTIntentService.class).second;
            if (intent.getExtras() != null && appService != null) {
                context.startService(new Intent(context, appService).putExtras(intent));
                return;
            }
            context.startService(new Intent(context, ActionDispatcher.getServiceClass(context)));
        } catch (RuntimeException ignored) {
            // a background start is refused on newer systems
        }
    }
}
