package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.action.ActionDispatcher;

/**
 * Receiver of the push SDK: a broadcast to it (re)starts the push service that the app declares.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, ActionDispatcher.getServiceClass(context)));
        } catch (RuntimeException ignored) {
            // a background start is refused on newer systems
        }
    }
}
