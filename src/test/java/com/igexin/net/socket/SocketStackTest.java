/*
 * Exercises the socket stack against a loopback server. The shared Scheduler gets a handler with
 * key 2 that copies each packet it is handed into the static POSTED queue, so a test can see what
 * the reader posts. The first test hands a ready socket to SocketManager through its handler and
 * sends messages with Scheduler.send. The server side reads the frames, answers with a raw header
 * and waits for the decoded message in POSTED. Other tests cover the connect task against a closed
 * port, the Route codec on byte streams, the timeout queue's order and expiry, and AddressParser,
 * with the singleton manager and scheduler carrying state between them.
 */
package com.igexin.net.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.scheduler.task.Packet;
import com.igexin.base.core.scheduler.task.TaskHandler;
import com.igexin.base.core.task.Scheduler;
import android.os.Message;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.DataMessage;
import com.igexin.push.protocol.SendListener;
import com.igexin.push.protocol.message.HeartbeatMessage;
import com.igexin.task.Route;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SocketStackTest {
    /**
     * Filled by the handler that startedScheduler registers and drained with a timed poll. It is
     * static and never cleared, so a test skips leftover entries until it finds the type it waits
     * for.
     */
    private static final BlockingQueue<Object> POSTED = new LinkedBlockingQueue<>();

    /**
     * Registers the application with the singleton scheduler and adds a key-2 handler whose handle
     * returns false after recording the packet, then returns the singleton so tests can send
     * through it.
     */
    private static Scheduler startedScheduler() {
        Scheduler scheduler = Scheduler.getInstance();
        scheduler.register(RuntimeEnvironment.getApplication());
        scheduler.addHandler(new TaskHandler() {
            @Override
            public long getKey() {
                return 2L;
            }

            @Override
            public boolean handle(Packet packet) {
                POSTED.add(packet);
                return false;
            }
        });
        return scheduler;
    }

    @Test
    public void aConnectedSocketGetsTheQueuedFramesAndItsAnswersArePosted() throws Exception {
        Scheduler scheduler = startedScheduler();
        SocketManager manager = SocketManager.getInstance();
        // the manager is shared with earlier test classes: let their connect task end and its handler empty,
        // and drop the packets they queued (the writer would send those first)
        for (int i = 0; i < 150 && manager.connector != null && !manager.connector.finished; i++) Thread.sleep(100);
        // A runnable posted to the manager's handler runs only after the messages queued before
        // it, so its countdown shows that the handler has worked off everything earlier tests left
        // there.
        CountDownLatch idle = new CountDownLatch(1);
        manager.handler.post(idle::countDown);
        assertTrue(idle.await(10, TimeUnit.SECONDS));
        manager.clearTasks();
        // Port 0 on loopback picks a free port, and a backlog of 1 is enough for the single
        // client. The 10 s accept timeout keeps a stalled connection from hanging the test.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(10000);
            // what the connect task hands on when its socket stands
            manager.connector = new SocketConnectTask(manager.connectCallback());
            // Message.obtain binds the message to manager.handler, so sendToTarget queues it
            // there; the client socket is opened before accept, which the listening backlog
            // allows.
            Message connected = Message.obtain(manager.handler, MessageTypes.CONNECTED - 1,
                    new Socket(InetAddress.getByName("127.0.0.1"), server.getLocalPort()));
            connected.sendToTarget();
            try (Socket client = server.accept()) {
                client.setSoTimeout(10000);
                // A non-null result means the heartbeat was accepted for sending; the read below
                // blocks until the writer has framed and flushed it, bounded by the 10 s socket
                // timeout.
                assertNotNull(scheduler.send("tcp://127.0.0.1:" + server.getLocalPort(), manager, new HeartbeatMessage()));
                byte[] header = new byte[Route.HEADER_LENGTH];
                // readFully throws if the stream ends before a whole header has arrived, so a
                // short frame fails here rather than in the checks below.
                new DataInputStream(client.getInputStream()).readFully(header);
                // Byte 10 carries the type and bytes 8 and 9 the body length, so their OR is zero
                // only when both length bytes are zero.
                assertEquals("type byte", 0, header[10]);
                assertEquals("empty body", 0, header[8] | header[9]);

                OutputStream out = client.getOutputStream();
                // Eleven bytes forming one header with zero in the length bytes 8 and 9 and type 0
                // in byte 10, which the reader decodes as a heartbeat and posts.
                out.write(new byte[]{0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0});
                out.flush();
                Object posted;
                // Loops past packets of other types left by earlier tests; a null from poll means
                // ten seconds passed with nothing new, which the assertion below then reports.
                do {
                    posted = POSTED.poll(10, TimeUnit.SECONDS);
                } while (posted != null && !(posted instanceof HeartbeatMessage));
                assertTrue("the reader posts the decoded frame", posted instanceof HeartbeatMessage);

                // a data message encodes to null (its charset is a hidden string, "" here): no frame goes out
                // and the writer fails, as on a broken socket
                PacketWriter writer = manager.writer;
                assertNotNull(scheduler.send("tcp://127.0.0.1:" + server.getLocalPort(), manager, new DataMessage()));
                // Up to 100 checks 50 ms apart, about five seconds, for the writer to stop.
                for (int i = 0; i < 100 && !writer.finished; i++) Thread.sleep(50);
                assertTrue(writer.finished);
                assertNotNull("it ended on an error", writer.errorMessage);
                // No bytes followed the heartbeat header, so the failed encode put nothing on the
                // wire.
                assertEquals(0, client.getInputStream().available());
            }
        }
        assertNull("no address: the send fails", scheduler.send(null, manager, new HeartbeatMessage()));
    }

    @Test
    public void aConnectTaskThatCannotConnectReportsAnError() throws Exception {
        startedScheduler();
        SDKUrlConfig.setConnectAddress("tcp://127.0.0.1:1");
        List<String> told = new ArrayList<>();
        SocketConnectTask task = new SocketConnectTask(new com.igexin.net.socket.callback.ConnectCallback() {
            public void onClosed() {
            }

            public void onError(Exception error) {
                told.add("error");
            }

            public void onConnected(Socket socket) {
                told.add("connected");
            }

            public void onCancelled() {
                told.add("cancelled");
            }
        });
        // nothing listens on port 1 here (and the connect manager may fail first: it asks the connectivity
        // service, whose name is a hidden string)
        assertFalse(Scheduler.getInstance().execute(task, true, false));
        // Up to 50 checks 100 ms apart, about five seconds, for the dispatcher to mark the task
        // finished.
        for (int i = 0; i < 50 && !task.finished; i++) Thread.sleep(100);
        assertTrue("the failed task is finished by the dispatcher", task.finished);
        assertEquals(List.of("error"), told);
    }

    @Test
    public void theCodecFramesMessagesAndSkipsUnknownTypes() throws IOException {
        Route route = new Route();
        // Two heartbeats, each with an empty body, encode to two bare headers back to back.
        byte[] two = (byte[]) route.encode(null, new HeartbeatMessage[]{new HeartbeatMessage(), new HeartbeatMessage()});
        assertEquals(2 * Route.HEADER_LENGTH, two.length);
        StreamReader in = new StreamReader(new ByteArrayInputStream(two));
        // Each decode call reads exactly one frame from the shared StreamReader, so the second
        // call starts where the first ended.
        assertTrue(route.decode(null, in) instanceof HeartbeatMessage);
        assertTrue(route.decode(null, in) instanceof HeartbeatMessage);
        // a batch with a message that gives no body (a data message here) encodes to null, as that message alone does
        assertNull(route.encode(null, new BaseMessage[]{new HeartbeatMessage(), new DataMessage()}));

        // Bytes 8 and 9 give a body length of 2 and byte 10 the unknown type 99, followed by the
        // two body bytes; decode returns null for it instead of throwing.
        byte[] unknown = {0, 0, 0, 1, 0, 0, 0, 0, 0, 2, 99, 7, 7};
        assertNull(route.decode(null, new StreamReader(new ByteArrayInputStream(unknown))));
        try {
            // Three bytes are shorter than a header, so the read meets end of stream and decode
            // throws IOException.
            route.decode(null, new StreamReader(new ByteArrayInputStream(new byte[]{0, 0, 0})));
            throw new AssertionError("a cut frame must fail");
        } catch (IOException expected) {
        }
    }

    /**
     * Builds a socket packet whose onExpired records its name, so a test can see which packets the
     * timeout check expired; sentAt is in milliseconds and timeoutSeconds in seconds.
     */
    private static com.igexin.net.socket.Packet sent(long sentAt, long timeoutSeconds, List<String> expired, String name) {
        com.igexin.net.socket.Packet packet = new com.igexin.net.socket.Packet();
        packet.sentAt = sentAt;
        packet.timeoutSeconds = timeoutSeconds;
        packet.payload = name;
        packet.timeoutPolicy = new SendListener() {
            @Override
            public void onExpired() {
                expired.add(name);
            }
        };
        return packet;
    }

    @Test
    public void packetsTimeOutByTheirDeadlineAndAnAnswerFinishesTheFirst() {
        startedScheduler();
        SocketManager manager = SocketManager.getInstance();
        List<String> expired = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Deadlines: long is now - 1000 + 60000 = now + 59000 ms and short is now + 30000 ms, so
        // short sorts first although long was sent earlier; ordering by sentAt alone would put
        // long first.
        com.igexin.net.socket.Packet longWait = sent(now - 1000, 60, expired, "long");
        com.igexin.net.socket.Packet shortWait = sent(now, 30, expired, "short");
        synchronized (SocketManager.LOCK) {
            manager.timeoutQueue.clear();
            manager.timeoutQueue.add(longWait);
            manager.timeoutQueue.add(shortWait);
            Collections.sort(manager.timeoutQueue, manager.timeComparator);
        }
        assertSame("deadlines compare in milliseconds", shortWait, manager.timeoutQueue.get(0));

        // An answer finishes only the head of the queue: shortWait is marked done and removed,
        // longWait stays, and no expiry callback runs.
        manager.processQueue("answer");
        assertTrue(shortWait.done);
        assertFalse(longWait.done);
        assertEquals(List.of(longWait), manager.timeoutQueue);
        assertTrue(expired.isEmpty());

        // late's deadline is now - 10000 + 2000 = now - 8000 ms, already past; inserting it at
        // index 0 keeps the queue in deadline order, and the check pass expires it, marks it done
        // and removes it.
        com.igexin.net.socket.Packet late = sent(now - 10000, 2, expired, "late");
        synchronized (SocketManager.LOCK) {
            manager.timeoutQueue.add(0, late);
        }
        manager.processQueue("check");
        assertEquals(List.of("late"), expired);
        assertTrue(late.done);
        assertFalse(manager.timeoutQueue.contains(late));
    }

    @Test
    public void addressesSplitIntoSchemeHostAndPort() {
        // Without a scheme prefix the scheme comes back as an empty string, and everything from
        // the first slash after the port is dropped.
        assertArrayEquals(new String[]{"tcp", "10.0.0.1", "5224"}, com.igexin.base.core.util.AddressParser.parse("tcp://10.0.0.1:5224"));
        assertArrayEquals(new String[]{"", "host", "80"}, com.igexin.base.core.util.AddressParser.parse("host:80/path"));
    }
}
