/*
 * Tests the GTC core's network-facing pieces: downloads and the decrypting fetch, the id fetch and
 * report, the server-config query, the ordered server lists with failover and confirmation, and
 * the service launcher that hands data to the push interface and looks up declared services.
 * LocalServer's request log shows whether a call ever reached it.
 */
package com.getui.gtc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Base64;
import android.util.Pair;

import com.getui.gtc.LocalServer;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.entity.PushConfig;
import com.getui.gtc.process.service.ServiceLauncher;
import com.getui.gtc.request.PsRequests;
import com.getui.gtc.request.RequestListener;
import com.getui.gtc.server.ServerManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The GTC core's server jobs. The downloads take their address from their input (a server on 127.0.0.1) and their
 * request method from a hidden string; the others build their URL from hidden strings. Those are "" here.
 */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
    }

    /**
     * Only the index and source are set; the other fields keep their defaults.
     */
    private static PushConfig.Entry entry(int index, String url) {
        PushConfig.Entry entry = new PushConfig.Entry();
        entry.index = index;
        entry.source = url;
        return entry;
    }

    @Test
    public void downloadsStopAtTheirHiddenRequestMethodBeforeTheServer() throws Exception {
        // the callers' request method is a hidden string, "" here, which HttpURLConnection refuses
        try (LocalServer server = new LocalServer(200, "module bytes")) {
            File file = new File(app.getFilesDir(), "ext/5.jar");
            assertThrows(ProtocolException.class, () -> FileDownloader.download(entry(5, server.url()), file.getPath()));
            BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
            // A 16-byte key is passed as Base64 text.
            SecureFetcher.requestDecrypted(server.url(), Base64.encodeToString(new byte[16], Base64.NO_WRAP), results::add);
            // Waits one second for a callback and expects none.
            assertNull(results.poll(1, TimeUnit.SECONDS));
            Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            // With no active network the same download fails with IllegalStateException instead.
            assertThrows(IllegalStateException.class, () -> FileDownloader.download(entry(5, server.url()), file.getPath()));
            // Neither download nor the fetch reached the server, and no file was created.
            assertTrue(server.requests.isEmpty());
            assertFalse(file.exists());
        }
    }

    @Test
    public void cidFetchAndReportFailWhenTheirServerCannotBeReached() {
        // the crypto interceptor's public key is "" and the report's charset is ""
        assertThrows(IOException.class, () -> ConfigFetcher.fetchConfig("cached"));
        assertThrows(UnsupportedEncodingException.class, () -> ReportSender.postReport("event", 2));
    }

    @Test
    public void serverConfigQueryWithoutAddressReturnsNothing() {
        // A one-element array lets the anonymous listener record a call despite Java's
        // effectively-final rule for captured locals.
        final boolean[] called = new boolean[1];
        Map<String, String> result = PsRequests.queryServerConfig(new RequestListener() {
            @Override
            public void onResult(Map<String, String> headers, Map<String, String> result) {
                called[0] = true;
            }
        });
        assertNull(result);
        // The query returns null at once and never calls the listener.
        assertFalse(called[0]);
    }

    @Test
    public void serversFailOverInOrderAndTheConfirmedOneIsUsedNextStart() {
        ServerManager.addBuildInServerMap(Map.of("g", Arrays.asList("a", "b")));
        // The first server in a group's built-in list is the current one.
        assertEquals("a", ServerManager.getServer("g"));
        // Switching away from the current server a moves the group to b.
        assertTrue(ServerManager.switchServer("g", "a"));
        assertEquals("b", ServerManager.getServer("g"));
        // A second switch away from a still reports true, while switching away from b, the last of
        // the two, reports false, and so does an unknown group.
        assertTrue(ServerManager.switchServer("g", "a"));
        assertFalse(ServerManager.switchServer("g", "b"));
        assertFalse(ServerManager.switchServer("unknown", "a"));

        ServerManager.confirmServer("g", "b");
        ServerManager.addBuildInServerMap(Map.of("g", Arrays.asList("a", "b")));
        // Adding the built-in list again and updating, as a new start would, still yields the
        // confirmed b rather than the first entry, a.
        ServerManager.updateConfigServerMap();
        assertEquals("b", ServerManager.getServer("g"));
    }

    @Test
    public void launcherHandsTheBundleToThePushInterface() throws Exception {
        BlockingQueue<Boolean> results = new ArrayBlockingQueue<>(2);
        BlockingQueue<Bundle> bundles = new ArrayBlockingQueue<>(1);
        ServiceLauncher launcher = new ServiceLauncher(results::add);
        // Setting pushInterface directly gives the launcher a target that just captures the
        // Bundle.
        launcher.pushInterface = bundle -> bundles.add(bundle);
        launcher.sendData("cid", "rsa", "psdid", "app", "file");
        assertTrue(results.poll(5, TimeUnit.SECONDS));
        // the five keys are "" here, so the last value stands
        assertEquals("file", bundles.poll().getString(""));

        ServiceLauncher unset = new ServiceLauncher(results::add);
        unset.sendData("cid", "rsa", "psdid", "app", "file");
        // Without pushInterface, the outcome reported through the same callback is false.
        assertFalse(results.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void launcherFindsOnlyADeclaredServiceThatSubclassesTheTarget() {
        Pair<?, Class> found = ServiceLauncher.findServiceInfo(app, Service.class);
        // The found class is Service itself or a subclass of it.
        assertTrue(Service.class.isAssignableFrom(found.second));
        Pair<?, Class> none = ServiceLauncher.findServiceInfo(app, WallpaperService.class);
        // No declared service extends WallpaperService, so both halves of the pair are null.
        assertNull(none.first);
        assertNull(none.second);
    }
}
