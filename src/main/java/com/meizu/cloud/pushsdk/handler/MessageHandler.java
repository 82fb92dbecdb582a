package com.meizu.cloud.pushsdk.handler;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/** The app's side of the push client: it receives the results and messages that the handlers deliver. */
public interface MessageHandler {
    void onNotificationArrived(Context context, MzPushMessage message);

    /** Lets the app set icons and the click target before a notification is built. */
    void updateNotificationBuilder(PushNotificationBuilder builder);

    void onReceivePushId(Context context, String pushId);

    void onRegisterStatus(Context context, RegisterStatus status);

    void onUnRegisterStatus(Context context, UnRegisterStatus status);

    void onSubAliasStatus(Context context, SubAliasStatus status);

    void onSubTagsStatus(Context context, SubTagsStatus status);

    void onPushSwitchStatus(Context context, PushSwitchStatus status);
}
