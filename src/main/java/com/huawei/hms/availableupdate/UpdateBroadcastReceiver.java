/*
 * Forwards update broadcasts to a Handler. Each of three fixed actions is mapped to a message code
 * (101, 102 or 103), with the intent's extras Bundle as the message object. A null intent, missing
 * extras or any other action is dropped without sending a message.
 */
package com.huawei.hms.availableupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ui.SafeIntent;

public class UpdateBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Receives every forwarded message; the receiver never checks it for null.
     */
    public Handler handler;
    
    public UpdateBroadcastReceiver(final Handler handler) {
        this.handler = handler;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        // SafeIntent wraps the raw intent before its action and extras are read.
        final SafeIntent safeIntent = new SafeIntent(intent);
        final String action = safeIntent.getAction();
        // The fixed string is the receiver of equals, so a null action matches no branch and
        // nothing is sent.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            final Bundle extras = safeIntent.getExtras();
            if (extras == null) {
                return;
            }
            // The handler gets the whole Bundle; reading its fields is left to the handler's code
            // for each message code.
            final Message message = new Message();
            message.what = 101;
            message.obj = extras;
            this.handler.sendMessage(message);
        }
        else if (StringDecoder._se_v1("").intern().equals(action)) {
            final Bundle extras2 = safeIntent.getExtras();
            if (extras2 == null) {
                return;
            }
            final Message message2 = new Message();
            message2.what = 102;
            message2.obj = extras2;
            this.handler.sendMessage(message2);
        }
        else if (StringDecoder._se_v1("").intern().equals(action)) {
            final Bundle extras3 = safeIntent.getExtras();
            if (extras3 == null) {
                return;
            }
            final Message message3 = new Message();
            message3.what = 103;
            message3.obj = extras3;
            this.handler.sendMessage(message3);
        }
    }
}
