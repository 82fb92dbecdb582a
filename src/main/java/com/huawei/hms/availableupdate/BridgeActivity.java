/*
 * An activity that connects itself to an UpdateBridgeHandler. On create it registers with
 * ActivityHolder, copies its intent extras into the handler and gives the handler the activity.
 * Later lifecycle events are forwarded to the handler: activity results, key releases,
 * configuration changes and destroy.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.huawei.hms.utils.ResourceLoaderUtil;

/**
 * Hosts the update bridge: hands the downloaded APK (EXTRA_APK_PATH, expected version EXTRA_VERSION) to the
 * installer, after a confirm step when EXTRA_NEED_CONFIRM is set and EXTRA_MESSAGE is given, and ends with the
 * bridge's result (BridgeHandler.RESULT_CODE: 0 installed, 8 failed, 13 cancelled).
 */
public class BridgeActivity extends Activity {
    public static final String EXTRA_APK_PATH = "apk_path";

    public static final String EXTRA_VERSION = "version";

    public static final String EXTRA_MESSAGE = "message";

    public static final String EXTRA_NEED_CONFIRM = "need_confirm";

    private UpdateBridgeHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If ActivityHolder refuses this instance, onCreate stops early and no handler exists, so
        // every forwarding method below does nothing.
        if (!ActivityHolder.instance.register(this)) {
            return;
        }
        // This is done before onBridgeActivityCreate, so the handler starts with it already set.
        ResourceLoaderUtil.setContext(getApplicationContext());
        Intent intent = getIntent();
        handler = new UpdateBridgeHandler();
        handler.apkPath = intent.getStringExtra(EXTRA_APK_PATH);
        // A missing version extra reads as 0, and a missing confirm flag reads as false.
        handler.expectedVersion = intent.getIntExtra(EXTRA_VERSION, 0);
        handler.message = intent.getStringExtra(EXTRA_MESSAGE);
        handler.updateBean = new UpdateBean(intent.getBooleanExtra(EXTRA_NEED_CONFIRM, false));
        // This is called last, so the handler gets the activity only after all its fields are
        // filled.
        handler.onBridgeActivityCreate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handler != null) {
            handler.onBridgeActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (handler != null) {
            handler.onKeyUp(keyCode, event);
        }
        // The handler only observes the key; the default key handling still runs afterwards.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (handler != null) {
            handler.onBridgeConfigurationChanged();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // The handler is told before unregistering; the base BridgeHandler version dismisses
            // its step and drops its activity reference.
            handler.onBridgeActivityDestroy();
        }
        // This runs even when register refused this instance.
        ActivityHolder.instance.unregister(this);
        super.onDestroy();
    }
}
