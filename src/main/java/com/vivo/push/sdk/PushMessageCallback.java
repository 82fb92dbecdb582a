package com.vivo.push.sdk;

import android.content.Context;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import java.util.List;

/** What the app hears from the push client. */
public interface PushMessageCallback {
    /** True when the app shows the notification itself; false lets the client post it. */
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    /** Whether the client may load a notification's images over the network. */
    boolean isAllowNet(Context context);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    void onAddResult(Context context, int code, List<String> names, List<String> tags, String requestId);

    void onDelResult(Context context, int code, List<String> names, List<String> tags, String requestId);
}
