/*
 * Robolectric tests for the push SDK's background jobs: HTTP tasks run through the shared
 * Scheduler, the return codes of PushController.sendMessage, timer tasks that reschedule
 * themselves from the PushConfig flags, the log bridge that feeds the app's debug logger, the
 * native loader, and the job scheduler's refusal of intents. PushConfig's fields and the
 * singletons outlive each test. Each test therefore sets the flags it depends on before acting,
 * and restores pushOn after turning it off.
 */
package com.igexin.push.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.getui.gtc.LocalServer;
import com.igexin.base.core.task.Scheduler;
import com.igexin.base.job.JobSchedulerManager;
import com.igexin.loader.LibraryNotFoundException;
import com.igexin.loader.NativeLoader;
import com.igexin.loader.archive.ZipLibraryArchive;
import com.igexin.log.user.BufferedUserLogger;
import com.igexin.log.user.ServiceBridge;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.control.PushController;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.PushConfig;
import com.igexin.push.e.http.BaseNetTask;
import com.igexin.push.e.http.PlainHttpTask;
import com.igexin.push.e.http.SecureHttpTask;
import com.igexin.push.message.LoginMessage;
import com.igexin.push.protocol.message.HeartbeatMessage;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * A network task that records each callback it receives in outcome, so a test can count how
     * often success or failure fired. The body goes into the inherited requestBody field, which is
     * what the oversized-body case relies on.
     */
    private static final class Request extends BaseNetTask {
        /**
         * Holds one entry per callback, so List.of("failure") means exactly one failure report and
         * no success.
         */
        final List<String> outcome = new ArrayList<>();

        Request(String url, byte[] body) {
            super(url);
            requestBody = body;
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public void onSuccess(byte[] data) {
            outcome.add("success");
        }

        @Override
        public void onFailure(Exception error) {
            outcome.add("failure");
        }
    }

    @Test
    public void httpTasksTryThreeTimesThenFailAndSkipOversizedBodies() throws Exception {
        // The local server answers every request with status 200 and "ok", and records each
        // request it receives in server.requests. Try-with-resources closes it when the test ends.
        try (LocalServer server = new LocalServer(200, "ok")) {
            String url = server.url();
            Request get = new Request(url, null), post = new Request(url, new byte[]{1, 2}), plain = new Request(url, null);
            // Passing true as execute's second argument runs the task on the calling thread, so
            // each outcome can be checked as soon as execute returns.
            assertTrue(Scheduler.getInstance().execute(new SecureHttpTask(get), true, false));
            assertTrue(Scheduler.getInstance().execute(new SecureHttpTask(post), true, false));
            assertTrue(Scheduler.getInstance().execute(new PlainHttpTask(plain), true, false));
            // the request methods are hidden strings (empty here): no try reaches the server
            assertEquals(List.of("failure"), get.outcome);
            assertEquals(List.of("failure"), post.outcome);
            assertEquals(List.of("failure"), plain.outcome);
            // Zero recorded requests confirms that none of the three tasks reached the server.
            assertEquals(0, server.requests.size());

            // The smallest body over the limit, one byte past maxRequestSizeKb kilobytes. For
            // example, a limit of 100 KB gives 102401 bytes.
            Request big = new Request(url, new byte[SdkConfig.maxRequestSizeKb * 1024 + 1]);
            // Run directly rather than through the Scheduler. An oversized body gets neither
            // callback, which the check on big.outcome below shows.
            new SecureHttpTask(big).execute();
            // A task with a null URL must not throw. Its outcome is not checked.
            new SecureHttpTask(new Request(null, null)).execute();
            assertTrue(big.outcome.isEmpty());
        }
    }

    @Test
    public void sendMessageAnswersByLoginStateAndAddress() {
        // The controller is built fresh, but loggedIn, pushOn and the connect address are static,
        // so this test sets each one itself.
        PushController controller = new PushController();
        PushConfig.loggedIn = false;
        // A null first argument gives -1 even while logged out.
        assertEquals(-1, controller.sendMessage(null, new HeartbeatMessage(), false));
        // A message other than a login, sent while logged out, gives -3.
        assertEquals(-3, controller.sendMessage("1", new HeartbeatMessage(), false));
        assertEquals("not running: dropped", 0, controller.sendMessage("1", new LoginMessage(), false));
        // From here on the controller counts as running, so a login message goes on to the connect
        // address.
        controller.running = true;
        SDKUrlConfig.setConnectAddress(null);
        // Running, with no connect address, and true as the third argument: the call answers -2.
        assertEquals(-2, controller.sendMessage("1", new LoginMessage(), true));
        SDKUrlConfig.setConnectAddress("tcp://127.0.0.1:1");
        // Loopback port 1 is a usable address, and sendMessage returns 0 with it.
        assertEquals(0, controller.sendMessage("1", new LoginMessage(), false));
        PushConfig.pushOn = false;
        controller.running = false;
        // With push turned off, tryConnect leaves the controller stopped.
        controller.tryConnect();
        assertFalse(controller.running);
        // Restored so that later tests see push turned on.
        PushConfig.pushOn = true;
    }

    @Test
    public void timersRescheduleThemselvesByTheConnectionState() {
        // The application context is set before any timer runs.
        CoreState.context = RuntimeEnvironment.getApplication();
        // Read before onRun, so that runAt is at least before plus the interval however long the
        // run takes.
        long before = System.currentTimeMillis();
        NetworkTimerTask network = NetworkTimerTask.getInstance();
        PushConfig.connected = true;
        // A polling run reschedules itself at least one pollingInterval after it started.
        PollingTimerTask.InstanceHolder.getInstance().onRun();
        assertTrue(PollingTimerTask.InstanceHolder.getInstance().runAt >= before + SdkConfig.pollingInterval);
        assertTrue("connected: the network check is not brought forward", network.runAt > before + 1000);

        // Not connected, screen on, and both checks passed: with this state the network timer goes
        // on to look for a network.
        PushConfig.connected = false;
        PushConfig.screenOn = true;
        PushConfig.checkOk = true;
        PushConfig.verified = true;
        before = System.currentTimeMillis();
        network.onRun();
        // the connectivity service's name is a hidden string (empty here): no network, next check in 20 min
        assertTrue(network.runAt >= before + 1200000L);

        // the reconnect backoff grows only while a network is seen: here it answers its longest delay
        PushConfig.retryDelay = 300L;
        assertEquals(1200000L, new com.igexin.push.protocol.BackoffScheduler().nextDelay());
        // The stored retry delay is unchanged: nextDelay answered without growing it.
        assertEquals(300L, PushConfig.retryDelay);

        ServiceTimerTask service = ServiceTimerTask.getInstance();
        before = System.currentTimeMillis();
        // The heartbeat timer's next run is pushed out by at least the interval that ServiceConfig
        // reports.
        service.onRun();
        assertTrue("not connected: the heartbeat timer waits its interval",
                service.runAt >= before + com.igexin.push.core.ServiceConfig.getInstance().getInterval());
    }

    @Test
    public void theAppLoggerGetsTheBufferedAndTheServicesLines() {
        List<String> lines = new ArrayList<>();
        ServiceBridge bridge = ServiceBridge.getInstance();
        // the bridge is shared: drop the lines that earlier test classes left in its buffer
        bridge.logger = new BufferedUserLogger();
        // Logged before any app logger is set, so the text waits in the fresh buffer.
        bridge.log("ab");
        // Setting the logger flushes the buffered text into lines. Only the first two entries are
        // checked, in case more follow.
        PushManager.getInstance().setDebugLogger(RuntimeEnvironment.getApplication(), lines::add);
        // the separator is a hidden string (empty here): lines split into single characters
        assertEquals(List.of("a", "b"), lines.subList(0, 2));
        // Cleared so the next assertion sees only what the message delivers.
        lines.clear();
        // A message of kind 2 addressed to the bridge and handled synchronously by calling
        // handleMessage directly. Its bundle text is passed on to the app's logger.
        Message reply = Message.obtain(bridge, 2);
        Bundle data = new Bundle();
        data.putString("", "xy");
        reply.setData(data);
        bridge.handleMessage(reply);
        assertEquals(List.of("x", "y"), lines);
    }

    @Test
    public void theNativeLoaderReportsAMissingLibraryAndReadsElfDependencies() throws Exception {
        List<Throwable> failures = new ArrayList<>();
        // A library that does not exist: the callback fires once before loadLibrary returns, which
        // is why the size is checked right after the call.
        NativeLoader.loadLibrary(RuntimeEnvironment.getApplication(), "igexin_absent", new NativeLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                // A success also adds an entry, so it would fail the instanceof check below
                // instead of passing unnoticed.
                failures.add(null);
            }

            @Override
            public void onFailure(Throwable error) {
                failures.add(error);
            }
        });
        assertEquals(1, failures.size());
        assertTrue(failures.get(0) instanceof LibraryNotFoundException);

        // The running JDK's libjava.so serves as a real ELF sample, and libjvm.so is among the
        // libraries it depends on. The path assumes a JDK laid out with lib/libjava.so.
        ZipLibraryArchive elf = new ZipLibraryArchive(new File(System.getProperty("java.home"), "lib/libjava.so"));
        try {
            assertTrue(elf.readLibraryNames().contains("libjvm.so"));
        } finally {
            // Closed in finally so the archive's file is released even when the assertion fails.
            elf.close();
        }
    }

    @Test
    public void aJobIsNotScheduledWithoutAComponentOrWithTheHiddenNames() {
        Intent intent = new Intent();
        // An intent without a component is refused.
        assertFalse(JobSchedulerManager.getInstance().scheduleIntent(RuntimeEnvironment.getApplication(), intent));
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.example.app.Job"));
        // A component alone is not enough either: scheduling is still refused.
        assertFalse(JobSchedulerManager.getInstance().scheduleIntent(RuntimeEnvironment.getApplication(), intent));
    }
}
