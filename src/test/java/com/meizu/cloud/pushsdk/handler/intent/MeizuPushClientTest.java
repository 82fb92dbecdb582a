/*
 * Robolectric tests of the push client. They cover intents passing through NotificationService to
 * the app's handler, register, alias and unregister requests that report their result by starting
 * NotificationService with a status extra, building, posting and cancelling notifications, display
 * windows, state kept in AliasStore, the delayed intent queue, signed requests to a local server,
 * reflection helpers, parceling, zip extraction and one-shot alarms. setUp clears the client's
 * singletons so each test builds them with its own context and RecordingApp. Work queued on the
 * client's executor is awaited through flushClientThread before any result is read.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.getui.gtc.LocalServer;
import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.IntentDispatcher;
import com.meizu.cloud.pushsdk.common.util.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.LegacyMessageHandler;
import com.meizu.cloud.pushsdk.handler.status.RegisterHandler;
import com.meizu.cloud.pushsdk.log.LoggerFacade;
import com.meizu.cloud.pushsdk.notification.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.androidstyle.AndroidTextNotification;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PlatformClient;
import com.meizu.cloud.pushsdk.platform.request.PushRequestBuilder;
import com.meizu.cloud.pushsdk.platform.task.RegisterPushTask;
import com.meizu.cloud.pushsdk.platform.task.SubAliasTask;
import com.meizu.cloud.pushsdk.util.AliasStore;

import android.os.Parcel;

import com.meizu.cloud.pushsdk.alarm.AlarmTask;
import com.meizu.cloud.pushsdk.handler.model.MessageStatus;
import com.meizu.cloud.pushsdk.log.reflect.ReflectResult;
import com.meizu.cloud.pushsdk.log.reflect.ReflectTarget;
import com.meizu.cloud.pushsdk.network.NetworkClient;
import com.meizu.cloud.pushsdk.network.response.ApiResult;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.notification.unzip.ZipExtractor;
import com.meizu.cloud.pushsdk.reflect.ClassHolder;
import com.meizu.cloud.pushsdk.reflect.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * The push client's jobs. Every hidden string is "" at run time, so every action, token and
 * extra name the handlers compare with is "": the intents below are built accordingly.
 */
@RunWith(RobolectricTestRunner.class)
public class MeizuPushClientTest {
    /**
     * Replaced for each test, along with the shadow and the package name below.
     */
    private Application context;
    private ShadowApplication shadowApp;
    private String pkg;
    /**
     * A fresh recorder per test instance, handed to the dispatcher in setUp.
     */
    private final RecordingApp app = new RecordingApp();

