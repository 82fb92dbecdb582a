/*
 * Runs each incoming push Intent through a fixed pipeline that subclasses shape through hooks.
 * handleIntent checks canHandle, parses the payload into T, validates it with checkMessage against
 * the intent's token, and calls onPreHandle. It then maps getActionType to two flags, whether the
 * message counts as handled and whether to display it, and shows a notification only when both
 * flags and shouldHandle agree. verifyAuthorization checks a message's auth parameter against a
 * per-package key held in AliasStore, with a one-shot pending-flag bypass and a fallback to a key
 * fetched over HTTP. The remaining helpers read intent extras with defaults, deliver messages to
 * the callback or by broadcast, and clear posted notifications, using the application context
 * captured at construction.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.IntentDispatcher;
import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageSerializer;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.notification.NotificationPoster;
import com.meizu.cloud.pushsdk.handler.model.PushFilter;
import com.meizu.cloud.pushsdk.log.DeviceIds;
import com.meizu.cloud.pushsdk.networking.HttpRequestFactory;
import com.meizu.cloud.pushsdk.networking.common.ApiResult;
import com.meizu.cloud.pushsdk.notification.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.model.NotificationInfo;
import com.meizu.cloud.pushsdk.notification.unzip.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.request.PlatformClient;
import com.meizu.cloud.pushsdk.util.AliasStore;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.SignatureUtils;

import org.json.JSONObject;

public abstract class BaseIntentHandler<T> implements IntentHandler {
    /**
     * Receiver for onNotificationArrived in dispatchMessage; stored exactly as the constructor is
     * given it.
     */
    private MessageHandler callback;
    /**
     * Maps processor type bit values to labels; read only through getTypeName, whose result
     * appears only in the first log line of handleIntent.
     */
    private SparseArray<String> typeNames;
    /**
     * Always the application context, never the component passed in, so a handler does not keep an
     * Activity or Service alive.
     */
    private Context appContext;

    protected BaseIntentHandler(Context context, MessageHandler callback) {
        // Rejected up front, because the getApplicationContext call below would otherwise throw a
        // NullPointerException.
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        this.appContext = context.getApplicationContext();
        this.callback = callback;
        this.typeNames = new SparseArray<>();
        // The keys are the single-bit values 2^1 through 2^20, twenty entries in all; insertion
        // order does not matter because SparseArray keeps its keys sorted.
        this.typeNames.put(2, StringDecoder._se_v1("").intern());
        this.typeNames.put(4, StringDecoder._se_v1("").intern());
        this.typeNames.put(16, StringDecoder._se_v1("").intern());
        this.typeNames.put(32, StringDecoder._se_v1("").intern());
        this.typeNames.put(8, StringDecoder._se_v1("").intern());
        this.typeNames.put(64, StringDecoder._se_v1("").intern());
        this.typeNames.put(128, StringDecoder._se_v1("").intern());
        this.typeNames.put(256, StringDecoder._se_v1("").intern());
        this.typeNames.put(512, StringDecoder._se_v1("").intern());
        this.typeNames.put(2048, StringDecoder._se_v1("").intern());
        this.typeNames.put(1024, StringDecoder._se_v1("").intern());
        this.typeNames.put(4096, StringDecoder._se_v1("").intern());
        this.typeNames.put(8192, StringDecoder._se_v1("").intern());
        this.typeNames.put(16384, StringDecoder._se_v1("").intern());
        this.typeNames.put(32768, StringDecoder._se_v1("").intern());
        this.typeNames.put(65536, StringDecoder._se_v1("").intern());
        this.typeNames.put(131072, StringDecoder._se_v1("").intern());
        this.typeNames.put(262144, StringDecoder._se_v1("").intern());
        this.typeNames.put(524288, StringDecoder._se_v1("").intern());
        this.typeNames.put(1048576, StringDecoder._se_v1("").intern());
    }

    private String getTypeName(int type) {
        // Returns null for a type with no entry, for example 3, which has two bits set; the log
        // line then shows "null" through string concatenation.
        return (String)this.typeNames.get(type);
    }

    // Accepts only when no key is stored yet and the pending flag for the package is set; the flag is then cleared.
    private boolean checkLocalToken(String token, MessageV3 message, String packageToken) {
        // A non-empty stored key means the signature path in verifyToken applies, so this bypass
        // is refused.
        if (!TextUtils.isEmpty(token)) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        } else if (!(StringDecoder._se_v1("").intern().equals(packageToken))) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        } else if (!com.meizu.cloud.pushsdk.util.AliasStore.getAuthFlag(this.getContext(), message.getPackageName())) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        } else {
            // Clearing the flag makes the bypass one-shot: the next message for the same package
            // must pass verifyToken or a fresh fetch.
            com.meizu.cloud.pushsdk.util.AliasStore.setAuthFlag(this.getContext(), message.getPackageName(), false);
            return true;
        }
    }

    private boolean verifyToken(String token, MessageV3 message, String packageToken) {
        // An empty or null key fails before any signing, which also covers a failed fetchToken
        // result.
        if (TextUtils.isEmpty(token)) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        } else {
            // Signs the key together with the auth parameter parsed from the message, and
            // PushFilter decides whether that signature matches the message.
            String md5 = SignatureUtils.sign(token, packageToken);
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + md5);
            boolean validate = PushFilter.isMatch(md5, message);
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + validate);
            return validate;
        }
    }

    // Requests the token from the server, trying at most twice.
    private String fetchToken() {
        String newToken = null;

        // A second request is made only when the first returns null or empty; after two failures
        // the last empty result is returned and later rejected by verifyToken.
        for(int i = 0; i < 2; ++i) {
            newToken = this.requestToken();
            if (!TextUtils.isEmpty(newToken)) {
                break;
            }
        }

        return newToken;
    }

    /**
     * The default builds nothing; handleIntent passes whatever this returns straight into
     * showNotification, so subclasses that need a callback override it.
     */
    protected HandlerCallback buildNotification(T message) {
        return null;
    }

    protected void reportAdvertisement(Context context, MessageV3 messageV3) {
        // Only messages naming a non-empty ad package are posted; nothing happens when no poster
        // is registered or NotificationInfo.from returns null.
        if (messageV3.getAdvertisementOption() != null && !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            IntentDispatcher manager = IntentDispatcher.getInstance(context);
            NotificationPoster poster = manager.getNotificationPoster();
            if (poster != null) {
                NotificationInfo data = NotificationInfo.from(messageV3);
                if (data != null) {
                    poster.post(data.getNotifyId());
                }
            }
        }
    }

    protected void dispatchMessage(MessageV3 messageV3) {
        // Messages that carry an ad package are skipped here entirely; every other message
        // continues to one of the two delivery paths.
        if (messageV3 == null || messageV3.getAdvertisementOption() == null || TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            // When isSupportSetDrawableSmallIcon is false the callback is invoked in-process;
            // otherwise the message is broadcast to the upload-data package, but only while that
            // package has a running process.
            if (!com.meizu.cloud.pushsdk.util.MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                this.getCallback().onNotificationArrived(this.getContext(), MzPushMessage.fromMessageV3(messageV3));
            } else if (com.meizu.cloud.pushsdk.util.MzSystemUtils.isRunningProcess(this.getContext(), messageV3.getUploadDataPackageName())) {
                String log = StringDecoder._se_v1("").intern() + messageV3.getUploadDataPackageName();
                DebugLogger.i(StringDecoder._se_v1("").intern(), log);
                Intent intent = new Intent();
                // The receiver gets either a JSON string or the MessageV3 object itself, depending
                // on what the target package is reported to support.
                if (com.meizu.cloud.pushsdk.util.MinSdkChecker.isSupportTransmitMessageValue(this.appContext, messageV3.getUploadDataPackageName())) {
                    String json = MessageSerializer.toJson(messageV3);
                    intent.putExtra(StringDecoder._se_v1("").intern(), json);
                } else {
                    intent.putExtra(StringDecoder._se_v1("").intern(), messageV3);
                }

                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                com.meizu.cloud.pushsdk.util.MzSystemUtils.sendMessageFromBroadcast(this.getContext(), intent, StringDecoder._se_v1("").intern(), messageV3.getUploadDataPackageName());
            }
        }

    }

    protected abstract void showNotification(T message, HandlerCallback notificationCallback);

    /**
     * Type 0 reads the notification setting and type 1 the message setting; any other type skips
     * the lookup and passes with true.
     */
    protected boolean checkPermission(int type, String packageName) {
        boolean validate = true;
        if (type == 0) {
            validate = com.meizu.cloud.pushsdk.util.AliasStore.isNotificationEnabled(this.getContext(), packageName);
        } else if (type == 1) {
            validate = com.meizu.cloud.pushsdk.util.AliasStore.isMessageEnabled(this.getContext(), packageName);
        }

        String log = packageName + (type == 0 ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()) + validate;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        return validate;
    }

    protected final boolean verifyAuthorization(MessageV3 message, String token) {
        String packageAuthToken = PushFilter.parseNotificationParam(message);
        // A message without the auth parameter fails at once, without touching the stored key or
        // the network.
        if (TextUtils.isEmpty(packageAuthToken)) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        } else {
            String log;
            String logTAG = StringDecoder._se_v1("").intern();
            String packageName = message.getPackageName();
            // The stored key may be empty; checkLocalToken accepts only in that case, while
            // verifyToken accepts only when it is non-empty.
            String AUTH_KEY = com.meizu.cloud.pushsdk.util.AliasStore.getAuthKey(this.getContext(), packageName);
            log = StringDecoder._se_v1("").intern();
            DebugLogger.i(logTAG, log);
            // Order matters: the one-shot bypass is tried first, then the stored key, and only
            // after both fail is the network used.
            if (this.checkLocalToken(AUTH_KEY, message, token)) {
                DebugLogger.i(logTAG, StringDecoder._se_v1("").intern());
                return true;
            } else if (this.verifyToken(AUTH_KEY, message, packageAuthToken)) {
                DebugLogger.i(logTAG, StringDecoder._se_v1("").intern());
                return true;
            } else {
                // The fetched key replaces the local value and can cost up to two HTTP requests.
                AUTH_KEY = this.fetchToken();
                log = StringDecoder._se_v1("").intern();
                DebugLogger.i(logTAG, log);
                if (this.verifyToken(AUTH_KEY, message, packageAuthToken)) {
                    // The key is persisted only after it verifies, so a failed or wrong fetch
                    // never overwrites the stored one.
                    com.meizu.cloud.pushsdk.util.AliasStore.setAuthKey(this.getContext(), message.getPackageName(), AUTH_KEY);
                    DebugLogger.i(logTAG, StringDecoder._se_v1("").intern());
                    return true;
                } else {
                    DebugLogger.e(logTAG, StringDecoder._se_v1("").intern());
                    return false;
                }
            }
        }
    }

    protected boolean checkMessage(T message, String from) {
        return true;
    }

    protected boolean isPackageMatch(String packageName) {
        try {
            // The argument is parsed as a JSON object; malformed JSON or a missing field throws
            // and ends in the catch, which returns false.
            JSONObject object = new JSONObject(packageName);
            return this.getContext().getPackageName().equals(object.getString(StringDecoder._se_v1("").intern()));
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
    }

    protected String requestToken() {
        // One HTTP GET; its result string is wrapped in ActionInfo, and that object's url value is
        // returned as the token.
        ApiResult requestResult = HttpRequestFactory.get(StringDecoder._se_v1("").intern()).build().execute();
        PushFilter.ActionInfo actionInfo = new PushFilter.ActionInfo((String) requestResult.getResult());
        return actionInfo.getUrl();
    }

    public String parseExtraField(String messageBody) {
        String key = StringDecoder._se_v1("").intern();
        String value = "";

        try {
            // Returns an empty string when the body is not JSON, lacks the nested object or lacks
            // the field, and also when the field is present but empty.
            JSONObject object = new JSONObject(messageBody);
            JSONObject data = object.getJSONObject(StringDecoder._se_v1("").intern());
            if (data.has(key) && !TextUtils.isEmpty(data.getString(key))) {
                value = data.getString(key);
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        return value;
    }

    protected void cancelNotification(MessageV3 message) {
        // Without isSupportSetDrawableSmallIcon the notification is cleared locally through
        // displayNotification; otherwise the clear goes through PlatformClient.
        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            this.displayNotification(message);
        } else {
            NotificationInfo notificationData = NotificationInfo.from(message);
            if (notificationData != null) {
                String log = StringDecoder._se_v1("").intern() + notificationData.getNotifyId() + StringDecoder._se_v1("").intern() + notificationData.getNotifyKey();
                DebugLogger.e(StringDecoder._se_v1("").intern(), log);
                // A non-empty notify key takes precedence; the numeric id is used only when no key
                // is present.
                if (!TextUtils.isEmpty(notificationData.getNotifyKey())) {
                    PlatformClient.getInstance(this.getContext()).clearNotificationByKey(message.getUploadDataPackageName(), notificationData.getNotifyKey());
                } else {
                    PlatformClient.getInstance(this.getContext()).clearNotificationByIds(message.getUploadDataPackageName(), new int[]{notificationData.getNotifyId()});
                }
            }

        }
    }

    protected void onPreHandle(T message) {
    }

    @Override
    public boolean handleIntent(Intent intent) {
        // Intents this handler does not accept return false before any parsing or logging.
        if (!this.canHandle(intent)) {
            return false;
        } else {
            boolean handled = false;
            boolean isNeedDisplay = true;
            String log = StringDecoder._se_v1("").intern() + this.getTypeName(this.getProcessorType());
            String TAG = StringDecoder._se_v1("").intern();
            DebugLogger.i(TAG, log);
            T message = this.parseMessage(intent);
            // The intent's token is passed as the from argument; a false result stops processing
            // before any hook runs.
            if (!this.checkMessage(message, this.getToken(intent))) {
                DebugLogger.e(TAG, StringDecoder._se_v1("").intern());
                return false;
            } else {
                DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + message);
                this.onPreHandle(message);
                // Actions 0 and 2 give handled with display, 1 neither, 3 and 4 handled without
                // display after their hooks run, and other values neither. Case 5 keeps the
                // initial true and true, so a message returning 5 is shown when shouldHandle
                // agrees.
                switch(this.getActionType(message)) {
                    case 0:
                        DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
                        isNeedDisplay = true;
                        handled = true;
                        break;
                    case 1:
                        DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
                        isNeedDisplay = false;
                        handled = false;
                        break;
                    case 2:
                        DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
                        isNeedDisplay = true;
                        handled = true;
                        break;
                    case 3:
                        DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
                        this.onIntercepted(message);
                        isNeedDisplay = false;
                        handled = true;
                        break;
                    case 4:
                        DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
                        this.onReceivedAction(message);
                        isNeedDisplay = false;
                        handled = true;
                        break;
                    case 5:
                        DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
                        break;
                    default:
                        isNeedDisplay = false;
                        handled = false;
                }

                // Evaluated for every action value, even when the flags already rule out display.
                boolean shouldHandle = this.shouldHandle(message);
                DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + shouldHandle);
                // onPostHandle runs only after a notification was actually shown.
                if (handled && isNeedDisplay && shouldHandle) {
                    this.showNotification(message, this.buildNotification(message));
                    this.onPostHandle(message);
                    DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
                }

                // The result reflects only the handled flag, not whether anything was displayed;
                // action 3, for example, returns true and shows nothing.
                return handled;
            }
        }
    }

    protected MessageHandler getCallback() {
        return this.callback;
    }

    protected abstract T parseMessage(Intent intent);

    protected void displayNotification(MessageV3 message) {
        // Clears a posted notification locally through NotificationHelper, using the key when
        // present and the numeric id otherwise; nothing happens when NotificationInfo.from returns
        // null.
        NotificationInfo notificationData = NotificationInfo.from(message);
        if (notificationData != null) {
            String log = StringDecoder._se_v1("").intern() + notificationData.getNotifyKey() + StringDecoder._se_v1("").intern() + notificationData.getNotifyId();
            DebugLogger.i(StringDecoder._se_v1("").intern(), log);
            if (!TextUtils.isEmpty(notificationData.getNotifyKey())) {
                NotificationHelper.clearNotificationByKey(this.getContext(), message.getUploadDataPackageName(), notificationData.getNotifyKey());
            } else {
                NotificationHelper.cancelNotification(this.getContext(), message.getUploadDataPackageName(), notificationData.getNotifyId());
            }
        }

    }

    protected void onPostHandle(T message) {
    }

    /**
     * The default 0 sends every message down the handled-and-display path.
     */
    protected int getActionType(T message) {
        return 0;
    }

    protected Context getContext() {
        return this.appContext;
    }

    protected String getDeviceId(Intent intent) {
        String appId = null;
        // A null intent is tolerated here, unlike the other extra readers, and goes straight to
        // the device-id fallback.
        if (intent != null) {
            appId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        }

        if (TextUtils.isEmpty(appId)) {
            // Used whenever the extra is missing or empty.
            appId = DeviceIds.getDeviceId(this.getContext());
            String log = StringDecoder._se_v1("").intern() + appId;
            DebugLogger.e(StringDecoder._se_v1("").intern(), log);
        }

        return appId;
    }

    protected String getTaskId(Intent intent) {
        // Returns null when the extra is absent.
        return intent.getStringExtra(StringDecoder._se_v1("").intern());
    }

    protected void onIntercepted(T message) {
    }

    protected String getMessageBody(Intent intent) {
        return intent.getStringExtra(StringDecoder._se_v1("").intern());
    }

    protected void onReceivedAction(T message) {
    }

    protected String getSenderPackage(Intent intent) {
        String senderPackage = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // Falls back to this app's own package name when the extra is missing or empty.
        return TextUtils.isEmpty(senderPackage) ? this.getContext().getPackageName() : senderPackage;
    }

    protected boolean shouldHandle(T message) {
        return true;
    }

    protected String getPushTimestamp(Intent intent) {
        String requestId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String log = StringDecoder._se_v1("").intern() + requestId;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        // The fallback is the current time in whole seconds, so 12345678 milliseconds becomes
        // "12345".
        return TextUtils.isEmpty(requestId) ? String.valueOf(System.currentTimeMillis() / 1000L) : requestId;
    }

    protected boolean getBoolFlag(Intent intent) {
        // An absent extra reads as false.
        boolean flag = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        String log = StringDecoder._se_v1("").intern() + flag;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        return flag;
    }

    protected long getTimestamp(Intent intent) {
        // An absent extra reads as 0.
        long time = intent.getLongExtra(StringDecoder._se_v1("").intern(), 0L);
        String log = StringDecoder._se_v1("").intern() + time;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        return time;
    }

    protected String getToken(Intent intent) {
        // Supplies the from argument for checkMessage in handleIntent; returns null when the extra
        // is absent.
        return intent.getStringExtra(StringDecoder._se_v1("").intern());
    }
}
