/*
 * Handles push intents whose messages may be held back until a display window opens, turning each
 * one into a MessageV3 and a notification. canHandle filters intents by the sender's permission
 * and then by either a matching action and token or, when there is no token, by a matching package
 * extra. parseMessage builds the message from intent extras. Each overridden hook of
 * BaseIntentHandler delegates to a protected helper here: resolveDisplayState picks a status code,
 * scheduleAlarm and forwardToReceiver wrap the message in an intent for NotificationService, and
 * buildNotification chooses a renderer by style codes. The class keeps no fields of its own; all
 * state lives in the MessageV3 and in the base handler's context and callback.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.IntentDispatcher;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent2.DelayedIntentQueue;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.NotificationBuilder;
import com.meizu.cloud.pushsdk.notification.PurePictureNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.androidstyle.AndroidPicNotification;
import com.meizu.cloud.pushsdk.notification.androidstyle.AndroidStandardNotification;
import com.meizu.cloud.pushsdk.notification.androidstyle.AndroidTextNotification;
import com.meizu.cloud.pushsdk.notification.androidstyle.VideoNotification;
import com.meizu.cloud.pushsdk.notification.flyme.FlymePicNotification;
import com.meizu.cloud.pushsdk.notification.flyme.FlymeTextNotification;
import com.meizu.cloud.pushsdk.notification.flyme.FlymeStandardNotification;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.styleenum.BaseStyleModel;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.util.AliasStore;
import com.meizu.cloud.pushsdk.util.LogSender;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledMessageHandler extends BaseIntentHandler<MessageV3> {

    public ScheduledMessageHandler(Context context, MessageHandler mzPushMessageCallback) {
        super(context, mzPushMessageCallback);
    }

    @Override
    public int getProcessorType() {
        return 4;
    }

    protected HandlerCallback createNotification(MessageV3 messageV3) {
        return buildNotification(messageV3);
    }

    @Override
    protected void showNotification(MessageV3 messageV3, HandlerCallback notification) {
        // A null renderer means nothing is shown and the message is not dispatched either;
        // dispatch happens only after show returns.
        if (notification != null) {
            notification.show(messageV3);
            dispatchMessage(messageV3);
        }
    }

    @Override
    public boolean canHandle(Intent intent) {
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.i(tag, StringDecoder._se_v1("").intern());
        // Permission is checked against the intent's sender package before anything else, so a
        // sender that fails it is rejected even when the action and token would match.
        if (!checkPermission(0,
                getSenderPackage(intent))) {
            return false;
        }
        String action = intent.getAction();
        // First accepting route: the action and the token must both equal fixed strings.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String token = getToken(intent);
            if (StringDecoder._se_v1("").intern().equals(token)) {
                return true;
            }
        }
        // Second route, only for intents without a token: a non-empty package extra that
        // isPackageMatch accepts. An empty extra or a package that does not match falls through to
        // false.
        if (TextUtils.isEmpty(getToken(intent))) {
            String packageName = intent.getStringExtra(StringDecoder._se_v1("").intern());
            if (!TextUtils.isEmpty(packageName) && isPackageMatch(packageName)) {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                return true;
            }
        }
        return false;
    }

    @Override
    protected MessageV3 parseMessage(Intent intent) {
        return buildMessageFromIntent(intent);
    }

    protected MessageV3 buildMessageFromIntent(Intent intent) {
        String token = getToken(intent);
        String extraValue;
        // The token decides which extra key supplies the value passed to MessageV3.parse; with
        // either key, a missing extra yields null.
        if (StringDecoder._se_v1("").intern().equals(token)) {
            extraValue = intent.getStringExtra(StringDecoder._se_v1("").intern());
        } else {
            extraValue = intent.getStringExtra(StringDecoder._se_v1("").intern());
        }
        // The receiving app's own package is passed first, separately from the sender package read
        // from the intent.
        return MessageV3.parse(getContext().getPackageName(),
                getSenderPackage(intent),
                getPushTimestamp(intent),
                getDeviceId(intent),
                getTaskId(intent),
                getMessageBody(intent),
                extraValue,
                getBoolFlag(intent),
                getTimestamp(intent)
        );
    }

    @Override
    protected boolean checkMessage(MessageV3 messageV3, String appId) {
        return verifyAuthorization(messageV3, appId);
    }

    @Override
    protected void onPreHandle(MessageV3 messageV3) {
        reportArrival(messageV3);
    }

    /**
     * Returns 4 for a bright remind while the screen is off, 5 when the advertised package was
     * installed within the last 14 days, and 1, 2 or 3 when the display window has ended,
     * has started or has not started yet; otherwise 0.
     */
    @Override
    protected int getActionType(MessageV3 messageV3) {
        return resolveDisplayState(messageV3);
    }

    /**
     * Returns on the first rule that matches, checked in this order: bright remind, advertisement
     * install, then time window.
     */
    protected int resolveDisplayState(MessageV3 messageV3) {
        int status = 0;
        BrightRemindSetting brightRemindSetting = messageV3.getBrightRemindSetting();
        // Bright remind takes priority over every other rule, but only while the device is not
        // interactive; with the screen on, the checks below run instead.
        if (brightRemindSetting != null && messageV3.getBrightRemindSetting().getIsBrightRemind()
                && !MzSystemUtils.isInteractive(getContext())) {
            status = 4;
            return status;
        } else if (messageV3.getAdvertisementOption() != null && !TextUtils
                .isEmpty(messageV3.getAdvertisementOption().getAdInstallPackage())) {
            // The stored install time is looked up by the ad package, while entry into this branch
            // depends only on the install package being non-empty; a value of 0 means no time is
            // stored.
            long startTime = AliasStore.getAdInstallTime(getContext(),
                    messageV3.getAdvertisementOption().getAdPackage());
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + startTime);
            // 14 * 24 * 3600 * 1000 is 1,209,600,000 ms, which still fits in an int before it is
            // added to the long. An install at time T therefore yields 5 until T + 1,209,600,000.
            if (startTime != 0 && startTime + 14 * 24 * 3600 * 1000 > System.currentTimeMillis()) {
                status = 5;
                LogSender.reportAdInstalled(getContext(),
                        messageV3.getAdvertisementOption().getAdInstallPackage(),
                        messageV3.getDeviceId(),
                        messageV3.getTaskId(),
                        messageV3.getSeqId(),
                        messageV3.getPushTimestamp());
                return status;
            }
        } else if (messageV3.getTimeDisplaySetting() != null && messageV3.getTimeDisplaySetting().isTimeDisplay()) {
            // Start and end times are epoch-millisecond strings, and Long.valueOf throws
            // NumberFormatException for non-numeric text. End is tested first, so a message past
            // both start and end gets 1, not 2. Example: with start 1000 and end 2000, now 1500
            // gives 2, now 500 gives 3, and now 2500 gives 1.
            if (System.currentTimeMillis() > Long
                    .valueOf(messageV3.getTimeDisplaySetting().getEndShowTime())) {
                status = 1;
                // Each window outcome reports its own event code before returning: 2200 when the
                // window has ended, 2201 when it has started, and 2202 when it has not started
                // yet.
                LogSender.reportEvent(getContext(),
                        StringDecoder._se_v1("").intern(),
                        2200,
                        messageV3.getTaskId(),
                        messageV3.getDeviceId());
                return status;
            } else if (System.currentTimeMillis() > Long
                    .valueOf(messageV3.getTimeDisplaySetting().getStartShowTime())) {
                status = 2;
                LogSender.reportEvent(getContext(),
                        StringDecoder._se_v1("").intern(),
                        2201,
                        messageV3.getTaskId(),
                        messageV3.getDeviceId());
                return status;
            } else {
                status = 3;
                LogSender.reportEvent(getContext(),
                        StringDecoder._se_v1("").intern(),
                        2202,
                        messageV3.getTaskId(),
                        messageV3.getDeviceId());
                return status;
            }
        }
        return status;
    }

    @Override
    protected void onIntercepted(MessageV3 messageV3) {
        scheduleAlarm(messageV3);
    }

    @Override
    protected void onReceivedAction(MessageV3 messageV3) {
        forwardToReceiver(messageV3);
    }

    @Override
    protected boolean shouldHandle(MessageV3 messageV3) {
        return isPackageAvailable(messageV3);
    }

    @Override
    protected void onPostHandle(MessageV3 messageV3) {
        reportClick(messageV3);
    }

    protected void reportArrival(MessageV3 messageV3) {
        // The upload-data package, not the message's own package, identifies the app in arrival
        // and click reports; the delayed-report millis value is passed on unchanged.
        LogSender.reportArrival(getContext(),
                messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(),
                messageV3.getTaskId(),
                messageV3.getSeqId(),
                messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis());
    }

    protected void reportClick(MessageV3 messageV3) {
        LogSender.reportClick(getContext(),
                messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(),
                messageV3.getTaskId(),
                messageV3.getSeqId(),
                messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis());
    }

    protected HandlerCallback buildNotification(MessageV3 message) {
        PushNotificationBuilder builder = new PushNotificationBuilder(getContext());
        // The click package comes from the message's self-define JSON and is null when that
        // content is empty, malformed or lacks the key.
        builder.setClickPackageName(extractSelfDefineContent(message));
        // The app's callback may adjust the builder here, before any renderer is constructed with
        // it, so its changes reach whichever renderer is picked.
        getCallback().updateNotificationBuilder(builder);
        String tag = StringDecoder._se_v1("").intern();
        NotificationBuilder baseNotification = null;
        if (message.getNotificationStyle() != null) {
            // NotificationStyle 不为空
            if (BaseStyleModel.FLYME.getCode() == message.getNotificationStyle().getBaseStyle()) {
                int innerStyle = message.getNotificationStyle().getInnerStyle();
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new FlymeStandardNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new FlymeTextNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new FlymePicNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new VideoNotification(getContext(), builder);
                }
            } else if (BaseStyleModel.PURE_PICTURE.getCode() == message.getNotificationStyle()
                    .getBaseStyle()) {
                baseNotification = new PurePictureNotification(getContext(), builder);
                DebugLogger.i(tag, StringDecoder._se_v1("").intern());
            } else if (BaseStyleModel.ANDROID.getCode() == message.getNotificationStyle()
                    .getBaseStyle()) {
                int innerStyle = message.getNotificationStyle().getInnerStyle();
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new AndroidStandardNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new AndroidTextNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new AndroidPicNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new VideoNotification(getContext(), builder);
                }
            }
        }
        // Any combination that matches nothing falls back to DefaultNotification, including a null
        // style, an unknown base style or an unknown inner layout, so this method never returns
        // null.
        if (baseNotification == null) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
            baseNotification = new DefaultNotification(getContext(), builder);
        }
        return baseNotification;
    }

    protected void scheduleAlarm(MessageV3 messageV3) {
        AlarmManager am = (AlarmManager) getContext().getSystemService(StringDecoder._se_v1("").intern());
        Intent intentDummy = new Intent(getContext(), NotificationService.class);
        intentDummy.setPackage(messageV3.getPackageName());
        intentDummy.addCategory(messageV3.getPackageName());
        // PendingIntents are matched by action, data, categories and component, not by extras; the
        // timestamp in the data URI keeps intents created in different milliseconds distinct, so a
        // new alarm with request code 0 does not reuse an earlier pending one.
        intentDummy.setData(Uri.parse(StringDecoder._se_v1("").intern() + System.currentTimeMillis()));
        intentDummy.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        intentDummy.setAction(StringDecoder._se_v1("").intern());
        // The whole MessageV3 is attached as an extra, so it must be a type that Intent.putExtra
        // accepts, such as Parcelable or Serializable.
        intentDummy.putExtra(StringDecoder._se_v1("").intern(), messageV3);
        intentDummy.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        final int flags =
                MinSdkChecker.isSupportSetDrawableSmallIcon() ? PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pendingIntent = PendingIntent
                .getService(getContext(), 0, intentDummy, flags);
        String startTime = messageV3.getTimeDisplaySetting().getStartShowTime();
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder._se_v1("").intern());
        String startTimeString = null;
        // The formatted start time is used only in the log line; it stays null when the start time
        // is empty.
        if (!TextUtils.isEmpty(startTime)) {
            Date date = new Date(Long.valueOf(startTime));
            startTimeString = format.format(date);
        }
        // The wall-clock start time is turned into a delay so it can be added to elapsedRealtime,
        // which is not affected by clock changes. Example: a start 90,000 ms after now gives a
        // delay of 90,000, which is logged as 90 seconds.
        long startTimeLong = Long.valueOf(startTime) - System.currentTimeMillis();
        String alarmInfo =
                StringDecoder._se_v1("").intern() + startTimeLong / 1000
                        + StringDecoder._se_v1("").intern() + startTimeString;
        String tag = StringDecoder._se_v1("").intern();

        DebugLogger.i(tag, alarmInfo);
        // From KITKAT on, AlarmManager.set may be batched and delayed, so setExact is used there,
        // while older versions get set. When the AlarmManager service is unavailable, nothing is
        // scheduled.
        if (am != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DebugLogger.i(tag, StringDecoder._se_v1("").intern());
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + startTimeLong, pendingIntent);
        } else if (am != null) {
            DebugLogger.i(tag, StringDecoder._se_v1("").intern());
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + startTimeLong,
                    pendingIntent);
        }
    }

    protected void forwardToReceiver(MessageV3 messageV3) {
        // Builds the same intent as scheduleAlarm but hands it to the dispatcher's delayed queue
        // instead of to an alarm.
        Intent intentDummy = new Intent(getContext(), NotificationService.class);
        intentDummy.setPackage(messageV3.getPackageName());
        intentDummy.addCategory(messageV3.getPackageName());
        intentDummy.setData(Uri.parse(StringDecoder._se_v1("").intern() + System.currentTimeMillis()));
        intentDummy.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        intentDummy.setAction(StringDecoder._se_v1("").intern());
        intentDummy.putExtra(StringDecoder._se_v1("").intern(), messageV3);
        intentDummy.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        DelayedIntentQueue delayedIntentQueue = IntentDispatcher.getInstance(getContext()).getDelayedIntentQueue();
        // When no queue is available the intent is dropped; otherwise it is queued under the
        // upload-data package name.
        if (delayedIntentQueue != null) {
            delayedIntentQueue
                    .queueIntent(intentDummy, messageV3.getUploadDataPackageName());
        }
    }

    protected boolean isPackageAvailable(MessageV3 messageV3) {
        // A message without a URI package needs no installed app and passes; otherwise that
        // package must be installed on this device.
        String packageName = messageV3.getUriPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            return MzSystemUtils.isPackageInstalled(getContext(), packageName);
        }
        return true;
    }

    private String extractSelfDefineContent(MessageV3 messageV3) {
        MzPushMessage message = MzPushMessage.fromMessageV3(messageV3);
        String result;
        // The assignment inside the condition keeps the raw self-define string in result for the
        // JSON parse below.
        if (!TextUtils.isEmpty(result = message.getSelfDefineContentString())) {
            try {
                JSONObject object = new JSONObject(result);
                // getString throws JSONException when the key is absent, so a missing key is
                // logged and yields null, just like malformed JSON.
                return object.getString(StringDecoder._se_v1("").intern());
            } catch (JSONException e) {
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return null;
    }

}
