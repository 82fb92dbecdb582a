/*
 * Tests of how an app's AGC config resolves a value. fromContext gives one shared instance per
 * context. A value set with setParam is found under its path whether the path has no, one or two
 * leading slashes. The typed getters return the caller's default when a key is absent or its text
 * does not parse. Tests that set params build their own impl, so the shared instance keeps no
 * values between tests.
 */
package com.huawei.agconnect.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.config.a.AGConnectServicesConfigImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The app's AGC config as the scan kit reads it: set params first, then the config source, else the default.
@RunWith(RobolectricTestRunner.class)
public class AGConnectServicesConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configOfTheAppIsSharedAndFallsBackToTheDefault() {
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);
        // A second call for the same context must return the same object, so anything set through
        // one reference is seen through the other.
        assertSame(config, AGConnectServicesConfig.fromContext(context));
        assertEquals(context.getPackageName(), config.getPackageName());
        // No param holds the app id here, so the caller's "fallback" comes back.
        assertEquals("fallback", config.getString("/client/app_id", "fallback"));
        assertEquals(AGCRoutePolicy.UNKNOWN, config.getRoutePolicy());
    }

    @Test
    public void paramIsFoundUnderItsPathWithOrWithoutLeadingSlashes() {
        // A fresh impl rather than fromContext, so the params set below cannot reach the shared
        // instance the first test reads.
        AGConnectServicesConfig config = new AGConnectServicesConfigImpl(context, context.getPackageName());
        config.setParam("/client/app_id", "10086");
        config.setParam("client/enabled", "true");
        assertEquals("10086", config.getString("client/app_id"));
        // The key was set with one leading slash and is read with two, and the line above reads it
        // with none: all three forms match.
        assertEquals("10086", config.getString("//client/app_id", "x"));
        assertEquals(10086, config.getInt("/client/app_id"));
        assertTrue(config.getBoolean("/client/enabled"));
    }

    @Test
    public void numbersThatDoNotParseGiveTheDefault() {
        AGConnectServicesConfig config = new AGConnectServicesConfigImpl(context, context.getPackageName());
        // "many" cannot be parsed as a number, so getInt returns the default 3 instead of
        // throwing, and an unset key reads as false.
        config.setParam("/client/retries", "many");
        assertEquals(3, config.getInt("/client/retries", 3));
        assertFalse(config.getBoolean("/client/missing"));
    }
}
