// Stand-in for the Flutter engine, a host that no registry serves: it holds the app's plugins and runs no Dart.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(context.getApplicationContext());
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /** Holds no native engine to free: lets go of the app's plugins. */
    public void destroy() {
        plugins.removeAll();
    }
}
