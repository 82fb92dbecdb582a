/*
 * Routes push-service input to the right handlers: start and switch intents, bundle commands from
 * the host app, system action intents, and messages and connection events from the push
 * connection. Bundle commands are rate-limited or gated by ConfigFlags, turned into JSON payloads,
 * saved in RecordStore and sent through the PushController held by PushCore. Saved records are
 * re-sent later by resendCachedMessages, which updates their retry count. Most state lives in
 * static PushConfig fields, and SettingStore writes changes that must persist. The singleton from
 * getInstance fills the message-type handler table that onMessage reads, so it must be built
 * before any message arrives.
 */
package com.igexin.push.core.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.base.codec.CodecUtil;
import com.igexin.log.LogHelper;
import com.igexin.log.user.ServiceBridge;
import com.igexin.scheduler.AlarmTask;
import com.igexin.scheduler.TaskQueue;
import com.igexin.base.core.task.Scheduler;
import com.igexin.net.socket.SocketConnectTask;
import com.igexin.net.socket.SocketManager;
import com.igexin.push.connect.ConnectManager;
import com.igexin.push.connect.XfrSchedule;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.config.ConfigLoader;
import com.igexin.push.config.ConfigLoader.PeriodTask;
import com.igexin.push.config.ConfigLoader.TimeoutTask;
import com.igexin.push.control.ActionListener;
import com.igexin.push.control.PushController;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.PhaseManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushTaskManager;
import com.igexin.push.core.PushScheduler;
import com.igexin.push.core.PushSender;
import com.igexin.push.core.action.command.CommandHandler;
import com.igexin.push.core.action2.HeartbeatAction;
import com.igexin.push.core.action2.InitAction;
import com.igexin.push.core.action2.AckAction;
import com.igexin.push.core.action.handler.ServerCommandAction;
import com.igexin.push.core.action2.SessionAction;
import com.igexin.push.core.action2.StatusChangeAction;
import com.igexin.push.core.action4.DeviceInfoPayload;
import com.igexin.push.core.action4.PushMessage;
import com.igexin.push.core.store.PropertyStore;
import com.igexin.push.core.storage.RecordStore;
import com.igexin.push.core.storage.UpdateRecordTask;
import com.igexin.push.core.storage.SettingStore;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.protocol.adapter.ProtocolAdapterState;
import com.igexin.push.protocol.event.ConnectedEvent;
import com.igexin.push.protocol.event.DisconnectedEvent;
import com.igexin.push.message.AckMessage;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.ConfigPayload;
import com.igexin.push.message.DataMessage;
import com.igexin.push.message.FeedbackPayload;
import com.igexin.push.protocol.message.HeartbeatMessage;
import com.igexin.push.message.ReplyMessage;
import com.igexin.push.message.SessionPacket;
import com.igexin.push.protocol.message.TextMessage;
import com.igexin.push.task.ScheduledTask;
import com.igexin.push.scheduler.NetworkTimerTask;
import com.igexin.push.scheduler.ServiceTimerTask;
import com.igexin.push.env.CryptoHelper;
import com.igexin.push.env.DeviceInfo;
import com.igexin.push.env.PushFileUtil;
import com.igexin.push.env.NetUtils;
import com.igexin.push.env.NetworkState;
import com.igexin.push.util.PowerStateHelper;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that is both the protocol listener (onMessage/onEvent) and a set of static entry
 * points called by the service; the static methods do not need the instance, except that building
 * it fills the handler table.
 */
public class ActionDispatcher extends ActionBase implements ActionListener {

    private static final String EMPTY = "";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile ActionDispatcher instance;

    /**
     * Maps a message type code to its handler; it is static but only assigned in the constructor,
     * so it stays null until getInstance has run once.
     */
    private static SparseArray<ActionBase> handlers;

    /**
     * Private so getInstance is the only way in; it replaces the whole handler table, and the keys
     * here are the messageType values onMessage looks up.
     */
    private ActionDispatcher() {
        handlers = new SparseArray<>();
        handlers.put(0, new HeartbeatAction());
        handlers.put(5, new AckAction());
        handlers.put(37, new ServerCommandAction());
        handlers.put(9, new SessionAction());
        handlers.put(20, new InitAction());
        handlers.put(26, new CommandHandler());
        handlers.put(97, new StatusChangeAction());
    }

    public static Class getServiceClass(Context context) {
        return PushContext.InstanceHolder.getInstance().getServiceClass(context);
    }

    /**
     * Joins the two parts with a fixed separator string between them.
     */
    public static String joinKey(String first, String second) {
        return first + StringDecoder._se_v1("").intern() + second;
    }

    /**
     * Handles a normal (background) start: marks the core as not in the foreground, saves the
     * optional extra string, and connects only when the SDK is enabled; started ends up true only
     * if that connect was attempted.
     */
    public static void handleStartIntent(Intent intent) {
        LogHelper.log(StringDecoder._se_v1("").intern());
        if (intent == null) return;
        PushCore.InstanceHolder.getInstance();
        PushCore.setForeground(false);
        String keyExtra = StringDecoder._se_v1("").intern();
        // A missing extra resets pushExtra to the empty string instead of keeping a value from an
        // earlier start.
        PushConfig.pushExtra = intent.hasExtra(keyExtra)
                ? intent.getStringExtra(keyExtra) : "";

        // Reset before the check so a start while disabled leaves started false.
        PushConfig.started = false;

        if (PushConfig.enabled) {
            PushSender.getInstance().connect();
            PushConfig.started = true;
        }
        // The cache file is only touched when the package passes the check and a cache path is
        // set.
        if (NetUtils.isPackageAllowed(PushConfig.context)
                && PushConfig.cachePath != null) {
            String className = PushContext.InstanceHolder.getInstance().getServiceClass(PushConfig.context).getName();
            // A custom service class has its name encoded and written to the cache file, then the
            // method returns; only with the default class name is the cache file deleted instead.
            if (!CoreConstants.DEFAULT_NAME.equals(className)) {
                byte[] data = CodecUtil.decodeBytes(className.getBytes());
                if (data != null)
                    PushFileUtil.writeBytes(data, PushConfig.cachePath, false);
                return;
            }
            if (new File(PushConfig.cachePath).delete()) {
                LogHelper.logMessage(StringDecoder._se_v1("").intern() + PushConfig.cachePath
                        + StringDecoder._se_v1("").intern());
            }
        }
    }