    @Before
    public void setUp() throws Exception {
        // the client's singletons keep the context of the test that made them: each test starts anew
        for (Class<?> singleton : new Class<?>[]{IntentDispatcher.class, PlatformClient.class}) {
            // The static "instance" field is set to null through reflection, so the next
            // getInstance call builds a new singleton with the current context.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(context);
        pkg = context.getPackageName();
        // Every delivery the client makes to the app ends up in app.events.
        IntentDispatcher.getInstance(context).setMessageHandler(app);
    }

    /**
     * Submits an empty job to the client's executor and blocks until it finishes, failing with a
     * TimeoutException after 5 s. Tests call it after client calls that queue work on that
     * executor, before reading the results.
     */
    private static void flushClientThread() throws Exception {
        ExecutorProvider.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    /**
     * This package serves as both package arguments, with fixed ids. The task id "task-1" is read
     * back in the parceling test.
     */
    private MessageV3 message(String body) {
        return MessageV3.parse(pkg, pkg, "1700000000", "device-1", "task-1", body, "seq-1", false, 0);
    }

    @Test
    public void logLinesEchoToLogcatWhenDebugIsOn() {
        // With debug on, DebugLogger lines also go to logcat, where ShadowLog captures them by
        // tag.
        LoggerFacade.getInstance().setDebug(true);
        DebugLogger.i("PushClientTest", "hello");
        assertEquals("hello", ShadowLog.getLogsForTag("PushClientTest").get(0).msg);
    }

    @Test
    public void pushServiceIntentReachesTheAppThroughNotificationService() throws Exception {
        Intent intent = new Intent("").putExtra("", "");
        // The service is created and given one start command carrying the intent.
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        // the click handler fails on the extra, the message handler refuses it without authorization,
        // and the pass-through handler hands the intent to the app as it is
        assertEquals("intent", app.events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void registerWithoutAppKeyReportsInvalidStatus() throws Exception {
        // An empty app key: the request fails, and the status is still sent to
        // NotificationService.
        PlatformClient.getInstance(context).register("app-1", "", pkg);
        flushClientThread();
        Intent sent = shadowApp.getNextStartedService();
        assertEquals(NotificationService.class.getName(), sent.getComponent().getClassName());
        // The status is a RegisterStatus, sent as a serializable extra.
        assertTrue(sent.getSerializableExtra("") instanceof RegisterStatus);
    }

    @Test
    public void registerWithoutDeviceIdRetriesThreeTimesThenReportsServerFailure() {
        // Built without the third constructor argument.
        RegisterPushTask task = new RegisterPushTask(context, new PushRequestBuilder(context), null);
        task.setAppId("app-1");
        task.setAppKey("key-1");
        task.setTargetPackage(pkg);
        for (int i = 0; i < 3; i++) {
            // The first three runs answer true and start no service: the task is still retrying.
            assertTrue(task.execute());
        }
        assertNull(shadowApp.getNextStartedService());
        // the server address is a hidden string, "" here: the request fails without an answer
        assertFalse(task.execute());
        // The fourth run reports a RegisterStatus with code "0".
        RegisterStatus status = (RegisterStatus) shadowApp.getNextStartedService().getSerializableExtra("");
        assertEquals("0", status.getCode());
    }

    @Test
    public void aliasQueryReportsTheStoredAlias() throws Exception {
        // An alias is stored first, so the query below can report it.
        AliasStore.saveAlias(context, pkg, "shop");
        // Query type 2, with no alias given: the answer carries the stored alias together with the
        // push id passed in.
        PlatformClient.getInstance(context).subScribeAlias("app-1", "key-1", pkg, "push-1", 2, null);
        flushClientThread();
        SubAliasStatus status = (SubAliasStatus) shadowApp.getNextStartedService().getSerializableExtra("");
        assertEquals("shop", status.getAlias());
        assertEquals("push-1", status.getPushId());
    }

    @Test
    public void notificationTakesTheMessageStyleIsPostedAndItsKeyIsClearedThroughThePlatform() throws Exception {
        ScheduledMessageHandler handler = new ScheduledMessageHandler(context, app);
        MessageV3 message = message("{\"title\":\"Sale\",\"content\":\"Half price\",\"notifyKey\":\"promo\","
                + "\"style\":{\"baseStyle\":2,\"innerStyle\":1}}");
        HandlerCallback notification = handler.buildNotification(message);
        assertTrue(notification instanceof AndroidTextNotification);
        // Building the notification also hands its builder to the app's updateNotificationBuilder.
        assertTrue(app.events.contains("builder"));

        handler.showNotification(message, notification);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Sale", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The notifyKey "promo" is stored against the posted notification's id, which is nonzero.
        int id = AliasStore.getNotificationIdByKey(context, pkg, "promo");
        assertTrue(id != 0);

        // Cancelling clears the key's id on the client thread, hence the flush before it is read.
        handler.cancelNotification(message);
        flushClientThread();
        assertEquals(0, AliasStore.getNotificationIdByKey(context, pkg, "promo"));
    }

    @Test
    public void unknownStyleFallsBackToTheDefaultNotification() {
        ScheduledMessageHandler handler = new ScheduledMessageHandler(context, app);
        // A base style with no known style falls back to DefaultNotification.
        HandlerCallback notification = handler.buildNotification(message("{\"style\":{\"baseStyle\":9}}"));
        assertEquals("DefaultNotification", notification.getClass().getSimpleName());
    }

    @Test
    public void displayStateFollowsTimeWindowAndScreen() {
        ScheduledMessageHandler handler = new ScheduledMessageHandler(context, app);
        long now = System.currentTimeMillis();
        String window = "{\"timeDisplay\":{\"timeDisplay\":true,\"startShowTime\":\"%d\",\"endShowTime\":\"%d\"}}";
        // Action types: 0 with no time window, 1 when the window has already ended (from 20 s to
        // 10 s ago), 2 while now is inside it (from 10 s ago to a minute ahead), 3 when it has not
        // yet begun (one to two minutes ahead).
        assertEquals(0, handler.getActionType(message("{}")));
        assertEquals(1, handler.getActionType(message(String.format(window, now - 20000, now - 10000))));
        assertEquals(2, handler.getActionType(message(String.format(window, now - 10000, now + 60000))));
        assertEquals(3, handler.getActionType(message(String.format(window, now + 60000, now + 120000))));
        MessageV3 bright = message("{\"brightRemind\":true}");
        // A bright-screen reminder gives 0 while the screen is on, and 4 once the screen is turned
        // off.
        assertEquals(0, handler.getActionType(bright));
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        assertEquals(4, handler.getActionType(bright));
    }

    @Test
    public void statusesUpdateTheStoredStateThatLaterChecksRead() {
        // An anonymous subclass that exposes the protected parseStatus.
        var register = new RegisterHandler(context, app) {
            RegisterStatus parse(Intent intent) {
                return parseStatus(intent);
            }
        };
        // In seconds. If before is 1000, an expireTime of 60 must leave a stored expiry of at
        // least 1060.
        long before = System.currentTimeMillis() / 1000;
        register.parse(new Intent().putExtra("", "{\"code\":\"200\",\"value\":{\"pushId\":\"P-1\",\"expireTime\":60}}"));
        // Parsing a status stores the push id and its expiry as a side effect.
        assertEquals("P-1", AliasStore.getPushId(context, pkg));
        assertTrue(AliasStore.getPushIdExpireTime(context, pkg) >= before + 60);

        ScheduledMessageHandler messages = new ScheduledMessageHandler(context, app);
        Intent incoming = new Intent("").putExtra("", "");
        // Accepted while the notification message switch keeps its default.
        assertTrue(messages.canHandle(incoming));
        AliasStore.setNotificationMessageSwitch(context, pkg, false);
        // Refused once the switch is turned off for this package.
        assertFalse(messages.canHandle(incoming));
    }

    @Test
    public void delayedQueueKeepsTheNewestPerAppAndMutesAllButTheLast() throws Exception {
        // Sound, lights and vibrate all on, plus a sound title: the settings that queueing may
        // mute.
        String muted = "{\"advance\":{\"sound\":true,\"lights\":true,\"vibrate\":true,\"soundTitle\":\"Chime\"}}";
        MessageV3 first = MessageV3.parse(pkg, "app.a", "1", "d", "t1", muted, "s", false, 0);
        MessageV3 replaced = MessageV3.parse(pkg, "app.b", "1", "d", "t2", muted, "s", false, 0);
        // replaced and newest share app.b, while first belongs to app.a.
        MessageV3 newest = MessageV3.parse(pkg, "app.b", "1", "d", "t3", muted, "s", false, 0);
        for (MessageV3 m : new MessageV3[]{first, replaced, newest}) {
            // Each intent is queued under its upload package name.
            IntentDispatcher.getInstance(context).getDelayedIntentQueue()
                    .queueIntent(new Intent(context, NotificationService.class).putExtra("", m), m.getUploadDataPackageName());
        }
        // A broadcast releases the queued intents, and idling the main looper delivers it.
        context.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        // Polls the started services for up to 5 s, until two task ids have been seen.
        for (long end = System.currentTimeMillis() + 5000; started.size() < 2 && System.currentTimeMillis() < end; ) {
            Intent next = shadowApp.getNextStartedService();
            if (next == null) {
                Thread.sleep(100);
            } else {
                started.add(((MessageV3) next.getParcelableExtra("")).getTaskId());
            }
        }
        // app.b's older message was dropped in favour of its newest, so t2 never starts.
        assertEquals(List.of("t1", "t3"), started);
        // The earlier message was muted and lost its sound title. The last one kept its sound.
        assertFalse(first.getAdvanceSetting().getNotifyType().isSound());
        assertNull(first.getAdvanceSettingEx().getSoundTitle());
        assertTrue(newest.getAdvanceSetting().getNotifyType().isSound());
    }

    @Test
    public void serverApiSignsFormPostsAndTheirRepliesBecomeStatuses() throws Exception {
        // Replies 200 with a push id, an expiry and an alias to every request.
        LocalServer server = new LocalServer(200, "{\"code\":\"200\",\"value\":{\"pushId\":\"P-9\",\"expireTime\":3600,\"alias\":\"shop\"}}");
        List<String> bodies = server.requests;
        // Points the client at the local server. The finally block clears it so later tests do not
        // use it.
        System.setProperty(NetworkClient.SERVER_PROPERTY, server.url());
        try {
            RegisterPushTask task = new RegisterPushTask(context, new PushRequestBuilder(context), null);
            task.setAppId("app-1");
            task.setAppKey("key-1");
            task.setTargetPackage(pkg);
            // Each of the four runs answers true with this reply.
            for (int i = 0; i < 4; i++) {
                assertTrue(task.execute());
            }
            // the parameter names are hidden strings: all of them collapse onto "", which the signature takes last
            byte[] md5 = MessageDigest.getInstance("MD5").digest("=nullkey-1".getBytes("UTF-8"));
            // %032x keeps the leading zeros that BigInteger's hex form would drop, giving the
            // 32-digit MD5 the body must end with.
            assertEquals("POST =" + String.format("%032x", new BigInteger(1, md5)), bodies.get(0));
            assertEquals("P-9", AliasStore.getPushId(context, pkg));
            RegisterStatus registered = (RegisterStatus) shadowApp.getNextStartedService().getSerializableExtra("");
            // The reply's push id is stored, and its code reaches the app as a RegisterStatus.
            assertEquals("200", registered.getCode());

            PlatformClient.getInstance(context).subScribeAlias("app-1", "key-1", pkg, "P-9", 0, "shop");
            flushClientThread();
            // The alias subscribe makes exactly one more request.
            assertEquals(2, bodies.size());
            SubAliasStatus alias = (SubAliasStatus) shadowApp.getNextStartedService().getSerializableExtra("");
            assertEquals("shop", alias.getAlias());

            // unRegister answers in the call itself, with no flush needed, and its request goes
            // out as a GET.
            ApiResult unregistered = PlatformClient.getInstance(context).unRegister("app-1", "key-1", "P-9");
            assertTrue(bodies.get(2).startsWith("GET "));
            assertEquals("200", StatusParser.parseUnRegisterStatus((String) unregistered.getValue()).getCode());
        } finally {
            System.clearProperty(NetworkClient.SERVER_PROPERTY);
            server.close();
        }
    }

    @Test
    public void aliasReplyWithoutACodeIsReportedAndTheTaskFails() throws Exception {
        // A reply without a code.
        LocalServer server = new LocalServer(200, "{\"value\":{\"alias\":\"shop\"}}");
        System.setProperty(NetworkClient.SERVER_PROPERTY, server.url());
        try {
            SubAliasTask task = new SubAliasTask(context, "app-1", "key-1", "P-9", new PushRequestBuilder(context), null);
            task.setTargetPackage(pkg);
            task.setAlias("shop");
            // The task fails, yet the status still reaches NotificationService with the alias.
            assertFalse(task.execute());
            assertEquals("shop", ((SubAliasStatus) shadowApp.getNextStartedService().getSerializableExtra("")).getAlias());
        } finally {
            System.clearProperty(NetworkClient.SERVER_PROPERTY);
            server.close();
        }
    }

    @Test
    public void repeatedAliasThatTheServerConfirmedIsAnsweredWithoutAnotherRequest() throws Exception {
        // the success code is a hidden string, "" here: the server confirms with it
        LocalServer server = new LocalServer(200, "{\"code\":\"\",\"value\":{\"pushId\":\"P-9\",\"alias\":\"shop\"}}");
        System.setProperty(NetworkClient.SERVER_PROPERTY, server.url());
        try {
            // The stored alias matches the one requested twice below.
            AliasStore.saveAlias(context, pkg, "shop");
            PlatformClient client = PlatformClient.getInstance(context);
            client.subScribeAlias("app-1", "key-1", pkg, "P-9", 0, "shop");
            client.subScribeAlias("app-1", "key-1", pkg, "P-9", 0, "shop");
            flushClientThread();
            // Two identical subscribes make a single request to the server.
            assertEquals(1, server.requests.size());
            // Each subscribe still gets its own status naming the alias.
            for (int call = 0; call < 2; call++) {
                assertEquals("shop", ((SubAliasStatus) shadowApp.getNextStartedService().getSerializableExtra("")).getAlias());
            }
        } finally {
            System.clearProperty(NetworkClient.SERVER_PROPERTY);
            server.close();
        }
    }

    @Test
    public void reflectionHelpersCallByNameMatchBoxedArgumentsAndReportFailure() {
        // invokeWith passes the arguments as an array to the method found by name and parameter
        // types.
        ReflectResult<Integer> parsed = ReflectTarget.forName("java.lang.Integer")
                .getMethod("parseInt", new Class[]{String.class}).invokeWith(new Object[]{"42"});
        assertTrue(parsed.success);
        assertEquals(Integer.valueOf(42), parsed.value);
        // Declared with no parameter types, the method is still matched to the boxed argument 7,
        // and the call returns 7.
        ReflectResult<Integer> boxed = ReflectTarget.forName("java.lang.Integer").getMethod("valueOf", new Class[0]).invoke(7);
        assertEquals(Integer.valueOf(7), boxed.value);
        // A class that does not exist gives a result with success false instead of throwing.
        assertFalse(ReflectTarget.forName("no.such.Type").getMethod("m", new Class[0]).invoke().success);
        // Constructs through the String constructor, so the builder holds "x".
        Result<StringBuilder> made = new ClassHolder("java.lang.StringBuilder").constructor(String.class).newInstance("x");
        assertEquals("x", made.value.toString());
    }

    @Test
    public void messageSurvivesParcelingInsideItsStatus() {
        MessageV3 sent = message("{\"title\":\"Sale\",\"advance\":{\"sound\":false}}");
        Parcel parcel = Parcel.obtain();
        // The message is written inside its MessageStatus.
        new MessageStatus(sent).writeToParcel(parcel, 0);
        // Rewinds the parcel so it is read from the start.
        parcel.setDataPosition(0);
        MessageV3 read = MessageStatus.CREATOR.createFromParcel(parcel).getMessage();
        assertEquals("Sale", read.getTitle());
        assertEquals("task-1", read.getTaskId());
        // The advance settings come back too: sound stays off.
        assertFalse(read.getAdvanceSetting().getNotifyType().isSound());
    }

    @Test
    public void zipExtractorRejectsEntriesByItsNameGuardAndDeletesTheZip() throws Exception {
        File zip = new File(context.getCacheDir(), "styles.zip");
        // A one-entry zip written into the app's cache directory.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("style/layout.xml"));
            out.write("<x/>".getBytes("UTF-8"));
        }
        File target = new File(context.getCacheDir(), "styles");
        // the guard's forbidden fragment is a hidden string, "" here: every name contains it
        assertFalse(new ZipExtractor(zip.getPath(), target.getPath()).extract());
        // A rejected extraction also deletes the zip.
        assertFalse(zip.exists());
        // Nothing is written to the target directory.
        assertFalse(new File(target, "layout.xml").exists());
    }

    @Test
    public void oneShotAlarmRunsItsCallbackOnItsBroadcast() {
        // A one-element array, so the lambda can change the count.
        int[] runs = {0};
        // A one-shot alarm whose callback adds to the count.
        AlarmTask alarm = new AlarmTask(context, () -> runs[0]++, 1000);
        try {
            alarm.schedule();
        } catch (NullPointerException e) {
            // the alarm service's name is a hidden string: no alarm manager is found, only the receiver is set
        }
        // Two broadcasts are sent, yet the callback runs only once: after its first run the alarm
        // no longer reacts.
        context.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        context.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs[0]);
    }

    @Test
    public void cancelledAlarmCanBeScheduledAgain() {
        int[] runs = {0};
        AlarmTask alarm = new AlarmTask(context, () -> runs[0]++, 1000);
        // The first round schedules the alarm. The second cancels it and schedules it again.
        for (int round = 0; round < 2; round++) {
            if (round > 0) {
                alarm.cancel();
            }
            try {
                alarm.schedule();
            } catch (NullPointerException e) {
                // no alarm manager under the hidden service name: only the receiver is set
            }
        }
        context.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        // One run after a single broadcast: cancelling leaves the alarm able to be scheduled
        // again, and the second schedule does not add a second callback.
        assertEquals(1, runs[0]);
    }

    /** The app's receiver: it records what the client delivers. */
    static class RecordingApp implements LegacyMessageHandler {
        /**
         * A blocking queue, so a test can wait with a timeout for a delivery made on another
         * thread.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        /**
         * Each callback adds a fixed tag naming itself, and tests look for these tags.
         */
        @Override public void onNotificationArrived(Context context, MzPushMessage message) { events.add("arrived"); }
        @Override public void updateNotificationBuilder(PushNotificationBuilder builder) { events.add("builder"); }
        @Override public void onReceivePushId(Context context, String pushId) { events.add("pushId"); }
        @Override public void onRegisterStatus(Context context, RegisterStatus status) { events.add("register"); }
        @Override public void onUnRegisterStatus(Context context, UnRegisterStatus status) { events.add("unregister"); }
        @Override public void onSubAliasStatus(Context context, SubAliasStatus status) { events.add("alias"); }
        @Override public void onSubTagsStatus(Context context, SubTagsStatus status) { events.add("tags"); }
        @Override public void onPushSwitchStatus(Context context, PushSwitchStatus status) { events.add("switch"); }
        @Override public void onRegister(Context context, String pushId) { events.add("legacyPushId"); }
        @Override public void onUnRegister(Context context, boolean success) { events.add("legacyUnregister"); }
        @Override public void onMessage(Context context, String message) { events.add("through"); }
        @Override public void onMessage(Context context, String message, String platformExtra) { events.add("throughExtra"); }
        @Override public void onMessage(Context context, Intent intent) { events.add("intent"); }
        @Override public void onNotificationShown(Context context, MzPushMessage message) { events.add("click"); }
    }
}
