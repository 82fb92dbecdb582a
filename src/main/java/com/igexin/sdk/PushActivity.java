package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Translucent activity that PushActivityManager starts in the push process; it shows nothing and closes.
 */
public class PushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
