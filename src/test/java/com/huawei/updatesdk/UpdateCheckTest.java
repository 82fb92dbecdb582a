/*
 * Tests the update kit under Robolectric. Before each test an app context is set and a listener is
 * registered that records every event as "type:extras" in events. The update check test points the
 * kit at a LocalServer on loopback, then idles the main looper until the check listener reports an
 * outcome. Other tests call the retry logic directly, the country address strategy backed by
 * SettingsStore, the installer launcher and activity, the event bus, and codec, percent and file
 * helpers.
 */
package com.huawei.updatesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.getui.gtc.LocalServer;
import com.huawei.updatesdk.core.framework.intent.SafeIntentWrapper;
import com.huawei.updatesdk.core.framework.request.CheckUpdateTask;
import com.huawei.updatesdk.core.framework.request.bean.RequestBean;
import com.huawei.updatesdk.core.framework.request.bean.ResponseBean;
import com.huawei.updatesdk.events.EventBus;
import com.huawei.updatesdk.events.EventListener;
import com.huawei.updatesdk.service.appmgr.bean.AppUpdateInfo;
import com.huawei.updatesdk.service.appmgr.bean.AppUpdateRequest;
import com.huawei.updatesdk.service.download.InstallerLauncher;
import com.huawei.updatesdk.service.download.UpdateChecker;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateSettings;
import com.huawei.updatesdk.service.otaupdate.UpdateCheckListener;
import com.huawei.updatesdk.service.otaupdate.UpdateSdkConfig;
import com.huawei.updatesdk.service.settings.SettingsStore;
import com.huawei.updatesdk.storage.ServerAddressSource;
import com.huawei.updatesdk.storage.StrategyFactory;
import com.huawei.updatesdk.strings.ByteArrayBuilder;
import com.huawei.updatesdk.strings.CodecUtils;
import com.huawei.updatesdk.strings.FileUtils;
import com.huawei.updatesdk.support.app.context.AppContext;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;
import com.huawei.updatesdk.support.util.FormatUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

