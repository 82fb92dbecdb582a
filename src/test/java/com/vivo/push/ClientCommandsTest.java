/*
 * Robolectric tests of how the client sends its own commands to the push service. Each test starts
 * from a freshly reset client and, where needed, puts a push service or channel into the shadow
 * package manager. It then sends through PushManager or PushCommandSender and reads back what went
 * out, either as started-service intents or as bundles that a bound Messenger received. Outcomes
 * are looked up by request id, which a tag command carries as its alias. The last tests cover
 * push-type resolution, signing when there is no device keystore, and the copies that the tag
 * store hands out.
 */
package com.vivo.push;

import static com.vivo.push.VivoTestSupport.PUSH_PKG;
import static com.vivo.push.VivoTestSupport.installPushService;
import static com.vivo.push.VivoTestSupport.sentCommands;
import static com.vivo.push.VivoTestSupport.sentIntents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.PushCommandSender;
import com.vivo.push.command2.HeartbeatCommand;
import com.vivo.push.command2.IntMessage;
import com.vivo.push.command2.TagsCommand;
import com.vivo.push.command2.TargetedCommand;
import com.vivo.push.keystore.KeyStoreKeyManager;
import com.vivo.push.keystore.KeyStoreSigner;
import com.vivo.push.tags.TagStore;
import com.vivo.push.util.Logger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The client's own commands: the README's example, the checks before sending, and the two ways of sending. */
@RunWith(RobolectricTestRunner.class)
public class ClientCommandsTest {
    /**
     * Set by setUp before each test to the application that client() has reset.
     */
    private Application app;

    @Before
    public void setUp() {
        // client() forgets services started earlier, so sentIntents() and sentCommands() see only
        // this test's sends.
        app = VivoTestSupport.client();
    }

    /**
     * The alias carries the request id, so push.getResult(requestId) finds this command's outcome;
     * tags(null) builds one with no alias.
     */
    private static TagsCommand tags(String requestId) {
        TagsCommand command = new TagsCommand(true, RuntimeEnvironment.getApplication().getPackageName(),
                new ArrayList<>(Arrays.asList("news")));
        command.setAlias(requestId);
        return command;
    }

    @Test
    public void readmeExampleSendsATagCommandToThePushService() {
        // An unsigned service at version 1400 is enough for an ordinary send to go through.
        installPushService(false, 1400);
        // README example
        PushManager push = PushManager.getInstance();
        push.initialize(app);
        TagsCommand command = new TagsCommand(true, app.getPackageName(), new ArrayList<>(Arrays.asList("news")));
        command.setAlias("request-1");
        push.send(command);
        // end of example
        Intent sent = sentIntents().get(0);
        // 2002 is the tag command's id as it is written into the intent.
        assertEquals(2002, sent.getIntExtra(BaseMessage.KEY_COMMAND, -1));
        assertEquals(app.getPackageName(), sent.getStringExtra(BaseMessage.KEY_PACKAGE));
        assertEquals(new ComponentName(PUSH_PKG, ""), sent.getComponent());
    }

    @Test
    public void commandsAreCheckedBeforeTheyGo() {
        PushManager push = PushManager.getInstance();
        // No push service is installed yet, so nothing is sent and 1005 is stored under
        // "no-service".
        push.send(tags("no-service"));
        assertEquals(Arrays.asList(), sentCommands());
        assertEquals(Integer.valueOf(1005), push.getResult("no-service"));

        installPushService(false, 1400);
        // Even with the service present, a command without an alias is held back; its 1006 is
        // stored under the null key.
        push.send(tags(null));
        assertEquals(Arrays.asList(), sentCommands());
        assertEquals(Integer.valueOf(1006), push.getResult(null));

        // With the push service package disabled, only a 2001 (the heartbeat id, as the channel
        // tests show) goes out, and the tag command gets 1004.
        app.getPackageManager().setApplicationEnabledSetting(PUSH_PKG, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        push.send(tags("closed"));
        assertEquals(Arrays.asList(2001), sentCommands());
        assertEquals(Integer.valueOf(1004), push.getResult("closed"));
    }

    @Test
    public void debugCommandsFollowTheClientConfig() {
        installPushService(false, 1400);
        // Debug is switched on in the stored client config before the 2009 command arrives.
        app.getSharedPreferences(ClientConfigManagerImpl.NAME, 0).edit().putInt(ClientConfigManagerImpl.KEY_DEBUG, 1).commit();
        // A marker entry that the test expects the 2009 command to wipe, as the check after
        // settle() shows.
        app.getSharedPreferences("", 0).edit().putString("kept", "x").commit();
        // The encode and decode bodies are empty, so this message carries only its id, 2009.
        PushManager.getInstance().send(new BaseMessage(2009) {
            @Override
            protected void encode(PacketStream stream) {
            }

            @Override
            protected void decode(PacketStream stream) {
            }
        });
        VivoTestSupport.settle();
        assertTrue(Logger.isDebug());
        assertFalse(app.getSharedPreferences("", 0).contains("kept"));

        // The 2011 message turns debug off again, both in the Logger and in the stored config, and
        // both ids go out in order.
        PushManager.getInstance().send(new IntMessage());
        assertEquals(Arrays.asList(2009, 2011), sentCommands());
        assertFalse(Logger.isDebug());
        assertFalse(ClientConfigManagerImpl.getInstance(app).isDebug());
    }

    @Test
    public void sendCommandUsesTheBoundChannelOnceConnected() {
        // The channel resolves only for an intent scoped to the push package. Binding to it yields
        // a Messenger whose handler records each message's data.
        ResolveInfo channel = new ResolveInfo();
        channel.serviceInfo = new ServiceInfo();
        channel.serviceInfo.packageName = PUSH_PKG;
        channel.serviceInfo.name = PUSH_PKG + ".Channel";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("").setPackage(PUSH_PKG), channel);
        List<Bundle> received = new ArrayList<>();
        Messenger service = new Messenger(new Handler(Looper.getMainLooper(), message -> received.add(message.getData())));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(PUSH_PKG, PUSH_PKG + ".Channel"),
                service.getBinder());

