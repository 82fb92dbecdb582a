package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.getui.gtc.base.GtcProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

// A sandbox of its own, as a process start has (Robolectric shares one between test classes of the same
// instrumentation setting): the GTC core's start fails here, and a class whose init failed stays failed in its sandbox.
@Config(instrumentedPackages = "com.example.app")
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startMakesTheGtcProviderAndRegistersEveryPluginOnTheEngine() throws Exception {
        ShadowLog.stream = System.out;
        // the host makes the manifest's GTC provider at process start, before the launcher activity
        Robolectric.setupContentProvider(GtcProvider.class, "com.example.app.gtc.provider");
        Robolectric.buildActivity(MainActivity.class).setup();
        long registered = ShadowLog.getLogsForTag("FlutterEngine").stream()
                .filter(log -> log.msg.startsWith("registered ")).count();
        assertEquals(50, registered);
        assertSame(RuntimeEnvironment.getApplication(), GtcProvider.context());
        // the GTC core starts on its own thread; wait for the provider's line to show where it stops
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("GtcProvider").isEmpty(); i++) {
            Thread.sleep(100);
        }
    }
}
