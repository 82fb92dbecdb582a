package com.example.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startRegistersEveryPluginOnTheEngine() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainActivity.class).setup();
        long registered = ShadowLog.getLogsForTag("FlutterEngine").stream()
                .filter(log -> log.msg.startsWith("registered ")).count();
        assertEquals(50, registered);
    }
}
