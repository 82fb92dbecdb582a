/*
 * Tests of the HMS update flow under Robolectric. BridgeActivity is started with an APK path and a
 * version, and asks the installer for a result. It then finishes and reports a code and a state in
 * its result intent, and ActivityHolder lets only one bridge stay open at a time. Other tests
 * cover the asynchronous checker, whose listener runs on the main looper, and the HTTP downloader
 * against a loopback server. They also cover the mapping between content URIs and cache files, the
 * stored download info, the progress step and the receiver that forwards progress broadcasts to a
 * handler.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.getui.gtc.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

// The HMS update: the bridge that hands an APK to the installer, the package download and its helpers.
@RunWith(RobolectricTestRunner.class)
public class UpdateBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the bridge through create, start and resume with the given APK path, which may be null,
     * and version 2, so whatever onCreate does has already happened when this returns.
     */
    private static ActivityController<BridgeActivity> bridge(String apkPath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BridgeActivity.class)
                .putExtra(BridgeActivity.EXTRA_APK_PATH, apkPath).putExtra(BridgeActivity.EXTRA_VERSION, 2);
        return Robolectric.buildActivity(BridgeActivity.class, intent).setup();
    }

    /**
     * Reads the code the bridge put in its result intent, or -1 if the extra is missing.
     */
    private static int resultCode(Activity activity) {
        return Shadows.shadowOf(activity).getResultIntent().getIntExtra(BridgeHandler.RESULT_CODE, -1);
    }

    @Test
    public void bridgeHandsTheApkToTheInstallerAndReportsItNotInstalled() {
        ActivityController<BridgeActivity> controller = bridge("/sdcard/update.apk");
        BridgeActivity activity = controller.get();
        // The bridge has started the installer for a result, with request code 2005, and waits for
        // the answer.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2005, request.requestCode);
        assertFalse(activity.isFinishing());

        // Returning RESULT_OK makes the bridge finish and report code 8 with state 5, the outcome
        // the test name calls not installed.
        Shadows.shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(8, resultCode(activity));
        assertEquals(5, Shadows.shadowOf(activity).getResultIntent().getIntExtra(BridgeHandler.RESULT_STATE, -1));
        // Destroying the bridge releases its place in ActivityHolder, so the next test can open
        // another one.
        controller.destroy();
    }

    @Test
    public void bridgeWithoutApkFailsAndBackKeyCancels() {
        // With no APK path the bridge finishes at once with code 8 instead of starting the
        // installer.
        ActivityController<BridgeActivity> none = bridge(null);
        assertTrue(none.get().isFinishing());
        assertEquals(8, resultCode(none.get()));
        none.destroy();

        ActivityController<BridgeActivity> waiting = bridge("/sdcard/update.apk");
        // Back while the bridge waits for the installer cancels it: it finishes with
        // RESULT_CANCELED.
        waiting.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(waiting.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(waiting.get()).getResultCode());
        waiting.destroy();
    }

    @Test
    public void secondBridgeIsFinishedWhileOneIsOpen() {
        // The first bridge takes the holder's place, and the second, started while the first is
        // open, finishes itself at once.
        ActivityController<BridgeActivity> first = bridge("/sdcard/a.apk");
        ActivityController<BridgeActivity> second = bridge("/sdcard/b.apk");
        assertTrue(second.get().isFinishing());
        assertFalse(first.get().isFinishing());
        assertEquals(first.get(), ActivityHolder.instance.getActivity());
        first.destroy();
        // Destroying the first bridge empties the holder.
        assertNull(ActivityHolder.instance.getActivity());
        second.destroy();
    }

    @Test
    public void downloadOffTheMainThreadReportsItsStatusOnTheMainThread() throws Exception {
        List<String> statuses = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(int status, int received, int total, File file) {
                // Records each status with the thread it arrived on, so the assertion can check
                // delivery on the main looper.
                statuses.add(status + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker"));
            }

            @Override
            public void onStatus(int status, DownloadRequest request) {
            }
        };
        // The check runs off the main thread, and its callbacks are expected back on the main
        // looper.
        UpdateChecker checker = new AsyncUpdateChecker(new PackageDownloader(app));
        // The first request has size 0 and the second size 10, and the test expects them to report
        // 2201 and 2204 in that order.
        checker.checkUpdate(listener, new DownloadRequest("https://127.0.0.1:1/hms.apk", "hms.apk", 0, "ab"));
        // the storage state that is accepted is a hidden string, "" at run time, so storage is never ready
        checker.checkUpdate(listener, new DownloadRequest("https://127.0.0.1:1/hms.apk", "hms.apk", 10, "ab"));
        // Polls up to 300 times at 20 ms, about 6 s: the worker posts results to the main looper,
        // which runs only when idled here, and polling stops once both statuses are in.
        for (int i = 0; i < 300 && statuses.size() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Both entries say "main", so no callback ran on the worker thread.
        assertEquals("[2201 main, 2204 main]", statuses.toString());
    }

    @Test
    public void rangeDownloadFromTheLoopbackServerFailsBeforeSendingWhileTheMethodNameIsHidden() throws Exception {
        // A loopback server that answers 200 with an empty body and records every request it
        // receives.
        LocalServer server = new LocalServer(200, "");
        HttpDownloader downloader = new HttpDownloader();
        try {
            String base = "127.0.0.1:" + server.port() + "/hms.apk";
            // Plain http from offset 0 with length 10 returns -1 instead of throwing.
            assertEquals(-1, downloader.download("http://" + base, new ByteArrayOutputStream(), 0, 10, app));
            // The https range request from offset 5 must throw ProtocolException; the server's
            // empty request list then shows that nothing was sent.
            downloader.download("https://" + base, new ByteArrayOutputStream(), 5, 10, app);
            // Reached only if download returned normally; the catch below does not handle an
            // AssertionError, so the test fails.
            throw new AssertionError("no failure");
        } catch (ProtocolException expected) {
            assertEquals(0, server.requests.size());
        } finally {
            // Closed in finally so the port is freed even when an assertion fails.
            downloader.close();
            server.close();
        }
    }

    @Test
    public void cacheUrisMapToFilesInsideTheCacheDirectoryOnly() throws Exception {
        FileUriHelper helper = new FileUriHelper();
        // The context must be set first: getCacheDir and both mappings work against its cache
        // directory.
        helper.setContext(app);
        File cache = new File(helper.getCacheDir());
        // the URI's tag is a hidden string, "" at run time: "//name" is a file right in the cache directory
        assertEquals(new File(cache, "hms.apk").getCanonicalFile(), helper.uriToFile(Uri.parse("content://a//hms.apk")));
        // Encoded "../" segments that climb out of the cache directory give null.
        assertNull(helper.uriToFile(Uri.parse("content://a//..%2F..%2Fsecret")));
        // A sibling directory whose name only begins with the cache directory's name is refused
        // too, so a bare string-prefix match is not enough to pass.
        assertNull(helper.uriToFile(Uri.parse("content://a//..%2F" + cache.getName() + "2%2Fhms.apk")));
        // A path without the tag segment maps to no file.
        assertNull(helper.uriToFile(Uri.parse("content://a/other/hms.apk")));
        // buildUri refuses files outside the cache directory, including one in the sibling with
        // the longer name.
        assertNull(helper.buildUri(new File(app.getDataDir(), "outside.apk"), "a"));
        assertNull(helper.buildUri(new File(cache.getPath() + "2", "hms.apk"), "a"));
        // For a file inside the cache, the URI path is the file's path relative to the cache
        // directory.
        assertEquals("/hms.apk", helper.buildUri(new File(cache, "hms.apk"), "a").getEncodedPath());
        // UpdateProvider resolves a bare name to the same canonical file in the cache directory.
        assertEquals(new File(cache, "x.apk").getCanonicalFile(),
                com.huawei.hms.update.provider.UpdateProvider.getLocalFile(app, "x.apk"));
    }

    @Test
    public void storedDownloadMatchesOnlyTheSameUrlSizeAndHashWithinItsSize() {
        UpdateInfoStore store = new UpdateInfoStore();
        // Records the URL, size 100 and hash "ab" of a download.
        store.setInfo("https://h/hms.apk", 100, "ab");
        assertTrue(store.matches("https://h/hms.apk", 100, "ab"));
        assertFalse(store.matches("https://h/other.apk", 100, "ab"));
        assertFalse(store.matches("https://h/hms.apk", 99, "ab"));
        assertFalse(store.matches("https://h/hms.apk", 100, "cd"));
        // A null URL never matches.
        assertFalse(store.matches(null, 100, "ab"));
        // 101 bytes downloaded is more than the stored size of 100, so even matching URL, size and
        // hash are refused.
        store.downloaded = 101;
        assertFalse(store.matches("https://h/hms.apk", 100, "ab"));
    }

    @Test
    public void progressStepShowsThePercentAndSwallowsTheBackKey() {
        BridgeHandler handler = new BridgeHandler();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The handler needs the activity before a step can use it.
        handler.onBridgeActivityCreate(activity);
        UpdateProgressDialog step = new UpdateProgressDialog();
        // its layout's name is a hidden string, so the dialog itself cannot be built
        assertFalse(handler.tryShowUpdate(true));
        try {
            step.show(handler);
            fail("shown without its layout");
        } catch (IllegalStateException expected) {
            // the step keeps its bridge: give it the views that its layout would hold
        }
        // The views are set directly so that updateProgressView can be tested without the layout.
        step.progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        step.percentText = new TextView(activity);
        // 42 sets the bar to 42 and the text to "42%".
        step.updateProgressView(42);
        assertEquals(42, step.progressBar.getProgress());
        assertEquals("42%", step.percentText.getText().toString());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The listener consumes back and returns true; for other keys it returns false and leaves
        // them to default handling.
        assertTrue(step.keyListener.onKey(null, KeyEvent.KEYCODE_BACK, back));
        assertFalse(step.keyListener.onKey(null, KeyEvent.KEYCODE_MENU, back));
    }

    @Test
    public void broadcastsOfTheHiddenActionReachTheHandlerWithTheirExtras() {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the original Message once handleMessage
                // returns.
                messages.add(Message.obtain(msg));
            }
        };
        UpdateBroadcastReceiver receiver = new UpdateBroadcastReceiver(handler);
        // Only this intent reaches the handler: the second has the action but no extras, and the
        // third has another action.
        receiver.onReceive(app, new Intent("").putExtra("progress", 30));
        receiver.onReceive(app, new Intent(""));
        receiver.onReceive(app, new Intent("other").putExtra("progress", 30));
        // The receiver posts to the handler, so the main looper must run before the messages can
        // be seen.
        ShadowLooper.idleMainLooper();
        assertEquals(1, messages.size());
        // The message has what 101 and carries the intent's extras as its obj.
        assertEquals(101, messages.get(0).what);
        assertEquals(30, ((Bundle) messages.get(0).obj).getInt("progress"));
    }
}