        // The bind is still pending on the first send, so it goes out as a started service.
        // sentCommands() settles, which lets the connection complete.
        PushCommandSender.sendCommand(app, PUSH_PKG, new HeartbeatCommand());
        assertEquals(Arrays.asList(2001), sentCommands());
        // Once connected, the second heartbeat travels over the messenger: no new started intent,
        // and exactly one bundle received.
        PushCommandSender.sendCommand(app, PUSH_PKG, new HeartbeatCommand());
        VivoTestSupport.settle();
        assertEquals(Arrays.asList(2001), sentCommands());
        assertEquals(1, received.size());
        assertEquals(2001, received.get(0).getInt(BaseMessage.KEY_COMMAND));
        PushConfig.create(app, "", PUSH_PKG).onServiceDisconnected(null);
        // binding again after a disconnect lets the old connection go
        PushConfig.create(app, "", PUSH_PKG);
        VivoTestSupport.settle();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // The final disconnect leaves no channel connected when the test ends.
        PushConfig.create(app, "", PUSH_PKG).onServiceDisconnected(null);
    }

    @Test
    public void sendCommandBindsOnlyToThePushServicePackage() {
        // The only channel that resolves belongs to another package, and it resolves for the
        // unscoped intent.
        ResolveInfo other = new ResolveInfo();
        other.serviceInfo = new ServiceInfo();
        other.serviceInfo.packageName = "com.other";
        other.serviceInfo.name = "com.other.Channel";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(""), other);
        List<Bundle> received = new ArrayList<>();
        Messenger service = new Messenger(new Handler(Looper.getMainLooper(), message -> received.add(message.getData())));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.other", "com.other.Channel"),
                service.getBinder());

        // Neither send reaches the foreign messenger. Both fall back to started-service intents,
        // giving two 2001s.
        PushCommandSender.sendCommand(app, PUSH_PKG, new HeartbeatCommand());
        VivoTestSupport.settle();
        PushCommandSender.sendCommand(app, PUSH_PKG, new HeartbeatCommand());
        VivoTestSupport.settle();
        assertEquals(0, received.size());
        assertEquals(Arrays.asList(2001, 2001), sentCommands());
        PushConfig.create(app, "", PUSH_PKG).onServiceDisconnected(null);
    }

    @Test
    public void sendToPackageGoesOnlyToThePushServiceOrAPackageWithAReceiver() {
        installPushService(false, 1400);
        PushCommandSender.sendToPackage(app, new HeartbeatCommand(), PUSH_PKG);
        Intent sent = sentIntents().get(0);
        // The mask checks that this one flag bit is set on the intent sent to the push service.
        assertEquals(0x100000, sent.getFlags() & 0x100000);
        assertEquals(2001, sent.getIntExtra(BaseMessage.KEY_COMMAND, -1));

        shadowOf(app).clearStartedServices();
        // A package with no receiver and an empty package name both get nothing.
        PushCommandSender.sendToPackage(app, new HeartbeatCommand(), "com.other");
        PushCommandSender.sendToPackage(app, new HeartbeatCommand(), "");
        assertEquals(Arrays.asList(), sentCommands());

        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = "com.other";
        receiver.activityInfo.name = "com.other.Receiver";
        // Once com.other resolves a receiver in its own package, sendToPackage addresses that
        // package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("").setPackage("com.other"), receiver);
        PushCommandSender.sendToPackage(app, new HeartbeatCommand(), "com.other");
        assertEquals(new ComponentName("com.other", ""), sentIntents().get(0).getComponent());
    }

    @Test
    public void pushTypeComesFromTheTargetPackage() {
        installPushService(false, 1400);
        // The push type is 1 for the push service package, 0 for any other, and -1 while the
        // package name is null. It is worked out again after setPackageName.
        assertEquals(1, new TargetedCommand(2002, PUSH_PKG).resolvePushType(app));
        assertEquals(0, new TargetedCommand(2002, "com.other").resolvePushType(app));
        TargetedCommand unnamed = new TargetedCommand(2002, null);
        assertEquals(-1, unnamed.resolvePushType(app));
        unnamed.setPackageName(PUSH_PKG);
        assertEquals(1, unnamed.resolvePushType(app));
    }

    @Test
    public void withoutADeviceKeyStoreNothingIsSignedOrVerified() {
        // Clearing the log first means the final check sees only errors logged during this test.
        ShadowLog.clear();
        KeyStoreSigner signer = new KeyStoreSigner(app);
        // There is no device keystore here, so signing and the public key give null and verify
        // gives false.
        assertNull(signer.sign("content"));
        assertNull(signer.getPublicKey());
        assertFalse(signer.verify(new byte[] {1}, null, new byte[] {1}));
        new KeyStoreKeyManager();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.ERROR));
    }

    @Test
    public void tagStoreHandsOutCopiesOfItsTags() {
        TagStore store = TagStore.getInstance();
        assertFalse(store.hasTags());
        // getTags() returns a copy: adding to it leaves the store's own tags empty.
        store.getTags().add("x");
        assertEquals(0, store.getTags().size());
    }
}
