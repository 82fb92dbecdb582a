package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Translucent activity through which the push process is brought up; it shows nothing and closes.
 */
public class GActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
