/*
 * Tests of commands arriving from the push service. receive() builds an intent the way the service
 * sends one and passes it to the inherited onReceive of a recording CommandReceiver subclass. It
 * then settles, so the handlers' callbacks and the commands they send back have all run. Replies
 * show up as started-service intents: 2012 reports carry a code that reported() extracts, and 2013
 * also appears after delivered or refused messages. Notification tests add a local HTTP image
 * server and a shadow network type. Click tests run a dispatcher task directly, and
 * component-state tests read enabled settings from the shadow package manager.
 */
package com.vivo.push.click;

import static com.vivo.push.VivoTestSupport.PUSH_PKG;
import static com.vivo.push.VivoTestSupport.installPushService;
import static com.vivo.push.VivoTestSupport.sentCommands;
import static com.vivo.push.VivoTestSupport.sentIntents;
import static com.vivo.push.VivoTestSupport.settle;
import static com.vivo.push.VivoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import com.example.app.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.vivo.push.BaseMessage;
import com.vivo.push.PushManager;
import com.vivo.push.VivoTestSupport;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command2.NotificationMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.CommandReceiver;
import com.vivo.push.util.ClientStore;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PreferenceStore;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The push service's commands, from the declared receiver through the dispatcher to each handler. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCommandsTest {
    private Application app;
    /**
     * A new Recorder per test, since JUnit builds a fresh test instance for each test. Every
     * dispatch in the test uses it as the callback.
     */
    private final Recorder app_callback = new Recorder();
    /**
     * Started only by serveImages(), and stopped in tearDown.
     */
    private HttpServer server;

    /** The app's callback: records what it hears; shows notifications itself when told to. */
    static final class Recorder extends CommandReceiver {
        /**
         * A concurrent queue and volatile fields, because callbacks may run on the client's worker
         * threads while the test thread polls them through waitFor.
         */
        final Queue<String> heard = new ConcurrentLinkedQueue<>();
        volatile boolean showsItself;
        volatile UPSNotificationMessage arrived;

        @Override
        public boolean onNotificationMessageArrived(android.content.Context context, UPSNotificationMessage message) {
            arrived = message;
            heard.add("arrived " + message.getTitle());
            // Returning showsItself tells the client whether the app shows the notification
            // itself. The first test sets it to true.
            return showsItself;
        }

        @Override
        public void onNotificationMessageClicked(android.content.Context context, UPSNotificationMessage message) {
            heard.add("clicked " + message.getSkipType());
        }

        @Override
        public void onTransmissionMessage(android.content.Context context, UnvarnishedMessage message) {
            heard.add("message " + message.getMessage());
        }

        @Override
        public void onAddResult(android.content.Context c, int code, List<String> names, List<String> tags, String id) {
            // Names, tags and code run together, e.g. "deleted [a, b][a, b]0" for a delete with
            // code 0.
            heard.add("added " + names + tags + code);
        }

        @Override
        public void onDelResult(android.content.Context c, int code, List<String> names, List<String> tags, String id) {
            heard.add("deleted " + names + tags + code);
        }
    }

    @Before
    public void setUp() {
        app = VivoTestSupport.client();
    }

    @After
    public void tearDown() {
        // Null when the test never called serveImages().
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * org.json's put drops a key whose value is null, so a null URL leaves that field out of the
     * item.
     */
    private static String itemJson(String title, String iconUrl, String picUrl) throws Exception {
        return new JSONObject().put("title", title).put("content", "body").put("iconUrl", iconUrl)
                .put("purePicUrl", picUrl).put("skipType", 1).toString();
    }

    /** A command as the push service sends it: the id, and the fields under the keys the messages write. */
    private void receive(int command, Object field) {
        Intent intent = new Intent(CommandReceiver.ACTION);
        intent.putExtra(BaseMessage.KEY_COMMAND, command);
        // Each supported type goes in with its matching extra type. Any other value, null
        // included, adds no field, as the PACKAGE_RESET test relies on.
        if (field instanceof String) {
            intent.putExtra("", (String) field);
        } else if (field instanceof Long) {
            intent.putExtra("", (Long) field);
        } else if (field instanceof Integer) {
            intent.putExtra("", (Integer) field);
        } else if (field instanceof ArrayList) {
            intent.putStringArrayListExtra("", (ArrayList<String>) field);
        }
        // onReceive is called directly rather than through a broadcast, so only this recorder
        // hears the command.
        app_callback.onReceive(app, intent);
        settle();
    }

    /** The codes that the client reported to the push service (a report keeps its code in the last field). */
    private static List<Long> reported() {
        List<Long> codes = new ArrayList<>();
        for (Intent intent : sentIntents()) {
            if (intent.getIntExtra(BaseMessage.KEY_COMMAND, -1) == 2012) {
                // A report without the field reads as -1.
                codes.add(intent.getLongExtra("", -1));
            }
        }
        return codes;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    private static InsideNotificationItem item(int skipType, String skipContent) throws Exception {
        // The params object becomes string extras of the activity a click opens, as the click test
        // checks with "from".
        return InsideNotificationItem.fromJson(new JSONObject().put("title", "T").put("skipType", skipType)
                .put("skipContent", skipContent).put("params", new JSONObject().put("from", "push")));
    }

    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Marks a connected active network of the given type, for the client's Wi-Fi versus mobile
        // decision on pictures.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private String serveImages() throws Exception {
        // A 4x4 PNG served only at /image.png. Any other path gets 404 with no body, since a
        // length of -1 means none.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port; the base URL built from it is returned.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/image.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(png.toByteArray());
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void notificationArrivesAtTheAppWhichShowsItAndItIsAcknowledged() throws Exception {
        installPushService(false, 1400);
        app_callback.showsItself = true;
        // The app shows the notification itself, so the client reports 2120 after the 2013.
        receive(CommandDispatcher.NOTIFICATION, itemJson("Hello", null, null));
        assertEquals("Hello", app_callback.arrived.getTitle());
        assertEquals(Arrays.asList(2013, 2012), sentCommands());
        assertEquals(Arrays.asList(2120L), reported());
    }

    @Test
    public void notificationIsRefusedWhenTheAppOrPushIsOffOrItsSignatureFails() throws Exception {
        installPushService(false, 1400);
        PackageManager pm = app.getPackageManager();
        // With the app disabled, only a 2012 goes out, with 2101 and no 2013.
        pm.setApplicationEnabledSetting(app.getPackageName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        receive(CommandDispatcher.NOTIFICATION, itemJson("Hello", null, null));
        assertEquals(Arrays.asList(2012), sentCommands());
        assertEquals(Arrays.asList(2101L), reported());
        pm.setApplicationEnabledSetting(app.getPackageName(), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);

        shadowOf(app).clearStartedServices();
        // With push turned off in client config, the notification is refused: a 2013, then a 2012
        // with 1020.
        app.getSharedPreferences(ClientConfigManagerImpl.NAME, 0).edit()
                .putBoolean(ClientConfigManagerImpl.KEY_ENABLE_PUSH, false).commit();
        receive(CommandDispatcher.NOTIFICATION, itemJson("Hello", null, null));
        assertEquals(Arrays.asList(2013, 2012), sentCommands());
        assertEquals(Arrays.asList(1020L), reported());
        // Clearing the config turns push back on for the next case.
        ClientConfigManagerImpl.getInstance(app).clear();

        shadowOf(app).clearStartedServices();
        // A signed service means messages are checked. This unsigned item fails with 1021 and
        // never reaches the callback.
        installPushService(true, 1400);
        receive(CommandDispatcher.NOTIFICATION, itemJson("Hello", null, null));
        assertEquals(Arrays.asList(1021L), reported());
        assertNull(app_callback.arrived);

        shadowOf(app).clearStartedServices();
        installPushService(false, 1400);
        // An empty item field gives 1027.
        receive(CommandDispatcher.NOTIFICATION, "");
        assertEquals(Arrays.asList(2013, 2012), sentCommands());
        assertEquals(Arrays.asList(1027L), reported());
    }

    @Test
    public void clientPostsTheNotificationWithItsImagesAndReportsHowTheyLoaded() throws Exception {
        installPushService(false, 1400);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        String base = serveImages();
        // On Wi-Fi, with both images loading, the client reports 6. Image loading is asynchronous,
        // hence waitFor.
        receive(CommandDispatcher.NOTIFICATION, itemJson("Both", base + "/image.png", base + "/image.png"));
        waitFor(() -> reported().contains(6L));
        // Here the icon loads but the picture path returns 404, so the client reports 2122.
        receive(CommandDispatcher.NOTIFICATION, itemJson("Missing", base + "/image.png", base + "/missing.png"));
        waitFor(() -> reported().contains(2122L));
        // under the hidden keys both carry task id -1, the notification's id: the second replaces the first
        List<String> titles = new ArrayList<>();
        shadowOf(notifications()).getAllNotifications()
                .forEach(n -> titles.add(n.extras.getString(android.app.Notification.EXTRA_TITLE)));
        assertEquals(Arrays.asList("Missing"), titles);

        shadowOf(app).clearStartedServices();
        // Against an older service version (1300), the notification is still posted, but no 6 is
        // reported.
        installPushService(false, 1300);
        receive(CommandDispatcher.NOTIFICATION, itemJson("Old service", base + "/image.png", null));
        waitFor(() -> "Old service".equals(shadowOf(notifications()).getAllNotifications().get(0)
                .extras.getString(android.app.Notification.EXTRA_TITLE)));
        assertFalse(reported().contains(6L));
    }

    @Test
    public void onAMobileNetworkThePictureIsDroppedAndTheStatusCheckPasses() throws Exception {
        installPushService(false, 1400);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Port 9 is never contacted: on a mobile network the picture URL is cleared before the
        // callback sees the item, and no 2122 is reported.
        receive(CommandDispatcher.NOTIFICATION, itemJson("Mobile", null, "http://127.0.0.1:9/picture.png"));
        waitFor(() -> shadowOf(notifications()).getAllNotifications().size() == 1);
        assertNull(((InsideNotificationItem) app_callback.arrived).getPurePicUrl());
        assertFalse(reported().contains(2122L));

        // the status check asks for the notification service by a hidden name, so it finds none and passes
        shadowOf(notifications()).setNotificationsEnabled(false);
        // createTask returns the notification handler without running it, so its status check can
        // be called on its own.
        NotifyBaseHandler handler = (NotifyBaseHandler) CommandDispatcher.createTask(app,
                new com.vivo.push.command2.NotificationItemMessage(), app_callback);
        assertEquals(0, handler.checkNotificationStatus());
    }

    @Test
    public void passThroughMessageReachesTheAppUnlessPushIsOff() throws Exception {
        installPushService(false, 1400);
        receive(CommandDispatcher.PASS_THROUGH, new JSONObject().put("message", "hi").toString());
        assertEquals(Arrays.asList("message hi"), new ArrayList<>(app_callback.heard));
        assertEquals(Arrays.asList(2013), sentCommands());

        shadowOf(app).clearStartedServices();
        app.getSharedPreferences(ClientConfigManagerImpl.NAME, 0).edit()
                .putBoolean(ClientConfigManagerImpl.KEY_ENABLE_PUSH, false).commit();
        receive(CommandDispatcher.PASS_THROUGH, new JSONObject().put("message", "no").toString());
        assertEquals(Arrays.asList(1020L), reported());
        assertEquals(1, app_callback.heard.size());
    }

    private void click(String content, InsideNotificationItem item) {
        NotificationMessage message = new NotificationMessage(content, 5L, item);
        // The task runs synchronously on the test thread. settle() then drains whatever it queued,
        // such as the report.
        CommandDispatcher.createTask(app, message, app_callback).run();
        settle();
    }

    @Test
    public void clickOpensTheAppWithTheParamsAndIsReported() throws Exception {
        installPushService(false, 1400);
        // Skip type 1 opens the app's MainActivity with the item's params as extras, calls back
        // "clicked 1", and reports 1030.
        click(app.getPackageName(), item(1, null));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, MainActivity.class), started.getComponent());
        assertEquals("push", started.getStringExtra("from"));
        waitFor(() -> app_callback.heard.contains("clicked 1"));
        assertEquals(Arrays.asList(1030L), reported());
    }

    @Test
    public void clickFollowsItsSkipTypeAndOpensNothingOutsideTheApp() throws Exception {
        // Skip type 2 opens the skipContent URL as the intent data.
        click(app.getPackageName(), item(2, "https://example.com/page"));
        assertEquals(Uri.parse("https://example.com/page"), shadowOf(app).getNextStartedActivity().getData());
        click(app.getPackageName(), item(3, null));
        String own = new Intent().setClassName(app, MainActivity.class.getName()).toUri(Intent.URI_INTENT_SCHEME);
        click(app.getPackageName(), item(4, own));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        String other = new Intent().setClassName("com.other", "com.other.Main").toUri(Intent.URI_INTENT_SCHEME);
        // The last checks trace what is left: the other-package intent, skip type 9 and a click
        // for com.other start nothing. The callback hears one click each of types 2, 3 and 4, so
        // one of the two type-4 clicks is not passed on.
        click(app.getPackageName(), item(4, other));
        click(app.getPackageName(), item(9, null));
        click("com.other", item(3, null));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("clicked 2", "clicked 3", "clicked 4"), new ArrayList<>(app_callback.heard));
    }

    @Test
    public void revokeCancelsTheNotificationOfThatIdOnlyWhenItIsShowingAndTrusted() throws Exception {
        installPushService(false, 1400);
        // Posts a notification under id 42 straight through NotifyAdapterUtil, so the revoke has
        // something to cancel.
        NotifyAdapterUtil.notify(app, item(3, null), 42L, null, null);
        receive(CommandDispatcher.REVOKE, 42L);
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        // Revoking 42 again finds nothing showing, and no report is added for it.
        receive(CommandDispatcher.REVOKE, 42L);

        // With a signed service, revoking 43 fails the check: the notification stays, and the
        // reports read 1031 then 1021.
        installPushService(true, 1400);
        NotifyAdapterUtil.notify(app, item(3, null), 43L, null, null);
        receive(CommandDispatcher.REVOKE, 43L);
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        assertEquals(Arrays.asList(1031L, 1021L), reported());
    }

    @Test
    public void aliasAndTagResultsReachTheAppFromBothHandlers() {
        // Both result commands reach onDelResult with code 0, and the names and tags lists are
        // equal. Afterwards none of a, c or d remain in the manager's names.
        PushManager.getInstance().addNames(new ArrayList<>(Arrays.asList("a", "c", "d")));
        receive(CommandDispatcher.TAG_RESULT, new ArrayList<>(Arrays.asList("a", "b")));
        receive(CommandDispatcher.SUBSCRIPTION_RESULT, new ArrayList<>(Arrays.asList("c", "d")));
        assertEquals(Arrays.asList("deleted [a, b][a, b]0", "deleted [c, d][c, d]0"), new ArrayList<>(app_callback.heard));
        assertTrue(java.util.Collections.disjoint(PushManager.getInstance().getNames(), Arrays.asList("a", "c", "d")));
    }

    @Test
    public void componentStateFollowsTheCommand() throws Exception {
        installPushService(false, 1400);
        // the hidden query finds no receiver to disable: the declared one keeps hearing each command, alone
        receive(CommandDispatcher.COMPONENT_STATE, 2);
        // The broadcast is sent after the state-2 command, to show that command receipt still
        // works.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(CommandReceiver.ACTION).putExtra(BaseMessage.KEY_COMMAND,
                CommandDispatcher.PASS_THROUGH).putExtra("", new JSONObject().put("message", "hi").toString()));
        assertEquals(Arrays.asList(2013), sentCommands());

        // From here on, the app's own package resolves a push service and a CommandReceiver, so
        // the state commands have components to switch.
        String pkg = app.getPackageName();
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = pkg;
        service.serviceInfo.name = pkg + ".PushService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("").setPackage(pkg), service);
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = pkg;
        receiver.activityInfo.name = CommandReceiver.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("").setPackage(pkg), receiver);
        PackageManager pm = app.getPackageManager();
        ComponentName serviceName = new ComponentName(pkg, pkg + ".PushService");
        ComponentName receiverName = new ComponentName(app, CommandReceiver.class);

        // Counts runtime-registered CommandReceivers before the command, so the check below can
        // see that state 2 registers exactly one more.
        long runtime = shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver() instanceof CommandReceiver).count();
        // State 2 disables both the service and the declared receiver.
        receive(CommandDispatcher.COMPONENT_STATE, 2);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(serviceName));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiverName));
        assertEquals(runtime + 1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver() instanceof CommandReceiver).count());
        // State 1 enables both again.
        receive(CommandDispatcher.COMPONENT_STATE, 1);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(serviceName));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiverName));
        // Called directly at this point, enableService returns false and disableService returns
        // true. State 0 then puts both back to DEFAULT.
        assertFalse(ComponentStateTask.enableService(app));
        assertTrue(ComponentStateTask.disableService(app));
        receive(CommandDispatcher.COMPONENT_STATE, 0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(serviceName));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(receiverName));

        // Once the app's service also carries the push-service action filter, state 2 leaves it at
        // DEFAULT.
        shadowOf(pm).addServiceIfNotPresent(serviceName);
        try {
            shadowOf(pm).addIntentFilterForService(serviceName, new android.content.IntentFilter(
                    com.vivo.push.util.PackageUtils.PUSH_SERVICE_ACTION));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        receive(CommandDispatcher.COMPONENT_STATE, 2);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(serviceName));
    }

    @Test
    public void pagingValuesAreStoredAndResetClearsTheClientStore() {
        // The paging value 7 is stored in PreferenceStore.
        receive(CommandDispatcher.PAGING, 7);
        assertEquals(7, PreferenceStore.getInstance().getInt("", -1));

        // A value written straight into the client store's preferences file is readable through
        // ClientStore, and PACKAGE_RESET with no field clears it.
        app.getSharedPreferences("com.vivo.push.client", 0).edit().putString("", "token").commit();
        assertEquals("token", ClientStore.getInstance(app).getValue(""));
        receive(CommandDispatcher.PACKAGE_RESET, null);
        assertNull(ClientStore.getInstance(app).getValue(""));
    }

    @Test
    public void commandWithoutHandlerIsDropped() {
        // Command 6 has no handler, so dispatch returns false without calling the recorder.
        Intent intent = new Intent(CommandReceiver.ACTION).putExtra(BaseMessage.KEY_COMMAND, 6);
        assertFalse(CommandDispatcher.dispatch(app, intent, app_callback));
    }
}
