// Stand-in for the Flutter engine's plugin registry: it keeps each plugin added, attaches it and logs it.
package io.flutter.embedding.engine.plugins;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRegistry {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final Context applicationContext;

    public PluginRegistry(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void add(FlutterPlugin plugin) {
        plugins.put(plugin.getClass(), plugin);
        Log.i("FlutterEngine", "registered " + plugin.getClass().getName());
        plugin.onAttachedToEngine(applicationContext);
    }

    public void removeAll() {
        plugins.clear();
    }
}