    /**
     * Runs one host-app command carried in a Bundle: the action string picks a command number 0 to
     * 10, then each case reads its own bundle keys and either schedules work, changes settings or
     * sends a message.
     */
    public static void handleBundleCommand(Bundle bundle) {
        PushScheduler.init();
        String keyAction = StringDecoder._se_v1("").intern();
        String action = bundle.getString(keyAction);
        LogHelper.logMessage(StringDecoder._se_v1("").intern() + action);
        // A missing or empty action stops here, before any command runs.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // commands are matched by hash code first, then by the full string
        int command = -1;
        // An action whose hash matches but whose text differs, or whose hash is not listed, keeps
        // command -1 and hits the default branch, so nothing happens.
        switch (action.hashCode()) {
            case -957964269:
                if (action.equals(StringDecoder._se_v1("").intern())) command = 0;
                break;
            case -908867308:
                if (action.equals(StringDecoder._se_v1("").intern())) command = 1;
                break;
            case -905799720:
                if (action.equals(StringDecoder._se_v1("").intern())) command = 2;
                break;
            case -889524838:
                if (action.equals(StringDecoder._se_v1("").intern())) command = 3;
                break;
            case -850755092:
                if (action.equals(StringDecoder._se_v1("").intern())) command = 4;
                break;
            case -344351336:
                if (action.equals(StringDecoder._se_v1("").intern())) command = 5;
                break;
            case 495464132:
                if (action.equals(StringDecoder._se_v1("").intern())) command = 6;
                break;
            case 539767084:
                if (action.equals(StringDecoder._se_v1("").intern())) command = 7;
                break;
            case 691453791:
                if (action.equals(StringDecoder._se_v1("").intern())) command = 8;
                break;
            case 999002527:
                if (action.equals(StringDecoder._se_v1("").intern())) command = 9;
                break;
            case 1841202202:
                if (action.equals(StringDecoder._se_v1("").intern())) command = 10;
                break;
            default:
                break;
        }
        // These keys and codes are shared by several cases below, so they are resolved once before
        // the second switch.
        String keyCid = StringDecoder._se_v1("").intern();
        String keyTimestamp = StringDecoder._se_v1("").intern();
        String errorCodeLimit = StringDecoder._se_v1("").intern();
        String limitLogSuffix = StringDecoder._se_v1("").intern();
        String errorLogPrefix = StringDecoder._se_v1("").intern();
        String datePattern = StringDecoder._se_v1("").intern();
        String errorCodeNoClient = StringDecoder._se_v1("").intern();
        String keyName = StringDecoder._se_v1("").intern();
        String keyData = StringDecoder._se_v1("").intern();
        String noClientLogSuffix = StringDecoder._se_v1("").intern();
        String keyTaskId = StringDecoder._se_v1("").intern();
        String keyRequestId = StringDecoder._se_v1("").intern();
        switch (command) {
            // Rate-limited request: it needs a client id, at least 1000 ms since the last accepted
            // request, and fewer than 100 accepted requests under the current date string.
            case 0: {
                String data = bundle.getString(keyData);
                String requestId = bundle.getString(keyRequestId);
                LogHelper.log(StringDecoder._se_v1("").intern());
                String logPrefix = StringDecoder._se_v1("").intern();
                // Without a client id the caller is sent the no-client error for this requestId
                // and nothing is scheduled.
                if (TextUtils.isEmpty(PushConfig.clientId)) {
                    ServiceBridge.getInstance().log(logPrefix + data + noClientLogSuffix);
                    PushSender.getInstance().sendError(requestId, errorCodeNoClient);
                    return;
                }
                long curr = System.currentTimeMillis();
                // Requests within 1000 ms of the last accepted one fall to the log below and are
                // dropped without any error sent back.
                if (curr - PushConfig.lastActionTime > 1000L) {
                    String time = new SimpleDateFormat(datePattern, Locale.getDefault())
                            .format(new Date(curr));
                    // A new date string starts a new window: the stored date is replaced and the
                    // count goes back to 0 through SettingStore before the cap is checked.
                    if (!time.equals(PushConfig.requestDate)) {
                        SettingStore.getInstance().setRequestDate(time);
                        SettingStore.getInstance().setRequestCount(0);
                    }

                    LogHelper.logMessage(StringDecoder._se_v1("").intern() + PushConfig.requestCount);

                    // Example: with requestCount 99 the request is accepted and the count becomes
                    // 100; the next request under the same date sees 100 and gets the limit error.
                    if (PushConfig.requestCount < 100) {
                        LogHelper.log(StringDecoder._se_v1("").intern());
                        // lastActionTime is only moved on acceptance, so rejected requests do not
                        // extend the 1000 ms gap.
                        PushConfig.lastActionTime = curr;
                        SettingStore.getInstance().setRequestCount(PushConfig.requestCount + 1);
                        PushScheduler.schedule(data, requestId, false, true);
                        return;
                    }
                    LogHelper.log(StringDecoder._se_v1("").intern());
                    ServiceBridge.getInstance().log(logPrefix + data + limitLogSuffix);
                    PushSender.getInstance().sendError(requestId, errorCodeLimit);
                    return;
                }
                LogHelper.log(StringDecoder._se_v1("").intern());
                break;
            }
            case 1: {
                // Hands the bundle's integer straight to PowerStateHelper; no range check is done
                // here.
                PowerStateHelper.setState(
                        bundle.getInt(StringDecoder._se_v1("").intern()), true);
                break;
            }
            case 2: {
                // With enableSendData off this case breaks out and the command is ignored.
                if (ConfigFlags.enableSendData) {
                    String keyContent = StringDecoder._se_v1("").intern();
                    String content = bundle.getString(keyContent);
                    String requestId = bundle.getString(keyRequestId);
                    if (TextUtils.isEmpty(PushConfig.clientId)) {
                        ServiceBridge.getInstance().log(StringDecoder._se_v1("").intern() + content + noClientLogSuffix);
                        PushSender.getInstance().sendDataError(requestId, StringDecoder._se_v1("").intern());
                        return;
                    }
                    try {
                        long curr = System.currentTimeMillis();
                        JSONObject jsonObject = new JSONObject();
                        // A failing put is swallowed, so the JSON may be sent with fewer fields.
                        try {
                            jsonObject.put(keyAction, StringDecoder._se_v1("").intern());
                            jsonObject.put(keyTimestamp, String.valueOf(curr));
                            jsonObject.put(keyCid, PushConfig.clientId);
                            jsonObject.put(StringDecoder._se_v1("").intern(), PushConfig.appId);
                            jsonObject.put(keyContent,
                                    URLEncoder.encode(content, StringDecoder._se_v1("").intern()));
                            jsonObject.put(keyRequestId, requestId);
                        } catch (Exception ignored) {
                        }
                        String dataJson = jsonObject.toString();
                        // The record keeps a send time of 0 when the SDK is not enabled, while its
                        // creation time is always now.
                        long sendTime = PushConfig.enabled ? curr : 0L;
                        // Saved as record type 2 before sending, so resendCachedMessages can send
                        // it again later.
                        RecordStore.getInstance().addItem(new PushMessage(curr, dataJson, (byte) 2, sendTime));
                        DataMessage message = new TextMessage();
                        message.flags = 0x80;
                        message.content = StringDecoder._se_v1("").intern();
                        message.payload = dataJson;
                        PushCore.InstanceHolder.getInstance().controller
                                .sendMessage(StringDecoder._se_v1("").intern() + PushConfig.clientId, message, false);
                        LogHelper.logMessage(StringDecoder._se_v1("").intern());
                    } catch (Exception ignored) {
                    }
                    return;
                }
                break;
            }
            // Same 1000 ms gap and 100-per-date cap as command 0, but results go back through
            // sendResult and the schedule call passes true plus the analysis flag.
            case 3: {
                String data = bundle.getString(keyData);
                String requestId = bundle.getString(keyRequestId);
                boolean analysis = bundle.getBoolean(StringDecoder._se_v1("").intern());
                LogHelper.log(StringDecoder._se_v1("").intern());
                String logPrefix = StringDecoder._se_v1("").intern();
                // With no client id the caller gets the no-client code through sendResult and
                // nothing is scheduled.
                if (TextUtils.isEmpty(PushConfig.clientId)) {
                    ServiceBridge.getInstance().log(logPrefix + data + noClientLogSuffix);
                    PushSender.getInstance().sendResult(requestId, errorCodeNoClient);
                    return;
                }
                if (!analysis || !TextUtils.isEmpty(PushConfig.clientId)) {
                    long curr = System.currentTimeMillis();
                    if (curr - PushConfig.lastActionTime > 1000L) {
                        String time = new SimpleDateFormat(datePattern, Locale.getDefault())
                                .format(new Date(curr));
                        if (!time.equals(PushConfig.requestDate)) {
                            SettingStore.getInstance().setRequestDate(time);
                            SettingStore.getInstance().setRequestCount(0);
                        }

                        if (PushConfig.requestCount < 100) {
                            LogHelper.log(StringDecoder._se_v1("").intern());
                            PushConfig.lastActionTime = curr;
                            SettingStore.getInstance().setRequestCount(PushConfig.requestCount + 1);
                            PushScheduler.schedule(data, requestId, true, analysis);
                            return;
                        }
                        LogHelper.log(StringDecoder._se_v1("").intern());
                        ServiceBridge.getInstance().log(logPrefix + data + limitLogSuffix);
                        PushSender.getInstance().sendResult(requestId, errorCodeLimit);
                        return;
                    }
                    // Requests inside the 1000 ms gap are only logged; the caller gets no result.
                    LogHelper.log(StringDecoder._se_v1("").intern());
                }
                return;
            }
            // Turns push off: with a context, the off state is saved under keyName, pushOn and
            // started are cleared and the controller stops; the assist manager is told to turn off
            // in every case.
            case 4: {
                PushCore core = PushCore.InstanceHolder.getInstance();
                if (PushConfig.context != null) {
                    PropertyStore.getInstance().putValue(keyName, Boolean.FALSE);
                    PushConfig.pushOn = false;
                    PushConfig.started = false;
                    core.controller.stop();
                }
                AssistPushManager.getInstance().turnOffPush(PushConfig.context);
                return;
            }
            case 5: {
                // The URI needs both a host and the query parameter named by keyName; otherwise
                // only a log line is written.
                String uriString = bundle.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(uriString)) {
                    try {
                        Uri uri = Uri.parse(uriString);
                        String host = uri.getHost();
                        String messageid = uri.getQueryParameter(keyName);
                        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(messageid)) {
                            if (ConfigFlags.enableFeedback) {
                                // Feedback is sent only when the host contains one of
                                // NetworkState's keywords, and only with enableFeedback on; the
                                // task id is fixed and the message id comes from the URI.
                                if (NetworkState.containsAnyKeyword(host)) {
                                    LogHelper.logMessage(StringDecoder._se_v1("").intern());
                                    PushTaskBean bean = new PushTaskBean();
                                    bean.setTaskId(StringDecoder._se_v1("").intern());
                                    bean.setMessageId(messageid);
                                    bean.setAppid(PushConfig.appId);
                                    FeedbackImpl.getInstance().feedbackMessageAction(bean,
                                            StringDecoder._se_v1("").intern());
                                } else {
                                    LogHelper.logMessage(StringDecoder._se_v1("").intern());
                                }
                            } else {
                                LogHelper.logMessage(StringDecoder._se_v1("").intern());
                            }
                        } else {
                            LogHelper.logMessage(StringDecoder._se_v1("").intern()
                                    + uriString + StringDecoder._se_v1("").intern());
                        }
                    } catch (Exception e) {
                        LogHelper.logMessage(errorLogPrefix + e.toString());
                    }
                }
                return;
            }
            case 6: {
                // Both bounds default to 0 when absent; with enableSilent off the command is
                // ignored.
                if (ConfigFlags.enableSilent) {
                    int silentStartTime = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
                    int silentEndTime = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
                    PushConfig.context.getPackageName();
                    // The same start and end values go to the local scheduler and to the assist
                    // manager, so both keep the same window.
                    PushScheduler.setSilentWindow(silentStartTime, silentEndTime);
                    // 下发新的免打扰时间
                    AssistPushManager.getInstance().setSilentTime(PushConfig.context, silentStartTime, silentEndTime);
                    return;
                }
                break;
            }
            case 7: {
                // The new period is stored in ConfigFlags first, then a PeriodTask is queued to
                // apply it through ConfigLoader.
                if (ConfigFlags.enablePeriod) {
                    int period = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
                    PushConfig.context.getPackageName();
                    ConfigFlags.periodValue = period;
                    ConfigLoader configLoader = ConfigLoader.getInstance();
                    Scheduler.getInstance().schedule(new PeriodTask(configLoader), false, true);
                    return;
                }
                break;
            }
            case 8: {
                LogHelper.log(StringDecoder._se_v1("").intern());
                // Uploads a byte array for a task: the bytes go both Base64-encoded in the JSON
                // and raw as the message attachment.
                if (ConfigFlags.enableUpload) {
                    String taskId = bundle.getString(keyTaskId);
                    String keyBytes = StringDecoder._se_v1("").intern();
                    byte[] bytes = bundle.getByteArray(keyBytes);
                    LogHelper.logMessage(StringDecoder._se_v1("").intern() + taskId
                            + StringDecoder._se_v1("").intern());

                    // With no client id nothing is built or sent and the command ends quietly.
                    if (PushConfig.clientId != null) {
                        JSONObject jsonObject = new JSONObject();
                        long curr = System.currentTimeMillis();
                        try {
                            jsonObject.put(keyAction, StringDecoder._se_v1("").intern());
                            jsonObject.put(keyTimestamp, String.valueOf(curr));
                            jsonObject.put(keyCid, PushConfig.clientId);
                            jsonObject.put(StringDecoder._se_v1("").intern(), PushConfig.appId);
                            jsonObject.put(keyTaskId, taskId);
                            jsonObject.put(keyBytes, Base64.encodeToString(bytes, Base64.DEFAULT));

                            String dataJson = jsonObject.toString();

                            // Saved as record type 6 with send time equal to creation time, which
                            // makes it eligible for resending.
                            RecordStore.getInstance().addItem(
                                    new PushMessage(curr, dataJson, (byte) 6, curr));
                            DataMessage uploadMessage = new DataMessage();
                            uploadMessage.flags = 0x80;
                            // The sequence is the millisecond time cut to its low 32 bits, e.g.
                            // 4294967396 becomes 100, so it can repeat or be negative.
                            uploadMessage.sequence = (int) curr;
                            uploadMessage.content = PushConfig.clientId;
                            uploadMessage.payload = dataJson;
                            uploadMessage.attachment = bytes;
                            uploadMessage.extraText = PushConfig.clientId;

                            PushController controller = PushCore.InstanceHolder.getInstance().controller;
                            controller.sendMessage(StringDecoder._se_v1("").intern() + PushConfig.clientId,
                                    uploadMessage, false);

                            // Tasks whose id has the given prefix also log the full JSON.
                            if (taskId != null && taskId.startsWith(StringDecoder._se_v1("").intern())) {
                                LogHelper.logMessage(StringDecoder._se_v1("").intern() + dataJson);
                            }
                            return;
                        } catch (Throwable throwable) {
                            LogHelper.logMessage(errorLogPrefix + throwable.toString());
                            return;
                        }
                    }
                    return;
                }
                break;
            }
            case 9: {
                // Stores the new timeout, queues a TimeoutTask, and if the SDK is enabled also
                // sends a heartbeat.
                if (ConfigFlags.enableTimeout) {
                    int timeout = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
                    PushConfig.context.getPackageName();
                    ConfigFlags.timeoutValue = timeout;
                    ConfigLoader configLoader = ConfigLoader.getInstance();
                    Scheduler.getInstance().schedule(new TimeoutTask(configLoader), false, true);
                    if (PushConfig.enabled) {
                        LogHelper.log(StringDecoder._se_v1("").intern());
                        // Heartbeats from this command are at least 5000 ms apart; lastCheckTime
                        // is set before sending.
                        if (System.currentTimeMillis() - PushConfig.lastCheckTime > 5000L) {
                            PushConfig.lastCheckTime = System.currentTimeMillis();
                            // Builds the singleton if needed, which fills the handler table before
                            // the heartbeat reply comes back.
                            getInstance();
                            sendHeartbeat();
                        }
                    }
                    return;
                }
                break;
            }
            case 10: {
                // Feedback stops once actionFeedbackCount is over 200; the check is <=, so counts
                // 0 to 200 all pass, giving at most 201 sends.
                if (ConfigFlags.enableFeedbackAction && PushConfig.actionFeedbackCount <= 200) {
                    String taskId = bundle.getString(keyTaskId);
                    String messageId = bundle.getString(StringDecoder._se_v1("").intern());
                    String actionId = bundle.getString(StringDecoder._se_v1("").intern());
                    String separator = StringDecoder._se_v1("").intern();

                    // The key joins task, message and action ids; a null id becomes the text null,
                    // so missing ids still form a key.
                    final String feedbackKey = taskId + separator + messageId + separator + actionId;

                    // A key already in feedbackCache is skipped, so the same task/message/action
                    // triple is reported only once while it stays cached.
                    if (PushConfig.feedbackCache.get(feedbackKey) == null) {
                        long currTime = System.currentTimeMillis();
                        PushTaskBean bean = new PushTaskBean();
                        bean.setTaskId(taskId);
                        bean.setMessageId(messageId);
                        bean.setAppid(PushConfig.appId);
                        FeedbackImpl.getInstance().feedbackMessageAction(bean, actionId);
                        // The count and the cache entry are only updated after the feedback call,
                        // and only for new keys.
                        PushConfig.actionFeedbackCount = PushConfig.actionFeedbackCount + 1;
                        PushConfig.feedbackCache.put(feedbackKey, currTime);
                    }
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Wraps a client event string in a two-field JSON and sends it as a flagged text message
     * addressed by the client id; the message is not saved, so it is never resent.
     */
    public static void handleClientEvent(String clientEvent) {

        JSONObject json = new JSONObject();
        // A JSON error leaves the object partly filled and it is sent anyway.
        try {
            json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            json.put(StringDecoder._se_v1("").intern(), clientEvent);

        } catch (JSONException e1) {

        }
        String content = json.toString();
        DataMessage msg = new TextMessage();
        msg.flags = 0x80;
        msg.sequence = (int) System.currentTimeMillis();
        msg.content = StringDecoder._se_v1("").intern();
        msg.payload = content;
        msg.extraText = PushConfig.clientId;

        PushController controller = PushCore.InstanceHolder.getInstance().controller;
        controller.sendMessage(StringDecoder._se_v1("").intern() + PushConfig.clientId, msg, false);
    }

    private static void dispatchTask(String taskId, String messageId, String payloadId, String payload) {
        PushSender.getInstance().dispatch(taskId, messageId, payloadId, payload);
    }

    public static boolean runAction(String taskId, String messageId, String actionId) {
        return PushTaskManager.getInstance().runAction(taskId, messageId, actionId);
    }

    private static boolean sendFeedback(final JSONObject jsonObject, final PushTaskBean bean) {
        return PushTaskManager.getInstance().sendFeedback(jsonObject, bean);
    }

    /**
     * Handles a switch to the foreground; a missing or false flag returns without changing
     * anything.
     */
    public static void handleSwitch(Intent intent) {
        if (intent != null) {
            String keySwitch = StringDecoder._se_v1("").intern();
            if (intent.hasExtra(keySwitch)) {
                boolean isForeground = intent.getBooleanExtra(keySwitch, false);
                LogHelper.logMessage(StringDecoder._se_v1("").intern() + isForeground);
                if (!isForeground)
                    return;
                PushCore.InstanceHolder.getInstance();
                PushCore.setForeground(true);
                String keyExtra = StringDecoder._se_v1("").intern();
                // As in handleStartIntent, a missing extra clears pushExtra to the empty string.
                PushConfig.pushExtra = intent.hasExtra(keyExtra)
                        ? intent.getStringExtra(keyExtra) : "";
                if (PushConfig.enabled) {
                    PushSender.getInstance().connect();
                }
            }
        }
    }

    /**
     * Schedules a network timer run unless a retry delay between 1 and 10000 ms is already set; a
     * delay of 0 or over 10000 lets it through.
     */
    public static void scheduleRetry(String action) {
        LogHelper.logMessage(StringDecoder._se_v1("").intern() + action);
        if (PushConfig.retryDelay <= 10000L && PushConfig.retryDelay != 0L) {
            LogHelper.logMessage(StringDecoder._se_v1("").intern() + PushConfig.retryDelay);
            return;
        }
        // Math.random gives [0, 1), so the delay falls in 1000 to 1099 ms, e.g. 0.425 gives 1042.
        int delay = (int) (Math.random() * 100.0 + 1000.0);
        LogHelper.logMessage(StringDecoder._se_v1("").intern() + PushConfig.retryDelay
                + StringDecoder._se_v1("").intern() + delay);
        NetworkTimerTask.getInstance().scheduleAfter((long) delay);
    }

    /**
     * Maps a system intent action to a step: shutdown, task intent handling, heartbeat,
     * stop-service handling, or clearing statusFlag; unknown actions do nothing.
     */
    private static void handleAction(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        try {
            String action = intent.getAction();
            if (StringDecoder._se_v1("").intern().equals(action)) {
                shutdown();
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                PushTaskManager.getInstance().handleIntent(intent);
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                // A heartbeat is only sent when pushMode is not 0.
                if (ConfigFlags.pushMode != 0) {
                    sendHeartbeat();
                }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {

                // Marks the stop state, shuts the task manager down if it is active, and from
                // Android O on asks scheduleRetry for a network timer run.
                PushConfig.statusFlag = 1;
                PushTaskManager.getInstance();
                if (PushTaskManager.isActive()) {
                    PushTaskManager.getInstance().shutdown();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final String action_stop_service = StringDecoder._se_v1("").intern();
                    scheduleRetry(action_stop_service);
                }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {

                PushConfig.statusFlag = 0;

            }
        } catch (Throwable e) {
            LogHelper.logMessage(StringDecoder._se_v1("").intern()
                    + e.toString());
        }
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads from each
     * building an instance.
     */
    public static ActionDispatcher getInstance() {
        if (instance == null) {
            synchronized (ActionDispatcher.class) {
                if (instance == null) {
                    instance = new ActionDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Notifies the controller of a network change, then shuts the task manager down only when it
     * reports itself active.
     */
    public static void shutdown() {
        PushCore.InstanceHolder.getInstance();
        PushController.onNetworkChanged();
        PushTaskManager.getInstance();
        if (PushTaskManager.isActive()) {
            LogHelper.log(StringDecoder._se_v1("").intern());
            PushTaskManager.getInstance().shutdown();
        }
    }

    /**
     * Returns whatever the controller's send returns; unlike the data sends, the last argument
     * here is true.
     */
    public static int sendHeartbeat() {
        LogHelper.log(StringDecoder._se_v1("").intern());
        return PushCore.InstanceHolder.getInstance().controller.sendMessage(
                StringDecoder._se_v1("").intern() + PushConfig.clientId, new HeartbeatMessage(), true);
    }

    /**
     * Resends at most one saved record per call: the first one that is under the retry limit and
     * at least 20000 ms old.
     */
    public static void resendCachedMessages() {
        String keyExtra = StringDecoder._se_v1("").intern();
        try {
            for (PushMessage item : RecordStore.getInstance().items) {
                // Example: with maxRetry 3, records with a retryCount of 2 or more are skipped and
                // never sent again from here.
                if (item.retryCount >= ConfigFlags.maxRetry - 1) {
                    LogHelper.logMessage(StringDecoder._se_v1("").intern() + item.retryCount
                            + StringDecoder._se_v1("").intern() + item.id);
                    continue;
                }
                // Records saved or resent in the last 20 s are left alone, which keeps a record
                // from being resent right after it went out.
                if (item.timestamp + 20000L <= System.currentTimeMillis()) {
                    long currTime = System.currentTimeMillis();
                    JSONObject sendMessage = new JSONObject(item.content);
                    DataMessage data = new DataMessage();
                    data.flags = 128;
                    data.sequence = (int) currTime;
                    data.content = StringDecoder._se_v1("").intern();

                    // If the JSON carries the extra field, it is Base64-decoded into the
                    // attachment and removed, so the payload goes out without it.
                    if (sendMessage.has(keyExtra)) {
                        data.attachment = Base64.decode(sendMessage.optString(keyExtra).getBytes(), Base64.DEFAULT);
                        sendMessage.remove(keyExtra);
                    }
                    data.payload = sendMessage.toString();
                    data.extraText = PushConfig.clientId;
                    LogHelper.logMessage(StringDecoder._se_v1("").intern() + item.content);

                    RecordStore recordStore = RecordStore.getInstance();
                    long recordId = item.id;
                    long sendTime = System.currentTimeMillis();
                    // The record is looked up again by id; only if it is still stored are its time
                    // and retry count bumped and written back through a queued UpdateRecordTask.
                    PushMessage stored = recordStore.findById(recordId);
                    if (stored != null) {
                        stored.timestamp = sendTime;
                        stored.retryCount++;
                        Scheduler.getInstance().schedule(
                                new UpdateRecordTask(recordStore, RecordStore.toContentValues(stored), recordId), true, true);
                    }
                    // The message is sent even if the record was not found again.
                    PushCore.InstanceHolder.getInstance().controller.sendMessage(
                            StringDecoder._se_v1("").intern() + PushConfig.clientId, data, false);
                    return;
                }
            }
        } catch (Throwable t) {
            // Errors, such as a record whose content is not valid JSON, are logged and end the
            // scan.
            LogHelper.logMessage(StringDecoder._se_v1("").intern() + t.toString());
        }
    }

    /**
     * Sends a two-field JSON with the current time; it is not saved, so it is never resent.
     */
    public static void sendTimestampReport() {
        long currTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            jsonObject.put(StringDecoder._se_v1("").intern(), String.valueOf(currTime));
        } catch (JSONException ignored) {
        }
        String dataJson = jsonObject.toString();

        DataMessage message = new DataMessage();
        message.flags = 0x80;
        message.sequence = (int) currTime;
        message.content = StringDecoder._se_v1("").intern();
        message.payload = dataJson;
        message.extraText = PushConfig.clientId;

        PushCore.InstanceHolder.getInstance().controller.sendMessage(
                StringDecoder._se_v1("").intern() + PushConfig.clientId, message, false);
        LogHelper.log(StringDecoder._se_v1("").intern());
    }

    /**
     * Deletes files in a fixed folder whose names carry a date more than six days from today, in
     * either direction.
     */
    public static void deleteExpiredFiles() {
        String dirPath = StringDecoder._se_v1("").intern();
        File file = new File(dirPath);
        if (!file.exists()) return;
        String[] fileArr = file.list();
        if (fileArr == null) return;
        String format = StringDecoder._se_v1("").intern();
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        // Today is formatted and parsed back with the same pattern, so both dates are cut to that
        // pattern's precision before comparing.
        String nowTime = sdf.format(new Date());
        String prefix = PushConfig.filePrefix == null ? StringDecoder._se_v1("").intern() : PushConfig.filePrefix;

        for (int i = 0, len = fileArr.length; i < len; i++) {
            int strlen = fileArr[i].length();
            // Names must start with the prefix, end with the suffix, and be longer than the prefix
            // plus 14 characters.
            if (fileArr[i].startsWith(prefix) && fileArr[i].endsWith(StringDecoder._se_v1("").intern())
                    && strlen > prefix.length() + 14) {
                int keylen = fileArr[i].length();
                // This requires exactly 15 characters after the prefix: one separator, then the
                // date part, then the last four characters.
                if (prefix.equals(fileArr[i].substring(0, keylen - 15))) {
                    // Example: with a 3-character prefix and a 18-character name, the date part is
                    // characters 4 to 13.
                    String timeStr = fileArr[i].substring(prefix.length() + 1, keylen - 4);
                    try {
                        Date fileDate = sdf.parse(timeStr);
                        Date nowDate = sdf.parse(nowTime);

                        // Whole days between the two dates; the absolute value means dates in the
                        // future count too.
                        long dayDiff = (nowDate.getTime() - fileDate.getTime()) / (1000 * 60 * 60 * 24);
                        long day = Math.abs(dayDiff);
                        if (day > 6) {
                            String delPath = dirPath + fileArr[i];
                            File delFile = new File(delPath);
                            if (delFile.exists()) {
                                delFile.delete();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public static void refreshSdk() {
        NetworkState.updateNetworkState();
    }

    /**
     * Outside debug mode, once nextTime has passed, the SDK is saved as disabled through
     * SettingStore.
     */
    public static void checkSdkState() {
        if (LogHelper.debug) {
            return;
        }
        if (PushConfig.nextTime < System.currentTimeMillis()) {
            SettingStore.getInstance().setEnabled(false);//SDK关闭
            boolean flag = PushConfig.needSync;
        }
    }

    /**
     * Each timer is scheduled only until a schedule call returns true, so a failed attempt is
     * retried on the next call; the controller is started while controllerReady is false.
     */
    public static void initServices() {
        if (!PushConfig.serviceTimerScheduled) {
            PushConfig.serviceTimerScheduled = Scheduler.getInstance().schedule(ServiceTimerTask.getInstance(), false, true);
        }
        if (!PushConfig.networkTimerScheduled) {
            PushConfig.networkTimerScheduled = Scheduler.getInstance().schedule(NetworkTimerTask.getInstance(), true, true);
        }

        if (!PushConfig.controllerReady) {
            PushCore.InstanceHolder.getInstance().startControl();
        }
    }

    private static boolean shouldSkip() {
        return false;
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final boolean onMessage(BaseMessage event) {
        if (event != null) {
            ActionBase action = handlers.get(event.messageType);
            // Replies, acks, feedback, session, heartbeat and config messages tell SocketManager
            // to process its queue by message class name.
            if (event instanceof ReplyMessage || event instanceof AckMessage ||
                    event instanceof FeedbackPayload || event instanceof SessionPacket
                    || event instanceof HeartbeatMessage || event instanceof ConfigPayload) {
                event.getClass().getName();
                LogHelper.logMessage(StringDecoder._se_v1("").intern() + event.getClass().getName()
                        + StringDecoder._se_v1("").intern());
                SocketManager.getInstance().processQueue(event.getClass().getName());
            }

            // Ack, feedback and session messages show the link works, so retryDelay goes back to 0
            // and the address cache schedule stops.
            if (event instanceof AckMessage
                    || event instanceof FeedbackPayload
                    || event instanceof SessionPacket) {
                PushConfig.retryDelay = 0L;
                ConnectManager.getInstance().getAddressCache().stop();
            }
            // Types not in the handler table are not handled here, but the service timer below is
            // still rescheduled.
            if (action != null) {
                action.onMessage(event);
            }
            ServiceTimerTask.getInstance().scheduleNext();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final boolean onEvent(Object event) {
        PushController controller = PushCore.InstanceHolder.getInstance().controller;
        if (event instanceof BaseMessage && controller != null) {
            PushController.dispatchMessage((BaseMessage) event);
        } else if (event instanceof ConnectedEvent) {
            LogHelper.log(StringDecoder._se_v1("").intern());
            // On connect, old address checks are cleared and the phase is set to READY before the
            // address schedule restarts.
            ConnectManager.getInstance().getAddressCache().clearChecks();
            XfrSchedule xfr = ConnectManager.getInstance().getAddressCache();
            PhaseManager.getInstance().setPhase(PhaseManager.Phase.READY);
            xfr.startSchedule();
            if (PushController.isPushOff()) {
                LogHelper.logMessage(PushController.logTag + StringDecoder._se_v1("").intern());
            } else {
                LogHelper.logMessage(PushController.logTag + StringDecoder._se_v1("").intern());
            }
            TaskQueue<AlarmTask> queue = Scheduler.getInstance().queue;
            if (queue != null) {
                // Queues a SocketConnectTask only when the scheduler has a queue.
                queue.push(SocketConnectTask.class);
            }
            PushController.restart(false);
        } else if (event instanceof DisconnectedEvent) {
            LogHelper.log(StringDecoder._se_v1("").intern());
            if (PushConfig.enabled) {
                PushConfig.enabled = false;
                LogHelper.log(StringDecoder._se_v1("").intern());
                PushSender.getInstance().stopAll();
            }
            ProtocolAdapterState.code = -1;
            // A stopped SDK is never restarted here; otherwise a restart needs CryptoHelper ready
            // and allowRestart set.
            if (PushConfig.stopped) {
                LogHelper.logMessage(PushController.logTag + StringDecoder._se_v1("").intern());
                ServiceBridge.getInstance().log(StringDecoder._se_v1("").intern());
            } else if (CryptoHelper.isReady()) {
                if (PushConfig.allowRestart) {
                    PushController.restart(false);
                } else {
                    LogHelper.logMessage(PushController.logTag + StringDecoder._se_v1("").intern());
                }
            } else {
                LogHelper.logMessage(PushController.logTag + StringDecoder._se_v1("").intern());
            }
        }
        return false;
    }

    @Override
    public final void onStop() {

    }

    /**
     * Queues a device-info report at most six times per 24 h window: the count resets after
     * 86400000 ms and counts 0 to 5 pass the <= 5 check.
     */
    public final void runPeriodicTasks() {
        try {
            long now = System.currentTimeMillis();
            // The window is only reset when more than a full day has passed since its start, e.g.
            // 86400001 ms after it.
            if (now - PushConfig.reportWindowStart - 86400000L > 0L) {
                SettingStore.getInstance().setReportCount(0);
                SettingStore.getInstance().setReportWindowStart(System.currentTimeMillis());
            }
            if (PushConfig.reportCount <= 5) {
                // The count is raised before the task runs, so a report that later fails still
                // uses up a slot.
                SettingStore.getInstance().setReportCount(PushConfig.reportCount + 1);
                Scheduler.getInstance().schedule(new ScheduledTask() {
                    private boolean firstRun = true;

                    @Override
                    public final void onRun() {
                        // Device info is refreshed before DeviceInfoPayload is built, so the
                        // payload reads current values.
                        DeviceInfo.fetchAndCache();
                        try {
                            DeviceInfoPayload payload = new DeviceInfoPayload();
                            long timeStamp = payload.timestamp;
                            JSONObject data = new JSONObject();
                            // Each null field is written as the empty string so every key is
                            // always present in the JSON.
                            data.put(StringDecoder._se_v1("").intern(), payload.sdkVersion == null ? "" : payload.sdkVersion);
                            data.put(StringDecoder._se_v1("").intern(), payload.deviceId == null ? "" : payload.deviceId);
                            data.put(StringDecoder._se_v1("").intern(), payload.clientId == null ? "" : payload.clientId);
                            data.put(StringDecoder._se_v1("").intern(), payload.packageName == null ? "" : payload.packageName);
                            data.put(StringDecoder._se_v1("").intern(), payload.sdkType == null ? "" : payload.sdkType);
                            data.put(StringDecoder._se_v1("").intern(), payload.appId == null ? "" : payload.appId);
                            data.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            data.put(StringDecoder._se_v1("").intern(), payload.deviceType == null ? "" : payload.deviceType);
                            data.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                                    + (payload.channelName == null ? "" : payload.channelName));
                            data.put(StringDecoder._se_v1("").intern(), payload.region == null ? "" : payload.region);
                            data.put(StringDecoder._se_v1("").intern(), payload.brand == null ? "" : payload.brand);
                            data.put(StringDecoder._se_v1("").intern(), payload.osType == null ? "" : payload.osType);
                            data.put(StringDecoder._se_v1("").intern(), payload.sessionId == null ? "" : payload.sessionId);
                            data.put(StringDecoder._se_v1("").intern(), DeviceInfo.getAndroidId());
                            data.put(StringDecoder._se_v1("").intern(), DeviceInfo.getOaid());
                            data.put(StringDecoder._se_v1("").intern(), TextUtils.isEmpty(payload.regId) ? "" : payload.regId);
                            data.put(StringDecoder._se_v1("").intern(), PushConfig.deviceToken == null ? "" : PushConfig.deviceToken);
                            String path = PushContext.InstanceHolder.getInstance().getServiceClass(PushConfig.context).getName();
                            // The service class name is only added when it differs from the
                            // default one.
                            if (!CoreConstants.DEFAULT_NAME.equals(path)) {
                                data.put(StringDecoder._se_v1("").intern(), path);
                            }
                            PushContext.InstanceHolder.getInstance();
                            String processName = PushContext.getProcessName(PushConfig.context);
                            data.put(StringDecoder._se_v1("").intern(), processName);
                            data.put(StringDecoder._se_v1("").intern(), NetworkState.isNetworkConnected() ? 1 : 0);
                            // The key is encoded to a string and the matched characters removed
                            // before it goes in.
                            data.put(StringDecoder._se_v1("").intern(), CodecUtil.encodeString(PushConfig.rawKey, "")
                                    .replaceAll(StringDecoder._se_v1("").intern(), ""));
                            JSONObject message = new JSONObject();
                            message.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            message.put(StringDecoder._se_v1("").intern(), String.valueOf(payload.timestamp));
                            message.put(StringDecoder._se_v1("").intern(), data);

                            String content = message.toString();
                            LogHelper.logMessage(StringDecoder._se_v1("").intern() + content);
                            RecordStore recordStore = RecordStore.getInstance();
                            // Saved as record type 5 with its timestamp as send time, so
                            // resendCachedMessages can send it again.
                            if (recordStore != null) {
                                recordStore.addItem(new PushMessage(timeStamp, content, (byte) 5, timeStamp));
                            }
                            DataMessage deviceInfoMessage = new DataMessage();
                            deviceInfoMessage.flags = 0x80;
                            deviceInfoMessage.sequence = (int) timeStamp;
                            deviceInfoMessage.content = StringDecoder._se_v1("").intern();
                            deviceInfoMessage.payload = content;
                            deviceInfoMessage.extraText = PushConfig.clientId;
                            PushController controller = PushCore.InstanceHolder.getInstance().controller;
                            controller.sendMessage(StringDecoder._se_v1("").intern() + PushConfig.clientId,
                                    deviceInfoMessage, false);
                            // After sending, the bind token is saved through SettingStore only
                            // when it differs from keyB.
                            if (!CodecUtil.safeEquals(PushConfig.bindToken, PushConfig.keyB)) {
                                SettingStore.getInstance().setBindToken(PushConfig.keyB);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }, false, true);
            }
        } catch (Throwable ignored) {
        }
    }

}
