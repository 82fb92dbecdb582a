/*
 * Exercises the environment helpers against Robolectric's application, files in its files
 * directory and the test app's manifest. Many helpers read static PushConfig and SdkConfig fields,
 * so each test sets those fields just before its call. Where a charset, separator or key is one of
 * the empty hidden strings, the asserts pin down what follows from it. Examples are
 * single-character fields, an empty cache file and an upload that stops before posting.
 */
package com.igexin.push.env;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;

import com.example.app.PushIntentService;
import com.getui.gtc.LocalServer;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.ClientIdManager;
import com.igexin.base.core.crypto.CryptoUtil;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.SecurityUtils;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.net.ProtocolException;
import java.nio.file.Files;
import java.util.Calendar;

// The push SDK's environment helpers: encrypted record files, raw files, the crypto wrapper, the quiet-hours
// rule, the HTTP post and the component lookups against the app's manifest.
@RunWith(RobolectricTestRunner.class)
public class PushEnvTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void recordFileIsEncryptedAndReadsBackItsField() throws Exception {
        File file = new File(context.getFilesDir(), "record");
        PushConfig.dataFilePath = file.getPath();
        PushConfig.appContext = context;
        PushConfig.encryptKey = "record-key";
        PushConfig.recordHeader = "H";
        PushConfig.recordTime = 5L;
        PushConfig.deviceId = "dev";
        PushConfig.clientId = "cid";
        // The record is header, time, device id and client id in that order, encrypted under
        // encryptKey, so decrypting it gives text starting with H5devcid.
        PushFileUtil.writeConfig();

