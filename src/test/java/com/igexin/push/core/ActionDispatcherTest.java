/*
 * Drives the ActionDispatcher singleton and single action handlers directly, then checks their
 * effects on static PushConfig fields, the RecordStore resend queue, RequestHelper's last request
 * and the broadcasts Robolectric records. setUp rebuilds the core from a new database and resets
 * those statics before each test, since they would otherwise carry over from earlier tests. Work
 * that the dispatcher hands to the scheduler finishes later, so those tests wait through await
 * before asserting.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.ClientIdManager;
import com.igexin.push.core.action.ActionDispatcher;
import com.igexin.push.core.action.handler.ServerCommandAction;
import com.igexin.push.core.action2.AckAction;
import com.igexin.push.core.action2.SessionAction;
import com.igexin.push.core.action4.PushMessage;
import com.igexin.push.core.storage.RecordStore;
import com.igexin.push.message.AckMessage;
import com.igexin.push.message.ConfigPayload;
import com.igexin.push.message.FeedbackPayload;
import com.igexin.push.message.ReplyMessage;
import com.igexin.push.message.SessionPacket;
import com.igexin.push.protocol.adapter.ProtocolAdapterState;
import com.igexin.push.protocol.event.DisconnectedEvent;
import com.igexin.push.protocol.message.HeartbeatMessage;
import com.igexin.push.protocol.message.StatusMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

// The dispatcher: server messages to their handlers by type, the connection's events, heartbeat, timers,
// the resend queue and the periodic report.
@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {
    private Application app;
    /**
     * The same singleton for every test, so any state it keeps is shared between them.
     */
    private final ActionDispatcher dispatcher = ActionDispatcher.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the host makes the GTC core's provider at process start (the device report reads its device info)
        GtcProvider.setContext(app);
        ClientIdManager.generatedId = "gen-1";
        Robolectric.setupContentProvider(GtcProvider.class, "com.example.app.gtc.provider");
        // With databaseHelper cleared, init builds a new one rather than reusing the previous
        // test's database.
        PushCore.InstanceHolder.getInstance().databaseHelper = null;
        PushCore.InstanceHolder.getInstance().init(app);
        PushConfig.clientId = "cid1";
        PushConfig.deviceId = "dev1";
        PushConfig.enabled = true;
        PushConfig.loggedIn = false;
        // Tasks and resend records from earlier tests would otherwise change the counts asserted
        // below.
        PushConfig.tasks.clear();
        RecordStore.getInstance().items.clear();
    }

    // the scheduler runs queued jobs on its own threads
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void aNewSessionIsKeptAndAnswersWithTheRequest() {
        // the dispatcher hands type 9 to SessionAction after the address cache, which the hidden
        // service names keep from being made here; the handler is called as the dispatcher calls it
        SessionPacket session = new SessionPacket();
        session.id = 77L;
        // The handler returns true and stores the packet id as the session id.
        assertTrue(new SessionAction().onMessage(session));
        assertEquals(77L, PushConfig.sessionId);
        // a new session with a key and an extra replaces the stored pair whole
        PushConfig.sessionExtra = "old";
        session.id = 78L;
        session.key = "k2";
        session.extra = "e2";
        assertTrue(new SessionAction().onMessage(session));
        assertEquals("k2", PushConfig.sessionKey);
        assertEquals("e2", PushConfig.sessionExtra);
        // The answer request lists the client id first and the device id second, both set in
        // setUp.
        assertEquals("cid1", RequestHelper.getLastRequest().items.get(0).value);
        assertEquals("dev1", RequestHelper.getLastRequest().items.get(1).value);

        StatusMessage status = new StatusMessage();
        // A status of 1 leaves a request behind, while a status of 0 leaves the last request null.
        status.status = 1;
        dispatcher.onMessage(status);
        assertNotNull(RequestHelper.getLastRequest());
        status.status = 0;
        dispatcher.onMessage(status);
        assertNull(RequestHelper.getLastRequest());
    }

    @Test
    public void configAndHeartbeatReachTheirHandlers() {
        // A null message is reported as not handled.
        assertFalse(dispatcher.onMessage(null));
        PushConfig.configReady = false;
        ConfigPayload config = new ConfigPayload();
        // State 2 leaves configReady off; only state 1 turns it on and is reported as handled.
        config.state = 2;
        dispatcher.onMessage(config);
        assertFalse(PushConfig.configReady);
        config.state = 1;
        assertTrue(dispatcher.onMessage(config));
        assertTrue(PushConfig.configReady);

        assertTrue(dispatcher.onMessage(new HeartbeatMessage()));
        assertEquals(ConnectStatus.Event.HEARTBEAT, ConnectStatus.getInstance().getStatus());
    }

    @Test
    public void anAckTakesItsRecordOutOfTheResendQueue() {
        // Record 42 of type 3 with timestamp 0: an ack for id 41 leaves it in place and only an
        // ack carrying its own id removes it.
        RecordStore.getInstance().addItem(new PushMessage(42L, "{}", (byte) 3, 0L));
        AckMessage ack = new AckMessage();
        ack.ackId = 41L;
        new AckAction().onMessage(ack);
        assertNotNull(RecordStore.getInstance().findById(42L));
        ack.ackId = 42L;
        new AckAction().onMessage(ack);
        assertNull(RecordStore.getInstance().findById(42L));
    }

    @Test
    public void pushMessagesOfTheServerBecomeTasks() throws Exception {
        // A push object with a task id, a message id and a one-entry action chain; the tasks map
        // is keyed by joinKey of the task and message ids.
        JSONObject push = new JSONObject().put(PushTaskManager.KEY_TASK_ID, "t1").put(PushTaskManager.KEY_MESSAGE_ID, "m1")
                .put(PushTaskManager.KEY_ACTION_CHAIN, new JSONArray().put(new JSONObject().put("", "")));
        ReplyMessage reply = new ReplyMessage();
        reply.payload = push.toString();
        dispatcher.onMessage(reply);
        assertTrue(PushConfig.tasks.containsKey(ActionDispatcher.joinKey("t1", "m1")));

        FeedbackPayload feedback = new FeedbackPayload();
        // Reusing the JSON with task id t2 gives a second, distinct key, so the assertion shows
        // that the feedback handler added its own task.
        feedback.payload = push.put(PushTaskManager.KEY_TASK_ID, "t2").toString();
        new ServerCommandAction().onMessage(feedback);
        assertTrue(PushConfig.tasks.containsKey(ActionDispatcher.joinKey("t2", "m1")));
    }

    @Test
    public void aLostConnectionTurnsThePushOffAndTellsTheApp() {
        // A disconnect turns the push off, sets the adapter code to -1 and broadcasts to the SDK's
        // receiver an online-state intent with online false, taken here as the last recorded
        // broadcast.
        dispatcher.onEvent(new DisconnectedEvent());
        assertFalse(PushConfig.enabled);
        assertEquals(-1, ProtocolAdapterState.code);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent offline = sent.get(sent.size() - 1);
        assertEquals(CoreConstants.RECEIVER_NAME, offline.getComponent().getClassName());
        assertEquals(PushSender.ACTION_ONLINE_STATE, offline.getIntExtra(PushSender.KEY_ACTION, 0));
        assertFalse(offline.getBooleanExtra(PushSender.KEY_ONLINE, true));
    }

    @Test
    public void theStartIntentDropsTheServiceNameFileForTheSdksOwnService() throws Exception {
        // cachePath points at a temp file that handleStartIntent deletes only once
        // WRITE_EXTERNAL_STORAGE has been granted.
        File file = File.createTempFile("service", null);
        PushConfig.cachePath = file.getPath();
        ActionDispatcher.handleStartIntent(new Intent());
        assertTrue("without the storage permission the file stays", file.exists());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActionDispatcher.handleStartIntent(new Intent());
        assertFalse(file.exists());
        PushConfig.cachePath = null;
    }

    @Test
    public void theHeartbeatWaitsForTheLogin() {
        // -3 while not logged in, 0 once loggedIn is set.
        assertEquals(-3, ActionDispatcher.sendHeartbeat());
        PushConfig.loggedIn = true;
        assertEquals(0, ActionDispatcher.sendHeartbeat());
    }

    @Test
    public void timersAndControllerStartOnce() {
        // Cleared first so that a true value afterwards can only come from initServices.
        PushConfig.controllerReady = false;
        ActionDispatcher.initServices();
        assertTrue(PushConfig.serviceTimerScheduled);
        assertTrue(PushConfig.networkTimerScheduled);
        assertTrue(PushConfig.controllerReady);
    }

    @Test
    public void theSdkTurnsOffPastItsTime() {
        // A nextTime a minute ahead keeps the SDK enabled; 1 ms after the epoch is long past and
        // turns it off.
        PushConfig.nextTime = System.currentTimeMillis() + 60000L;
        ActionDispatcher.checkSdkState();
        assertTrue(PushConfig.enabled);
        PushConfig.nextTime = 1L;
        ActionDispatcher.checkSdkState();
        assertFalse(PushConfig.enabled);
    }

    @Test
    public void onlyRecordsOlderThan20SecondsAndUnderTheRetryLimitAreResent() {
        // Record 1 is new and skipped; record 2 is 30 s old but at retryCount 5, so it stays at 5;
        // record 3 is 30 s old with no retries, so it is resent, its count becomes 1 and its
        // timestamp is renewed.
        long old = System.currentTimeMillis() - 30000L;
        RecordStore.getInstance().addItem(new PushMessage(1L, "{}", (byte) 3, System.currentTimeMillis()));
        PushMessage spent = new PushMessage(2L, "{}", (byte) 3, old);
        spent.retryCount = 5;
        RecordStore.getInstance().addItem(spent);
        RecordStore.getInstance().addItem(new PushMessage(3L, "{\"a\":1}", (byte) 3, old));
        ActionDispatcher.resendCachedMessages();
        assertEquals(0, RecordStore.getInstance().findById(1L).retryCount);
        assertEquals(5, RecordStore.getInstance().findById(2L).retryCount);
        assertEquals(1, RecordStore.getInstance().findById(3L).retryCount);
        assertTrue(RecordStore.getInstance().findById(3L).timestamp > old);
    }

    @Test
    public void theDeviceReportIsQueuedUpToSixTimesADay() {
        // A window starting now with five reports already counted: the run queues the sixth as a
        // type 5 record, and a further run in the same window queues nothing and leaves the count
        // at 6.
        PushConfig.reportWindowStart = System.currentTimeMillis();
        PushConfig.reportCount = 5;
        dispatcher.runPeriodicTasks();
        await(() -> RecordStore.getInstance().items.size() == 1);
        assertEquals(6, PushConfig.reportCount);
        assertEquals(1, RecordStore.getInstance().items.size());
        assertEquals(5, RecordStore.getInstance().items.get(0).type);
        dispatcher.runPeriodicTasks();
        assertEquals(6, PushConfig.reportCount);
        // a day later the count starts again
        PushConfig.reportWindowStart = System.currentTimeMillis() - 86400001L;
        dispatcher.runPeriodicTasks();
        assertEquals(1, PushConfig.reportCount);
        await(() -> RecordStore.getInstance().items.size() == 2);
        assertEquals(2, RecordStore.getInstance().items.size());
    }
}
