/*
 * Uses one listening loopback socket and two ports that were bound and then closed, so one probe
 * answers and the others are refused. WifiXfrManager and MobileXfrManager are singletons. Each
 * test resets their workers from the addresses set in SDKUrlConfig, starts the probes and waits on
 * every worker's future before reading the sorted hosts and the schedule's mode. The last tests
 * cover the recheck timer's delays and XfrSchedule's rotation on its own.
 */
package com.igexin.push.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.task.Scheduler;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

// The server address list: every configured address is probed over TCP (servers on this machine, set
// through SDKUrlConfig), the list is sorted with the answering hosts first and the schedule hands the
// probed address to the connection.
@RunWith(RobolectricTestRunner.class)
public class AddressCheckTest {
    /**
     * Listening port that answers the probes for the whole test; closed in tearDown.
     */
    private ServerSocket open;
    private int closedPort;
    private int otherClosedPort;

    @Before
    public void setUp() throws Exception {
        open = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        // Both sockets close at the end of the try block, leaving two ports that were just free
        // and now refuse connections.
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             ServerSocket other = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = gone.getLocalPort();
            otherClosedPort = other.getLocalPort();
        }
    }

    @After
    public void tearDown() throws Exception {
        open.close();
    }

    /**
     * Blocks on each worker's future in turn so the hosts list is final before the test reads it.
     * An exception from a future is swallowed because the checks look at the resulting list, not
     * at how each probe ended.
     */
    private static void awaitProbes(BaseXfrManager manager) throws Exception {
        for (ConnectChecker checker : manager.workers.values()) {
            try {
                checker.future.get();
            } catch (Exception ignored) {
                // a failed probe's listener may throw past the manager
            }
        }
    }

    @Test
    public void probesSortTheAnsweringHostFirstAndRefreshUsesIt() throws Exception {
        String down = "tcp://127.0.0.1:" + closedPort;
        String up = "tcp://127.0.0.1:" + open.getLocalPort();
        SDKUrlConfig.setXfrAddress(new String[]{down, up});
        WifiXfrManager manager = WifiXfrManager.getInstance();
        manager.resetWorkers();
        // One worker per configured address.
        assertEquals(2, manager.workers.size());

        manager.startWorkers();
        awaitProbes(manager);

        // The answering host sorts first with a measured latency under 2500 ms, while the refused
        // one gets Integer.MAX_VALUE as its sort value, which places it last.
        HostEntry first = manager.state.hosts.get(0);
        assertEquals(up, first.getHost());
        assertTrue(first.address.startsWith("127.0.0.1"));
        assertTrue(first.getLatency() >= 0 && first.getLatency() < 2500);
        assertEquals(Integer.MAX_VALUE, manager.state.hosts.get(1).getSortValue());
        assertEquals(XfrSchedule.Mode.NORMAL, manager.state.mode);

        manager.state.refresh();
        assertEquals(first.address, SDKUrlConfig.getConnectAddress());
    }

    @Test
    public void everyProbeFailingSwitchesToFallback() throws Exception {
        SDKUrlConfig.setXfrAddress(new String[]{"tcp://127.0.0.1:" + closedPort, "tcp://127.0.0.1:" + otherClosedPort});
        MobileXfrManager manager = MobileXfrManager.getInstance();
        manager.resetWorkers();
        // Set to NORMAL first so that FALLBACK below can only come from the failed probes.
        manager.state.setMode(XfrSchedule.Mode.NORMAL);

        manager.startWorkers();
        awaitProbes(manager);

        assertEquals(XfrSchedule.Mode.FALLBACK, manager.state.mode);
        manager.state.refresh();
        // In fallback the schedule hands on the configured host string itself.
        assertEquals(manager.state.hosts.get(0).getHost(), SDKUrlConfig.getConnectAddress());
    }

    @Test
    public void recentListWaitsForTheRecheckTimerAndAnOldOneIsProbedAtOnce() throws Exception {
        SDKUrlConfig.setXfrAddress(new String[]{"tcp://127.0.0.1:" + open.getLocalPort(), "tcp://127.0.0.1:" + closedPort});
        WifiXfrManager manager = WifiXfrManager.getInstance();
        manager.resetWorkers();
        // A list updated a second ago counts as fresh: startCheck starts the recheck task and
        // leaves lastUpdateTime untouched instead of probing.
        long recent = System.currentTimeMillis() - 1000L;
        manager.lastUpdateTime = recent;
        AddressRecheckTask.running.set(false);
        manager.startCheck();
        assertTrue(AddressRecheckTask.running.get());
        assertEquals(recent, manager.lastUpdateTime);
        // The task is due between five seconds short of TimeConfig.expireTime and expireTime
        // itself from now, which leaves room for the time spent between scheduling and this check.
        long wait = AddressRecheckTask.getInstance().runAt - System.currentTimeMillis();
        assertTrue(wait > TimeConfig.expireTime - 5000L && wait <= TimeConfig.expireTime);

        // A zero update time marks the list as stale, so startCheck probes at once and stamps a
        // newer time.
        manager.lastUpdateTime = 0L;
        manager.startCheck();
        assertTrue(manager.lastUpdateTime > recent);
        awaitProbes(manager);
        assertTrue(manager.state.hosts.get(0).address.startsWith("127.0.0.1"));
    }

    @Test
    public void heartbeatIsScheduledWithSeveralAddressesAndRechecksOnlyWithANetwork() {
        SDKUrlConfig.setXfrAddress(new String[]{"tcp://127.0.0.1:1", "tcp://127.0.0.1:2"});
        AddressRecheckTask heartbeat = AddressRecheckTask.getInstance();
        // With the two addresses set above, startChecking puts the recheck task on the scheduler's
        // queue.
        ConnectManager.startChecking();
        assertTrue(Scheduler.getInstance().taskQueue.items.contains(heartbeat));

        PushConfig.networkAvailable = true;
        heartbeat.onRun();
        // the connectivity service's name is a hidden string (empty), so no network is seen and nothing is probed
        assertFalse(PushConfig.networkAvailable);
        long wait = heartbeat.runAt - System.currentTimeMillis();
        // After a run the task is due again within five seconds short of TimeConfig.checkInterval.
        assertTrue(wait > TimeConfig.checkInterval - 5000L && wait <= TimeConfig.checkInterval);
    }

    @Test
    public void scheduleMovesOnAfterMaxCountAttempts() {
        // With maxCount 2 each host is handed out twice before the next: two refreshes give a, the
        // third gives b, and after stop a further refresh leaves the address unchanged.
        XfrSchedule schedule = new XfrSchedule();
        java.util.List<HostEntry> hosts = new java.util.ArrayList<>();
        hosts.add(new HostEntry("tcp://a:1", 1));
        hosts.add(new HostEntry("tcp://b:2", 2));
        schedule.setHosts(hosts);
        schedule.maxCount = 2;
        schedule.refresh();
        schedule.refresh();
        assertEquals("tcp://a:1", SDKUrlConfig.getConnectAddress());
        schedule.refresh();
        assertEquals("tcp://b:2", SDKUrlConfig.getConnectAddress());
        schedule.stop();
        schedule.refresh();
        assertEquals("tcp://b:2", SDKUrlConfig.getConnectAddress());
    }
}
