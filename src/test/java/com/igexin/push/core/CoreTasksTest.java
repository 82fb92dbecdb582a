/*
 * Drives the core's network tasks by calling their onSuccess and onFailure callbacks directly,
 * with no HTTP traffic, and checks the state each one leaves behind. That state lives in
 * PushConfig, ConfigFlags, the property and record stores, and the broadcasts sent through the
 * application. Every test starts from a freshly initialised PushCore with its database helper
 * cleared and its record store emptied. Record counts and the last broadcast therefore reflect
 * only the calls of that test. Broadcasts are read back through Robolectric's shadow of the
 * application.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.igexin.base.codec.DataCodec;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.bean.ImageActionBean;
import com.igexin.push.core.feedback.IntentFeedbackHandler;
import com.igexin.push.core.handler.BindAliasHandler;
import com.igexin.push.core.handler.UnbindAliasHandler;
import com.igexin.push.core.storage.RecordStore;
import com.igexin.push.core.store.PropertyStore;
import com.igexin.push.core.task.BiUploadTask;
import com.igexin.push.core.task.IdcConfigTask;
import com.igexin.push.core.task.ImageDownloadTask;
import com.igexin.push.core.task.ImageLoadListener;
import com.igexin.push.extension.mod.BaseActionBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

// The HTTP tasks' answers (IDC config, BI upload, image download), the notification feedback intent and the
// server's alias answers (the hidden keys are "" here).
@RunWith(RobolectricTestRunner.class)
public class CoreTasksTest {
    /**
     * Each test gets its own temporary directory, deleted afterwards, which the image tests use as
     * the cache location.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The helper is cleared before init, so each test's init starts without whatever helper an
        // earlier test left in the shared singleton.
        PushCore.InstanceHolder.getInstance().databaseHelper = null;
        PushCore.InstanceHolder.getInstance().init(app);
        // The record store is a shared singleton, so it is emptied to let the feedback test count
        // exactly the records its own calls add.
        RecordStore.getInstance().items.clear();
    }

    /**
     * Returns the most recent broadcast sent through the application, or null when none was sent;
     * callers that read its fields assume one was sent.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void theIdcConfigIsAppliedAndKept() throws Exception {
        // pushMode 2 is the value the assertion below expects in ConfigFlags once the answer is
        // applied.
        String config = new JSONObject().put("pushMode", 2).toString();
        // The body is DataCodec encoding wrapped in Base64, so onSuccess has to undo both steps to
        // reach the JSON text.
        byte[] answer = Base64.encode(DataCodec.encode(config.getBytes()), Base64.DEFAULT);
        new IdcConfigTask("http://127.0.0.1/", new JSONArray().put("http://127.0.0.1:1/a")).onSuccess(answer);
        assertEquals(2, ConfigFlags.pushMode);
        // After a success the last sync time still reads 0; only the failure further down makes it
        // positive.
        assertEquals(0L, PushConfig.lastSyncTime);
        // The URL array handed to the task becomes the list that SDKUrlConfig.getIdcConfigUrl
        // returns.
        assertEquals("http://127.0.0.1:1/a", SDKUrlConfig.getIdcConfigUrl()[0]);
        // The property store keeps the plain JSON text under the IDC config key, not the encoded
        // body.
        assertEquals(config, PropertyStore.getInstance().getString(ConfigManager.KEY_IDC_CONFIG));
        new IdcConfigTask("http://127.0.0.1/", new JSONArray()).onFailure(new Exception("down"));
        assertTrue(PushConfig.lastSyncTime > 0L);
    }

    @Test
    public void theBiUploadSucceedsOnlyOnTheExpectedResult() {
        BiUploadTask task = new BiUploadTask("http://127.0.0.1/", new byte[]{1, 2});
        // An empty object lacks the result entry, so success stays false; the second answer
        // carries it under the empty key the code reads.
        task.onSuccess("{}".getBytes());
        assertFalse(task.success);
        task.onSuccess("{\"\":\"\"}".getBytes());
        assertTrue(task.success);
    }

    @Test
    public void aDownloadedImageIsSavedAndItsPathSet() throws Exception {
        // The prefix ends with a slash, so the saved file's path is this prefix plus the image
        // name, as asserted on bean.category.
        PushConfig.imageCacheDir = folder.getRoot().getPath() + "/img/";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The compressed 2x2 bitmap gives onSuccess real PNG bytes rather than arbitrary ones.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageActionBean bean = new ImageActionBean();
        // Index 0 records onLoaded and index 1 records onFailed; an array lets the anonymous
        // listener change them.
        boolean[] loaded = new boolean[2];
        ImageLoadListener listener = new ImageLoadListener() {
            @Override
            public void onLoaded(BaseActionBean action) {
                loaded[0] = true;
            }

            @Override
            public void onFailed() {
                loaded[1] = true;
            }
        };
        new ImageDownloadTask("http://127.0.0.1/", "logo", "t", bean, ImageDownloadTask.KIND_PRIMARY, listener).onSuccess(png.toByteArray());
        assertTrue(loaded[0]);
        // The saved file's path is written into the bean's category field, and that path names a
        // non-empty file.
        assertEquals(PushConfig.imageCacheDir + "logo", bean.category);
        assertTrue(new File(bean.category).length() > 0);
        // A failure of a secondary-kind task reports to the same listener through onFailed.
        new ImageDownloadTask("http://127.0.0.1/", "bad", "t", bean, ImageDownloadTask.KIND_SECONDARY, listener).onFailure(new Exception("404"));
        assertTrue(loaded[1]);
    }

    @Test
    public void anImageThatCannotBeSavedIsReportedAsFailed() throws Exception {
        // The cache directory would sit under a regular file, so it cannot be created and the save
        // must fail; the single byte is no valid image either.
        PushConfig.imageCacheDir = folder.newFile("plain").getPath() + "/img/";
        boolean[] failed = new boolean[1];
        ImageLoadListener listener = new ImageLoadListener() {
            @Override
            public void onLoaded(BaseActionBean action) {
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        };
        new ImageDownloadTask("http://127.0.0.1/", "logo", "t", new ImageActionBean(), ImageDownloadTask.KIND_PRIMARY, listener).onSuccess(new byte[]{1});
        assertTrue(failed[0]);
    }

    @Test
    public void aFeedbackIntentOfThisAppIsForwardedAndReported() {
        // The filter is this app's package, so only intents naming it are handled; the forward
        // action is the extra the rebroadcast must carry.
        PushConfig.feedbackActionFilter = app.getPackageName();
        PushConfig.feedbackForwardAction = "5";
        // An intent naming another package is dropped and leaves no record.
        IntentFeedbackHandler.handleFeedbackIntent(new Intent().putExtra("", "other.app"));
        assertTrue(RecordStore.getInstance().items.isEmpty());
        IntentFeedbackHandler.handleFeedbackIntent(new Intent().putExtra("", app.getPackageName()));
        // The handled intent is rebroadcast to the receiver named by CoreConstants.RECEIVER_NAME,
        // with the forward action under the empty extra key.
        assertEquals(CoreConstants.RECEIVER_NAME, lastBroadcast().getComponent().getClassName());
        assertEquals("5", lastBroadcast().getStringExtra(""));
        assertEquals(1, RecordStore.getInstance().items.size());
        // Exactly one record is stored, and its content holds the code 30015.
        assertTrue(RecordStore.getInstance().items.get(0).content.contains("30015"));
    }

    @Test
    public void aliasAnswersOfTheServerGoToTheApp() throws Exception {
        // Each handler gets a null first argument and a body with only the empty key; only the
        // action number of the broadcast each one sends is checked.
        new BindAliasHandler().handle(null, new JSONObject().put("", ""));
        assertEquals(PushSender.ACTION_BIND_ALIAS, lastBroadcast().getIntExtra(PushSender.KEY_ACTION, 0));
        new UnbindAliasHandler().handle(null, new JSONObject().put("", ""));
        assertEquals(PushSender.ACTION_UNBIND_ALIAS, lastBroadcast().getIntExtra(PushSender.KEY_ACTION, 0));
    }
}
