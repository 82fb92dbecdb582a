/*
 * Tests the dynamic config API against LocalServer: fetching and caching a config, refusing one
 * without a secret, saving and listing configs with listeners, and carrying SdkConfig and
 * PushConfig.Entry through a Parcel. A shared listener appends alias=config strings to changes,
 * which several tests compare against.
 */
package com.getui.gtc.dyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.getui.gtc.LocalServer;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.dyc.config.ConfigListener;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.entity.PushConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dynamic config API (ConfigApi, SdkConfig) with a config server on 127.0.0.1, and the push config format. */
@RunWith(RobolectricTestRunner.class)
public class DycTest {
    private Application app;
    private final List<String> changes = new ArrayList<>();
    /**
     * Uses the map's own toString, for example app1={interval=60}.
     */
    private final ConfigListener listener = (alias, config) -> changes.add(alias + "=" + config);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
    }

    /**
     * Every test config shares appId app1, appKey key1 and region cn; only the address, secret and
     * timeout vary.
     */
    private static SdkConfig config(String url, String secret, long timeout) {
        return new SdkConfig.Builder().appId("app1").appKey("key1").appSecret(secret).region("cn")
                .serverUrl(url).timeoutMillis(timeout).build();
    }

    @Test
    public void configIsFetchedOnceAndServedFromStoreUntilItExpires() throws Exception {
        try (LocalServer server = new LocalServer(200, "{\"interval\":\"60\"}")) {
            SdkConfig config = config(server.url(), "secret", 60_000);
            config.setListener(listener);
            // The first call fetches from the server, and the second, within the 60 000 ms
            // timeout, must come from the store, as the single request below shows.
            assertEquals(Map.of("interval", "60"), ConfigApi.getConfig(app, config));
            assertEquals(Map.of("interval", "60"), ConfigApi.getConfig(app, config));
            assertEquals(1, server.requests.size());
            // Each recorded request is "POST " followed by the JSON body, so that prefix is cut
            // before parsing.
            JSONObject sent = new JSONObject(server.requests.get(0).substring("POST ".length()));
            assertEquals("app1", sent.getString("appid"));
            // Only the sign's length, 64 characters, is pinned, not its value.
            assertEquals(64, sent.getString("sign").length());
            // One change was heard, under alias app1, though no alias was set.
            assertEquals(List.of("app1={interval=60}"), changes);
        }
        try (LocalServer down = new LocalServer(500, "")) {
            // expired, and the server fails: the stored config stands
            assertEquals(Map.of("interval", "60"), ConfigApi.getConfig(app, config(down.url(), "secret", 0)));
            assertEquals(1, down.requests.size());
        }
    }

    @Test
    public void configWithoutSecretIsRefusedWithoutARequest() throws Exception {
        try (LocalServer server = new LocalServer(200, "{}")) {
            assertNull(ConfigApi.getConfig(app, config(server.url(), "", 0)));
            assertTrue(server.requests.isEmpty());
        }
    }

    @Test
    public void savedConfigsAreListedAndRegisteredListenersHearOfThem() {
        // Only the save made while registered reaches changes; b, saved after unregistering, is
        // not heard.
        ConfigApi.registerListener(app, listener);
        ConfigApi.saveConfig(app, "a", Map.of("k", "v"));
        ConfigApi.unregisterListener(app, listener);
        ConfigApi.saveConfig(app, "b", Map.of("k", "w"));
        assertEquals(List.of("a={k=v}"), changes);
        assertEquals(Map.of("k", "w"), ConfigApi.getConfigMap(app, "b"));
        Map<String, Map<String, String>> all = ConfigApi.getAllConfigs(app);
        // Exactly two aliases are expected, so each test must start with an empty config store.
        assertEquals(Map.of("a", Map.of("k", "v"), "b", Map.of("k", "w")), all);
    }

    @Test
    public void sdkConfigCrossesAParcelWithItsFields() {
        SdkConfig config = config("http://127.0.0.1:1/", "secret", 5);
        config.setAlias("alias");
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Rewinds before reading; without this, createFromParcel would start at the end of the
        // written data.
        parcel.setDataPosition(0);
        SdkConfig copy = SdkConfig.CREATOR.createFromParcel(parcel);
        assertEquals("app1|key1|secret|cn|alias|http://127.0.0.1:1/|5", copy.getAppId() + "|" + copy.getAppKey() + "|"
                + copy.getAppSecret() + "|" + copy.getRegion() + "|" + copy.getAlias() + "|" + copy.getServerUrl() + "|" + copy.getTimeoutMillis());
        // A builder given nothing defaults to 12 hours, which is 43 200 000 ms.
        assertEquals(12 * 60 * 60 * 1000L, new SdkConfig.Builder().build().getTimeoutMillis());
    }

    @Test
    public void pushConfigParsesAndWritesBackItsJson() {
        // every key is "" here: the one key holds the entry list
        PushConfig config = PushConfig.parse(Map.of("", "{\"\":[]}"));
        assertNotNull(config);
        assertEquals(0, config.entries.size());
        // An empty entry list parses to zero entries and writes back as the same JSON text.
        assertEquals("{\"\":[]}", config.toJson());
        // A list holding an object is refused with null, as is a map without the expected key.
        assertNull(PushConfig.parse(Map.of("", "{\"\":[{\"\":3}]}")));
        assertNull(PushConfig.parse(Map.of("other", "{}")));

        PushConfig.Entry entry = new PushConfig.Entry();
        entry.index = 4;
        entry.source = "http://127.0.0.1:1/x";
        entry.expireMillis = 9000;
        entry.selected = true;
        Parcel parcel = Parcel.obtain();
        entry.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Index, source, expiry and the selected flag all survive the parcel round trip.
        PushConfig.Entry copy = PushConfig.Entry.CREATOR.createFromParcel(parcel);
        assertEquals(4, copy.index);
        assertEquals("http://127.0.0.1:1/x", copy.source);
        assertEquals(9000, copy.expireMillis);
        assertTrue(copy.selected);
    }
}
