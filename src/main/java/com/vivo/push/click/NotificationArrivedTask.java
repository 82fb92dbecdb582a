/*
 * Runs on the notification executor after NotificationHandler has accepted a message, and decides
 * how the arrived notification is handled. It first offers the item to the app callback; if the
 * callback takes it, statistic 2120 is sent and processing stops. Otherwise the handler's status
 * check can stop the flow, and its positive code is sent as the statistic id. If neither stops it,
 * a BigPicLoadTask is started with the icon URL and an optional picture URL, and an
 * ImageLoadReporter receives the load outcome.
 */
package com.vivo.push.click;

import android.net.NetworkInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.command2.NotificationItemMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.BigPicLoadTask;
import com.vivo.push.util.Logger;
import com.vivo.push.util.MessageJsonUtil;
import com.vivo.push.util.NetworkUtils;
import com.vivo.push.util.StatUtils;
import com.vivo.push.util.PackageUtils;

import java.util.HashMap;

final class NotificationArrivedTask implements Runnable {
    /**
     * The handler supplies the context, the callback and the status check; item is the parsed
     * notification, and message is the command around it that carries the task id.
     */
    final NotificationHandler handler;
    final InsideNotificationItem item;
    final NotificationItemMessage message;

    NotificationArrivedTask(NotificationHandler notificationHandler, InsideNotificationItem insideNotificationItem, NotificationItemMessage notificationItemMessage) {
        this.handler = notificationHandler;
        this.item = insideNotificationItem;
        this.message = notificationItemMessage;
    }

    @Override
    public final void run() {
        // The item is converted with MessageJsonUtil.toUpsMessage before it goes to the callback;
        // a true return means the app shows the notification itself.
        boolean onNotificationMessageArrived = this.handler.callback.onNotificationMessageArrived(this.handler.context, MessageJsonUtil.toUpsMessage(this.item));
        String appIdKey = StringDecoder._se_v1("").intern();
        String taskIdKey = StringDecoder._se_v1("").intern();
        String messagePrefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (onNotificationMessageArrived) {
            Logger.i(tag, messagePrefix + this.handler.context.getPackageName() + StringDecoder._se_v1("").intern());
            Logger.i(this.handler.context, StringDecoder._se_v1("").intern());
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(taskIdKey, String.valueOf(this.message.getTaskId()));
            String appId = PackageUtils.getAppId(this.handler.context, this.handler.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            StatUtils.report(2120L, hashMap);
            return;
        }
        // Zero or a negative value means go on; any positive value stops processing and is itself
        // used as the statistic id in the report below.
        int checkNotificationStatus = this.handler.checkNotificationStatus();
        if (checkNotificationStatus > 0) {
            Logger.i(tag, messagePrefix + this.handler.context.getPackageName() + StringDecoder._se_v1("").intern() + checkNotificationStatus);
            Logger.i(this.handler.context, StringDecoder._se_v1("").intern() + String.valueOf(checkNotificationStatus));
            HashMap<String, String> hashMap2 = new HashMap<>();
            hashMap2.put(taskIdKey, String.valueOf(this.message.getTaskId()));
            String appId = PackageUtils.getAppId(this.handler.context, this.handler.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap2.put(appIdKey, appId);
            }
            StatUtils.report(checkNotificationStatus, hashMap2);
            return;
        }
        // The callback's isAllowNet result is passed to the loader, and the ImageLoadReporter gets
        // this task so it can read the task id and context when the load ends.
        BigPicLoadTask bigPicLoadTask = new BigPicLoadTask(this.handler.context, this.item, this.message.getTaskId(), this.handler.callback.isAllowNet(this.handler.context), new ImageLoadReporter(this));
        boolean isShowBigPicOnMobileNet = this.item.isShowBigPicOnMobileNet();
        String picUrl = this.item.getPurePicUrl();
        // The pure picture URL comes first; the cover URL is used only when it is empty.
        if (TextUtils.isEmpty(picUrl)) {
            picUrl = this.item.getCoverUrl();
        }
        if (!TextUtils.isEmpty(picUrl)) {
            Logger.w(tag, StringDecoder._se_v1("").intern() + String.valueOf(isShowBigPicOnMobileNet));
            // When the item allows big pictures on mobile data, the picture URL is kept whatever
            // the connection.
            if (isShowBigPicOnMobileNet) {
                Logger.e(this.handler.context, StringDecoder._se_v1("").intern());
            } else {
                Logger.e(this.handler.context, StringDecoder._se_v1("").intern());
                NetworkInfo activeNetworkInfo = NetworkUtils.getActiveNetworkInfo(this.handler.context);
                // 0: not connected, 1: mobile, 2: wifi, 3: other
                int networkType;
                if (activeNetworkInfo == null || activeNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
                    networkType = 0;
                } else {
                    int type = activeNetworkInfo.getType();
                    // Maps the Android ConnectivityManager types: 1 (TYPE_WIFI) gives 2, 0
                    // (TYPE_MOBILE) gives 1, and any other connected type gives 3; for example, a
                    // connected cellular network yields 1.
                    networkType = type == 1 ? 2 : type == 0 ? 1 : 3;
                }
                // Only mobile data drops the picture: picUrl becomes null and both URLs are
                // cleared on the item, so later reads of the item see no picture either; wifi,
                // other and no connection keep it.
                if (networkType == 1) {
                    picUrl = null;
                    this.item.clearCoverUrl();
                    this.item.clearPurePicUrl();
                }
            }
        }
        // The array always has two entries, icon first and then the picture, and the picture entry
        // may be null or empty.
        bigPicLoadTask.execute(new String[]{this.item.getIconUrl(), picUrl});
    }
}