        byte[] stored = Files.readAllBytes(file.toPath());
        String plain = new String(CryptoUtil.decrypt(stored, "record-key"));
        assertTrue(plain.startsWith("H5devcid"));
        // The device id and client id never appear as clear text in the stored bytes.
        assertFalse(new String(stored).contains("devcid"));
        // the field separator is a hidden string (empty), so the fields are single characters
        assertEquals("d", PushFileUtil.readConfigValue());
    }

    @Test
    public void writeBytesAppendsAndReadBytesReadsTheWholeFile() {
        String path = new File(context.getFilesDir(), "raw").getPath();
        // false writes the file anew and true appends, so it reads back as 1, 2, 3; a missing file
        // reads back as null.
        PushFileUtil.writeBytes(new byte[]{1, 2}, path, false);
        PushFileUtil.writeBytes(new byte[]{3}, path, true);
        assertArrayEquals(new byte[]{1, 2, 3}, PushFileUtil.readBytes(path));
        assertNull(PushFileUtil.readBytes(path + "-missing"));
    }

    @Test
    public void cryptoWrapperEncryptsUnderTheDatabaseKeyAndReportsTheMissingNativeModule() {
        PushConfig.dbKey = "db-key";
        byte[] secret = "token".getBytes();
        // The data is encrypted under dbKey, as CryptoUtil.decrypt with the same key restoring the
        // original bytes shows.
        byte[] sealed = CryptoHelper.encryptWithKey(secret);
        assertNotEquals("token", new String(sealed));
        assertArrayEquals(secret, CryptoUtil.decrypt(sealed, "db-key"));
        // Without the native module the helper reports not ready and keeps SecurityUtils' error
        // message as its own.
        assertFalse(CryptoHelper.isReady());
        assertEquals(SecurityUtils.errorMsg, CryptoHelper.errorMessage);
        // Each byte becomes two lowercase hex digits, so 0, 255 and 16 give 00, ff and 10; an
        // empty array gives null.
        assertEquals("00ff10", CryptoUtils.toHex(new byte[]{0, (byte) 255, 16}));
        assertNull(CryptoUtils.toHex(new byte[0]));
    }

    /**
     * A time today at the given hour, with the other fields taken from the current time; only the
     * hour matters to the quiet check.
     */
    private static long at(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTimeInMillis();
    }

    @Test
    public void quietHoursWrapPastMidnight() {
        // From 22 for 8 hours runs to 6 the next morning: 23 and 5 are inside and 6 is the first
        // hour outside, so the end is exclusive.
        SdkConfig.quietStartHour = 22;
        SdkConfig.quietDuration = 8;
        assertTrue(NetworkState.isInQuietHours(at(23)));
        assertTrue(NetworkState.isInQuietHours(at(5)));
        assertFalse(NetworkState.isInQuietHours(at(6)));
        assertFalse(NetworkState.isInQuietHours(at(12)));
        // From 9 for 3 hours covers 9, 10 and 11; 12 is outside.
        SdkConfig.quietStartHour = 9;
        SdkConfig.quietDuration = 3;
        assertTrue(NetworkState.isInQuietHours(at(11)));
        assertFalse(NetworkState.isInQuietHours(at(12)));
        // With a zero duration, no hour is quiet.
        SdkConfig.quietDuration = 0;
        assertFalse(NetworkState.isInQuietHours(at(10)));
    }

    @Test
    public void postBytesStopsAtTheHiddenRequestMethod() throws Exception {
        // The local server answers 200, but the post throws ProtocolException before any request
        // reaches it, so the server logs zero requests.
        LocalServer server = new LocalServer(200, "");
        try {
            HttpUtils.postBytes(server.url(), new byte[]{1});
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof ProtocolException);
        } finally {
            server.close();
        }
        assertEquals(0, server.requests.size());
    }

    @Test
    public void deviceReportLineEndsWithThePackageAndCryptoErrorAndTheUploadFails() throws Exception {
        // the host makes the GTC provider at process start; the device info lookups go through it. The core's
        // id lookup fails on the hidden database name unless an id was made before (as in the GTC tests).
        GtcProvider.setContext(context);
        ClientIdManager.generatedId = "gen-1";
        Robolectric.setupContentProvider(GtcProvider.class, "com.example.app.gtc.provider");
        PushConfig.context = context;
        String line = DeviceInfoReporter.buildDeviceInfo(context);
        assertTrue(line.contains(android.os.Build.MODEL));
        // The line ends with the package name followed by the crypto error text, and contains 34
        // directly before the CPU ABI.
        assertTrue(line.endsWith(context.getPackageName() + CryptoHelper.errorMessage));
        assertTrue(line.contains("34" + DeviceInfo.getCpuAbi()));
        // the device-info keys are hidden strings (empty): each reaches the first collector, the OAID one, which finds no provider
        assertNull(DeviceInfo.getOaid());
        assertNull(DeviceInfo.getAndroidId());

        java.util.concurrent.CompletableFuture<Boolean> result = new java.util.concurrent.CompletableFuture<>();
        // The callback completes the future, so the test can wait up to 10 seconds for the outcome
        // of the background upload.
        DeviceInfoReporter.upload(result::complete, context);
        // the Base64 text's charset is a hidden string (empty), so the report stops before the post
        assertFalse(result.get(10, java.util.concurrent.TimeUnit.SECONDS));
        // After the failed upload, no upload is reported as due.
        assertFalse(DeviceInfoReporter.isUploadDue());
    }

    @Test
    public void componentLookupsFollowTheManifest() {
        // The lookup returns the manifest's class for a service or its subclass: PushService
        // itself, and PushIntentService for GTIntentService.
        assertEquals(PushService.class, ComponentHelper.findServiceInfo(context, PushService.class).second);
        assertEquals(PushIntentService.class, ComponentHelper.findServiceInfo(context, GTIntentService.class).second);
        assertEquals(PushIntentService.class, SystemUtils.findService(context, GTIntentService.class).second);
        // SystemUtils.findService finds the GTIntentService subclass but gives null for
        // PushService.
        assertNull(SystemUtils.findService(context, PushService.class).second);
        assertTrue(NetworkState.isActivityRegistered(context, GActivity.class));
        assertTrue(NetworkState.isActivityRegistered(context, PushActivity.class));
        assertFalse(NetworkState.isActivityRegistered(context, com.example.app.MainActivity.class));
        // An explicit intent for PushService resolves against the manifest.
        assertTrue(NetworkState.canResolveService(new Intent(context, PushService.class), context));
    }

    @Test
    public void manifestCheckRunsOnlyInDebuggableAppsAndStopsAtTheMissingNativeLibrary() throws Exception {
        // In a non-debuggable app the check returns without throwing.
        NetworkState.verifyManifest(context);
        context.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        // The debuggable answer is cached in a static field, so clearing it makes the next call
        // read the new flag; finally restores both for later tests.
        java.lang.reflect.Field cached = NetworkState.class.getDeclaredField("cachedDebuggable");
        cached.setAccessible(true);
        cached.set(null, null);
        try {
            NetworkState.verifyManifest(context);
            fail();
        } catch (GetuiPushException expected) {
            // the SDK's native library is not in the app's library folder
        } finally {
            context.getApplicationInfo().flags &= ~android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
            cached.set(null, null);
        }
    }

    @Test
    public void cacheFileKeepsNothingUnderTheHiddenCharset() {
        File file = new File(context.getFilesDir(), "cache");
        PushConfig.cacheFilePath = file.getPath();
        PushConfig.cacheContent = "abc";
        // Under the hidden charset the file is created but left empty, and reading it back gives
        // null.
        PushFileUtil.saveStringFile();
        assertTrue(file.exists());
        assertEquals(0, file.length());
        assertNull(PushFileUtil.readCachedString());
    }

    @Test
    public void pushReceiverStartsThePushService() {
        // An empty intent is enough for the receiver to start PushService.
        new PushReceiver().onReceive(context, new Intent());
        Intent started = Shadows.shadowOf((android.app.Application) context).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
    }
}