// The update kit: the update check against a server on this machine, the address sources, events and install.
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private final List<String> events = new ArrayList<>();

    /**
     * Records, for example, "2:Bundle[{=1}]": the event type followed by the toString of the
     * Intent's extras.
     */
    private final EventListener eventListener = (type, intent) -> events.add(type + ":" + intent.getExtras());

    @Before
    public void setUp() {
        AppContext.getInstance().setContext(app);
        // Registered before and unregistered after each test, so events only holds entries from
        // the current test.
        EventBus.getDispatcher().register(eventListener);
    }

    @After
    public void tearDown() {
        EventBus.getDispatcher().unregister(eventListener);
    }

    /**
     * Up to 300 rounds of 20 ms, about 6 s, that stop early once the list has an entry. Each round
     * runs the queued main-looper tasks, so results delivered through that looper reach the list.
     */
    private static void waitForMainLooperWork(List<?> until) throws InterruptedException {
        for (int i = 0; i < 300 && until.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void updateCheckAgainstTheLoopbackServerFailsAfterItsRetriesWhileTheMethodNameIsHidden()
            throws Exception {
        LocalServer server = new LocalServer(500, "");
        List<String> outcome = new ArrayList<>();
        try {
            // An https URL to the loopback server's port.
            OtaUpdateSettings.getInstance().setServerAddress("https://127.0.0.1:" + server.port() + "/update");
            UpdateChecker.setListener(new UpdateCheckListener() {
                @Override
                public void onUpdateAvailable(AppUpdateInfo info) {
                    outcome.add("available " + info.getPackageName());
                }

                @Override
                public void onUpdateUnavailable(int code) {
                    outcome.add("unavailable " + code);
                }

                @Override
                public void onRequestFailed(int code) {
                    outcome.add("failed " + code);
                }
            });
            UpdateChecker.checkUpdate(false);
            waitForMainLooperWork(outcome);
        } finally {
            // The static listener is cleared and the server closed even when the check fails, so
            // later tests start clean.
            UpdateChecker.setListener(null);
            server.close();
        }
        // Exactly one callback, a failure with -1. The server logged no request, so the check
        // failed before any request reached it.
        assertEquals("[failed -1]", outcome.toString());
        assertEquals(0, server.requests.size());
    }

    @Test
    public void requestsAreRetriedOnIoErrorsOnlyAndNotWithoutNetwork() {
        // Nothing is expected to listen on port 1, so the request fails with IO_ERROR and retry
        // code 1.
        OtaUpdateSettings.getInstance().setServerAddress("https://127.0.0.1:1/update");
        ResponseBean io = new CheckUpdateTask(new AppUpdateRequest("DE"), null).requestWithRetries();
        assertEquals(ResponseBean.ResultCode.IO_ERROR, io.getResultCode());
        assertEquals(1, io.getRetryCode());
        assertFalse(io.isSuccessful());

        // A request bean the task does not know gives PARAM_ERROR with retry code 5.
        ResponseBean unknown = new CheckUpdateTask(new RequestBean("no such bean"), null).requestWithRetries();
        assertEquals(ResponseBean.ResultCode.PARAM_ERROR, unknown.getResultCode());
        assertEquals(5, unknown.getRetryCode());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // With no active network, the task reports NO_NETWORK with retry code 3.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        ResponseBean offline = new CheckUpdateTask(new AppUpdateRequest("DE"), null).requestWithRetries();
        assertEquals(ResponseBean.ResultCode.NO_NETWORK, offline.getResultCode());
        assertEquals(3, offline.getRetryCode());
    }

    @Test
    public void addressQueriedLessThanADayAgoIsReusedForTheCountry() {
        ServerAddressSource source = StrategyFactory.getStrategy("verified");
        source.onCountryChanged("FR");
        // The same key holds a long query time and a string address. One minute ago is under a
        // day, so the stored "fr-service" is reused rather than queried again.
        SettingsStore.getInstance().putLong("FR", System.currentTimeMillis() - 60_000L);
        SettingsStore.getInstance().putString("FR", "fr-service");
        source.fetchServerAddress();
        assertEquals("fr-service", UpdateSdkConfig.getInstance().getServiceCountry());
        // The query time is compared within 5 s to the value stored above, which checks that the
        // fetch left it in place.
        assertEquals(System.currentTimeMillis() - 60_000L, SettingsStore.getInstance().getQueryTime("FR"), 5_000L);

        UpdateSdkConfig.getInstance().setServiceCountry(null);
        // no service country: the fallback address, a resource whose name is hidden ("" at run time)
        assertEquals("", source.getServerAddress(app));
    }

    @Test
    public void installerStartsForADownloadedPackageAndReportsItsOutcome() throws Exception {
        // A three-byte file is enough for the launcher to start the installer in this test.
        File apk = new File(app.getExternalCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {1, 2, 3});
        }
        InstallerLauncher.launchInstaller(app, apk.getPath(), "com.example.app");
        // Robolectric records started activities rather than running them, so the Intent can be
        // inspected.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("[2:Bundle[{=1}]]", events.toString());

        // A path with no file behind it ends with an event whose extra is -10003 instead of 1.
        InstallerLauncher.launchInstaller(app, new File(app.getCacheDir(), "missing.apk").getPath(), "x");
        assertEquals("2:Bundle[{=-10003}]", events.get(events.size() - 1));
    }

    @Test
    public void installerActivityReportsAMissingPackage() {
        // both extras' keys are hidden strings, "" at run time: the package name replaces the APK's path
        Intent intent = new Intent(app, PackageInstallerActivity.class).putExtra("", "com.example.app");
        // setup() drives the activity through create, start and resume. With no package at the
        // given path it finishes itself and posts -10003.
        PackageInstallerActivity activity = Robolectric.buildActivity(PackageInstallerActivity.class, intent)
                .setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("[2:Bundle[{=-10003}]]", events.toString());
    }

    @Test
    public void eventsReachRegisteredListenersOnce() {
        // setUp has already registered this listener; the single entry asserted below shows that a
        // second register adds no second delivery.
        EventBus.getDispatcher().register(eventListener);
        Intent progress = new Intent().putExtra("done", 40L);
        EventBus.getInstance().notifyUpdate(SafeIntentWrapper.wrap(progress));
        EventBus.getDispatcher().unregister(eventListener);
        // Sent after unregistering, so this error must not appear in events.
        EventBus.getInstance().notifyError(SafeIntentWrapper.wrap(new Intent()));
        assertEquals("[1:Bundle[{done=40}]]", events.toString());
    }

    @Test
    public void codecFileAndFormatHelpers() throws Exception {
        // Mixed case is accepted. Bytes are signed: "ff" is -1 and "80" is -128, and toHex writes
        // upper case back.
        byte[] bytes = CodecUtils.hexToBytes("00ff7F80");
        assertArrayEquals(new byte[] {0, -1, 127, -128}, bytes);
        assertEquals("00FF7F80", ByteArrayBuilder.toHex(bytes));
        // 5 of 10 gives 50, 30 of 10 is capped at 100, and a total of 0 gives 0 rather than
        // dividing by zero.
        assertEquals(50, FormatUtils.getPercent(5, 10));
        assertEquals(100, FormatUtils.getPercent(30, 10));
        assertEquals(0, FormatUtils.getPercent(5, 0));
        File dir = new File(app.getCacheDir(), "tree/sub");
        // mkdirs creates both tree and sub; deleteRecursively must remove a directory that is not
        // empty.
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "f").createNewFile());
        assertTrue(FileUtils.deleteRecursively(new File(app.getCacheDir(), "tree")));
        assertFalse(new File(app.getCacheDir(), "tree").exists());
        // Digesting a file that does not exist gives null.
        assertNull(FileUtils.digestFile(new File(app.getCacheDir(), "nothing").getPath(), "SHA-256"));
    }
}
