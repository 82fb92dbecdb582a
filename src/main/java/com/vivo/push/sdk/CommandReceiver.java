package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.vivo.push.PushManager;
import com.vivo.push.click.CommandDispatcher;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.Logger;
import java.util.List;

/**
 * Receives the push service's commands ({@link #ACTION}) and hands each to its handler, with this receiver as
 * the app's callback. An app subclasses it to hear the callbacks; as it is, it logs them and lets the client
 * post notifications.
 */
public class CommandReceiver extends BroadcastReceiver implements PushMessageCallback {
    public static final String ACTION = "com.vivo.push.action.RECEIVE";
    private static final String TAG = "CommandReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushManager.getInstance().getContext() == null) {
            PushManager.getInstance().initialize(context);
        }
        CommandDispatcher.dispatch(context, intent, this);
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
        return false;
    }

    @Override
    public boolean isAllowNet(Context context) {
        return true;
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        Logger.i(TAG, "clicked " + message.getMsgId());
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        Logger.i(TAG, "message " + message.getMsgId() + ": " + message.getMessage());
    }

    @Override
    public void onAddResult(Context context, int code, List<String> names, List<String> tags, String requestId) {
        Logger.i(TAG, "added " + names + " " + tags + " (" + requestId + "): " + code);
    }

    @Override
    public void onDelResult(Context context, int code, List<String> names, List<String> tags, String requestId) {
        Logger.i(TAG, "deleted " + names + " " + tags + " (" + requestId + "): " + code);
    }
}
