// Stand-in for the Flutter plugin GetuiflutPlugin, whose package no registry serves. Attached to the engine,
// it makes the one call that the app's plugin makes when the app inits push: the push SDK's public init.
package com.getui.getuiflut;

import android.content.Context;

import com.igexin.sdk.PushManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class GetuiflutPlugin implements FlutterPlugin {
    private Context context;

    @Override
    public void onAttachedToEngine(Context applicationContext) {
        context = applicationContext;
        initGetuiSdk();
    }

    public void initGetuiSdk() {
        PushManager.getInstance().initialize(context);
    }
}
