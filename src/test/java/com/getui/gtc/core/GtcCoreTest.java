package com.getui.gtc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import com.getui.gtc.LocalServer;
import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.ClientIdManager;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.storage.CidBroadcastCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The GTC core as the host starts it: the provider made at process start holds the context and starts SdkCore.
 * The hidden strings are "" here: the id lookup reaches DbStorage, whose database name "" makes getDatabasePath
 * throw, unless an id is already in memory; the tests start with a generated id there. The server lists and URLs
 * the core builds are "" too, so its own server calls fail and the id stays.
 */
@RunWith(RobolectricTestRunner.class)
public class GtcCoreTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
        ClientIdManager.generatedId = "gen-1";
        Robolectric.setupContentProvider(GtcProvider.class, "com.example.app.gtc.provider");
    }

    @Test
    public void startHoldsContextAndKeepsTheGeneratedIdWhenTheServerFails() throws Exception {
        assertSame(app, GtcProvider.context());
        SdkCore core = SdkCore.InstanceHolder.getInstance();
        Thread.sleep(500);
        assertEquals("gen-1", ClientIdManager.cid);

        BlockingQueue<String> ids = new ArrayBlockingQueue<>(2);
        assertEquals("gen-1", core.requestCid(new GtcIdCallback.Stub() {
            @Override
            public void onSuccess(String cid) {
                ids.add(cid);
            }

            @Override
            public void onFailure(String msg) {
            }
        }));
        assertEquals("gen-1", ids.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void moduleRegisteredThroughTheManagerHasItsServerConfigSaved() throws Exception {
        try (LocalServer server = new LocalServer(200, "{\"entries\":\"[]\",\"selected\":\"1\"}")) {
            GtcManager.getInstance().loadSdk(new SdkInfo.Builder().moduleName("push").version("3.2").appid("app1")
                    .cid("c1").psUrl(server.url()).build());
            Map<String, String> saved = null;
            for (int i = 0; i < 100 && saved == null; i++) {
                Thread.sleep(100);
                saved = ConfigApi.getConfigMap(app, "push");
            }
            assertNotNull(saved);
            assertEquals("1", saved.get("selected"));
            assertEquals("POST {\"module\":\"push\",\"appid\":\"app1\",\"cid\":\"c1\",\"version\":\"3.2\"}", server.requests.get(0));
        }
    }

    @Test
    public void psConfigThatFailsSavesNothing() throws Exception {
        try (LocalServer server = new LocalServer(500, "")) {
            GtcManager.getInstance().loadSdk(new SdkInfo.Builder().moduleName("broken").psUrl(server.url()).build());
            for (int i = 0; i < 100 && server.requests.isEmpty(); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(300);
            assertEquals(1, server.requests.size());
            assertNull(ConfigApi.getConfigMap(app, "broken"));
        }
    }

    @Test
    public void removingAnExtensionLeavesConfigsThatDoNotParse() throws Exception {
        // with "" keys an entry's "enabled" is its index, not a boolean, so a config with entries does not parse
        ConfigApi.saveConfig(app, "ext", Map.of("", "{\"\":[{\"\":3}]}"));
        GtcManager.getInstance().removeExt("test", new int[]{3});
        Thread.sleep(500);
        assertEquals("{\"\":[{\"\":3}]}", ConfigApi.getConfigMap(app, "ext").get(""));
    }

    @Test
    public void cidCallbackBroadcastsTheCidAndLoadsItsModule() throws Exception {
        SdkCore.InstanceHolder.getInstance();
        new CidBroadcastCallback(app, "com.example.app.CID", 7, "app7").onSuccess("cid-7");
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("com.example.app", sent.get(0).getAction());
        assertEquals("cid-7", sent.get(0).getStringExtra(""));
        assertEquals("com.example.app.CID", sent.get(1).getAction());
        assertEquals("com.example.app", sent.get(1).getPackage());
    }
}
