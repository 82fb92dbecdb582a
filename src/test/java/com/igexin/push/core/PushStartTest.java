/*
 * Checks two start paths end to end under Robolectric. In the first, building MainActivity must
 * init push with the application and a controller and start the service named by
 * CoreConstants.DEFAULT_NAME. That intent then creates and starts PushService, which sets the
 * ready and timer flags and hands the intent to the dispatcher. In the second, a loopback socket
 * pair feeds a SocketReader with a Route running on the Scheduler. One config frame written from
 * the server side must then mark the config ready.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.example.app.MainActivity;
import com.igexin.base.core.task.Scheduler;
import com.igexin.base.core.util.AddressParser;
import com.igexin.net.socket.SocketReader;
import com.igexin.net.socket.StreamReader;
import com.igexin.sdk.PushService;
import com.igexin.task.Route;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

// The app's start inits push through its plugin; the push service starts the core, its timers and controller;
// frames of a server on this machine reach the dispatcher through the connection stack's reader.
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {
    @Test
    public void theAppStartReachesThePushServiceAndItsController() {
        Application app = RuntimeEnvironment.getApplication();
        PushCore.InstanceHolder.getInstance().databaseHelper = null;
        // The flags are reset so the asserts show what the start itself set; pushExtra holds a
        // marker that the dispatcher must overwrite with the empty string.
        PushConfig.controllerReady = false;
        PushConfig.enabled = true;
        PushConfig.pushExtra = "before";
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(app, PushConfig.context);
        assertNotNull(PushCore.InstanceHolder.getInstance().controller);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CoreConstants.DEFAULT_NAME, service.getComponent().getClassName());

        // Runs the service with flags 0 and start id 1; the start command is what passes the
        // intent on to the dispatcher.
        Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
        assertTrue(PushConfig.controllerReady);
        assertTrue(PushConfig.serviceTimerScheduled);
        assertEquals("the start intent reached the dispatcher", "", PushConfig.pushExtra);
    }

    @Test
    public void aServerFrameReachesTheDispatcher() throws Exception {
        PushCore.InstanceHolder.getInstance().databaseHelper = null;
        PushCore.InstanceHolder.getInstance().init(RuntimeEnvironment.getApplication());
        PushConfig.configReady = false;
        // A backlog of 1 on a free loopback port lets the client connect before accept is called.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket peer = server.accept()) {
            // The reader runs on the scheduler rather than on this thread, so the test writes the
            // frame here and then has to poll.
            Scheduler.getInstance().execute(new SocketReader(new StreamReader(client.getInputStream()), new Route()), true);
            // a config answer: header (id, flags, body length, type 20) and the state 1
            byte[] frame = new byte[12];
            // Bytes 0 to 3 hold id 1, bytes 4 to 7 (the flags) stay zero, bytes 8 and 9 hold body
            // length 1, byte 10 holds type 20 and byte 11 holds the body.
            AddressParser.writeInt(1, frame, 0);
            AddressParser.writeShort((short) 1, frame, 8);
            frame[10] = 20;
            frame[11] = 1;
            OutputStream out = peer.getOutputStream();
            out.write(frame);
            out.flush();
            // Polls until the flag is set, since the frame is handled on the reader's thread.
            ActionDispatcherTest.await(() -> PushConfig.configReady);
            assertTrue(PushConfig.configReady);
        }
    }
}
