/*
 * Tests the reporting stack in a Robolectric app context against a loopback HTTP server that is
 * started before and closed after each test. The server records each request as "method marker
 * body". The happy-path test compares that record exactly, and the failure-path tests expect it to
 * stay empty. The remaining tests go past the transport: a task pool, scan statistics counted
 * through a reflected pending list of the tracking singleton, session renewal by clock time, and
 * checks for expiry, permission and deflate output. Some tests poll with sleeps and deadlines
 * because statistics reach the tracker on background threads after a buffer delay.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The reporting stack's transport, pools, statistics buffer, sessions and checks. The stack's algorithm, key,
 * file and field names are hidden strings, empty here: no trust store or cipher can be made, so events are
 * kept, not sent, and the tests take that into account.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportAndReportsTest {
    /**
     * A fresh server per test, so each test reads its own port through url().
     */
    private ServerSocket server;
    private Thread serverThread;
    /**
     * A CopyOnWriteArrayList, because the server thread adds entries while the test thread reads
     * them.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();

    // A loopback HTTP server that takes any header line (the stack's header names are hidden, so empty) and
    // answers 200 "stored".
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, with a backlog of 5, bound to loopback only.
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        serverThread = new Thread(() -> {
            // The loop ends through stopServer: closing the socket makes accept throw, the
            // IOException is caught and the thread returns.
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                    // The request line, such as "POST /report HTTP/1.1"; only its first token, the
                    // method, is kept.
                    String requestLine = in.readLine();
                    int length = 0;
                    String marker = "";
                    // Headers end at the first empty line; the null check stops the loop if the
                    // client closes early.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase(java.util.Locale.ROOT).startsWith("content-length:")) {
                            // substring(15) skips the 15 characters of "content-length:". The name
                            // is lowercased first because clients vary its case.
                            length = Integer.parseInt(line.substring(15).trim());
                        } else if (line.startsWith("X-Scan:")) {
                            // "X-Scan:" is 7 characters and is matched case-sensitively; a request
                            // without that header keeps the marker "".
                            marker = line.substring(7).trim();
                        }
                    }
                    // ISO-8859-1 maps each byte to one char, so the byte count from Content-Length
                    // is also the number of chars to read.
                    char[] body = new char[length];
                    int read = 0;
                    // A single read may return fewer chars than asked, so reading repeats until
                    // the whole body is in.
                    while (read < length) {
                        read += in.read(body, read, length - read);
                    }
                    // For example "POST kit {"events":1}": the method, the X-Scan value and the
                    // body, joined by spaces.
                    received.add(requestLine.split(" ")[0] + " " + marker + " " + new String(body));
                    OutputStream out = client.getOutputStream();
                    // "stored" is 6 bytes, matching Content-Length. Connection: close matches the
                    // one-request-per-socket loop.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 6\r\nConnection: close\r\n\r\nstored"
                            .getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                } catch (IOException e) {
                    return;
                }
            }
        });
        serverThread.start();
        DynamicModuleInitializer.initContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        // The join is capped at 2 s so that a stuck server thread cannot hang the suite.
        serverThread.join(2000);
    }

    private String url(String scheme) {
        return scheme + "://127.0.0.1:" + server.getLocalPort() + "/report";
    }

    @Test
    public void httpHelperPostsTheReportToTheServer() {
        // The X-Scan header ends up as the marker in the server's record.
        HttpResult result = HttpHelper.sendRequest(url("http"), "{\"events\":1}".getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("X-Scan", "kit"), "POST");
        assertEquals(200, result.getStatusCode());
        // the answer is read with a hidden character set name, so it comes back empty
        assertEquals("", result.getBody());
        // Exactly one request arrived, with its method, header value and body unchanged.
        assertEquals(Collections.singletonList("POST kit {\"events\":1}"), received);
    }

    @Test
    public void requestsThatCannotGoOutGiveTheirCodes() throws Exception {
        byte[] body = {1};
        // An empty URL gives -100 without any connection attempt.
        assertEquals(-100, HttpHelper.sendRequest("", body, null, "POST").getStatusCode());
        // no trust store can be loaded (its type and asset name are hidden), so no secure transport
        assertNull(TlsSocketFactory.getInstance(RuntimeEnvironment.getApplication()));
        // With no socket factory, an https URL gives -101.
        assertEquals(-101, HttpHelper.sendRequest(url("https"), body, null, "POST").getStatusCode());
        // The port is bound and then released by closing the socket, so nothing listens there and
        // the connection attempt fails with -102.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(-102, HttpHelper.sendRequest("http://127.0.0.1:" + closedPort + "/report", body, null, "POST")
                .getStatusCode());
        // None of the three failing requests reached the server.
        assertTrue(received.isEmpty());

        // every enabled suite that contains an excluded name is dropped: with the names empty, all are (the
        // provider may keep the suites it never lets go)
        assertTrue(TlsSocketFactory.regExcludedCipherSuites("TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"));
        // An unconnected socket from the JVM default context, used only for its list of enabled
        // suites.
        SSLSocket socket = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket();
        java.util.List<String> before = java.util.Arrays.asList(socket.getEnabledCipherSuites());
        TlsSocketFactory.removeExcludedCipherSuites(socket);
        java.util.List<String> after = java.util.Arrays.asList(socket.getEnabledCipherSuites());
        // The check is only that the list shrinks and that this suite is gone, not that it is
        // empty.
        assertTrue(after.size() < before.size());
        assertFalse(after.contains("TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"));
    }

    @Test
    public void storedEventsSentWithTheHiddenRequestMethodNeverReachTheServer() {
        // the request method's name is a hidden string, so the connection refuses it before sending (-102)
        new SuccessReport(new byte[] {1, 2}, url("http"), "app", "scan", "0", new java.util.ArrayList<>()).run();
        assertTrue(received.isEmpty());
        // Calling the client directly with an empty method gives the same -102, with no request at
        // the server.
        assertEquals(-102, HttpClient.send(url("http"), new byte[] {1}, null, "").getStatusCode());
    }

    @Test
    public void storedEventsAreUploadedUnderTheirOwnInstance() {
        ReportBean event = new ReportBean();
        event.setScanId("scan");
        event.setTimestamp(String.valueOf(System.currentTimeMillis()));
        event.setPayload("{}");
        // The log is cleared so that the check below only sees output from this upload.
        ShadowLog.clear();
        new EventUploader(new java.util.ArrayList<>(Collections.singletonList(event)), "app", "", "session")
                .reportAll();
        // the batch is kept under its instance, slot and tracking id (the separators are hidden, so empty)
        assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(log -> log.msg.startsWith("app")));
    }

    @Test
    public void taskPoolsRunEachTaskAndOutliveAFailingOne() throws Exception {
        // The latch is counted down by the third task, the last one submitted, and the test waits
        // up to 5 s for it.
        CountDownLatch done = new CountDownLatch(1);
        List<String> order = new CopyOnWriteArrayList<>();
        TaskExecutor pool = new TaskExecutor();
        pool.execute(() -> order.add("first"));
        pool.execute(() -> {
            throw new IllegalStateException("task failed");
        });
        pool.execute(() -> {
            order.add("third");
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The failing task leaves no entry and does not stop the pool. The exact list also needs
        // the pool to run "first" before "third".
        assertEquals(java.util.Arrays.asList("first", "third"), order);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> pendingTrackedEvents() throws Exception {
        // Reads the private field "pending" of the EventTracker singleton; renaming that field
        // makes these tests throw NoSuchFieldException.
        Field pending = EventTracker.class.getDeclaredField("pending");
        pending.setAccessible(true);
        return (List<Object>) pending.get(EventTracker.getInstance());
    }

    @Test
    public void scanStatisticsSendOneEventPerSessionToTracking() throws Exception {
        List<Object> pending = pendingTrackedEvents();
        // A baseline is taken because the singleton's list may still hold events from earlier
        // tests in the same JVM.
        int before = pending.size();
        ScanStatistics statistics = new ScanStatistics(new Bundle(), "scan");
        HmsScan scan = new HmsScan("text", HmsScanBase.QRCODE_SCAN_TYPE, "text", HmsScan.PURE_TEXT_FORM, null,
                null, null, null);
        // two scans within 1.5 s share a session, so they are summed into one event after the 1 s buffer
        ScanStatistics.ScanRecord first = statistics.createRecord(true, 0);
        statistics.recordScanResult(new HmsScan[] {scan}, first);
        ScanStatistics.ScanRecord second = statistics.createRecord(true, 0);
        // The second record carries no results and code 3; setCode returns the record, so it can
        // be passed straight in.
        statistics.recordScanResult(new HmsScan[0], second.setCode(3));
        long deadline = System.currentTimeMillis() + 5000;
        // Polls every 50 ms, for up to 5 s, until the list grows.
        while (pending.size() == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // The extra 300 ms gives an unexpected second event time to arrive, so that the equality
        // below would catch it.
        Thread.sleep(300);
        assertEquals(before + 1, pending.size());
    }

    @Test
    public void debugScanStatisticsSendOneEventPerScan() throws Exception {
        List<Object> pending = pendingTrackedEvents();
        int before = pending.size();
        // the debug service's name is a hidden string, so empty: each debug scan has its own id
        ScanStatistics statistics = new ScanStatistics(new Bundle(), "");
        statistics.recordScanResult(new HmsScan[0], statistics.createRecord(true, 0));
        statistics.recordScanResult(new HmsScan[0], statistics.createRecord(true, 0));
        long deadline = System.currentTimeMillis() + 5000;
        // Waits for both events, not just the first.
        while (pending.size() < before + 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        assertEquals(before + 2, pending.size());
    }

    @Test
    public void sessionsAreRenewedAfterThirtyMinutesOrOnANewDay() {
        SessionManager sessions = SessionManager.getInstance();
        java.util.Calendar time = java.util.Calendar.getInstance();
        time.set(2024, 2, 5, 12, 0, 0);
        long noon = time.getTimeInMillis();
        // The first call at noon opens the session whose id the next calls are compared with.
        String id = sessions.getSession("sessions", noon).getSessionId();
        // 29 minutes later is inside the 30-minute window: the same id, and no longer the first in
        // its session.
        SessionState same = sessions.getSession("sessions", noon + 29 * 60_000);
        assertEquals(id, same.getSessionId());
        assertFalse(same.isFirstInSession());
        // 60 minutes later is past the window, so a new id is issued and marked first.
        SessionState renewed = sessions.getSession("sessions", noon + 60 * 60_000);
        assertNotEquals(id, renewed.getSessionId());
        assertTrue(renewed.isFirstInSession());

        // 23:50 plus 20 minutes is 00:10 on the next day. That gap is inside 30 minutes, so only
        // the change of day can renew the id.
        time.set(2024, 2, 5, 23, 50, 0);
        String late = sessions.getSession("sessions", time.getTimeInMillis()).getSessionId();
        assertNotEquals(late, sessions.getSession("sessions", time.getTimeInMillis() + 20 * 60_000).getSessionId());
    }

    @Test
    public void checksOfExpiryPermissionAndCompression() throws Exception {
        long day = 86_400_000L;
        // Here now minus stamp is exactly one day, which is not expired; at 1001 + day it is one
        // ms over and expired. So expiry means now - stamp > span.
        assertFalse(CheckUtil.isExpired("1000", 1000 + day, day));
        assertTrue(CheckUtil.isExpired("1000", 1001 + day, day));
        // An empty or non-numeric stamp counts as expired.
        assertTrue(CheckUtil.isExpired("", 0, day));
        assertTrue(CheckUtil.isExpired("yesterday", 0, day));

        Application app = RuntimeEnvironment.getApplication();
        // Robolectric starts with the permission not granted; after grantPermissions it is held.
        assertTrue(CheckUtil.lacksPermission(app, Manifest.permission.READ_PHONE_STATE));
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertFalse(CheckUtil.lacksPermission(app, Manifest.permission.READ_PHONE_STATE));

        byte[] text = "events events events events".getBytes(StandardCharsets.UTF_8);
        byte[] packed = IoUtils.deflate(text);
        // A default Inflater expects a zlib header, so this round trip also checks that deflate
        // writes zlib-wrapped output, not raw deflate.
        Inflater inflater = new Inflater();
        inflater.setInput(packed);
        // The 100-byte buffer is larger than the 27-byte text; the returned length trims it.
        byte[] unpacked = new byte[100];
        int length = inflater.inflate(unpacked);
        assertArrayEquals(text, java.util.Arrays.copyOf(unpacked, length));
    }
}
