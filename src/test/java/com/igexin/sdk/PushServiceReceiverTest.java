package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.example.app.PushIntentService;
import com.igexin.log.user.BufferedUserLogger;
import com.igexin.log.user.ServiceBridge;
import com.igexin.log.user.UserLogger;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushSender;
import com.igexin.push.core.handler.BindAliasHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

// The push service's log bridge to the app's logger, and the SDK's receiver handing results on to the app.
@RunWith(RobolectricTestRunner.class)
public class PushServiceReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAppsLoggerGetsALineOfThePushProcess() {
        // one sandbox holds both processes: each gets a logger of its own in the shared bridge
        ServiceBridge bridge = ServiceBridge.getInstance();
        UserLogger appProcess = new BufferedUserLogger();
        UserLogger pushProcess = new BufferedUserLogger();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                Robolectric.buildService(PushService.class).get().onBind(new Intent()));
        List<String> lines = new ArrayList<>();
        bridge.logger = appProcess;
        PushManager.getInstance().setDebugLogger(app, lines::add);
        bridge.logger = pushProcess;
        shadowOf(Looper.getMainLooper()).idle();
        bridge.log("up");
        bridge.logger = appProcess;
        lines.clear();
        shadowOf(Looper.getMainLooper()).idle();
        // the separator is a hidden string (empty here): a line arrives split into single characters
        assertEquals(List.of("u", "p"), lines);
    }

    @Test
    public void aBindAliasResultReachesTheAppsIntentService() throws Exception {
        PushConfig.context = app;
        new BindAliasHandler().handle(null, new JSONObject().put("", ""));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals(PushSender.ACTION_BIND_ALIAS, started.getIntExtra(PushSender.KEY_ACTION, 0));
        assertEquals("", started.getStringExtra(PushSender.KEY_CODE));
    }
}
