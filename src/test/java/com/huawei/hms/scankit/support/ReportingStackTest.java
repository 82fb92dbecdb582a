package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.scankit.p.AnalyticsRegistry;
import com.huawei.hms.scankit.p.Digests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Usage reports, the analytics set-up, keys and device information. Their GRS service, algorithm, charset,
 * service and trusted-domain names are hidden strings, empty here, and the tests take that into account.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportingStackTest {
    private Application app;

    @Before
    public void context() {
        app = RuntimeEnvironment.getApplication();
        DynamicModuleInitializer.initContext(app);
    }

    @Test
    public void usageReportsWaitForACollectUrlAndTimersArePerEvent() {
        ReportManager manager = ReportManager.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString("channel", "store");
        ReportData data = manager.buildReport(app, bundle);
        assertEquals("store", manager.params.channel);
        assertEquals(app.getPackageName(), manager.params.packageName);
        // GRS has no address for the (empty) service name, so the report is not started
        assertNull(data.getStartTime());
        manager.report(data);

        manager.startTimer("scan");
        assertTrue(ReportManager.secondsTime.containsKey("scan"));
        assertNotNull(manager.sessionId);
        manager.stopTimer("scan");
        assertFalse(ReportManager.secondsTime.containsKey("scan"));
        assertNull(manager.sessionId);
    }

    @Test
    public void analyticsSetUpRegistersAnInstanceWithoutAnUntrustedUrl() {
        assertFalse(EventReporter.instance.reportStart(app, Collections.<String>emptyList()));
        assertTrue(EventReporter.instance.reportStart(app, Collections.singletonList("https://127.0.0.1/collect")));
        // the instance is registered under its (hidden, empty) name; the URL is not on the trusted list
        assertNotNull(AnalyticsRegistry.getInstance().get(""));
        assertEquals("", ReportCache.getDetail("", ""));
        assertEquals(app, ConfigManager.getInstance().getConfig().getContext());
    }

    @Test
    public void keyHelpersGiveNothingWithoutTheirAlgorithmNames() {
        assertEquals("", Digests.digest("text"));
        assertNull(Digests.deriveKey("password".toCharArray(), new byte[16]));
        assertEquals("", new RsaDecryptor().decryptBytes("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAA==", new byte[] {1}));
        assertEquals("", new RsaDecryptor().decryptText("key", "text"));
        // its character set name is hidden, so the class cannot initialise: ExceptionInInitializerError the first
        // time, NoClassDefFoundError once a report task has touched it in this JVM
        LinkageError error = assertThrows(LinkageError.class, AesStringCipher::new);
        assertTrue(String.valueOf(error.getCause()).contains("IllegalCharsetNameException"));
    }

    @Test
    public void storedEventKeysSplitIntoInstanceAndSlot() {
        // the separator is a hidden string, empty here, so each character is a part; one part has no slot
        assertEquals(new android.util.Pair<>("a", "b"), com.huawei.hms.scankit.p.ReportStrings.a("ab"));
        assertEquals(new android.util.Pair<>("a", ""), com.huawei.hms.scankit.p.ReportStrings.a("a"));
    }

    @Test
    public void deviceCollectorsReadTheSystemAndHoldBackPermissionGatedIds() {
        assertEquals(Build.MODEL, BuildAndNetworkInfo.getModel());
        assertEquals(Build.VERSION.RELEASE, BuildAndNetworkInfo.getOsVersion());
        assertEquals(Build.DISPLAY, SystemInfo.getRomDisplayVersion());
        assertEquals(app.getPackageName(), SystemInfo.getAppPackage(app));
        assertEquals("", DeviceIdentifiers.getImei(app));
        assertTrue(new ReportSender().isReportingAllowed());
        assertFalse(com.huawei.hms.scankit.p.UserUnlockState.INSTANCE.isUserUnlocked());
    }
}
