/*
 * Robolectric tests for the device-info code, each calling a small entry point directly: the
 * device-id manager and the push SDK lookups that pass through it, a raw Binder acting as a remote
 * id service, service binding through the shadow application, the cache table, object packing and
 * the config parser. Each test first stores the application in GtcProvider.
 */
package com.getui.gtc.dim.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.config.ConfigParser;
import com.getui.gtc.dim.store.CacheTable;
import com.getui.gtc.dim.util.SystemUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The device-info pieces: device-id manager with the push SDK's lookups, cache table, config parser, object packing. */
@RunWith(RobolectricTestRunner.class)
public class DimTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
    }

    @Test
    public void deviceIdManagerHasNoProviderForThisManufacturerAndThePushSdkLookupsReachIt() {
        DeviceIdManager.getInstance();
        assertFalse(DeviceIdManager.checkSupported());
        // No supported provider exists on Robolectric's device, so no id is returned.
        assertNull(DeviceIdManager.getId());
        assertFalse(new DeviceIdManager.UriOnlyProvider().isSupported(app));
        // the callers' keys are hidden strings, all "" here, so each lookup reaches the first collector, this
        // manager's id, and not the android id
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "id");
        // Null although ANDROID_ID was just set to "id", so the value did not come from
        // Settings.Secure.
        assertNull(com.igexin.push.env.DeviceInfo.getAndroidId());
        assertNull(com.igexin.push.env.DeviceInfo.getOaid());
        assertTrue(com.igexin.push.env.DeviceInfo.getInstalledPackages().isEmpty());
    }

    @Test
    public void remoteIdServiceSendsTokenAndGivenValuesAndReadsTheReply() {
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Rejects the call unless the caller first wrote the "svc" interface token.
                data.enforceInterface("svc");
                reply.writeNoException();
                // Echoes the transaction code and the first two strings sent, so the reply shows
                // exactly what request wrote.
                reply.writeString(code + ":" + data.readString() + "," + data.readString());
                return true;
            }
        };
        // Code 2 with pkg and sig sent in that order gives "2:pkg,sig".
        assertEquals("2:pkg,sig", DeviceIdManager.RemoteIdService.wrap(service, "svc").request("pkg", "sig", null, 2));
        // With an empty first argument, the third argument "key" is sent first and a null second
        // string follows, which reads back as "null", so code 1 gives "1:key,null".
        assertEquals("1:key,null", DeviceIdManager.RemoteIdService.wrap(service, "svc").request("", null, "key", 1));
        // A null binder yields no wrapper at all.
        assertNull(DeviceIdManager.RemoteIdService.wrap(null, "svc"));
    }

    @Test
    public void idServiceThatConnectsAfterTheWaitIsStillUsed() {
        Intent intent = new Intent().setPackage("id.service");
        // The shadow answers a bind to this intent with the given component and a bare Binder.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("id.service", "IdService"), new Binder());
        DeviceIdManager.IdServiceConnection connection = new DeviceIdManager.IdServiceConnection("svc", new CountDownLatch(1));
        // bound on the main thread, the connection callback comes only after the one-second wait
        assertTrue(connection.bindTo(app, intent));
        // Running the queued main-looper work delivers the connection callback, which sets remote.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(connection.remote);
    }

    @Test
    public void cacheTableStoresNothingWhenItsDatabaseDoesNotOpen() {
        CacheTable table = new CacheTable();
        new com.getui.gtc.dim.store.CacheDatabase().addTable(table);
        // Once the table is attached to a database that cannot open, save reports false and load
        // finds nothing.
        assertFalse(table.save("group", "value"));
        assertNull(table.load("group"));
    }

    @Test
    public void objectsArePackedAndUnpackedBySerializingOrParcelling() throws Exception {
        HashMap<String, String> map = new HashMap<>(Map.of("k", "v"));
        // A Serializable map comes back equal after the byte round trip.
        assertEquals(map, SystemUtils.unpackObject(SystemUtils.toBytes(map)));
        Intent intent = new Intent("act");
        assertEquals("act", ((Intent) SystemUtils.unpackObject(SystemUtils.toBytes(intent))).getAction());
        // The Intent's packed form is pinned to start with the byte 1.
        assertEquals(1, SystemUtils.toBytes(intent)[0]);
        // a list's item creator is found under a hidden name, "" here: the list cannot be read back and is refused
        assertThrows(BadParcelableException.class, () -> SystemUtils.unpackObject(SystemUtils.toBytes(List.of(intent))));
    }

    @Test
    public void configParserFindsNoPairsWithEmptySeparators() {
        ConfigParser.InstanceHolder.getInstance();
        ConfigParser.loadLowerCase("Brand:Value");
        ConfigParser.loadConfig("Brand:Value");
        // Checked under the lower-case key, so a pair parsed by either loader would have shown up
        // in one of these maps.
        assertFalse(DeviceInfo.brandCache.containsKey("brand"));
        assertFalse(DeviceInfo.brandOverrides.containsKey("brand"));
    }
}
